/*
 * Listener with empty success and failure handlers, passed where an action's outcome needs no
 * follow-up, such as the notification-topic subscribe.
 */
package in.co.peltato.model;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

final class NoOpCallback implements IMqttActionListener
{
	@Override
	public final void onSuccess (IMqttToken asyncActionToken)
	{
	}

	@Override
	public final void onFailure (IMqttToken asyncActionToken, Throwable exception)
	{
	}
}
