package in.co.peltato.peltato;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import in.co.peltato.R;
import in.co.peltato.adapter.CallRequestAdapter;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.common.LocationTracker;
import in.co.peltato.common.PolylineDecoder;
import in.co.peltato.gcmCloud.RideNotifications;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.model.RideRequest;
import in.co.peltato.model.SessionStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The offerer's trip screen: one card per co-rider in a pager, the co-riders' live positions on
 * the map, and the offerer's own position published to them while the trip runs.
 */
public class CallScreen extends android.support.v7.app.AppCompatActivity
        implements LocationListener {
    // Static, so the tasks and the push handler reach the trip without holding the activity.
    static RideRequest rideRequest = null;
    /**
     * Set in onCreate. loadRideRequest reloads this id.
     */
    static String rideRequestId = null;
    static Context appContext = null;
    /**
     * Last CallScreen created. Nothing in this class clears it, so it can outlive the activity.
     */
    static Context currentContext = null;
    /**
     * Static, so stopTimer can cancel it from anywhere, and at most one publish timer is kept.
     */
    private static Timer locationTimer = null;
    AnalyticsHelper tracker = null;
    AnalyticsHelper eventTracker = null;
    TextView cancelRideView = null;
    TextView endTripView = null;
    private ImageView sosButton = null;
    Activity activity = null;
    SessionStore userSession = null;
    /**
     * Updated by onLocationChanged. They stay 0 until a fix when LocationTracker found none.
     */
    double latitude = 0;
    double longitude = 0;
    // The offerer's last two positions; the current-location marker is animated between them.
    List<LatLng> markers = new ArrayList<LatLng>();
    MarkerAnimator holder = new MarkerAnimator();
    Marker currentLocationMarker = null;
    // Per co-rider (same index as rideRequest.matches): points to animate through, newest
    // position, its time, the animator and the marker. A null position means none arrived yet.
    List<ArrayList<LatLng>> updates = new ArrayList<ArrayList<LatLng>>();
    List<LatLng> lastUpdates = new ArrayList<LatLng>();
    List<Long> timestamps = new ArrayList<Long>();
    List<MarkerAnimator> routeHolders = new ArrayList<MarkerAnimator>();
    List<Marker> coriderMarkers = new ArrayList<Marker>();
    LatLngBounds.Builder boundsBuilder = null;
    GoogleMap map = null;
    ViewPager pager = null;
    CallRequestAdapter pagerAdapter = null;
    private Marker pickupMarker = null;
    private Marker dropMarker = null;
    private RideUpdateReceiver updateReceiver = null;
    private LocationManager locationManager = null;
    // Period of the location publish, as the rider side polls.
    private final long publishIntervalMs = 10000;

    /**
     * Reloads the trip's ride request from the local store, e.g. after a co-rider cancelled. Does
     * nothing while no trip screen has been opened.
     */
    public static void loadRideRequest() {
        // currentContext is null until a CallScreen has been created.
        if (currentContext != null) {
            rideRequest = new RideRequest(rideRequestId, currentContext);
        }
    }

    /**
     * Stops publishing the offerer's position. Safe to call when no timer runs.
     */
    static void stopTimer() {
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer = null;
        }
    }

    /**
     * Called when a co-rider cancelled: reloads the ride request, puts the stop markers on the
     * card being shown and tells the offerer, as the rider's screen does the other way round.
     */
    void onCoriderCancelled(Context context) {
        // Uses the given context rather than currentContext.
        rideRequest = new RideRequest(rideRequestId, context);
        // The stop markers follow the card on screen, not always the first.
        showStopMarkers(pager.getCurrentItem());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Ride Cancelled");
        builder.setMessage("A co-rider has cancelled the ride, sorry for the inconvenience caused").setCancelable(false)
                .setPositiveButton("Ok", new DismissDialogListener(this));
        builder.create().show();
    }

    /**
     * Moves the pickup and drop markers to the co-rider of the given card and fits the camera to
     * them.
     */
    void showStopMarkers(int page) {
        try {
            // page indexes rideRequest.matches. A bad index or bad JSON is caught, and the markers
            // keep their last position.
            MatchingRide ride = new MatchingRide(rideRequest.matches.getJSONObject(page));
            LatLng pickup = ride.pickup.location.getLatLng();
            LatLng drop = ride.dropOff.location.getLatLng();
            // Both markers are made together, so dropMarker is set whenever pickupMarker is. After
            // that they are only moved.
            if (pickupMarker == null) {
                pickupMarker = map.addMarker(new MarkerOptions().position(pickup).title(getString(R.string.peltato_point))
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_pickup_location))));
                dropMarker = map.addMarker(new MarkerOptions().position(drop).title(getString(R.string.drop_point))
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_drop_location))));
            } else {
                pickupMarker.setPosition(pickup);
                dropMarker.setPosition(drop);
            }
            LatLngBounds bounds = new LatLngBounds.Builder().include(pickup).include(drop).build();
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), AppUtils.getMapZoomLevel(bounds.northeast, bounds.southwest)));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Shows or hides the trip actions: end trip, SOS and cancel trip.
     */
    public void setActionVisibility(int endTrip, int sos, int cancelTrip) {
        // Each argument is a View visibility value: VISIBLE, INVISIBLE or GONE.
        endTripView.setVisibility(endTrip);
        sosButton.setVisibility(sos);
        cancelRideView.setVisibility(cancelTrip);
    }

    /**
     * Click handler of the cancel-trip button; "Yes" cancels the whole ride request.
     */
    public void cancelTrip(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cancel Your Trip");
        builder.setMessage("Are you sure you want to cancel this trip?").setCancelable(false)
                .setPositiveButton("Yes", new CancelTripConfirmListener(this)).setNegativeButton("No", new NoOpDialogListener(this));
        builder.create().show();
    }

    /**
     * Click handler of the end-trip button; "Yes" finishes the trip on the server.
     */
    public void endTrip(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("End Your Trip");
        builder.setMessage("Are you sure you want to end this trip?").setCancelable(false)
                .setPositiveButton("Yes", new ConfirmActionDialogListener(this)).setNegativeButton("No", new IgnoreDialogClickListener(this));
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Back always leads to DrawerActivity, not to the screen that opened this one.
        super.onBackPressed();
        Intent intent = new Intent(this, DrawerActivity.class);
        startActivity(intent);
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As on the rider's screen: shown over the lock screen and kept on during the trip.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_call_screen);
        activity = this;
        currentContext = this;
        appContext = getApplicationContext();
        // Any pending ride notification is cleared once the trip screen opens.
        RideNotifications.cancelRideNotification(this);
        rideRequestId = getIntent().getStringExtra("rideRequestId");
        rideRequest = new RideRequest(rideRequestId, this);
        // Opening the screen resets this ride's notification count to 0.
        rideRequest.saveNotificationsCount(0);
        userSession = new SessionStore(this);
        tracker = new AnalyticsHelper();
        tracker.initTracker(this);
        // Both fields refer to the same helper.
        eventTracker = tracker;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.activity_call_screen_toolbar_text));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        // Right after setSupportActionBar the action bar is set, so these calls have one to use.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getBackIconDrawable(this));
        toolbar.setNavigationOnClickListener(new CallScreenBackListener(this));

        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        map.getUiSettings().setAllGesturesEnabled(true);
        boundsBuilder = new LatLngBounds.Builder();
        // The offerer's own route with its start and end.
        try {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(PolylineDecoder.decode(rideRequest.offererPolyline));
            polylineOptions.width(9);
            polylineOptions.color(getResources().getColor(R.color.polyline_color));
            map.addPolyline(polylineOptions);
            map.addMarker(new MarkerOptions().position(rideRequest.sourceLocation.getLatLng())
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_common_start))));
            map.addMarker(new MarkerOptions().position(rideRequest.destinationLocation.getLatLng())
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_common_end))));
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        // The offerer's marker starts at the current fix, or at the ride's start until one comes.
        LatLng loc = rideRequest.sourceLocation.getLatLng();
        LocationTracker locationTracker = new LocationTracker(this);
        if (locationTracker.locationAvailable) {
            latitude = locationTracker.getLatitude();
            longitude = locationTracker.getLongitude();
            loc = new LatLng(latitude, longitude);
        } else {
            // The screen goes on without a fix. The marker stays at the ride's start.
            locationTracker.showGpsSettingsDialog();
        }
        boundsBuilder.include(loc);
        currentLocationMarker = map.addMarker(new MarkerOptions().position(loc)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), rideRequest.details.getVehicleIcon()))));
        // One slot per match in each list, all at the same index. Entries start empty, null or 0.
        for (int i = 0; i < rideRequest.matches.length(); i++) {
            updates.add(new ArrayList<LatLng>());
            lastUpdates.add(null);
            // 0 means no update has arrived yet for that co-rider.
            timestamps.add(Long.valueOf(0));
            routeHolders.add(new MarkerAnimator());
            coriderMarkers.add(null);
        }

        cancelRideView = (TextView) findViewById(R.id.cancel_trip);
        endTripView = (TextView) findViewById(R.id.end_trip);
        sosButton = (ImageView) findViewById(R.id.ic_sos_action);
        sosButton.setOnClickListener(new CallScreenSosClickListener(this));
        pager = (ViewPager) findViewById(R.id.pager);
        // Touches beside the narrow cards go to the pager too.
        findViewById(R.id.pager_container).setOnTouchListener(new ScreenTouchListener(this));
        pager.setOnPageChangeListener(new CallScreenPageListener(this));
        pagerAdapter = new CallRequestAdapter(this, rideRequest.matches, rideRequestId);
        pager.setAdapter(pagerAdapter);
        // Shows the first card's stops, matching the pager's first page.
        showStopMarkers(0);

        // The timer is static, so any timer left by an earlier CallScreen is cancelled first and
        // only one task publishes.
        stopTimer();
        locationTimer = new Timer();
        // The first run is immediate, then one every 10 s at a fixed rate.
        locationTimer.scheduleAtFixedRate(new UserLocationTimerTask(this), 0, publishIntervalMs);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Publishing ends with the activity. A new CallScreen starts its own timer.
        stopTimer();
    }

    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    protected void onPause() {
        super.onPause();
        try {
            // A receiver that was never registered makes unregisterReceiver throw. That is caught
            // here.
            unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        // locationManager is set in onResume, which always runs before onPause.
        locationManager.removeUpdates(this);
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    protected void onResume() {
        super.onResume();
        tracker.sendEventHit(getString(R.string.onresume), getString(R.string.running), getClass().getSimpleName());
        // A new receiver on each resume, removed in onPause, so ride updates arrive only while the
        // screen is in front.
        updateReceiver = new RideUpdateReceiver(this);
        registerReceiver(updateReceiver, new IntentFilter(AppUtils.msgReceivedAction));
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either fine or coarse permission is enough for the network provider. Without either, no
        // updates come and the coordinates keep their start values.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Network provider only, with updates at least 10 s and 50 m apart.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 50, this);
        }
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
