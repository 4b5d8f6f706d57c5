package in.co.peltato.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.yalantis.phoenix.PullToRefreshView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import in.co.peltato.R;
import in.co.peltato.StandIns;
import in.co.peltato.common.AppUtils;
import in.co.peltato.peltato.DrawerActivity;
import in.co.peltato.peltato.MatchesTest;
import in.co.peltato.peltato.MyRidesSlidingLayout;
import in.co.peltato.peltato.PostRideTest;
import in.co.peltato.model.SessionStore;

/** Job 10: the rides tab (list, sync, edit time, mute, unmute, delete) and the payment history tabs. */
@RunWith(RobolectricTestRunner.class)
public class MyRidesTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    /** A daily Home to Office ride at 23:59 saved on the server, and the user signed in with its instances. */
    private static String dailyRide(String userId, String name) throws Exception {
        // The start time is in seconds after midnight: 23 * 3600 + 59 * 60 = 86340, i.e. 23:59,
        // which the cards show as 11:59. The seven days make the ride repeat every day.
        StandIns.api.addUser(userId, name);
        MatchesTest.postAs(userId, AppUtils.addRecurringRidePath, MatchesTest.ride(userId, AppUtils.seekerRole, "Koramangala",
                12.9352, 77.6245, "Manyata Tech Park", 13.0475, 77.6210, 0).put(AppUtils.rideStartTimeKey, 23 * 3600 + 59 * 60)
                .put(AppUtils.sourceAddressNameKey, "Home").put(AppUtils.destinationAddressNameKey, "Office")
                .put(AppUtils.recurringDaysKey, new JSONArray("[\"sun\",\"mon\",\"tue\",\"wed\",\"thu\",\"fri\",\"sat\"]")));
        // The returned id is what the first test sends as the ride instance to mute.
        return MatchesTest.signInWithRides(userId, name);
    }

    private static RecyclerView ridesTab() {
        // Each call builds a fresh DrawerActivity, so the list shows whatever the session holds at
        // that moment.
        return (RecyclerView) Robolectric.buildActivity(DrawerActivity.class).setup().get().findViewById(R.id.recyclerView);
    }

    /** Waits until the list holds the number of cards (the server's answer was synced and shown). */
    private static void waitForCards(final RecyclerView list, final int count) throws Exception {
        // getChildCount counts the card views laid out, not the adapter's items. The assertion
        // fails if the count is never reached.
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == count;
            }
        }));
    }

    /**
     * The position is a child index among the laid-out cards.
     */
    private static List<String> card(RecyclerView list, int position) {
        return StandIns.visibleTexts(list.getChildAt(position));
    }

    /** Taps a view of the card at the position and picks an item of the popup menu that opens. */
    private static void menu(RecyclerView list, int position, int view, int item) {
        list.getChildAt(position).findViewById(view).performClick();
        // This fails unless the menu actually handled the item. In these tests R.id.one is Edit
        // time, R.id.two is mute or unmute, and R.id.three is Delete.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0));
    }

    /** Edit time: picks the time in the time picker, then this ride or all future ones. */
    private static void editTime(RecyclerView list, int position, int hour, int minute, int choice) throws Exception {
        menu(list, position, R.id.image_three_dots, R.id.one);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is on the 24-hour clock: 22:15 shows on the cards as 10:15.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the picker opens a second dialog (this ride or all future ones), which is now
        // the latest.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    private static boolean startsAt(List<String> card, String time) {
        // The list text has "at " right before the time and a space right after it. So "9:40"
        // matches neither "19:40" nor "9:405", and the time must be followed by more text within
        // the same view.
        return card.toString().matches(".*Starts .*at " + time + " .*");
    }

    @Test
    public void ridesChangedElsewhereAreFetchedOnPullToRefreshAndOnResumeOnlyADayAfterTheLastSync() throws Exception {
        String instance = dailyRide("rides-1", "Nisha Paul");
        ActivityController<DrawerActivity> home = Robolectric.buildActivity(DrawerActivity.class).setup();
        final RecyclerView list = (RecyclerView) home.get().findViewById(R.id.recyclerView);
        int rides = list.getChildCount();
        // A daily ride yields many instance cards, and the later counts are measured against this
        // one.
        assertTrue(rides >= 6);
        assertTrue(StandIns.visibleTexts(list).contains("Home"));

        // Muted on another phone: the server snoozes the ride and drops its coming instances. Back in
        // the app on the day of the last sync, nothing is fetched; a pull fetches the rides.
        MatchesTest.postAs("rides-1", AppUtils.editRidePath, new JSONObject().put(AppUtils.userIdKey, "rides-1")
                .put(AppUtils.rideRequestIdKey, instance).put(AppUtils.actionKey, "mute"));
        home.pause().resume();
        // A resume on the day of the last sync must not start a fetch, so no dialog may appear.
        assertNull(ShadowDialog.getLatestDialog());
        PullToRefreshView pull = (PullToRefreshView) home.get().findViewById(R.id.pull_to_refresh);
        long now = SystemClock.uptimeMillis();
        // A press at the top, then a release 2000 px lower 300 ms later: a long downward drag that
        // fires the refresh.
        pull.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        pull.onTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 10, 2000, 0));
        // This lets the pull view's release run before the wait starts.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The mute the server applied collapses the ride's instances into a single snoozed card.
        waitForCards(list, 1);
        assertEquals(Arrays.asList("Snoozed", "Home", "Office"), StandIns.visibleTexts(list).subList(0, 3));

        // Unmuted on the other phone: back in the app a day after the last sync, the rides are fetched.
        String recurring = MatchesTest.postAs("rides-1", AppUtils.listRidesPath, new JSONObject()).getJSONObject("userrides")
                .getJSONArray("recurringrides").getJSONObject(0).getString("_id");
        MatchesTest.postAs("rides-1", AppUtils.resumeRecurringRidePath, new JSONObject().put(AppUtils.recurringRideIdKey, recurring));
        // 86400001 ms is one day plus one millisecond. The last sync must be strictly more than a
        // day old for the resume to fetch.
        new SessionStore(home.get()).prefs.edit().putLong(AppUtils.lastCheckTimeKey, System.currentTimeMillis() - 86400001L).commit();
        home.pause().resume();
        // After the unmute the card count must be back to where it started.
        waitForCards(list, rides);
    }

    @Test
    public void editTimeOfOneRideMuteUnmuteAndDeleteOneFromTheCardMenus() throws Exception {
        dailyRide("rides-2", "Arjun Menon");
        final RecyclerView list = ridesTab();
        int rides = list.getChildCount();
        assertTrue(rides >= 6);

        // Only the second card moves to 22:15 (10:15). The cards on either side must stay at
        // 11:59.
        editTime(list, 1, 22, 15, R.id.only_this_instance);
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return startsAt(card(list, 1), "10:15");
            }
        }));
        assertTrue(startsAt(card(list, 0), "11:59") && startsAt(card(list, 2), "11:59"));

        menu(list, 0, R.id.image_three_dots, R.id.two);
        waitForCards(list, 1);
        assertEquals(Arrays.asList("Snoozed", "Home", "Office"), card(list, 0).subList(0, 3));

        // The snoozed card opens its menu from card_view_muted, and the same item two unmutes the
        // ride.
        menu(list, 0, R.id.card_view_muted, R.id.two);
        waitForCards(list, rides);
        assertTrue(startsAt(card(list, 0), "11:59"));

        menu(list, 1, R.id.image_three_dots, R.id.three);
        ShadowDialog.getLatestDialog().findViewById(R.id.only_this_instance).performClick();
        // Deleting only this instance removes exactly one card.
        waitForCards(list, rides - 1);
    }

    @Test
    public void allFutureChoicesChangeEveryComingRideAndAOneOffRideIsDeletedWithoutAsking() throws Exception {
        // Tomorrow in epoch seconds, rounded down to a whole hour. For example, 7205 - 7205 % 3600
        // = 7200.
        long tomorrow = System.currentTimeMillis() / 1000 + 86400;
        tomorrow -= tomorrow % 3600;
        StandIns.api.addUser("rides-3", "Farah Khan");
        MatchesTest.postAs("rides-3", AppUtils.registerNewRidePath, MatchesTest.ride("rides-3", AppUtils.seekerRole, "Indiranagar",
                12.9784, 77.6408, "Whitefield", 12.9698, 77.7500, tomorrow));
        // The one-off ride is posted before dailyRide signs in, so the sign-in brings both rides
        // into the session.
        dailyRide("rides-3", "Farah Khan");
        final RecyclerView list = ridesTab();
        final int rides = list.getChildCount();

        editTime(list, 0, 21, 40, R.id.all_future_instances);
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                int moved = 0;
                for (int i = 0; i < list.getChildCount(); i++) {
                    moved += startsAt(card(list, i), "9:40") ? 1 : 0;
                }
                // Every card but the one-off ride moves to 9:40 (21:40).
                return moved == rides - 1;
            }
        }));

        menu(list, 0, R.id.image_three_dots, R.id.three);
        ShadowDialog.getLatestDialog().findViewById(R.id.all_future_instances).performClick();
        // Deleting all future instances leaves only the one-off ride.
        waitForCards(list, 1);
        assertEquals(Arrays.asList("Indiranagar", "Whitefield"), card(list, 0).subList(1, 3));

        // The one-off ride's menu offers only Delete, which deletes it straight away.
        list.getChildAt(0).findViewById(R.id.image_three_dots).performClick();
        assertFalse(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.one).isVisible());
        // There is no choice dialog here; the item is handled directly.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.three, 0));
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // With no rides left, the list shows a welcome card with the user's first name.
                return card(list, 0).contains("Welcome Farah");
            }
        }));
    }

    @Test
    public void aRideMovingUpToACardThatShowedMoreMatchesShowsOnlyItsOwn() throws Exception {
        long start = System.currentTimeMillis() / 1000 + 86400;
        for (int i = 0; i < 6; i++) {
            String driver = "rides-4-d" + i;
            StandIns.api.addUser(driver, "Driver " + i);
            // Five drivers start at the rider's first ride time and the sixth a day later. So the
            // first ride has five matches and the second has one.
            MatchesTest.postAs(driver, AppUtils.registerNewRidePath, MatchesTest.ride(driver, AppUtils.offererRole, "Salt Lake",
                    22.5800, 88.4100, "Park Street", 22.5530, 88.3520, i < 5 ? start : start + 86400));
        }
        StandIns.api.addUser("rides-4", "Kavya Nair");
        for (long day = 0; day < 2; day++) {
            MatchesTest.postAs("rides-4", AppUtils.registerNewRidePath, MatchesTest.ride("rides-4", AppUtils.seekerRole, "Salt Lake",
                    22.5810, 88.4110, "Park Street", 22.5540, 88.3530, start + day * 86400));
        }
        MatchesTest.signInWithRides("rides-4", "Kavya Nair");
        RecyclerView list = ridesTab();
        // The five-match card shows a "+1" text.
        assertTrue(card(list, 0).contains("+1"));

        // the five-match ride deleted, the next day's ride with one match takes its card
        list.getChildAt(0).findViewById(R.id.image_three_dots).performClick();
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.three, 0));
        waitForCards(list, 1);
        // The one-match ride must take over the card without the earlier card's extra count or its
        // second matcher slot.
        assertFalse(card(list, 0).contains("+1"));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.rl_matcher1).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.rl_matcher2).getVisibility());
    }

    /** The history tab at a position: its list once filled, or its "no transactions" text. */
    private static List<String> history(final ViewPager pager, final int position) throws Exception {
        // The tab is empty until its fragment loads, so the wait is for any visible text.
        final View tab = ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !StandIns.visibleTexts(tab).isEmpty();
            }
        }));
        return StandIns.visibleTexts(tab);
    }

    private static ViewPager historyScreen(String userId, String name) throws Exception {
        PostRideTest.signIn(userId, name);
        return (ViewPager) Robolectric.buildActivity(MyRidesSlidingLayout.class).setup().get().findViewById(R.id.pager);
    }

    @Test
    public void historyTabsListThePaymentMadeForTheRiderAndTheOneReceivedForTheDriver() throws Exception {
        long start = System.currentTimeMillis() / 1000 + 3600;
        StandIns.api.addUser("hist-d", "Vikram Rao");
        String offer = MatchesTest.postAs("hist-d", AppUtils.registerNewRidePath, MatchesTest.ride("hist-d", AppUtils.offererRole,
                "MG Road", 12.9716, 77.5946, "Koramangala", 12.9352, 77.6245, start)).getJSONObject("userrides")
                .getJSONArray("riderequests").getJSONObject(0).getString("_id");
        // The validated phone number is where the payment code is sent. It is read back below to
        // confirm the payment.
        JSONObject rider = StandIns.api.addUser("hist-r", "Leela Das").put("phonenumber", "9845012345").put("isphonenumbervalidated", 1);
        String ride = MatchesTest.postAs("hist-r", AppUtils.registerNewRidePath, MatchesTest.ride("hist-r", AppUtils.seekerRole,
                "MG Road", 12.9716, 77.5946, "Koramangala", 12.9352, 77.6245, start)).getJSONObject("userrides")
                .getJSONArray("riderequests").getJSONObject(0).getString("_id");
        // The ids are from the rider's side. The driver's status post below swaps them.
        JSONObject pair = new JSONObject().put(AppUtils.myRideRequestIdKey, ride).put(AppUtils.reqRideRequestIdKey, offer);
        MatchesTest.postAs("hist-r", AppUtils.sendRequestPath, pair);
        MatchesTest.postAs("hist-d", AppUtils.postRideStatusPath, new JSONObject().put(AppUtils.myRideRequestIdKey, offer)
                .put(AppUtils.reqRideRequestIdKey, ride).put(AppUtils.rideStatusKey, AppUtils.statusAccepted));
        // The status goes on a copy, so pair stays free of it for the payment calls. The put on
        // the validation line adds the code to pair itself.
        MatchesTest.postAs("hist-r", AppUtils.postRideStatusPath, new JSONObject(pair.toString()).put(AppUtils.rideStatusKey, AppUtils.statusFinished));
        StandIns.api.setPaid(true);
        MatchesTest.postAs("hist-r", AppUtils.initRiderPaymentPath, pair);
        String paid = MatchesTest.postAs("hist-r", AppUtils.validateRiderPaymentPath, pair.put(AppUtils.otpKey,
                StandIns.api.codeSentTo(rider.getString("phonenumber")))).getString("returnMessage");
        StandIns.api.setPaid(false);
        // The amount is the second space-separated word of the validation message.
        double amount = Double.parseDouble(paid.split(" ")[1]);

        ViewPager pager = historyScreen("hist-r", "Leela Das");
        List<String> made = history(pager, 0);
        // Index 0 is the serial, 2 the ride id, 3 the amount and 4 the label. Index 1 is not
        // checked.
        assertEquals(Arrays.asList("1. ", ride, "You Paid"), Arrays.asList(made.get(0), made.get(2), made.get(4)));
        assertEquals(amount, Double.parseDouble(made.get(3)), 0.001);
        assertEquals(Arrays.asList("No transactions found"), history(pager, 1));

        pager = historyScreen("hist-d", "Vikram Rao");
        assertEquals(Arrays.asList("No transactions found"), history(pager, 0));
        List<String> received = history(pager, 1);
        // The driver's received tab lists the rider's ride id, not the driver's own offer.
        assertEquals(Arrays.asList("1. ", ride), Arrays.asList(received.get(0), received.get(2)));
        assertEquals(amount, Double.parseDouble(received.get(3)), 0.001);
    }
}
