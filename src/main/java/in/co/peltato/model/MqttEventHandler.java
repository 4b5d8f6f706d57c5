/*
 * Client callback installed by PushNotifier.connect. Incoming messages go to
 * PushNotifier.handleMessage with the stored context, and a lost connection triggers a reconnect
 * when the device reports an active network.
 */
package in.co.peltato.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class MqttEventHandler implements org.eclipse.paho.client.mqttv3.MqttCallback
{
    private Context context;

    public MqttEventHandler(Context context)
    {
      this.context=context;
    }

    @Override
    public final void deliveryComplete(org.eclipse.paho.client.mqttv3.IMqttDeliveryToken deliveryToken)
    {
    }

    @Override
    public final void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) {
        PushNotifier.handleMessage(context,topic,message);
    }

    @Override
    public final void connectionLost(Throwable cause)
    {
        //if on wifi or mobile data
        if(cause!=null) {
            cause.printStackTrace();
        }
        boolean connected;
        ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network; any non-null result
        // counts as online here, even one that is still connecting.
        connected=(networkInfo!=null);

        if (connected) {
            PushNotifier.connect(context);
        }
    }
}
