package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.model.RideRequest;
import in.co.peltato.model.SessionStore;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shown to the offerer after the trip ends: a list of the co-riders who rode, each to be accepted
 * or rejected as a rating.
 */
public class DriverRideComplete extends android.support.v7.app.AppCompatActivity {
    Context context = null;
    Context appContext = null;
    Context picassoContext = null;
    AnalyticsHelper analytics = null;
    AnalyticsHelper tracker = null;
    SessionStore userSession = null;
    RideRequest rideInfo = null;
    JSONArray riderArray = null;
    CoriderListAdapter coriderAdapter = null;
    ListView listView = null;
    View emptyView = null;
    View contentView = null;

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen. The home screen is then started fresh instead
        // of returning to whatever lay underneath.
        super.onBackPressed();
        Intent intent = new Intent(this, DrawerActivity.class);
        startActivity(intent);
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_ride_complete);
        context = this;
        appContext = getApplicationContext();
        // picassoContext and context are the same activity, and tracker below is the same object
        // as analytics.
        picassoContext = this;
        analytics = new AnalyticsHelper();
        analytics.initTracker(this);
        tracker = analytics;
        userSession = new SessionStore(this);
        // Built from the "rideRequestId" extra. The loop below reads its matches.
        rideInfo = new RideRequest(getIntent().getStringExtra("rideRequestId"), this);
        // Only the co-riders who rode, i.e. whose match is finished or paid, are rated.
        riderArray = new JSONArray();
        for (int i = 0; i < rideInfo.matches.length(); i++) {
            try {
                MatchingRide ride = new MatchingRide(rideInfo.matches.getJSONObject(i));
                // The status comparison ignores case, so "finished" and "FINISHED" both count.
                if (ride.status.equalsIgnoreCase(AppUtils.statusFinished) || ride.status.equalsIgnoreCase(AppUtils.statusPaid)) {
                    riderArray.put(rideInfo.matches.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.activity_driver_ride_complete_toolbar_text));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        // The action bar is non-null here only because setSupportActionBar was called just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getBackIconDrawable(this));
        toolbar.setNavigationOnClickListener(new DriverRideCompleteBackListener(this));
        // The views are found before the task starts, so it has list, empty and content views to
        // fill.
        listView = (ListView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.empty_view);
        contentView = findViewById(R.id.content_view);
        new CoriderAdapterLoadTask(this).execute();
    }
}
