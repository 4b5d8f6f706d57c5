/*
 * On a long press of a sent-message row, shows the copy popup themed with the PopupMenu style and
 * anchored to the pressed view.
 */
package in.co.peltato;

import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.view.View;

final class ReceiverLongClickListener
    implements android.view.View.OnLongClickListener
{
	 final ChatMessageAdapter adapter;
	    final ReceiverViewHolder holder;

	    ReceiverLongClickListener(ChatMessageAdapter chatmessageadapter, ReceiverViewHolder receiverviewholder)
	    {
	    	adapter = chatmessageadapter;
	    	holder =  receiverviewholder;
	    }

    public final boolean onLongClick(View view)
    {
        ContextThemeWrapper themedContext = new ContextThemeWrapper(adapter.context, R.style.PopupMenu);
        PopupMenu popup = new PopupMenu(themedContext, view);
        popup.getMenuInflater().inflate(R.menu.pop_up_copy_paste, popup.getMenu());
        // The text is read at press time from the holder's current text view.
        popup.setOnMenuItemClickListener(new CopyMenuListener(adapter, holder.messageText.getText().toString()));
        popup.show();
        // Returning true consumes the long press.
        return true;
    }
}
