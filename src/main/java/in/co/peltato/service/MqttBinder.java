package in.co.peltato.service;

import android.os.Binder;

import org.eclipse.paho.android.service.MqttService;

/**
 * A binder class to attach the service to
 */
final class MqttBinder extends Binder {
    /* The service itself */
    MqttService service;

    /* package */ String clientId = null;

    /**
     * Keeps the service so a client bound to this binder can call it directly.
     */
    MqttBinder(MqttService service) {
        this.service = service;
    }
}
