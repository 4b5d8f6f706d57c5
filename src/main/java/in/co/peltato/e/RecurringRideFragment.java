/*
 * Shows the user's ride requests and snoozed recurring rides from the local database, with
 * pull-to-refresh and a once-a-day server sync. onCreateView sets up the activity and the
 * analytics tracker, and onViewCreated loads the rides and builds the adapter. onResume starts
 * RideFetchTask when the last sync is at least a day old and registers RideUpdateReceiver for
 * message broadcasts. RideFetchTask, RideRefreshRunnable and RideUpdateReceiver use the fields
 * below directly: they call loadRides and push the rides list into the adapter. These fields must
 * therefore be set before those classes run.
 */
package in.co.peltato.e;

import android.app.Activity;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yalantis.phoenix.PullToRefreshView;

import in.co.peltato.R;
import in.co.peltato.adapter.RecurringRidesAdapter;
import in.co.peltato.network.HttpRequests;
import in.co.peltato.c.HopponDatabaseHelper;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.RideRequest;
import in.co.peltato.model.SavedRide;
import in.co.peltato.model.SessionStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RecurringRideFragment extends Fragment {

    RecyclerView recyclerView = null;
    Activity activity = null;
    RecurringRidesAdapter adapter = null;
    PullToRefreshView refreshView = null;
    /**
     * Every stored ride request, rebuilt by each loadRides call.
     */
    List rides = null;
    /**
     * Holds only the recurring rides whose isSnoozed flag is set; each reload hands it to the
     * adapter.
     */
    private List scheduledRides = null;
    SessionStore userPrefs = null;
    private RideUpdateReceiver receiver = null;
    private String tag = RecurringRideFragment.class.getSimpleName();
    /**
     * Created in onCreateView. onResume and RideRefreshRunnable send events through it.
     */
    AnalyticsHelper logger = null;

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater,
                                   final ViewGroup viewGroup,
                                   final Bundle bundle) {
        activity = getActivity();
        logger = new AnalyticsHelper();
        logger.initTracker(activity);
        return layoutInflater.inflate(R.layout.reccuring_rides_layout, viewGroup, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        logger.sendEventHit(getString(in.co.peltato.R.string.onresume), getString(in.co.peltato.R.string.running), getClass().getSimpleName());
        final long current_time_millis = Calendar.getInstance().getTimeInMillis();
        // Reads the saved sync time. It is 0 when none is stored, so the first resume always
        // syncs.
        userPrefs.lastRideSyncTime = userPrefs.prefs.getLong(AppUtils.lastRideSyncTimeKey, Long.valueOf(0));
        // Rides are synced with the server at most once a day
        final Boolean canSync = current_time_millis - userPrefs.lastRideSyncTime >= 86400000;
        // 86400000 ms is 24 hours. A sync at 09:00 allows the next one from 09:00 the following
        // day.
        if (canSync) {
            final RideFetchTask rideFetchTask = new RideFetchTask(this);
            rideFetchTask.execute(new Void[0]);
        }
        try {
            // A new receiver on each resume, unregistered in onPause, so ride updates arrive only
            // while the screen is in front.
            receiver = new RideUpdateReceiver(this);
            final IntentFilter intentFilter = new IntentFilter(AppUtils.msgReceivedAction);
            activity.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        refreshView.setOnRefreshListener(new RideRefreshListener(this));
        // Runs before userPrefs and the adapter exist. Because the adapter is still null,
        // loadRides skips handing over savedRides, and the constructor below receives
        // scheduledRides instead.
        loadRides();
        recyclerView.setVisibility(View.VISIBLE);
        userPrefs = new SessionStore(activity);
        adapter = new RecurringRidesAdapter(rides, scheduledRides, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds both lists from HopponDatabaseHelper. Every ride request becomes a RideRequest, and
     * recurring requests become SavedRide objects, of which only the snoozed ones are kept. Rows
     * whose JSON fails to parse are skipped one at a time. The snoozed list is written into the
     * adapter here, but the rides list is not; callers pass it on with setRecurringRides.
     */
    final void loadRides() {
        final HopponDatabaseHelper dbHelper = new HopponDatabaseHelper(activity);
        Cursor cursor = dbHelper.getRideRequests();
        rides = new ArrayList();
        if (cursor.moveToFirst()) {
            do {
                try {
                    final String json = cursor.getString(cursor.getColumnIndex("rideRequestJson"));
                    final JSONObject jsonObject = new JSONObject(json);
                    final RideRequest request = new RideRequest(jsonObject, activity);
                    rides.add(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        cursor = dbHelper.getRecurringRideRequests();
        scheduledRides = new ArrayList();
        if (cursor.moveToFirst()) {
            do {
                try {
                    final String json = cursor.getString(cursor.getColumnIndex("rideRequestJson"));
                    final JSONObject jsonObject = new JSONObject(json);
                    final SavedRide request = new SavedRide(jsonObject);
                    if (request.isSnoozed) {
                        scheduledRides.add(request);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.close();
        if (adapter != null) {
            adapter.savedRides = scheduledRides;
        }
    }

    /**
     * Posts the user id as JSON to the rides listing endpoint and returns the response body, or an
     * empty string if the request throws. Only a JSONException from building the body escapes.
     * RideFetchTask calls this from its background thread.
     */
    public final String sendRequest(final String userId)
            throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put(AppUtils.userIdParam, userId);
        String response = "";
        try {
            response = HttpRequests.postJson(getActivity(), AppUtils.baseUrl + AppUtils.listRidesPath, jsonObject, true);
        } catch (Exception e) {
            response = "";
        }
        return response;
    }

}
