/*
 * Caches the child views of a sent-message row, including the delivery tick image, so recycled
 * rows skip findViewById. The fields stay null until the adapter fills them after inflation, and
 * the byte constructor argument is ignored.
 */
package in.co.peltato;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ReceiverViewHolder
{
	 final ChatMessageAdapter adapter;
	  public ImageView replyStatus;
      public TextView messageText;
      public TextView timeText;
      public RelativeLayout msgView;
      public FrameLayout bubble;

      private ReceiverViewHolder(ChatMessageAdapter chatmessageadapter)
      {
          super();
          adapter = chatmessageadapter;
          replyStatus = null;
          messageText = null;
          timeText = null;
          msgView = null;
          bubble = null;
      }

      ReceiverViewHolder(ChatMessageAdapter chatmessageadapter, byte byte0)
      {
          this(chatmessageadapter);
      }
}
