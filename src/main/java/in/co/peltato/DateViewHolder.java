/*
 * Caches the date row's time text view so recycled date rows skip findViewById. The byte argument
 * of the package constructor is ignored.
 */
package in.co.peltato;

import android.widget.TextView;

final class DateViewHolder
{
	 final ChatMessageAdapter adapter;
     public TextView timeText;

     private DateViewHolder(ChatMessageAdapter chatmessageadapter)
     {
         super();
         adapter = chatmessageadapter;
         timeText = null;
     }

     DateViewHolder(ChatMessageAdapter chatmessageadapter, byte byte0)
     {
         this(chatmessageadapter);
     }
}
