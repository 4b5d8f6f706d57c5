package in.co.peltato.model;

import a.a.a.a.a.c_2;

import android.content.Context;

import in.co.peltato.f.ChatMessage;

final class ChatSendCallback implements c_2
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
	public final void a (a.a.a.a.a.f asyncActionToken)
	{
        int messageState=1;
		chatMessage.updateState (context, messageId, messageState);

	}

	@Override
	public final void a (a.a.a.a.a.f asyncActionToken, Throwable exception)
	{
	}
}
