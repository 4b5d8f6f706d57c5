/*
 * Clears the shared client once a disconnect completes, so the next PushNotifier.connect builds a
 * new one through createService.
 */
package in.co.peltato.model;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

final class DisconnectCallback implements IMqttActionListener
{
	@Override
	public final void onSuccess (IMqttToken asyncActionToken)
	{
		PushNotifier.service = null;
	}

	@Override
	public final void onFailure (IMqttToken asyncActionToken, Throwable exception)
	{
	}
}
