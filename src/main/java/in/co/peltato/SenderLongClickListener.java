/*
 * Shows the same copy popup as for sent rows, opened on a long press of a received-message row and
 * anchored to it.
 */
package in.co.peltato;

import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.view.View;

final class SenderLongClickListener
    implements android.view.View.OnLongClickListener
{
	final ChatMessageAdapter adapter;
	final SenderViewHolder holder;

    SenderLongClickListener(ChatMessageAdapter chatmessageadapter, SenderViewHolder senderviewholder)
    {
    	adapter = chatmessageadapter;
    	holder = senderviewholder;
    }

    public final boolean onLongClick(View view)
    {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(adapter.context, R.style.PopupMenu);
        PopupMenu popup = new PopupMenu(themedContext, view);
        popup.getMenuInflater().inflate(R.menu.pop_up_copy_paste, popup.getMenu());
        // Takes the text the holder shows at press time, including the trailing non-breaking
        // spaces the adapter appended.
        popup.setOnMenuItemClickListener(new CopyMenuListener(adapter, holder.messageText.getText().toString()));
        popup.show();
        // Returning true consumes the press.
        return true;
    }
}
