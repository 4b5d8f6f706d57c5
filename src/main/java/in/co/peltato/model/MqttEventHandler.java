package in.co.peltato.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class MqttEventHandler implements a.a.a.a.a.k
{
    private Context context;

    public MqttEventHandler(Context context)
    {
      this.context=context;
    }

    @Override
    public final void a(a.a.a.a.a.e deliveryToken)
    {
    }

    @Override
    public final void a(String topic, a.a.a.a.a.q message) {
        PushNotifier.handleMessage(context,topic,message);
    }

    @Override
    public final void a(Throwable cause)
    {
        //if on wifi or mobile data
        if(cause!=null) {
            cause.printStackTrace();
        }
        boolean connected;
        ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
        connected=(networkInfo!=null);

        if (connected) {
            PushNotifier.connect(context);
        }
    }
}
