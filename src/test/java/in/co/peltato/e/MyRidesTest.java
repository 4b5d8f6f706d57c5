package in.co.peltato.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.yalantis.phoenix.PullToRefreshView;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import in.co.peltato.R;
import in.co.peltato.StandIns;
import in.co.peltato.common.AppUtils;
import in.co.peltato.peltato.DrawerActivity;
import in.co.peltato.peltato.MatchesTest;

/** Job 10: the rides tab lists own rides and snoozed recurring rides and syncs on pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class MyRidesTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    @Test
    public void recurringRideMutedElsewhereShowsAsSnoozedAfterPullToRefresh() throws Exception {
        StandIns.api.addUser("rides-1", "Nisha Paul");
        JSONObject recurring = MatchesTest.ride("rides-1", AppUtils.seekerRole, "Koramangala", 12.9352, 77.6245,
                "Manyata Tech Park", 13.0475, 77.6210, 0).put(AppUtils.rideStartTimeKey, 23 * 3600 + 59 * 60)
                .put(AppUtils.sourceAddressNameKey, "Home").put(AppUtils.destinationAddressNameKey, "Office")
                .put(AppUtils.recurringDaysKey, new JSONArray("[\"sun\",\"mon\",\"tue\",\"wed\",\"thu\",\"fri\",\"sat\"]"));
        MatchesTest.postAs("rides-1", AppUtils.addRecurringRidePath, recurring);
        String instance = MatchesTest.signInWithRides("rides-1", "Nisha Paul");

        DrawerActivity home = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
        assertTrue(list.getChildCount() >= 6);
        assertTrue(StandIns.visibleTexts(list).contains("Home"));

        // Muted on another phone: the server snoozes the ride and drops its coming instances.
        MatchesTest.postAs("rides-1", AppUtils.editRidePath, new JSONObject().put(AppUtils.userIdKey, "rides-1")
                .put(AppUtils.rideRequestIdKey, instance).put(AppUtils.actionKey, "mute"));
        PullToRefreshView pull = (PullToRefreshView) home.findViewById(R.id.pull_to_refresh);
        long now = SystemClock.uptimeMillis();
        pull.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        pull.onTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 10, 2000, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 1;
            }
        }));
        assertEquals(Arrays.asList("Snoozed", "Home", "Office"), StandIns.visibleTexts(list).subList(0, 3));
    }
}
