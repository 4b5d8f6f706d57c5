/*
 * Binds a list of ChatMessage objects to list rows of three kinds, chosen by each message's state:
 * received messages, sent messages with a delivery tick, and date separators. getItemViewType and
 * getViewTypeCount tell the list which rows may be recycled into each other. getView either
 * inflates a layout and caches its child views in a holder stored as the view's tag, or reuses the
 * holder of a recycled view. Message rows get a long-click listener that opens a copy menu for the
 * text the row shows.
 */
package in.co.peltato;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.co.peltato.f.ChatMessage;
import in.co.peltato.f.DeliveryStatus;
import in.co.peltato.f.MessageState;
import in.co.peltato.widgets.MessageTextFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class ChatMessageAdapter extends BaseAdapter
{
	/**
	 * Shared 24-hour format for every message time, so a timestamp at 2:05 pm local time prints as
	 * 14:05. DateFormat.format accepts the Long as epoch milliseconds.
	 */
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
	   /**
	    * Package-visible so the copy listeners can reach the clipboard service and build themed
	    * popups from it.
	    */
	   Context context;
       /**
        * Held by reference, not copied, so the owner's later additions or clears show up once
        * notifyDataSetChanged is called. Items are cast to ChatMessage.
        */
       private ArrayList messages;

       public ChatMessageAdapter(ArrayList arraylist, Context context1)
       {
           messages = arraylist;
           context = context1;
       }

       public final int getCount()
       {
           return messages.size();
       }

       public final Object getItem(int i)
       {
           return messages.get(i);
       }

       /**
        * Position doubles as the id, so ids shift when messages are inserted or removed.
        */
       public final long getItemId(int i)
       {
           return (long)i;
       }

       /**
        * Maps the state to a row type by subtracting one. Because getViewTypeCount returns 3, the
        * list expects 0, 1 or 2, so states must be 1 to 3. The casts of recycled tags in getView
        * rely on this split, since the list only offers a view back to rows of the same type.
        */
       public final int getItemViewType(int i)
       {
           ChatMessage chatmessage = (ChatMessage)messages.get(i);
           return -1 + chatmessage.state;
       }

       public final View getView(int i, View view, ViewGroup viewgroup)
       {
           ChatMessage chatmessage = (ChatMessage)messages.get(i);
           // Received messages use the chat_user1_item layout with a SenderViewHolder, which also
           // shows the sender name.
           if(chatmessage.state == MessageState.RECEIVED)
           {
        	   SenderViewHolder senderviewholder;
        	   View view1;
               // With no recycled view, the layout is inflated without attaching it to the parent,
               // because the list adds it, and its child views are cached in the tag.
               if(view == null)
               {
                   view1 = LayoutInflater.from(context).inflate(R.layout.chat_user1_item, viewgroup, false);
                   senderviewholder = new SenderViewHolder(this, (byte)0);
                   senderviewholder.msgView = (RelativeLayout)view1.findViewById(R.id.rl_msg_view);
                   senderviewholder.messageText = (TextView)view1.findViewById(R.id.message_text);
                   senderviewholder.timeText = (TextView)view1.findViewById(R.id.time_text);
                   senderviewholder.replyAuthor = ((TextView)view1.findViewById(R.id.chat_company_reply_author));
                   senderviewholder.bubble = ((FrameLayout)view1.findViewById(R.id.bubble));
                   view1.setTag(senderviewholder);
               } else
               {
                   senderviewholder = (SenderViewHolder)view.getTag();
                   view1 = view;
               }
               android.widget.TextView textview = senderviewholder.messageText;
               String s = chatmessage.message;
               android.graphics.Paint.FontMetricsInt fontmetricsint = senderviewholder.messageText.getPaint().getFontMetricsInt();
               AndroidUtilities.dp(16F);
               // Formats the message with the text view's font metrics, then appends nine
               // non-breaking space entities, which Html.fromHtml turns into blank width at the
               // end of the last line; the sent branch appends thirteen.
               textview.setText(Html.fromHtml((new StringBuilder()).append(MessageTextFormatter.format(s, fontmetricsint)).append(" &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;").toString()));
               senderviewholder.timeText.setText(TIME_FORMAT.format(Long.valueOf(chatmessage.timestamp)));
               senderviewholder.replyAuthor.setText(chatmessage.senderName);
               // The listener reads the holder's text at press time, so it copies whatever message
               // this row shows then.
               senderviewholder.msgView.setOnLongClickListener(new SenderLongClickListener(this, senderviewholder));
               return view1;
           }
           if(chatmessage.state == MessageState.SENT)
           {
        	   ReceiverViewHolder receiverviewholder;
        	   View view2;
               if(view == null)
               {
                   view2 = LayoutInflater.from(context).inflate(R.layout.chat_user2_item, viewgroup, false);
                   receiverviewholder = new ReceiverViewHolder(this, (byte)0);
                   receiverviewholder.msgView = (RelativeLayout)view2.findViewById(R.id.rl_msg_view);
                   receiverviewholder.messageText = (TextView)view2.findViewById(R.id.message_text);
                   receiverviewholder.timeText = (TextView)view2.findViewById(R.id.time_text);
                   receiverviewholder.replyStatus = (ImageView)view2.findViewById(R.id.user_reply_status);
                   receiverviewholder.bubble = ((FrameLayout)view2.findViewById(R.id.bubble));
                   view2.setTag(receiverviewholder);
               } else
               {
                   receiverviewholder = (ReceiverViewHolder)view.getTag();
                   view2 = view;
               }
               android.widget.TextView textview = receiverviewholder.messageText;
               String s = chatmessage.message;
               android.graphics.Paint.FontMetricsInt fontmetricsint = receiverviewholder.messageText.getPaint().getFontMetricsInt();
               AndroidUtilities.dp(16F);
               textview.setText(Html.fromHtml((new StringBuilder()).append(MessageTextFormatter.format(s, fontmetricsint)).append(" &#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;&#160;").toString()));
               receiverviewholder.timeText.setText(TIME_FORMAT.format(Long.valueOf(chatmessage.timestamp)));
               receiverviewholder.msgView.setOnLongClickListener(new ReceiverLongClickListener(this, receiverviewholder));

               // Every case sets an image, because a recycled row would otherwise keep the tick of
               // the message it last showed. READ gives a double tick, SENT a single tick, and any
               // other status a clock.
               if(chatmessage.deliveryStatus== DeliveryStatus.READ)
               {
            	   receiverviewholder.replyStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_double_tick));
               } else 
               if(chatmessage.deliveryStatus== DeliveryStatus.SENT)
            	   receiverviewholder.replyStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_single_tick));
               else 
                   receiverviewholder.replyStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_clock1));
               
               return view2;
           }
           if(chatmessage.state == MessageState.DATE)
           {
        	   DateViewHolder dateviewholder;
        	   View view3;
               if(view == null)
               {
                   view3 =  LayoutInflater.from(context).inflate(R.layout.chat_user_date, viewgroup, false);
                   dateviewholder = new DateViewHolder(this, (byte)0);
                   dateviewholder.timeText = (TextView)view3.findViewById(R.id.time_text);
                   view3.setTag(dateviewholder);
               } else
               {
                   dateviewholder = (DateViewHolder)view.getTag();
                   view3 = view;
               }
               // Date rows show only the formatTime(true) text and get no long-click listener.
               dateviewholder.timeText.setText(chatmessage.formatTime(true));
               return view3;
           } else
           {
               return null;
           }
       }

       /**
        * Must cover every value getItemViewType returns.
        */
       public final int getViewTypeCount()
       {
           return 3;
       }
}
