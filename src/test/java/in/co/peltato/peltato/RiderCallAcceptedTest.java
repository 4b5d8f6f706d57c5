package in.co.peltato.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import in.co.peltato.R;
import in.co.peltato.StandIns;
import in.co.peltato.common.AppUtils;

/** Job 9: the seeker's ride on RiderCallAccepted, following the offerer's steps as they arrive. */
@RunWith(RobolectricTestRunner.class)
public class RiderCallAcceptedTest {
    private Context app;
    private Trips.Inbox inbox;
    private String seekerRide;
    private String offererRide;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        // pollTimer is static, so it is cancelled after each test to keep one test's timer from
        // running into the next.
        RiderCallAccepted.cancelPollTimer();
        if (inbox != null) {
            inbox.close();
        }
    }

    /** A seeker whose request the offerer accepted, signed in, with the screen open on the ride. */
    private RiderCallAccepted acceptedRide(String seeker, String offerer) throws Exception {
        return acceptedRideScreen(seeker, offerer).get();
    }

    /**
     * Sets offererRide and seekerRide for the test and signs in the seeker; the inbox is the
     * seeker's, so only events addressed to them are delivered.
     */
    private ActivityController<RiderCallAccepted> acceptedRideScreen(String seeker, String offerer) throws Exception {
        Trips.newArea();
        Trips.user(seeker, "Meera Iyer", "Globex");
        Trips.user(offerer, "Ravi Kumar", "Acme Software");
        offererRide = Trips.ride(offerer, AppUtils.offererRole, 0);
        seekerRide = Trips.ride(seeker, AppUtils.seekerRole, 0.002);
        Trips.accepted(seeker, seekerRide, offerer, offererRide);
        Trips.signIn(app, seeker);
        inbox = new Trips.Inbox(seeker);
        Intent open = new Intent(app, RiderCallAccepted.class).putExtra("rideRequestId", seekerRide);
        return Robolectric.buildActivity(RiderCallAccepted.class, open).setup();
    }

    private List<String> texts(Activity screen) {
        return StandIns.visibleTexts(screen.getWindow().getDecorView());
    }

    @Test
    public void rideFollowsTheOffererFromAcceptedToFinishedThenOpensPayment() throws Exception {
        RiderCallAccepted screen = acceptedRide("rca-s1", "rca-o1");
        assertTrue(texts(screen).contains("Ravi Kumar"));

        Trips.call("rca-o1", AppUtils.startRidePath, new org.json.JSONObject().put(AppUtils.myRideRequestIdKey, offererRide));
        inbox.deliver(app, "offererstarted");
        Trips.status("rca-o1", offererRide, seekerRide, AppUtils.statusOnboarded);
        inbox.deliver(app, "postridestatus");
        StandIns.idleUntil(() -> true);
        // Once the offerer is boarded, the screen shows the drop point label and the place.
        assertTrue(texts(screen).contains(app.getString(R.string.drop_point)));
        assertTrue(texts(screen).contains("Hinjewadi"));

        Trips.status("rca-o1", offererRide, seekerRide, AppUtils.statusFinished);
        inbox.deliver(app, "postridestatus");
        // A finished status sends the seeker straight to payment for their own ride and closes
        // this screen.
        Intent next = StandIns.nextStartedActivity();
        assertEquals(PayYourAmount.class.getName(), next.getComponent().getClassName());
        assertEquals(seekerRide, next.getStringExtra("rideRequestId"));
        assertTrue(screen.isFinishing());
        // The payment screen built from that intent still names the offerer.
        assertTrue(texts(StandIns.open(next)).contains("Ravi Kumar"));
    }

    @Test
    public void leavingTheScreenStopsLocationUpdatesAndPollingUntilItComesBack() throws Exception {
        ActivityController<RiderCallAccepted> screen = acceptedRideScreen("rca-s6", "rca-o6");
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The activity itself is the location listener; pausing must remove it and clear the
        // static poll timer, and resuming must bring both back.
        assertTrue(locations.getRequestLocationUpdateListeners().contains(screen.get()));

        screen.pause();
        assertFalse(locations.getRequestLocationUpdateListeners().contains(screen.get()));
        assertNull(RiderCallAccepted.pollTimer);

        screen.resume();
        assertTrue(locations.getRequestLocationUpdateListeners().contains(screen.get()));
        assertNotNull(RiderCallAccepted.pollTimer);
    }

    @Test
    public void seekerCancelsOnlyOnYesAndTheRideIsGone() throws Exception {
        RiderCallAccepted screen = acceptedRide("rca-s2", "rca-o2");
        screen.findViewById(R.id.endRideButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(AppUtils.statusAccepted, Trips.match("rca-o2", offererRide, seekerRide).getString("status"));

        screen.findViewById(R.id.endRideButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DrawerActivity.class.getName(), StandIns.nextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // After yes, the match is gone from the offerer's ride altogether.
        assertEquals(null, Trips.match("rca-o2", offererRide, seekerRide));
    }

    @Test
    public void offererCancellingShowsTheDialogThatLeadsHome() throws Exception {
        RiderCallAccepted screen = acceptedRide("rca-s3", "rca-o3");
        Trips.call("rca-o3", AppUtils.editRidePath, new JSONObject().put(AppUtils.rideRequestIdKey, offererRide)
                .put(AppUtils.actionKey, "delete").put(AppUtils.forFutureInstancesKey, false));
        inbox.deliver(app, "postridestatus");
        // The offerer's cancellation arrives as a status event, and the dialog it raises is the
        // path home that is checked.
        StandIns.idleUntil(() -> true);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Ride Cancelled", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(DrawerActivity.class.getName(), StandIns.nextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void seekerToSeekerRideIsFinishedByTheSeekerThenPaid() throws Exception {
        Trips.newArea();
        Trips.user("rca-s4", "Meera Iyer", "Globex");
        Trips.user("rca-s5", "Arjun Das", "Initech");
        seekerRide = Trips.ride("rca-s4", AppUtils.seekerRole, 0);
        String other = Trips.ride("rca-s5", AppUtils.seekerRole, 0.002);
        Trips.call("rca-s5", AppUtils.sendRequestPath, new JSONObject().put(AppUtils.myRideRequestIdKey, other)
                .put(AppUtils.reqRideRequestIdKey, seekerRide));
        Trips.status("rca-s4", seekerRide, other, AppUtils.statusAccepted);
        Trips.signIn(app, "rca-s4");
        RiderCallAccepted screen = Robolectric.buildActivity(RiderCallAccepted.class,
                new Intent(app, RiderCallAccepted.class).putExtra("rideRequestId", seekerRide)).setup().get();
        // When the signed-in seeker's ride is the one that accepted another seeker, this button
        // finishes the ride instead of cancelling it, and confirming leads to payment.
        assertEquals("FINISH RIDE", ((TextView) screen.findViewById(R.id.endRideButton)).getText().toString());

        screen.findViewById(R.id.endRideButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = StandIns.nextStartedActivity();
        assertEquals(PayYourAmount.class.getName(), next.getComponent().getClassName());
        assertEquals(AppUtils.statusFinished, Trips.match("rca-s4", seekerRide, other).getString("status"));
    }
}
