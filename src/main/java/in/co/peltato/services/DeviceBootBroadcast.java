package in.co.peltato.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.co.peltato.model.PushNotifier;
import org.eclipse.paho.android.service.MqttService;

public class DeviceBootBroadcast extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts MqttService only when PushNotifier holds no service, so no second start is
        // requested while one is held.
        if(PushNotifier.getService() == null){
            context.startService(new Intent(context, MqttService.class));
            PushNotifier.connect(context.getApplicationContext());
        }
    }
}
