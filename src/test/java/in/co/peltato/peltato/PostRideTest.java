package in.co.peltato.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.model.LatLng;

import in.co.peltato.R;
import in.co.peltato.StandIns;
import in.co.peltato.c.HopponDatabaseHelper;
import in.co.peltato.c.LocationPlace;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.RideRequest;
import in.co.peltato.model.SessionStore;

/** Job 6: post a ride from the map screen through the place picker and the schedule screen. */
@RunWith(RobolectricTestRunner.class)
public class PostRideTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A signed-in, onboarded user with a car, as the login leaves the session. */
    public static SessionStore signIn(String id, String name) throws Exception {
        JSONObject u = StandIns.api.addUser(id, name);
        // Math.abs is applied after % 10000, so the value stays in 0..9999 even for an
        // Integer.MIN_VALUE hash code, where Math.abs alone would stay negative; a remainder of
        // -42 gives "98100042".
        u.put("isactive", 1).put("isprofilescreenvalidated", 1).put("isofficialemailvalidated", 1).put("isCarAdded", 1)
                .put("orgname", "Acme Software").put("designation", "Team Lead").put("phonenumber", "981000" + Math.abs(id.hashCode() % 10000));
        SessionStore session = new SessionStore(RuntimeEnvironment.getApplication());
        StandIns.storeSession(id, u.getString("longaccess"));
        session.setSessionToken(u.getString("longaccess"));
        session.prefs.edit().putString(AppUtils.userNameKey, name).apply();
        session.setActiveStatus(1);
        session.setCarAddedStatus(1);
        session.setCarName("Swift");
        session.setCarNumber("HR26AB1234");
        session.persist();
        return session;
    }

    /**
     * Feeds the shadow location manager a GPS fix stamped with the current time; a later call
     * replaces the last known fix.
     */
    static void setLocation(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(here);
    }

    /** Opens the place picker the tap on a field starts and returns the picker, open. */
    private NewFeedScreen openPicker(NewRideScreen screen, int field) throws Exception {
        screen.findViewById(field).performClick();
        // getNextStartedActivity removes the intent it returns, so a later read sees only
        // activities started after this tap.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewFeedScreen.class.getName(), picker.getComponent().getClassName());
        return Robolectric.buildActivity(NewFeedScreen.class, picker).setup().get();
    }

    private static void handBack(NewRideScreen screen, final Activity picker) throws Exception {
        // Waits until the picker is finishing, since its result code and data are read from it
        // right after.
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return picker.isFinishing();
            }
        });
        // The request intent names only the picker's class; Robolectric matches it to the screen's
        // startActivityForResult call to find the request code, then hands the picker's result
        // code and data to onActivityResult.
        shadowOf(screen).receiveResult(new Intent(screen, NewFeedScreen.class), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    @Test
    public void offeredRideWithSearchedStartAndRecentDestinationIsPostedAndStored() throws Exception {
        final SessionStore session = signIn("post-1", "Asha Rao");
        setLocation(28.4960, 77.0890);
        HopponDatabaseHelper db = new HopponDatabaseHelper(app);
        db.saveLocation(new LocationPlace("HUDA City Centre Metro Station", "28.4593,77.0726"));
        db.close();

        final NewRideScreen screen = Robolectric.buildActivity(NewRideScreen.class).setup().get();
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.map != null;
            }
        });

        // Start: searched through the Places stand-in.
        final NewFeedScreen start = openPicker(screen, R.id.et_location);
        final AutoCompleteTextView input = (AutoCompleteTextView) start.findViewById(R.id.et_location);
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return input.getAdapter() != null;
            }
        });
        input.setText("Cyber City");
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return start.placesAdapter != null && start.placesAdapter.getCount() > 0;
            }
        }));
        // The listener gets null for both the list and the row view, so it must take the choice
        // from the position alone; 0 is the first suggestion.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        handBack(screen, start);
        assertEquals("DLF Cyber City", ((TextView) screen.findViewById(R.id.et_location)).getText().toString());

        // Destination: a recent place from the history list.
        NewFeedScreen destination = openPicker(screen, R.id.dt_location);
        ListView history = (ListView) destination.findViewById(R.id.lstviwHstry);
        // The saved place is found by name because its row in the history list is not fixed; if
        // several names match, the last one wins.
        int row = -1;
        for (int i = 0; i < destination.historyItems.size(); i++) {
            if (((LocationPlace) destination.historyItems.get(i)).placeName.startsWith("HUDA")) {
                row = i;
            }
        }
        shadowOf(history).performItemClick(row);
        handBack(screen, destination);
        assertEquals("HUDA City Centre Metro Station", ((TextView) screen.findViewById(R.id.dt_location)).getText().toString());

        // Offer: the Directions stand-in's routes are drawn; a tap on the second route picks it.
        screen.findViewById(R.id.offer).performClick();
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.routePolylines != null && screen.routePolylines.size() == 3;
            }
        }));
        java.util.List<LatLng> second = screen.routeOptionsTwo.getPoints();
        // Every route runs between the same start and destination, so the tap goes to the middle
        // point of the second route, away from the shared ends; with 9 points that is index 4.
        screen.map.getOnMapClickListener().onMapClick(second.get(second.size() / 2));
        assertTrue(screen.selectedPolyline == screen.routeOptionsTwo);

        screen.findViewById(R.id.car).performClick();
        Intent schedule = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewRangeSeekBar.class.getName(), schedule.getComponent().getClassName());
        final NewRangeSeekBar bar = Robolectric.buildActivity(NewRangeSeekBar.class, schedule).setup().get();
        bar.findViewById(R.id.tomorrow).performClick();
        bar.findViewById(R.id.ll_bottom).performClick();
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return bar.isFinishing();
            }
        }));
        Intent next = shadowOf(bar).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());

        // The session holds the server's copy of the ride.
        Cursor rides = new HopponDatabaseHelper(app).getRideRequests();
        assertTrue(rides.moveToFirst());
        RideRequest posted = new RideRequest(new JSONObject(rides.getString(rides.getColumnIndex("rideRequestJson"))), app);
        rides.close();
        assertEquals(AppUtils.offererRole, posted.getRole());
        assertEquals("DLF Cyber City", posted.sourceLocation.getPlaceName());
        assertEquals("HUDA City Centre Metro Station", posted.destinationLocation.getPlaceName());
        assertEquals(screen.rideData.offererPolyline, posted.offererPolyline);
        // 20 * 3600 = 72000 s, so choosing tomorrow must put the start at least 20 hours after
        // now, counted in epoch seconds.
        assertTrue(posted.getStartTimeSeconds() > System.currentTimeMillis() / 1000 + 20 * 3600);
    }

    /** The row of the favourites list holding the place. */
    private static int favouriteRow(NewFeedScreen picker, String name) {
        for (int i = 0; i < picker.favouriteItems.size(); i++) {
            if (((LocationPlace) picker.favouriteItems.get(i)).placeName.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void recurringSeekFromFavouritesIsSavedForTheChosenDaysAfterTheMissingDestinationIsPicked() throws Exception {
        signIn("post-2", "Ravi Kumar");
        setLocation(12.9360, 77.6240);
        HopponDatabaseHelper db = new HopponDatabaseHelper(app);
        db.saveLocation(new LocationPlace("Koramangala", "12.9352,77.6245"));
        db.saveLocation(new LocationPlace("Manyata Tech Park", "13.0475,77.6210"));
        // Both saved places are marked as favourites directly in the table, so they appear in the
        // picker's favourites list.
        db.getWritableDatabase().execSQL("update location_history set is_favourite=1");
        db.close();

        Intent homeToOffice = new Intent(app, NewRideScreen.class).putExtra(AppUtils.recurringKey, true)
                .putExtra("rideFrom", AppUtils.homeOfficeRoute);
        final NewRideScreen screen = Robolectric.buildActivity(NewRideScreen.class, homeToOffice).setup().get();
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.map != null;
            }
        });
        NewFeedScreen start = openPicker(screen, R.id.et_location);
        ListView favourites = (ListView) start.findViewById(R.id.listView);
        shadowOf(favourites).performItemClick(favouriteRow(start, "Koramangala"));
        handBack(screen, start);

        // Seeking before the destination is chosen only asks for it.
        screen.findViewById(R.id.seek).performClick();
        assertEquals(screen.getString(R.string.seek_ride_please_choose_destination), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        NewFeedScreen destination = openPicker(screen, R.id.dt_location);
        favourites = (ListView) destination.findViewById(R.id.listView);
        shadowOf(favourites).performItemClick(favouriteRow(destination, "Manyata Tech Park"));
        handBack(screen, destination);
        screen.findViewById(R.id.seek).performClick();
        // A one-element array lets the anonymous Callable keep the intent, since it may only read
        // effectively final locals; getNextStartedActivity removes the intent it returns, so the
        // first non-null one has to be kept.
        final Intent[] schedule = new Intent[1];
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return (schedule[0] = shadowOf(screen).getNextStartedActivity()) != null;
            }
        }));

        // The schedule screen opens in recurring mode at 9:00; Saturday is added, Monday dropped.
        final NewRangeSeekBar bar = Robolectric.buildActivity(NewRangeSeekBar.class, schedule[0]).setup().get();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.llreccuring).getVisibility());
        assertEquals("9:00", bar.recurringTimeText.getText().toString());
        bar.findViewById(R.id.day7).performClick();
        bar.findViewById(R.id.day2).performClick();
        bar.findViewById(R.id.ll_bottom).performClick();
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return bar.isFinishing();
            }
        }));
        assertEquals(DrawerActivity.class.getName(), shadowOf(bar).getNextStartedActivity().getComponent().getClassName());

        JSONObject saved = new HopponDatabaseHelper(app).getRecurringRideRequest("Home-Office");
        assertEquals(AppUtils.seekerRole, saved.getString(AppUtils.roleKey));
        // 9 * 3600 = 32400, the start stored as seconds after midnight, matching the "9:00" shown.
        assertEquals(9 * 3600, saved.getInt(AppUtils.rideStartTimeKey));
        assertEquals("[\"tue\",\"wed\",\"thu\",\"fri\",\"sat\"]", saved.getJSONArray(AppUtils.recurringDaysKey).toString());
        assertEquals("Koramangala", saved.getString(AppUtils.sourceAddressKey));
    }

    @Test
    public void aRefusedLocationPromptIsNotAskedAgainAtOnce() throws Exception {
        signIn("post-3", "Asha Rao");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NewRideScreen screen = Robolectric.buildActivity(NewRideScreen.class).setup().get();
        ShadowActivity.PermissionsRequest prompt = shadowOf(screen).getLastRequestedPermission();
        // Robolectric does not answer permission prompts, so the denial is passed to the screen by
        // hand with the prompt's own request code.
        screen.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Location Permission is required for smooth functioning", ShadowToast.getTextOfLatestToast());
        // The same request object means the denial did not start a second prompt.
        assertSame(prompt, shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void locationAllowedBeforeTheMapIsReadyCentresTheMapOnceReady() throws Exception {
        signIn("post-4", "Asha Rao");
        setLocation(28.4960, 77.0890);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only create() runs, so the map is not ready when the grant arrives; the permission is
        // granted before the result is delivered, so any check made while handling it passes.
        final NewRideScreen screen = Robolectric.buildActivity(NewRideScreen.class).create().get();
        ShadowActivity.PermissionsRequest prompt = shadowOf(screen).getLastRequestedPermission();
        assertNull(screen.map);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.map != null && screen.map.getCameraPosition() != null;
            }
        }));
        assertTrue(screen.map.isMyLocationEnabled());
        // A tolerance of 1e-9 degrees means the camera must sit on the fix itself.
        assertEquals(28.4960, screen.map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void currentLocationButtonWorksAfterTheScreenComesBack() throws Exception {
        signIn("post-5", "Asha Rao");
        setLocation(28.4960, 77.0890);
        ActivityController<NewRideScreen> controller = Robolectric.buildActivity(NewRideScreen.class).setup();
        final NewRideScreen screen = controller.get();
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.map != null;
            }
        });
        // A full pause, stop, restart, start and resume round trip before the current-location
        // button is tried.
        controller.pause().stop().restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // This fix differs from the one set before the screen opened, so a camera at 28.4595 can
        // only come from it.
        setLocation(28.4595, 77.0266);
        ((ViewGroup) screen.findViewById(R.id.pick_image)).getChildAt(0).performClick();
        assertEquals(28.4595, screen.map.getCameraPosition().target.latitude, 1e-9);
    }
}
