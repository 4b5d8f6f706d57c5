package in.co.peltato.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import in.co.peltato.StandIns;
import in.co.peltato.c.ChatDatabaseHelper;
import in.co.peltato.c.MobilityDatabaseHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.PushNotifier;
import in.co.peltato.model.SessionStore;
import in.co.peltato.peltato.MatchingRidesNew;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    private JSONObject signIn(String id) throws Exception {
        JSONObject user = StandIns.api.addUser(id, "Asha Rao").put("isactive", 1);
        StandIns.storeSession(id, user.getString("longaccess"));
        return user;
    }

    private static JSONObject call(String userId, String path, JSONObject params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppUtils.baseUrl + path).openConnection();
        // No method is set. Asking for output makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", userId + ":" + StandIns.api.addUser(userId, userId).getString("longaccess") + ":x");
        OutputStream out = c.getOutputStream();
        out.write(params.put(AppUtils.userIdKey, userId).toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Posts a ride from Aundh to Magarpatta starting in the given minutes; the user's rides as the server has them. */
    private static JSONObject ride(String userId, String role, int minutes, double lat) throws Exception {
        // The start time is in epoch seconds: 15 minutes adds 900.
        return call(userId, AppUtils.registerNewRidePath, new JSONObject().put(AppUtils.roleKey, role).put(AppUtils.capacityKey, 2)
                .put(AppUtils.rideStartTimeKey, String.valueOf(System.currentTimeMillis() / 1000 + minutes * 60))
                .put(AppUtils.pickupPointKey, "[" + lat + ",73.80]").put(AppUtils.dropoffPointKey, "[" + (lat - 0.04) + ",73.83]")
                .put(AppUtils.sourceAddressKey, "Aundh").put(AppUtils.destinationAddressKey, "Magarpatta")).getJSONObject("userrides");
    }

    private void wifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the State argument follows connected; the detailed state stays CONNECTED either
        // way.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static Location fix(String provider, double lat, double lng) {
        Location fix = new Location(provider);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(12);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    @Test
    public void afterBootThePushChannelIsBackAndChatsArrive() throws Exception {
        signIn("boot-1");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The push client must be connected before the chat is published, or the test
                // would only be checking the retained copy.
                return PushNotifier.getService() != null && PushNotifier.getService().isConnected();
            }
        }));
        MqttClient ravi = new MqttClient("tcp://127.0.0.1:1883", "boot-ravi-phone", new MemoryPersistence());
        ravi.connect();
        // retained, so it also reaches the app if its subscription is not in yet
        ravi.publish("user/boot-1/notifications", new JSONObject().put("type", "chat").put("data", new JSONObject()
                .put("message", "Morning!").put("time", String.valueOf(System.currentTimeMillis()))
                .put("userId", "boot-ravi").put("publisherName", "Ravi Kumar")).toString().getBytes(StandardCharsets.UTF_8), 2, true);
        ravi.disconnect();
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return new ChatDatabaseHelper(app).chatExists("boot-ravi");
            }
        }));
    }

    @Test
    public void aRideWithMatchesStartingSoonIsRemindedAndFixesAreUploadedOverWifi() throws Exception {
        signIn("bg-1");
        StandIns.api.addUser("bg-offerer", "Vikram Singh").put("isactive", 1);
        // Of bg-1's three rides, only the first starts in fifteen minutes and lies 0.0001 degree
        // from this offer. The second starts in 40 minutes and the third lies 0.4 degree away, so
        // exactly one reminder is expected.
        ride("bg-offerer", AppUtils.offererRole, 15, 18.53);
        ride("bg-1", AppUtils.seekerRole, 15, 18.5301);
        ride("bg-1", AppUtils.seekerRole, 40, 18.5302);
        JSONObject rides = ride("bg-1", AppUtils.seekerRole, 15, 18.93);
        String matched = rides.getJSONArray("riderequests").getJSONObject(0).getString("_id");
        new SessionStore(app).syncRideRequests(rides, app);
        // With Wi-Fi down, the fixes stay in the local store.
        wifi(false);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The last network fix is set before the service starts, so creation can read it.
        shadowOf(locations).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 18.5590, 73.8070));

        SecondaryService service = Robolectric.buildService(SecondaryService.class).create().get();
        // the last network fix until the first update comes
        assertEquals(18.5590, service.lat, 1e-9);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MatchingRidesNew.class.getName(), opens.getComponent().getClassName());
        assertEquals(matched, opens.getStringExtra("rideRequestId"));
        manager.cancelAll();

        shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 18.5601, 73.8102));
        // Five seconds pass on the clock between the two GPS fixes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location moving = fix(LocationManager.GPS_PROVIDER, 18.5612, 73.8155);
        moving.setSpeed(3.5f);
        shadowOf(locations).simulateLocation(moving);
        shadowOf(Looper.getMainLooper()).idle();
        // The two GPS fixes are stored; the network fix read at creation is not.
        assertEquals(2, new MobilityDatabaseHelper(app).getMobilityRecords().size());

        // fifteen minutes on, no Wi-Fi: the fixes wait
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals(2, new MobilityDatabaseHelper(app).getMobilityRecords().size());
        wifi(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        // After the upload the store returns null, not an empty list.
        assertEquals(null, new MobilityDatabaseHelper(app).getMobilityRecords());
        // Index 1 of the uploaded track is the second GPS fix, the moving one: latitude 18.5612,
        // speed 3.5.
        JSONObject uploaded = StandIns.api.addUser("bg-1", "").getJSONArray("track").getJSONObject(1);
        assertEquals("18.5612", String.valueOf(uploaded.getDouble("latitude")));
        assertEquals(3.5, uploaded.getDouble("speed"), 0);
    }

    @Test
    public void withoutWifiHardwareFixesAreKeptAndAStoppedServiceKeepsNoMore() throws Exception {
        signIn("bg-2");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null Wi-Fi entry stands for a device without Wi-Fi hardware.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<SecondaryService> service = Robolectric.buildService(SecondaryService.class).create();
        shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 18.5601, 73.8102));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new MobilityDatabaseHelper(app).getMobilityRecords().size());

        // Once the service is destroyed, a fix even fifteen minutes later adds no record, so the
        // count stays 1.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 18.5612, 73.8155));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, new MobilityDatabaseHelper(app).getMobilityRecords().size());
    }
}
