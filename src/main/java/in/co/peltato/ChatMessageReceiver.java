/*
 * Appends incoming chat messages from a broadcast to the open ChatActivity's message list and
 * refreshes its adapter, ignoring messages meant for other chats.
 */
package in.co.peltato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.co.peltato.common.AppUtils;
import in.co.peltato.f.ChatMessage;
import in.co.peltato.f.MessageState;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChatMessageReceiver extends BroadcastReceiver
{
	 final ChatActivity _this;

	    public ChatMessageReceiver(ChatActivity chatactivity)
	    {
	        super();
	        _this = chatactivity;
	    }

	    public final void onReceive(Context context, Intent intent)
	    {
	        try
	        {
	            // The extra must hold a JSON object with a type and, for chat messages, a data
	            // object. A JSONException here is printed and the broadcast dropped.
	            JSONObject jsonobject = new JSONObject(intent.getStringExtra(AppUtils.msgReceivedBody));
	            String s = jsonobject.getString("type");
	            if(s.trim().equalsIgnoreCase("chat"))
	            {
	                JSONObject jsonobject1 = jsonobject.getJSONObject("data");
	                // Only messages whose data.userId matches the open chat's chatId, ignoring
	                // case, are shown.
	                if(jsonobject1.getString("userId").equalsIgnoreCase(_this.chatInfo.chatId))
	                {
	                    // time arrives as a string and is parsed as a long. The message is then
	                    // tagged with the friend's name and the RECEIVED state, so the adapter
	                    // draws it as an incoming row.
	                    ChatMessage chatmessage = new ChatMessage(jsonobject1.getString("message"), Long.parseLong(jsonobject1.getString("time")), _this.chatInfo.chatId, 0, 2);
	                    chatmessage.senderName = _this.chatInfo.friendName;
	                    chatmessage.state = MessageState.RECEIVED;
	                    _this.messages.add(chatmessage);
	                    _this.adapter.notifyDataSetChanged();
	                }
	            }
	        }
	        catch(JSONException jsonexception)
	        {
	            jsonexception.printStackTrace();
	        }
	    }
}
