package in.co.peltato.model;

import a.a.a.a.a.c_2;

import android.content.Context;

final class ConnectCallback implements c_2
{
	final Context context;
	final SessionStore credentials;

	ConnectCallback (Context con, SessionStore cred)
	{
		context = con;
		credentials = cred;
	}

	@Override
	public final void a (a.a.a.a.a.f asyncActionToken)
	{
		PushNotifier.subscribe2 (context, credentials.getUserId ());
		try
		{
			PushNotifier.sendPendingChats (context);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public final void a (a.a.a.a.a.f asyncActionToken, Throwable exception)
	{
	}
}
