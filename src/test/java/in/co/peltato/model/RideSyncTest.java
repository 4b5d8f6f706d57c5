package in.co.peltato.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RideSyncTest {

    @Test
    public void timesWithoutMillisecondsDoNotBreakTheSyncAndAReplyWithoutRidesKeepsThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Both times have no fractional seconds; the sync must still parse them.
        JSONObject match = new JSONObject().put("_id", "m-1").put("userriderequestid", "r-1").put("mrr_id", "r-2")
                .put("mrr_capacity", 1).put("mrr_role", "offerer").put("meetingTime", "2026-12-14T04:30:00Z").put("mrr_status", "accepted")
                .put("status", "accepted").put("matchType", "offererToSeeker");
        JSONObject ride = new JSONObject().put("_id", "r-1").put("sourceCoordinates", "[18.53,73.80]").put("sourceAddress", "Aundh")
                .put("destinationCoordinates", "[18.49,73.83]").put("destinationAddress", "Magarpatta").put("capacity", 1)
                .put("startTime", "2026-12-14T04:30:00Z").put("role", "seeker").put("status", "active")
                .put("ridematches", new JSONArray().put(match).toString());
        SessionStore session = new SessionStore(app);
        session.syncRideRequests(new JSONObject().put("riderequests", new JSONArray().put(ride).toString()), app);

        RideRequest stored = new RideRequest("r-1", app);
        assertEquals("Aundh", stored.sourceLocation.getPlaceName());
        assertEquals("0", new MatchingRide(stored.matches.getJSONObject(0)).getFormattedTime());
        // The count is saved so the next sync can be checked to keep it.
        stored.saveNotificationsCount(2);

        // a reply without the ride list keeps the stored rides and their notification counts
        session.syncRideRequests(new JSONObject().put("recurringrides", "[]"), app);
        assertEquals("Aundh", new RideRequest("r-1", app).sourceLocation.getPlaceName());
        // getNotificationsCount returns a boxed Integer, so the expected value is boxed to compare
        // equal.
        assertEquals(Integer.valueOf(2), new RideRequest("r-1", app).getNotificationsCount());
    }
}
