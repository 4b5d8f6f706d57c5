package in.co.peltato.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import in.co.peltato.ChatActivity;
import in.co.peltato.R;
import in.co.peltato.StandIns;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;

/** Job 7: the matches the server found for a ride, and requesting, accepting, calling and chatting from them. */
@RunWith(RobolectricTestRunner.class)
public class MatchesTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** A call to the stand-in server made as another user's phone would make it. */
    public static JSONObject postAs(String userId, String path, JSONObject body) throws Exception {
        // The connection is a POST with a JSON body, authorized with the user's longaccess as that
        // user's phone would send it. The reply is parsed without checking returnCode, so callers
        // check what they need.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppUtils.baseUrl + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Authorization", userId + ":" + StandIns.api.addUser(userId, "").getString("longaccess") + ":digest");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The body of a one-off ride, as NewRangeSeekBar.registerNewRide sends it. */
    public static JSONObject ride(String userId, String role, String from, double fromLat, double fromLng, String to, double toLat, double toLng,
            long start) throws Exception {
        // The start time is seconds since the epoch, sent as a string. Pickup and drop-off are
        // [lat, lng] arrays in that order.
        JSONObject ride = new JSONObject().put(AppUtils.userIdKey, userId).put(AppUtils.sourceAddressKey, from)
                .put(AppUtils.destinationAddressKey, to).put(AppUtils.rideStartTimeKey, String.valueOf(start))
                .put(AppUtils.capacityKey, "2").put(AppUtils.roleKey, role).put(AppUtils.interCityKey, false)
                .put(AppUtils.pickupPointKey, new JSONArray().put(fromLat).put(fromLng))
                .put(AppUtils.dropoffPointKey, new JSONArray().put(toLat).put(toLng));
        // Vehicle, car and polyline fields are sent only for offers.
        if (role.equals(AppUtils.offererRole)) {
            ride.put(AppUtils.offererPolylineKey, "_ulmDqfsuMoCbA").put(AppUtils.offererRideTypeKey, "car")
                    .put(AppUtils.offererCarNameKey, "Swift").put(AppUtils.offererCarNumberKey, "HR26AB1234").put(AppUtils.offererCarColorKey, "White");
        }
        return ride;
    }

    /** Signs the user in on this phone, with the rides the server holds for it; returns the first ride's id. */
    public static String signInWithRides(String userId, String name) throws Exception {
        // The rides listed by the server are synced into the session, as the app's own sign-in
        // would do. Each test posts one ride per user, so entry 0 is that ride.
        SessionStore session = PostRideTest.signIn(userId, name);
        JSONObject reply = postAs(userId, AppUtils.listRidesPath, new JSONObject().put(AppUtils.userIdKey, userId));
        session.syncRideRequests(reply.getJSONObject("userrides"), RuntimeEnvironment.getApplication());
        return reply.getJSONObject("userrides").getJSONArray("riderequests").getJSONObject(0).getString("_id");
    }

    static MatchingRidesNew open(String rideRequestId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchingRidesNew.class).putExtra("rideRequestId", rideRequestId);
        final MatchingRidesNew screen = Robolectric.buildActivity(MatchingRidesNew.class, intent).setup().get();
        // The screen is used only after mapLoaded, because the map markers and pager are not ready
        // before then.
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.mapLoaded;
            }
        }));
        return screen;
    }

    static GoogleMap map(MatchingRidesNew screen) {
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** The card's right-hand button label, once it reads the text wanted. */
    private static boolean waitForLabel(final MatchingRidesNew screen, final String label) throws Exception {
        // Returns false when the label never reaches the text within idleUntil's wait.
        return StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return label.equals(((TextView) screen.findViewById(R.id.pager).findViewById(R.id.rightButtonText)).getText().toString());
            }
        });
    }

    @Test
    public void seekerRequestsTheOfferTheServerMatchedAndTheOffererAcceptsCallsAndChats() throws Exception {
        // The start is 3 * 3600 = 10800 seconds from now. The seeker's ride starts 600 seconds
        // after the offer and still matches it.
        long start = System.currentTimeMillis() / 1000 + 3 * 3600;
        StandIns.api.addUser("match-o1", "Meera Iyer").put("phonenumber", "9810011111");
        postAs("match-o1", AppUtils.registerNewRidePath, ride("match-o1", AppUtils.offererRole, "DLF Cyber City", 28.4951, 77.0887,
                "Connaught Place", 28.6315, 77.2167, start));
        PostRideTest.signIn("match-s1", "Sunil Das");
        postAs("match-s1", AppUtils.registerNewRidePath, ride("match-s1", AppUtils.seekerRole, "Ambience Mall", 28.5050, 77.0965,
                "India Gate", 28.6129, 77.2295, start + 600));
        String seekerRide = signInWithRides("match-s1", "Sunil Das");

        // The seeker sees the offer on the pager and on the map, and asks to join it.
        MatchingRidesNew seeker = open(seekerRide);
        assertEquals(1, ((ViewPager) seeker.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(StandIns.visibleTexts(seeker.findViewById(R.id.pager)).contains("Meera Iyer"));
        assertEquals(4, map(seeker).getMarkers().size());
        assertEquals(2, map(seeker).getPolylines().get(0).getPoints().size());
        seeker.findViewById(R.id.pager).findViewById(R.id.rightButton).performClick();
        assertTrue(waitForLabel(seeker, seeker.getString(R.string.requested)));

        // The offerer sees the request and accepts it; the seeker's number comes with the answer.
        String offererRide = signInWithRides("match-o1", "Meera Iyer");
        final MatchingRidesNew offerer = open(offererRide);
        assertTrue(waitForLabel(offerer, offerer.getString(R.string.accept)));
        offerer.findViewById(R.id.pager).findViewById(R.id.rightButton).performClick();
        assertTrue(waitForLabel(offerer, offerer.getString(R.string.accepted)));
        assertEquals(View.VISIBLE, offerer.findViewById(R.id.startRide).getVisibility());

        // The call button is pressed only after CALL_PHONE is granted, and the test expects
        // ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        offerer.findViewById(R.id.pager).findViewById(R.id.ll_call_button).performClick();
        Intent call = shadowOf(offerer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the seeker's number from the server record that came with the
        // accept.
        assertEquals("tel:" + StandIns.api.addUser("match-s1", "").getString("phonenumber"), call.getDataString());

        offerer.findViewById(R.id.pager).findViewById(R.id.leftButton).performClick();
        Intent chat = shadowOf(offerer).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("match-s1", chat.getStringExtra("friendUserId"));
        // Opening the chat also finishes the matches screen.
        assertTrue(offerer.isFinishing());
    }

    @Test
    public void requestForAnOfferWithdrawnMeanwhileShowsTheServersAnswerAndStaysUnrequested() throws Exception {
        long start = System.currentTimeMillis() / 1000 + 5 * 3600;
        StandIns.api.addUser("match-o2", "Kiran Shah");
        JSONObject offered = postAs("match-o2", AppUtils.registerNewRidePath, ride("match-o2", AppUtils.offererRole, "Koramangala",
                12.9352, 77.6245, "Manyata Tech Park", 13.0475, 77.6210, start));
        PostRideTest.signIn("match-s2", "Divya Nair");
        postAs("match-s2", AppUtils.registerNewRidePath, ride("match-s2", AppUtils.seekerRole, "Koramangala", 12.9360, 77.6240,
                "Manyata Tech Park", 13.0470, 77.6200, start));
        MatchingRidesNew seeker = open(signInWithRides("match-s2", "Divya Nair"));
        assertTrue(StandIns.visibleTexts(seeker.findViewById(R.id.pager)).contains("Kiran Shah"));

        String offerId = offered.getJSONObject("userrides").getJSONArray("riderequests").getJSONObject(0).getString("_id");
        // forFutureInstances false deletes only this one ride.
        postAs("match-o2", AppUtils.editRidePath, new JSONObject().put(AppUtils.userIdKey, "match-o2")
                .put(AppUtils.rideRequestIdKey, offerId).put(AppUtils.actionKey, "delete").put(AppUtils.forFutureInstancesKey, false));
        final TextView label = (TextView) seeker.findViewById(R.id.pager).findViewById(R.id.rightButtonText);
        final String before = label.getText().toString();
        seeker.findViewById(R.id.pager).findViewById(R.id.rightButton).performClick();
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "Ride not found".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // After the server refuses, the button label is the same as before the click.
        assertEquals(before, ((TextView) seeker.findViewById(R.id.pager).findViewById(R.id.rightButtonText)).getText().toString());
    }

    @Test
    public void aRideWithNoMatchesOpensAndSaysSo() throws Exception {
        PostRideTest.signIn("match-s7", "Farhan Ali");
        postAs("match-s7", AppUtils.registerNewRidePath, ride("match-s7", AppUtils.seekerRole, "Marina Beach", 13.0500, 80.2824,
                "Tidel Park", 12.9894, 80.2483, System.currentTimeMillis() / 1000 + 3 * 3600));
        MatchingRidesNew seeker = open(signInWithRides("match-s7", "Farhan Ali"));
        // The no-match toast is already up by the time open() returns.
        assertEquals(seeker.getString(R.string.seek_ride_noride_available), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewPager) seeker.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void theChosenFilterStillHoldsWhenTheScreenComesBack() throws Exception {
        // Rahul offers and Pooja seeks on roughly the same route, so Amit's ride sees two matches.
        long start = System.currentTimeMillis() / 1000 + 4 * 3600;
        StandIns.api.addUser("match-o5", "Rahul Joshi");
        postAs("match-o5", AppUtils.registerNewRidePath, ride("match-o5", AppUtils.offererRole, "Shivaji Nagar", 18.5308, 73.8475,
                "Hinjewadi", 18.5913, 73.7389, start));
        StandIns.api.addUser("match-s6", "Pooja Kulkarni");
        postAs("match-s6", AppUtils.registerNewRidePath, ride("match-s6", AppUtils.seekerRole, "Deccan", 18.5170, 73.8410,
                "Wakad", 18.5990, 73.7600, start));
        PostRideTest.signIn("match-s5", "Amit Patil");
        postAs("match-s5", AppUtils.registerNewRidePath, ride("match-s5", AppUtils.seekerRole, "Shivaji Nagar", 18.5310, 73.8470,
                "Hinjewadi", 18.5910, 73.7390, start));
        Intent intent = new Intent(app, MatchingRidesNew.class).putExtra("rideRequestId", signInWithRides("match-s5", "Amit Patil"));
        ActivityController<MatchingRidesNew> screen = Robolectric.buildActivity(MatchingRidesNew.class, intent).setup();
        final MatchingRidesNew seeker = screen.get();
        assertTrue(StandIns.idleUntil(() -> seeker.mapLoaded));
        ViewPager pager = (ViewPager) seeker.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());

        // The vehicle filter leaves one card, Rahul's offer. pause().resume() then checks that the
        // filter survives.
        seeker.clickVehicle(null);
        assertEquals(1, pager.getAdapter().getCount());
        screen.pause().resume();
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(StandIns.visibleTexts(pager).contains("Rahul Joshi"));
    }

    @Test
    public void offlineTheScreenShowsTheNoConnectionDialog() throws Exception {
        // A null active network makes the screen treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MatchingRidesNew.class).setup();
        assertEquals("No Internet Connection", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
    }
}
