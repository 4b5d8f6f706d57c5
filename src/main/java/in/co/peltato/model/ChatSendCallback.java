/*
 * Completion listener for one published chat message: when the broker confirms the send, it asks
 * the ChatMessage to record state 1 for the chatHistory row whose id sendPendingChats passed in.
 */
package in.co.peltato.model;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import android.content.Context;

import in.co.peltato.f.ChatMessage;

final class ChatSendCallback implements IMqttActionListener
{
	final ChatMessage chatMessage;
	final Context context;
    final long messageId;
	ChatSendCallback (ChatMessage msg, Context con, long messageId )
	{
		chatMessage = msg;
		context = con;
		this.messageId = messageId;
	}

	@Override
	public final void onSuccess (IMqttToken asyncActionToken)
	{
        // sendPendingChats only republishes rows whose messageState is 0, and hands each row's id
        // to this callback.
        int messageState=1;
		chatMessage.updateState (context, messageId, messageState);

	}

	@Override
	public final void onFailure (IMqttToken asyncActionToken, Throwable exception)
	{
	}
}
