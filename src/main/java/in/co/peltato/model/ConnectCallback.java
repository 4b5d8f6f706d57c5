/*
 * Runs after a broker connect succeeds: it subscribes to the signed-in user's notification topic,
 * then republishes unsent chats.
 */
package in.co.peltato.model;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import android.content.Context;

final class ConnectCallback implements IMqttActionListener
{
	final Context context;
	final SessionStore credentials;

	ConnectCallback (Context con, SessionStore cred)
	{
		context = con;
		credentials = cred;
	}

	@Override
	public final void onSuccess (IMqttToken asyncActionToken)
	{
		PushNotifier.subscribeToNotifications (context, credentials.getUserId ());
		// Subscribing comes first, so an exception while resending chats leaves the subscription
		// in place; such an exception is dropped here.
		try
		{
			PushNotifier.sendPendingChats (context);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public final void onFailure (IMqttToken asyncActionToken, Throwable exception)
	{
	}
}
