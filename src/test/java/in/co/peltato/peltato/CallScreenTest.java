package in.co.peltato.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.co.peltato.R;
import in.co.peltato.StandIns;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.MqttEventHandler;
import in.co.peltato.model.PushNotifier;

/** Job 8: the offerer's trip on CallScreen, then DriverRideComplete. */
@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {
    /**
     * Placeholder
     */
    private Context app;
    private String offererRide;
    private String[] seekerRides;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // The fine-location grant is given before any screen opens, so every test in this class
        // runs with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // stopTimer is static, so the timer outlives the CallScreen instance. Stopping it here
        // keeps one test's ticks from running into the next test.
        CallScreen.stopTimer();
    }

    /** An offerer who accepted the seekers, signed in, starting the trip on the matches screen. */
    private CallScreen trip(String offerer, boolean push, String... seekers) throws Exception {
        // Placeholder
        Trips.newArea();
        Trips.user(offerer, "Ravi Kumar", "Acme Software");
        offererRide = Trips.ride(offerer, AppUtils.offererRole, 0);
        seekerRides = new String[seekers.length];
        for (int i = 0; i < seekers.length; i++) {
            // Only the first seeker is named Meera Iyer; every later one is Arjun Das. The card
            // assertions rely on this order.
            Trips.user(seekers[i], i == 0 ? "Meera Iyer" : "Arjun Das", "Globex");
            // The offset grows with the index (0.002, 0.004, …), so no two seekers share one. The
            // offerer's ride is at 0.
            seekerRides[i] = Trips.ride(seekers[i], AppUtils.seekerRole, 0.002 * (i + 1));
            Trips.accepted(seekers[i], seekerRides[i], offerer, offererRide);
        }
        Trips.signIn(app, offerer);
        if (push) {
            // The MQTT session the login opens; a new app process has no client yet (an earlier
            // test's one stays in the static field).
            java.lang.reflect.Field client = PushNotifier.class.getDeclaredField("service");
            client.setAccessible(true);
            client.set(null, null);
            PushNotifier.connect(app);
            // The test waits for the connection before the trip starts. The offerer's first
            // position is published once the trip starts, and a rider inbox has to receive it.
            assertTrue(StandIns.idleUntil(() -> PushNotifier.getService().isConnected()));
        }
        Intent matches = new Intent(app, MatchingRidesNew.class).putExtra("rideRequestId", offererRide);
        // setup() runs the full lifecycle, so the startRide button exists before it is clicked.
        Robolectric.buildActivity(MatchingRidesNew.class, matches).setup().get().findViewById(R.id.startRide).performClick();
        Intent next = StandIns.nextStartedActivity();
        assertEquals(CallScreen.class.getName(), next.getComponent().getClassName());
        return (CallScreen) StandIns.open(next);
    }

    private View card(CallScreen screen, int position) {
        // Cards are found by their position tag. Only pages the pager has built can be found.
        return screen.pager.findViewWithTag(position);
    }

    private String matchStatus(String seeker, int i) throws Exception {
        return Trips.match(seeker, seekerRides[i], offererRide).getString("status");
    }

    private void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void offererPicksUpDropsAndEndsTheTripThenRatesEachCoRider() throws Exception {
        final CallScreen screen = trip("cs-o1", false, "cs-s1", "cs-s2");
        assertEquals(2, screen.pagerAdapter.getCount());
        assertTrue(StandIns.visibleTexts(card(screen, 0)).contains("Meera Iyer"));
        assertTrue(StandIns.visibleTexts(card(screen, 1)).contains("Arjun Das"));
        // The address of the card tapped toggles, not the one of the last card built.
        Object lastCardsAddress = card(screen, 1).findViewById(R.id.activity_driver_mgmt_address).getTag();
        card(screen, 0).findViewById(R.id.activity_driver_mgmt_address).performClick();
        assertEquals("single", card(screen, 0).findViewById(R.id.activity_driver_mgmt_address).getTag());
        assertEquals(lastCardsAddress, card(screen, 1).findViewById(R.id.activity_driver_mgmt_address).getTag());

        card(screen, 0).findViewById(R.id.startRide).performClick();
        // Both conditions are polled because the server status and the card's visibility change at
        // different times after the reply arrives.
        StandIns.idleUntil(() -> matchStatus("cs-s1", 0).equals(AppUtils.statusOnboarded)
                && card(screen, 0).findViewById(R.id.complite_ride).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, card(screen, 0).findViewById(R.id.complite_ride).getVisibility());
        card(screen, 0).findViewById(R.id.completeRide).performClick();
        StandIns.idleUntil(() -> matchStatus("cs-s1", 0).equals(AppUtils.statusFinished));
        assertEquals(AppUtils.statusFinished, matchStatus("cs-s1", 0));

        screen.findViewById(R.id.end_trip).performClick();
        yes();
        Intent next = StandIns.nextStartedActivity();
        assertEquals(DriverRideComplete.class.getName(), next.getComponent().getClassName());
        final DriverRideComplete complete = (DriverRideComplete) StandIns.open(next);
        final ListView list = complete.listView;
        // The adapter is set only after the co-riders load. populateItems then lays out the rows
        // so getChildAt returns them.
        StandIns.idleUntil(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());

        // Accepting the first row is a thumbs-up for cs-s1 only; cs-s2 stays unrated (ratingCount
        // 0). The rated row then leaves the list.
        list.getChildAt(0).findViewById(R.id.activity_notification_accept).performClick();
        StandIns.idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, StandIns.api.addUser("cs-s1", "").getInt("ratingUp"));
        assertEquals(0, StandIns.api.addUser("cs-s2", "").getInt("ratingCount"));
        // The list is laid out again, because the one row left now belongs to cs-s2.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.activity_notification_reject).performClick();
        // Rating the last co-rider leaves the screen for DrawerActivity.
        next = StandIns.nextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, StandIns.api.addUser("cs-s2", "").getInt("ratingCount"));
        assertEquals(0, StandIns.api.addUser("cs-s2", "").getInt("ratingUp"));
    }

    @Test
    public void coRiderWhoCancelledCannotBePickedUpAndTheOffererIsTold() throws Exception {
        // The inbox is opened before the trip, so it collects every notification sent to the
        // offerer from the start.
        Trips.Inbox inbox = new Trips.Inbox("cs-o2");
        final CallScreen screen = trip("cs-o2", false, "cs-s4", "cs-s5");
        // The second seeker deletes its ride before the offerer taps pick up on that card.
        Trips.call("cs-s5", AppUtils.editRidePath, new JSONObject().put(AppUtils.rideRequestIdKey, seekerRides[1])
                .put(AppUtils.actionKey, "delete").put(AppUtils.forFutureInstancesKey, false));

        card(screen, 1).findViewById(R.id.startRide).performClick();
        StandIns.idleUntil(() -> "This ride has not been accepted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This ride has not been accepted", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, card(screen, 1).findViewById(R.id.star_tride).getVisibility());

        inbox.deliver(app, "postridestatus");
        // Always true: this just runs one idle pass so the delivered message is handled.
        StandIns.idleUntil(() -> true);
        inbox.close();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Ride Cancelled", shadowOf(dialog).getTitle().toString());
        assertTrue(dialog.isShowing());
        assertTrue(StandIns.visibleTexts(card(screen, 1)).contains("Ride Cancelled"));
        // Only the cancelled card changes; the other card can still be started.
        assertEquals(View.VISIBLE, card(screen, 0).findViewById(R.id.star_tride).getVisibility());
    }

    @Test
    public void offererPositionGoesToAcceptedCoRidersAndTheirsComesBackInOrder() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(12.9701);
        fix.setLongitude(77.5952);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        // This is opened before the trip for the same reason as the offerer's inbox: to catch the
        // first published position.
        Trips.Inbox rider = new Trips.Inbox("cs-s6");
        CallScreen screen = trip("cs-o3", true, "cs-s6");
        JSONObject position = rider.next("userCoordinates");
        rider.close();
        assertEquals(12.9701, position.getDouble("latitude"), 1e-9);
        // "riderequsetid" is the key as the messages spell it, both sent and received.
        assertEquals(offererRide, position.getString("riderequsetid"));

        long now = System.currentTimeMillis();
        // The newer position (12.9730) arrives first and an older one (5 s earlier, 12.9790)
        // arrives second. The stored position stays 12.9730, so a late, older message never
        // overwrites a newer one.
        coordinates(seekerRides[0], now, 12.9730);
        coordinates(seekerRides[0], now - 5000, 12.9790);
        assertEquals(12.9730, screen.lastUpdates.get(0).latitude, 1e-9);
    }

    /** A co-rider's position as the rider's screen publishes it, arriving over MQTT. */
    private void coordinates(String ride, long time, double latitude) throws Exception {
        JSONObject message = new JSONObject().put("type", "userCoordinates").put("userid", "rider").put("timestamp", time)
                .put("latitude", latitude).put("longitude", 77.5950).put("riderequsetid", ride);
        new MqttEventHandler(app).messageArrived("user/x/notifications", new MqttMessage(message.toString().getBytes("UTF-8")));
        StandIns.idleUntil(() -> true);
    }
}
