/*
 * Shows the user's rides as tabbed pages: a ViewPager fed by RidesPagerAdapter, with a
 * SlidingTabLayout bound to it as the tab strip. onCreate sets up the toolbar, back navigation and
 * status bar colour, loads the tab titles into a static array and wires the tabs, and onResume
 * records an analytics hit. Back always leads to DrawerActivity.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.sliding_tabs.SlidingTabLayout;

public class MyRidesSlidingLayout extends android.support.v7.app.AppCompatActivity {

    /**
     * Filled from the rides_taken_given string array in onCreate; it is null until then and shared
     * by every instance.
     */
    static String[] rideTypeNames = null;
    static String paymentMadeKey = "payment_made";
    static String paymentReceivedKey = "payment_received";

    private android.support.v7.app.ActionBar actionBar = null;
    private View header = null;
    private ViewPager pager = null;
    private RidesPagerAdapter pagerAdapter = null;
    private ImageView statusBar = null;

    private final String logTag = "MyRidesSlidingLay";
    private ProgressBar progressBar = null;
    private ProgressBar secondProgressBar = null;
    private Toolbar toolbar = null;
    AnalyticsHelper tracker = null;
    private Context context = null;

    /**
     * Plays the slide transition, runs the default back handling, then opens DrawerActivity and
     * finishes this screen.
     */
    @Override
    public void onBackPressed() {
        this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onBackPressed();
        this.startActivity(new Intent(this, DrawerActivity.class));
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // permitAll lifts every StrictMode thread check for this thread, so disk or network work
        // on the main thread reports no violation.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);
        this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        this.setContentView(R.layout.activity_my_rides_sliding_layout);

        this.context = this;
        this.tracker = new AnalyticsHelper();
        this.tracker.initTracker(this);

        this.statusBar = (ImageView) this.findViewById(R.id.statusBar);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.toolbar.setBackgroundColor(this.getResources().getColor(R.color.toolbar_color));
        this.toolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
        this.toolbar.setTitle(this.getResources().getString(R.string.activity_my_rides_sliding_layout_toolbar_text));
        setSupportActionBar(this.toolbar);

        this.actionBar = getSupportActionBar();
        this.actionBar.setDisplayHomeAsUpEnabled(true);

        this.getSupportActionBar().setHomeAsUpIndicator(in.co.peltato.common.AppUtils.getBackIconDrawable(this.context));

        this.toolbar.setNavigationOnClickListener(new MyRidesBackListener(this));

        // API 19 exactly takes the darker colour from AppUtils; other levels use the
        // statusBar_color resource.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            this.statusBar.setImageDrawable(new ColorDrawable(in.co.peltato.common.AppUtils.getDarkerColor()));
        } else {
            this.statusBar.setImageDrawable(new ColorDrawable(this.getResources().getColor(R.color.statusBar_color)));
        }


        MyRidesSlidingLayout.rideTypeNames = this.getResources().getStringArray(R.array.rides_taken_given);
        this.header = this.findViewById(R.id.header);
        // ViewCompat applies the elevation on API levels that support it and does nothing on older
        // ones.
        android.support.v4.view.ViewCompat.setElevation(this.header, this.getResources().getDimension(R.dimen.toolbar_elevation));
        this.pagerAdapter = new RidesPagerAdapter(this.getSupportFragmentManager());
        this.pager = (ViewPager) this.findViewById(R.id.pager);
        this.pager.setAdapter(this.pagerAdapter);
        // Tabs use the tab_indicator layout with its text1 view as title, spread evenly, with a
        // white selection bar; page changes reach RidesPageChangeListener through the tab layout.
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) this.findViewById(R.id.sliding_tabs);
        slidingTabLayout.tabViewResId = R.layout.tab_indicator;
        slidingTabLayout.titleViewId = android.R.id.text1;
        slidingTabLayout.setSelectedIndicatorColors(this.getResources().getColor(R.color.white));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(this.pager);
        slidingTabLayout.setOnPageChangeListener(new RidesPageChangeListener(this));
    }

    /**
     * Sends an analytics hit on every resume; the tracker is set in onCreate, which always runs
     * before onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.tracker.sendEventHit(this.getString(R.string.onresume), this.getString(R.string.running), this.getClass().getSimpleName());
    }
}
