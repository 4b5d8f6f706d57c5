/* Part of the stand-in for Peltato's API server (not the real one): tells a user about a change by
   publishing JSON to the MQTT topic the app subscribes to, user/<id>/notifications, on the broker whose
   URI the server was given. A broker that cannot be reached drops the message (printed on stderr). */
package server;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

final class Notifier {
    private final String brokerUri;
    private final String clientId;
    private MqttClient client;

    Notifier(String brokerUri, String clientId) {
        this.brokerUri = brokerUri;
        this.clientId = clientId;
    }

    void publish(String userId, JSONObject message) {
        if (brokerUri == null || brokerUri.isEmpty()) {
            return;
        }
        try {
            if (client == null || !client.isConnected()) {
                close();
                client = new MqttClient(brokerUri, clientId, new MemoryPersistence());
                MqttConnectOptions options = new MqttConnectOptions();
                options.setConnectionTimeout(3);
                client.connect(options);
            }
            client.publish("user/" + userId + "/notifications", message.toString().getBytes(StandardCharsets.UTF_8), 2, false);
        } catch (MqttException e) {
            System.err.println("ApiServer: MQTT message to user " + userId + " not sent: " + e);
        }
    }

    void close() {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
        } catch (MqttException e) {
            System.err.println("ApiServer: MQTT close: " + e);
        }
        client = null;
    }
}
