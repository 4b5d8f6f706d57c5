package in.co.peltato;

import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.dx;
import android.view.View;

/**
 * Long-press on a received message opens a popup that can copy the message text.
 */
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
        dx popup = new dx(themedContext, view);
        popup.a().inflate(R.menu.pop_up_copy_paste, popup.a);
        // Text is read from the view at press time, after HTML formatting, not from the raw
        // message.
        popup.c = new CopyMenuListener(adapter, holder.messageText.getText().toString());
        popup.b_3.b();
        return true;
    }
}
