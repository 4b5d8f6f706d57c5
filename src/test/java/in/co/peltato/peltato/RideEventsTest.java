package in.co.peltato.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.co.peltato.R;
import in.co.peltato.StandIns;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.MqttEventHandler;
import in.co.peltato.model.RideRequest;

/** Job 11: the server's ride messages, arriving over MQTT, shown in a notification or on the open screen. */
@RunWith(RobolectricTestRunner.class)
public class RideEventsTest {
    private Context app;
    private Trips.Inbox inbox;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // The paid flag and the poll timer are static state that outlives a test, so both are
        // reset here; the inbox is closed only if the test opened one.
        StandIns.api.setPaid(false);
        RiderCallAccepted.cancelPollTimer();
        if (inbox != null) {
            inbox.close();
        }
    }

    /** Delivers the next message of the type and returns the ride notification's text; its target goes to opens[0]. */
    private String shown(String type, String[] opens) throws Exception {
        inbox.deliver(app, type);
        StandIns.idleUntil(() -> true);
        // Every event is read from notification id 10101, so each new event replaces the one
        // before and only the latest is checked.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10101);
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        // The target is recorded as its short class name and ride id, for example
        // ".peltato.PayYourAmount" followed by the ride id.
        opens[0] = target.getComponent().getShortClassName() + " " + target.getStringExtra("rideRequestId");
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void seekerIsToldOfMatchRejectionAcceptanceStartBoardingAndFinish() throws Exception {
        Trips.newArea();
        Trips.user("ev-s1", "Meera Iyer", "Globex");
        Trips.user("ev-o1", "Ravi Kumar", "Acme Software");
        Trips.user("ev-o2", "Kiran Shah", "Initech");
        String seekerRide = Trips.ride("ev-s1", AppUtils.seekerRole, 0);
        Trips.signIn(app, "ev-s1");
        inbox = new Trips.Inbox("ev-s1");
        String[] opens = new String[1];

        String declining = Trips.ride("ev-o2", AppUtils.offererRole, 0.003);
        assertEquals("You have new matching rides", shown("ridematch", opens));
        assertEquals(".peltato.MatchingRidesNew " + seekerRide, opens[0]);
        String offererRide = Trips.ride("ev-o1", AppUtils.offererRole, 0.002);
        assertEquals("You have new matching rides", shown("ridematch", opens));
        // Both offers count as matches, including the one that later rejects.
        assertEquals(2, new RideRequest(seekerRide, app).matches.length());

        Trips.call("ev-s1", AppUtils.sendRequestPath, new JSONObject().put(AppUtils.myRideRequestIdKey, seekerRide)
                .put(AppUtils.reqRideRequestIdKey, declining));
        Trips.status("ev-o2", declining, seekerRide, AppUtils.statusRejected);
        assertEquals("Kiran Shah rejected your ride request", shown("postridestatus", opens));
        Trips.accepted("ev-s1", seekerRide, "ev-o1", offererRide);
        assertEquals("Ravi Kumar accepted your ride request", shown("postridestatus", opens));
        assertEquals(AppUtils.statusAccepted, new RideRequest(seekerRide, app).status);

        Trips.call("ev-o1", AppUtils.startRidePath, new JSONObject().put(AppUtils.myRideRequestIdKey, offererRide));
        assertEquals("Ravi Kumar has started the trip", shown("offererstarted", opens));
        // Once the trip has started, the notification opens the ride screen instead of the matches
        // list.
        assertEquals(".peltato.RiderCallAccepted " + seekerRide, opens[0]);
        Trips.status("ev-o1", offererRide, seekerRide, AppUtils.statusOnboarded);
        assertEquals("Ravi Kumar has boarded", shown("postridestatus", opens));
        Trips.status("ev-o1", offererRide, seekerRide, AppUtils.statusFinished);
        assertEquals("Your trip has finished. Please pay for your ride.", shown("postridestatus", opens));
        assertEquals(".peltato.PayYourAmount " + seekerRide, opens[0]);
        assertEquals(AppUtils.statusFinished, new RideRequest(seekerRide, app).status);
        // Seven events reached this ride: two matches, the rejection, the acceptance, the start,
        // the boarding and the finish.
        assertEquals(Integer.valueOf(7), new RideRequest(seekerRide, app).getNotificationsCount());
    }

    @Test
    public void offerersMatchesScreenFollowsARequestAndItsWithdrawal() throws Exception {
        Trips.newArea();
        Trips.user("ev-o3", "Ravi Kumar", "Acme Software");
        Trips.user("ev-s3", "Meera Iyer", "Globex");
        String offererRide = Trips.ride("ev-o3", AppUtils.offererRole, 0);
        String seekerRide = Trips.ride("ev-s3", AppUtils.seekerRole, 0.002);
        Trips.signIn(app, "ev-o3");
        inbox = new Trips.Inbox("ev-o3");
        MatchingRidesNew screen = Robolectric.buildActivity(MatchingRidesNew.class,
                new Intent(app, MatchingRidesNew.class).putExtra("rideRequestId", offererRide)).setup().get();
        String[] opens = new String[1];

        Trips.call("ev-s3", AppUtils.sendRequestPath, new JSONObject().put(AppUtils.myRideRequestIdKey, seekerRide)
                .put(AppUtils.reqRideRequestIdKey, offererRide));
        assertEquals("Meera Iyer requested to join your ride", shown("requestride", opens));
        assertEquals(AppUtils.statusRequested, screen.rides.getJSONObject(0).getString("status"));

        Trips.call("ev-s3", AppUtils.editRidePath, new JSONObject().put(AppUtils.rideRequestIdKey, seekerRide)
                .put(AppUtils.actionKey, "delete").put(AppUtils.forFutureInstancesKey, false));
        assertEquals("Meera Iyer cancelled the ride", shown("delete", opens));
        // When the seeker deletes their ride, the offerer's matches screen closes and sends them
        // home.
        assertEquals(DrawerActivity.class.getName(), StandIns.nextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offererIsToldWhenTheCoRiderPaid() throws Exception {
        Trips.newArea();
        Trips.user("ev-o4", "Ravi Kumar", "Acme Software");
        String phone = Trips.user("ev-s4", "Meera Iyer", "Globex").getString("phonenumber");
        String offererRide = Trips.ride("ev-o4", AppUtils.offererRole, 0);
        String seekerRide = Trips.ride("ev-s4", AppUtils.seekerRole, 0.002);
        Trips.accepted("ev-s4", seekerRide, "ev-o4", offererRide);
        Trips.status("ev-o4", offererRide, seekerRide, AppUtils.statusFinished);
        Trips.signIn(app, "ev-o4");
        inbox = new Trips.Inbox("ev-o4");
        StandIns.api.setPaid(true);
        Trips.call("ev-s4", AppUtils.initRiderPaymentPath, new JSONObject().put(AppUtils.myRideRequestIdKey, seekerRide));
        Trips.call("ev-s4", AppUtils.validateRiderPaymentPath, new JSONObject().put(AppUtils.myRideRequestIdKey, seekerRide)
                .put(AppUtils.otpKey, StandIns.api.codeSentTo(phone)));
        String[] opens = new String[1];

        assertEquals("Meera Iyer paid for the ride", shown("gratification", opens));
        assertEquals(".peltato.CallScreen " + offererRide, opens[0]);
        // The paid status is carried on the offerer's copy of the match.
        assertEquals(AppUtils.statusPaid, new RideRequest(offererRide, app).matches.getJSONObject(0).getString("status"));
    }

    @Test
    public void homeRideListCountsTheEventsOfEachRide() throws Exception {
        Trips.newArea();
        Trips.user("ev-o5", "Ravi Kumar", "Acme Software").put("seenlandingscreen", 1);
        Trips.user("ev-s5", "Meera Iyer", "Globex");
        String offererRide = Trips.ride("ev-o5", AppUtils.offererRole, 0);
        String seekerRide = Trips.ride("ev-s5", AppUtils.seekerRole, 0.002);
        Trips.signIn(app, "ev-o5");
        inbox = new Trips.Inbox("ev-o5");
        DrawerActivity home = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        View row = home.findViewById(R.id.notificationSection);
        // The count row stays hidden until the first event for a ride arrives.
        assertEquals(View.GONE, row.getVisibility());

        Trips.call("ev-s5", AppUtils.sendRequestPath, new JSONObject().put(AppUtils.myRideRequestIdKey, seekerRide)
                .put(AppUtils.reqRideRequestIdKey, offererRide));
        inbox.deliver(app, "requestride");
        StandIns.idleUntil(() -> true);
        TextView count = (TextView) home.findViewById(R.id.notificationCount);
        assertEquals("1", count.getText().toString());
        assertEquals(View.VISIBLE, ((View) count.getParent()).getVisibility());
    }

    @Test
    public void unreadableMatchStillTellsTheUserAndOthersAreDropped() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        deliver("{\"type\":\"requestride\"}");
        deliver("not json");
        // Neither a request with no ride data nor a payload that is not JSON raises a
        // notification.
        assertEquals(0, shadowOf(notifications).size());

        // A match with an empty ride list still raises a notification, and it opens the splash
        // screen instead of a ride.
        deliver("{\"type\":\"ridematch\",\"ridrequestdata\":{\"riderequests\":[]}}");
        Notification n = shadowOf(notifications).getNotification(10101);
        assertEquals(SplashScreen.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("No rides available", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private void deliver(String payload) throws Exception {
        // The handler is called directly with a topic and UTF-8 bytes, in the form an MQTT client
        // passes them, so no broker is involved.
        new MqttEventHandler(app).messageArrived("user/ev/notifications", new MqttMessage(payload.getBytes("UTF-8")));
        StandIns.idleUntil(() -> true);
    }
}
