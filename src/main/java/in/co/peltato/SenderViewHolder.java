/*
 * Caches the child views of a received-message row, including the sender name view, so recycled
 * rows skip findViewById. The fields are null until the adapter fills them, and the byte
 * constructor argument is ignored.
 */
package in.co.peltato;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class SenderViewHolder
{
	 final ChatMessageAdapter adapter;
	 public TextView messageText;
     public TextView timeText;
     public TextView replyAuthor;
     public RelativeLayout msgView;
     public FrameLayout bubble;

     private SenderViewHolder(ChatMessageAdapter chatmessageadapter)
     {
         super();
         adapter = chatmessageadapter;
         messageText = null;
         timeText = null;
         replyAuthor = null;
         msgView = null;
         bubble = null;
     }

     SenderViewHolder(ChatMessageAdapter chatmessageadapter, byte byte0)
     {
         this(chatmessageadapter);
     }
}
