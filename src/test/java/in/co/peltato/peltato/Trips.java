package in.co.peltato.peltato;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

import in.co.peltato.StandIns;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.MqttEventHandler;
import in.co.peltato.model.SessionStore;

/**
 * Trip set-up for the trip and ride-event tests: users known to the stand-in server, their rides
 * posted and requested / accepted through the server's API (as the other party's phone would), the
 * app's session for one of them, and the server's MQTT messages to a user caught on the broker and
 * handed to the app's MQTT callback.
 */
final class Trips {
    /**
     * Epoch seconds ten minutes ahead, fixed once per JVM, so every ride of every test starts at
     * the same time.
     */
    static final long start = System.currentTimeMillis() / 1000 + 600;
    private static double area = 18.0;

    private Trips() {
    }

    static JSONObject user(String id, String name, String org) throws Exception {
        // The remainder is taken before Math.abs, so it stays below 100000 and abs cannot
        // overflow. It is not zero-padded: a remainder of 42 gives "9845042".
        return StandIns.api.addUser(id, name).put("orgname", org).put("designation", "Engineer")
                .put("phonenumber", "98450" + Math.abs(id.hashCode() % 100000)).put("isactive", 1).put("isphonenumbervalidated", 1);
    }

    /** A place of its own for the next trip's rides (tests share one server), far from the others. */
    static void newArea() {
        // Each call moves the area 0.1 degree of latitude, roughly 11 km. The first area is 18.1.
        area += 0.1;
    }

    /** Posts a ride for the user in the current area; shift moves its ends a few hundred metres. */
    static String ride(String userId, String role, double shift) throws Exception {
        JSONObject p = new JSONObject().put(AppUtils.roleKey, role).put(AppUtils.capacityKey, 2)
                .put(AppUtils.rideStartTimeKey, String.valueOf(start))
                .put(AppUtils.pickupPointKey, "[" + (area + shift) + "," + 73.80 + "]")
                .put(AppUtils.dropoffPointKey, "[" + (area - 0.04 + shift) + "," + 73.83 + "]")
                .put(AppUtils.sourceAddressKey, "Shivaji Nagar").put(AppUtils.destinationAddressKey, "Hinjewadi");
        // The first entry of the reply's riderequests is taken to be the ride just posted.
        return call(userId, AppUtils.registerNewRidePath, p).getJSONObject("userrides").getJSONArray("riderequests")
                .getJSONObject(0).getString("_id");
    }

    /** The seeker requests the offer and the offerer accepts. */
    static void accepted(String seeker, String seekerRide, String offerer, String offererRide) throws Exception {
        call(seeker, AppUtils.sendRequestPath, new JSONObject().put(AppUtils.myRideRequestIdKey, seekerRide)
                .put(AppUtils.reqRideRequestIdKey, offererRide));
        status(offerer, offererRide, seekerRide, AppUtils.statusAccepted);
    }

    static JSONObject status(String userId, String mine, String other, String status) throws Exception {
        return call(userId, AppUtils.postRideStatusPath, new JSONObject().put(AppUtils.myRideRequestIdKey, mine)
                .put(AppUtils.reqRideRequestIdKey, other).put(AppUtils.rideStatusKey, status));
    }

    /** The session the app's login stores for the user, and the rides it syncs. */
    static void signIn(Context app, String userId) throws Exception {
        StandIns.storeSession(userId, StandIns.api.addUser(userId, "").getString("longaccess"));
        new SessionStore(app).syncRideRequests(call(userId, AppUtils.listRidesPath, new JSONObject()).getJSONObject("userrides"), app);
    }

    /** The match of the user's ride with the other ride, as the server now has it. */
    static JSONObject match(String userId, String ride, String other) throws Exception {
        JSONArray rides = call(userId, AppUtils.listRidesPath, new JSONObject()).getJSONObject("userrides").getJSONArray("riderequests");
        for (int i = 0; i < rides.length(); i++) {
            JSONArray matches = rides.getJSONObject(i).getJSONArray("ridematches");
            // Only the matches of the ride with the given id are scanned. The method returns null
            // when there is no such ride or no match with the other ride.
            for (int j = 0; rides.getJSONObject(i).getString("_id").equals(ride) && j < matches.length(); j++) {
                if (matches.getJSONObject(j).getString("mrr_id").equals(other)) {
                    return matches.getJSONObject(j);
                }
            }
        }
        return null;
    }

    static JSONObject call(String userId, String path, JSONObject params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppUtils.baseUrl + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", auth(userId));
        OutputStream out = c.getOutputStream();
        // userId is written into the caller's params object as well as the body.
        out.write(params.put(AppUtils.userIdKey, userId).toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        // HttpURLConnection throws on an error status here, so a refused call ends the test.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return new JSONObject(body.toString("UTF-8"));
    }

    private static String auth(String userId) throws Exception {
        // The header has the form "<userId>:<token>:digest".
        return userId + ":" + StandIns.api.addUser(userId, "").getString("longaccess") + ":digest";
    }

    /** What the server publishes on a user's topic, caught on the broker. */
    static final class Inbox implements IMqttMessageListener {
        final String topic;
        final List<MqttMessage> messages = new ArrayList<MqttMessage>();
        private final MqttClient client;

        Inbox(String userId) throws Exception {
            topic = "user/" + userId + "/notifications";
            // The client id is per user. A second Inbox for the same user would take over the
            // broker session from the first.
            client = new MqttClient("tcp://127.0.0.1:1883", "inbox-" + userId, new MemoryPersistence());
            client.connect();
            client.subscribe(topic, 2, this);
        }

        /**
         * Paho calls this on its own thread while next reads the list on the test thread, so both
         * hold the Inbox lock.
         */
        public synchronized void messageArrived(String topic, MqttMessage message) {
            messages.add(message);
        }

        /** Waits for the next message of the type and hands it to the app's MQTT callback. */
        JSONObject deliver(Context app, String type) throws Exception {
            JSONObject message = next(type);
            // The payload is wrapped again and handed to the app's callback under the same topic
            // it came on.
            new MqttEventHandler(app).messageArrived(topic, new MqttMessage(message.toString().getBytes(StandardCharsets.UTF_8)));
            return message;
        }

        /** Waits for the next message of the type. */
        JSONObject next(final String type) throws Exception {
            final MqttMessage[] next = new MqttMessage[1];
            StandIns.idleUntil(new java.util.concurrent.Callable<Boolean>() {
                public Boolean call() throws Exception {
                    synchronized (Inbox.this) {
                        for (MqttMessage m : messages) {
                            // The first message of the type is taken, and messages of other types
                            // stay for later calls. A payload without "type" throws.
                            if (new JSONObject(new String(m.getPayload(), StandardCharsets.UTF_8)).getString("type").equals(type)) {
                                next[0] = m;
                                // Removing inside the loop is fine only because the method returns
                                // right away. Going on would throw
                                // ConcurrentModificationException.
                                messages.remove(m);
                                return true;
                            }
                        }
                        return false;
                    }
                }
            });
            // The result of idleUntil is not checked; an empty slot here means the wait ran out.
            if (next[0] == null) {
                throw new AssertionError("no " + type + " message on " + topic);
            }
            return new JSONObject(new String(next[0].getPayload(), StandardCharsets.UTF_8));
        }

        void close() throws Exception {
            client.disconnect();
            client.close();
        }
    }
}
