package in.co.peltato.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.florent37.materialviewpager.MaterialViewPager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.List;
import java.util.concurrent.Callable;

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
import in.co.peltato.model.SessionStore;

/** Job 5: home — drawer items, header, floating new-ride menu, logout. */
@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // A Facebook token left from an earlier test would make the final null-token assertion
        // pass or fail for the wrong reason.
        LoginManager.getInstance().logOut();
    }

    @After
    public void tearDown() {
        // This reuses MainActivityTest's cleanup, so signed-in state is torn down the same way
        // after both classes.
        new MainActivityTest().tearDown();
    }

    private static DrawerActivity home(String userId) throws Exception {
        JSONObject user = StandIns.api.addUser(userId, "Sunil Mehta");
        // All four fields are set on the server record so signIn leads straight to DrawerActivity,
        // as asserted next.
        user.put("orgname", "Acme Software").put("isphonenumbervalidated", 1).put("isactive", 1).put("seenlandingscreen", 1);
        Intent next = MainActivityTest.signIn(userId, "Sunil Mehta", "sunil@gmail.com");
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
        return (DrawerActivity) StandIns.open(next);
    }

    private static String opened(DrawerActivity home, long identifier) {
        home.drawer.setSelection(identifier, true);
        Intent next = shadowOf(home).getNextStartedActivity();
        // Some items start an implicit intent with no component, such as the share item; for those
        // the action is returned.
        return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void eachDrawerItemAndTheHeaderOpenTheirScreens() throws Exception {
        DrawerActivity home = home("fb-home-1");
        assertEquals(MyRidesSlidingLayout.class.getName(), opened(home, 3));
        assertEquals(CheckBalance.class.getName(), opened(home, 2));
        assertEquals(CouponCodeActivity.class.getName(), opened(home, 10));
        assertEquals(RateCard.class.getName(), opened(home, 4));
        assertEquals(NotifyFriends.class.getName(), opened(home, 5));
        assertEquals(SoSActivity.class.getName(), opened(home, 1000));
        assertEquals(HelpCenter.class.getName(), opened(home, 6));
        assertEquals(About.class.getName(), opened(home, 8));
        // One of the items above finishes the home screen. A fresh instance is built for the share
        // item and the header.
        assertTrue(home.isFinishing());

        home = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        assertEquals(Intent.ACTION_SEND, opened(home, 7));
        assertFalse(home.isFinishing());
        ViewGroup header = (ViewGroup) home.accountHeader.getView();
        assertTrue(StandIns.visibleTexts(header).contains("Sunil Mehta"));
        // Both header children open the profile.
        header.getChildAt(1).performClick();
        assertEquals(UserProfile.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        header.getChildAt(0).performClick();
        assertEquals(UserProfile.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page the pager shows once laid out: the one at its left edge. */
    private static View shownPage(android.support.v4.view.ViewPager pager) {
        // The pager is idled first so the pages are laid out and getLeft is meaningful.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page in view sits at left 0; the other built pages lie to its side.
            if (pager.getChildAt(i).getLeft() == 0) {
                return pager.getChildAt(i);
            }
        }
        // Returns null when no page is laid out at left 0.
        return null;
    }

    @Test
    public void theTabsUnderTheHeaderNameThePagesAndATapOpensAndMarksItsPage() throws Exception {
        DrawerActivity home = home("fb-home-4");
        MaterialViewPager pager = (MaterialViewPager) home.findViewById(R.id.materialViewPager);
        ViewGroup tabs = pager.getPagerTitleStrip();
        assertTrue(StandIns.visibleTexts(home.getWindow().getDecorView()).containsAll(List.of("Rides", "Buddies", "Invites")));
        assertEquals("Buddies", ((TextView) tabs.getChildAt(1)).getText().toString());
        // The tab strip sits below the toolbar, not over it.
        assertTrue(tabs.getTop() >= pager.getToolbar().getBottom());
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(1).performClick();
        assertEquals(R.id.recyclerView, shownPage(pager.getViewPager()).getId());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(2).performClick();
        assertNotNull(shownPage(pager.getViewPager()).findViewById(R.id.list));
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void theFloatingMenuOpensNewRideScreenWithTheRouteOfEachButtonOnceALocationIsKnown() throws Exception {
        DrawerActivity home = home("fb-home-2");
        // The home screen's own requests (location permission) are not the menu's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.fabnormalride).performClick();
        // No location is known yet, so the ride button starts nothing and the home screen stays
        // open.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());

        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.4595);
        here.setLongitude(77.0266);
        // A last known GPS fix is what lets the menu buttons open NewRideScreen.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        home.findViewById(R.id.fabhometooffice).performClick();
        Intent ride = shadowOf(home).getNextStartedActivity();
        assertEquals(NewRideScreen.class.getName(), ride.getComponent().getClassName());
        assertTrue(ride.getBooleanExtra(AppUtils.recurringKey, false));
        assertEquals(AppUtils.homeOfficeRoute, ride.getStringExtra("rideFrom"));
        home.findViewById(R.id.fabofficetohome).performClick();
        assertEquals(AppUtils.officeHomeRoute, shadowOf(home).getNextStartedActivity().getStringExtra("rideFrom"));
        home.findViewById(R.id.intercityRide).performClick();
        ride = shadowOf(home).getNextStartedActivity();
        assertTrue(ride.getBooleanExtra("interCity", false));
        // An intercity ride is never recurring, unlike the home-to-office route.
        assertFalse(ride.getBooleanExtra(AppUtils.recurringKey, false));
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToTheIntro() throws Exception {
        final DrawerActivity home = home("fb-home-3");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.drawer.setSelection(1001, true);
        // A one-element array lets the anonymous Callable hand the intent back.
        final Intent[] next = new Intent[1];
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(home).getNextStartedActivity();
                // Intents with no component are drained and skipped until the screen switch
                // appears.
                return next[0] != null && next[0].getComponent() != null;
            }
        });
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(home.isFinishing());
        // After logout the token and the user id read back as empty strings.
        assertEquals("", new SessionStore(RuntimeEnvironment.getApplication()).getSessionToken());
        assertEquals("", new SessionStore(RuntimeEnvironment.getApplication()).getUserId());
        assertNull(AccessToken.getCurrentAccessToken());
    }
}
