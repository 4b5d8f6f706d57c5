/*
 * Shows the rider's screen for a ride request that has been accepted, with the driver's details, a
 * map of the pickup, drop and the rider's own start and end points, and the offerer's route.
 * onCreate loads the RideRequest named by the intent's "rideRequestId" extra and its latest
 * MatchingRide, then fills the views and the map from them. onResume registers a
 * RideStatusReceiver, reloads both objects on every resume after the first, and starts network
 * location updates. When location permission is granted it also calls refreshRideState, which
 * adjusts the UI once the rider is onboarded, hands off to PayYourAmount when the ride is finished
 * or paid, and restarts the shared static polling Timer. onPause undoes the location, polling and
 * receiver steps, so they run only while the screen is in front.
 */
package in.co.peltato.peltato;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.common.CircleTransform;
import in.co.peltato.common.LocationTracker;
import in.co.peltato.common.PolylineDecoder;
import in.co.peltato.gcmCloud.RideNotifications;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.model.RideRequest;
import in.co.peltato.model.SessionStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;

public class RiderCallAccepted extends android.support.v7.app.AppCompatActivity
        implements LocationListener {
    /**
     * Static, so every instance of this activity shares one timer, and cancelPollTimer can be
     * called without an instance; refreshRideState cancels any existing timer before assigning a
     * new one.
     */
    public static Timer pollTimer = null;
    RideRequest rideRequest = null;
    MatchingRide rideDetails = null;
    GoogleMap map = null;
    Context context = null;
    Activity activity = null;
    private final String TAG = "RiderCallAccepted";
    private ImageView statusBarImage = null;
    private Toolbar toolbar = null;
    private MarkerOptions myMarkerOptions = null;
    Marker myMarker = null;
    AnalyticsHelper analytics = null;
    private LinearLayout carRow = null;
    private LinearLayout friendsSection = null;
    private TextView nameText = null;
    TextView companyText = null;
    private TextView mutualFriendsText = null;
    private TextView ratingText = null;
    private TextView carNameText = null;
    private TextView etaText = null;
    TextView distanceText = null;
    private TextView pointTypeText = null;
    TextView endRideButton = null;
    private ImageView sosButton = null;
    private ImageView pointMarkerImage = null;
    private LocationTracker locationTracker = null;
    private LocationManager locationManager = null;
    double latitude = 0;
    double longitude = 0;
    private LinearLayout callTimeLayout = null;
    private LinearLayout upperView = null;
    RideStatusReceiver statusReceiver = null;
    LatLngBounds.Builder boundsBuilder;
    /**
     * Stays false through onCreate so the first onResume reuses the data onCreate just loaded;
     * onResume then sets it true so each later resume reloads the request and match.
     */
    private boolean needsRefresh = false;
    String rideRequestId = null;
    SessionStore userSession = null;
    LatLng lastLatLng = null;
    Marker driverMarker = null;
    /**
     * Period handed to scheduleAtFixedRate; with pollStartDelay at 0 the first LocationUpdateTask
     * runs at once and then every 10 seconds.
     */
    private long pollIntervalMs = 10000; // 10 seconds
    long lastDriverTimestamp = 0;
    private int pollStartDelay = 0;
    ArrayList markerList = null;
    ArrayList routePoints = null;
    MarkerAnimator driverAnimator = new MarkerAnimator();
    MarkerAnimator myAnimator = new MarkerAnimator();

    /**
     * The name must match a drawable resource in this app's package, because the id is looked up
     * by name at run time rather than through R.
     */
    private Bitmap loadBitmap(String name) {
        int resId = getResources().getIdentifier(name, "drawable", getPackageName());
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    /**
     * Each point is also added to boundsBuilder so the camera framing in onCreate covers it; this
     * only affects the view if called before boundsBuilder.build().
     */
    private void addMarker(LatLng l, String icon) {
        boundsBuilder.include(l);
        MarkerOptions options = new MarkerOptions();
        options.position(l);
        options.icon(BitmapDescriptorFactory.fromBitmap(loadBitmap(icon)));
        map.addMarker(options);
    }

    /**
     * Same as addMarker, but the title and snippet appear in the marker's info window when it is
     * tapped.
     */
    private void addInfoMarker(LatLng l, String icon, String title, String snippet) {
        boundsBuilder.include(l);
        MarkerOptions options = new MarkerOptions();
        options.position(l);
        options.icon(BitmapDescriptorFactory.fromBitmap(loadBitmap(icon)));
        options.title(title);
        options.snippet(snippet);
        map.addMarker(options);
    }

    /**
     * The dialog can't be dismissed by back or an outside tap; "Yes" hands off to
     * LocationCheckListener with this screen and the given activity, while "No" has no listener
     * and only closes the dialog.
     */
    void showHelpDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Need Help!!");
        builder.setMessage("Are you in trouble, need some help?").setCancelable(false)
                .setPositiveButton("Yes", new LocationCheckListener(this, activity)).setNegativeButton("No", null);
        builder.create().show();
    }

    /**
     * The only button is "Ok", handled by ReturnHomeListener, and the dialog can't be cancelled,
     * so the user must go through that listener.
     */
    void showRideCancelledDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Ride Cancelled");
        builder.setMessage("Offerer has cancelled ride, sorry for the inconvenience caused").setCancelable(false)
                .setPositiveButton("Ok", new ReturnHomeListener(this));
        builder.create().show();
    }

    /**
     * With no timer scheduled, pollTimer.cancel() throws NullPointerException and the catch
     * swallows it, so calling this when nothing is running does nothing; on success the field is
     * cleared so the next schedule starts a fresh Timer.
     */
    public static void cancelPollTimer() {
        try {
            pollTimer.cancel();
            pollTimer = null;
        } catch (Exception e) {
            // pollTimer.cancel failed.
        }
    }

    /**
     * Status checks run in order: the onboarded UI change first, then the finished or paid
     * hand-off, then the polling decision, which uses rideRequest.status rather than
     * rideDetails.status.
     */
    final void refreshRideState() {
        if (rideDetails.status.equals(AppUtils.onboardedKey)) {
            callTimeLayout.setVisibility(View.GONE);
            upperView.setVisibility(View.VISIBLE);
            // In a seeker-to-seeker match the end button stays visible (labelled "FINISH RIDE" in
            // onCreate) and this branch doesn't reveal the SOS button.
            if (!rideDetails.matchType.equalsIgnoreCase(AppUtils.seekerToSeeker)) {
                endRideButton.setVisibility(View.GONE);
                sosButton.setVisibility(View.VISIBLE);
            }
            pointTypeText.setText(getResources().getString(R.string.drop_point));
            pointMarkerImage.setImageResource(R.drawable.ic_drop_location);
            distanceText.setText(rideDetails.dropOff.location.getPlaceName());
        }
        // Finished and paid rides both open the payment screen, which gets only the request id;
        // finish() takes this screen off the back stack so back doesn't return to it.
        if (rideDetails.status.equals(AppUtils.finishedKey) || rideDetails.status.equals(AppUtils.statusPaid)) {
            Intent payIntent = new Intent(this, PayYourAmount.class);
            payIntent.putExtra("rideRequestId", rideRequest.id);
            startActivity(payIntent);
            finish();
        }

        // Polling runs only while the request is accepted, or while onboarded in a
        // seeker-to-seeker match. Each call replaces the task scheduled before, so one periodic
        // task runs at a time; onPause stops it and the next resume starts it again.
        if (rideRequest.status.equals(AppUtils.acceptedKey)
                || (rideDetails.matchType.equalsIgnoreCase(AppUtils.seekerToSeeker) && rideRequest.status.equalsIgnoreCase(AppUtils.statusOnboarded))) {
            cancelPollTimer();
            pollTimer = new Timer();
            // The first LocationUpdateTask runs immediately, then every pollIntervalMs on the
            // Timer's own background thread, not the UI thread.
            pollTimer.scheduleAtFixedRate(new LocationUpdateTask(this), this.pollStartDelay, this.pollIntervalMs);
        }
    }

    /**
     * Takes a View, the signature Android uses for onClick handlers, records an analytics event,
     * then dials the matched driver's number.
     */
    public void call(View view) {
        analytics.sendEventHit(getString(R.string.button), getString(R.string.clickcall), getClass().getSimpleName());
        call(rideDetails.driver.getPhoneNumber());
    }

    /**
     * Without CALL_PHONE permission this only asks for it and returns without dialing; the number
     * is dialed only when permission is already granted.
     */
    public void call(String num) {

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.putExtra("Call_0", 1);
        callIntent.setData(Uri.parse("tel:" + num));

        // Request code that comes back to the permission result callback for this request.
        final int CALL_ID = 100;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                    CALL_ID);
        } else {
            startActivityForResult(callIntent, 1);
        }

    }

    /**
     * A seeker-to-seeker match is ended with a "finish" confirmation handled by
     * FinishRideListener; any other match gets a "cancel" confirmation handled by
     * CancelRideListener. In both cases "No" just closes the dialog.
     */
    public void cancelRide(View v) {
        analytics.sendEventHit(getString(R.string.button), getString(R.string.clickcancelride), getClass().getSimpleName());
        if (rideDetails.matchType.equalsIgnoreCase(AppUtils.seekerToSeeker)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle("Finish Your Ride");
            builder.setMessage("Are you sure you want to finish this ride?").setCancelable(false)
                    .setPositiveButton("Yes", new FinishRideListener(this)).setNegativeButton("No", null);
            builder.create().show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle("Cancel Your Ride");
            builder.setMessage("Are you sure you want to cancel this ride?").setCancelable(false)
                    .setPositiveButton("Yes", new CancelRideListener(this)).setNegativeButton("No", null);
            builder.create().show();
        }
    }


    /**
     * super already finishes this activity; starting DrawerActivity explicitly makes back always
     * land on the drawer screen, whatever is on the back stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, DrawerActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the whole screen once from the intent's request id; the map, markers and route drawn
     * here aren't rebuilt on later resumes.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the screen appear over the lock screen, dismiss the keyguard, turn the
        // display on and keep it on while the ride is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);


        setContentView(R.layout.activity_rider_mgmt);
        context = this;
        activity = this;
        // The pending ride notification is cleared because its content is now on screen.
        RideNotifications.cancelRideNotification(context);
        Intent intent = getIntent();
        rideRequestId = intent.getStringExtra("rideRequestId");
        rideRequest = new RideRequest(rideRequestId, context);
        // Opening this screen counts as reading the request's notifications, so their count is
        // reset to zero.
        rideRequest.saveNotificationsCount(0);
        // The rest of onCreate dereferences rideDetails, so it depends on the latest match
        // parsing; a JSONException here is only printed.
        try {
            rideDetails = new MatchingRide(rideRequest.getLatestMatch());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userSession = new SessionStore(context);
        analytics = new AnalyticsHelper();
        analytics.initTracker(this);
        final SupportMapFragment fragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
        markerList = new ArrayList<>();
        routePoints = new ArrayList();
        // getMap returns the map synchronously, which the marker and camera code below depend on.
        map = fragment.getMap();
        map.getUiSettings().setScrollGesturesEnabled(true);
        map.getUiSettings().setAllGesturesEnabled(true);
        nameText = (TextView) findViewById(R.id.activity_driver_mgmt_name);
        this.companyText = ((TextView) findViewById(R.id.activity_driver_mgmt_company));
        this.mutualFriendsText = ((TextView) findViewById(R.id.activity_driver_mgmt_mutual_friends));
        this.etaText = ((TextView) findViewById(R.id.activity_driver_mgmt_eta));
        this.carNameText = ((TextView) findViewById(R.id.activity_rider_mgmt_carname));
        this.endRideButton = ((TextView) findViewById(R.id.endRideButton));
        this.carRow = ((LinearLayout) findViewById(R.id.carrow));
        this.friendsSection = ((LinearLayout) findViewById(R.id.friendsSection));
        this.carRow.setVisibility(View.GONE);
        this.ratingText = ((TextView) findViewById(R.id.activity_driver_mgmt_person_rating));
        this.upperView = ((LinearLayout) findViewById(R.id.ll_upper_view_onboarded));
        this.callTimeLayout = ((LinearLayout) findViewById(R.id.ll_call_time));
        this.distanceText = ((TextView) findViewById(R.id.rider_peltato_distance));
        this.sosButton = ((ImageView) findViewById(R.id.ic_sos_action));
        this.pointMarkerImage = ((ImageView) findViewById(R.id.image_point_marker));
        this.pointTypeText = ((TextView) findViewById(R.id.activity_driver_mgmt_point_type));
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        this.statusBarImage = ((ImageView) findViewById(R.id.statusBar));
        this.toolbar = ((Toolbar) findViewById(R.id.toolbar));
        this.toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        this.toolbar.setTitle(getResources().getString(R.string.activity_rider_call_accepted_toolbar_text));
        this.toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getBackIconDrawable(this.context));
        this.toolbar.setNavigationOnClickListener(new RiderCallAcceptedBackListener(this));
        // Only on KitKat does the status bar strip use AppUtils.getDarkerColor(); every other
        // version uses the statusBar_color resource.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            this.statusBarImage.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
        } else {
            this.statusBarImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
        }

        // For a car ride whose request is still accepted, the courtesy message is shown each time
        // this screen is created.
        if (rideDetails.details.getRideType().equals("car")) {
            if (rideRequest.status.equals(AppUtils.statusAccepted)) {
                AppUtils.showMessageDialog(this.context, "Let's create a new culture", "Great! Your request got accepted. Peltato is a new culture of co-riding. Show courtesy to your co-rider by boarding the front seat if empty");
            }
        }

        locationTracker = new LocationTracker(activity);
        boundsBuilder = new LatLngBounds.Builder();
        // With a location fix, the rider's position gets an "ic_seeker" marker and joins the
        // camera bounds; without one, the GPS settings dialog is shown and myMarker stays null.
        if (locationTracker.locationAvailable) {
            latitude = locationTracker.getLatitude();
            longitude = locationTracker.getLongitude();
            LatLng loc = new LatLng(latitude, longitude);
            this.boundsBuilder.include(loc);
            myMarkerOptions = new MarkerOptions();
            this.myMarkerOptions.position(loc);
            this.myMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(this.loadBitmap("ic_seeker")));
            myMarker = this.map.addMarker(myMarkerOptions);
        } else {
            locationTracker.showGpsSettingsDialog();
        }
        this.nameText.setText(this.rideDetails.driver.getUserName());
        this.pointTypeText.setText(String.format(getResources().getString(R.string.activity_rider_mgmt_point_type), rideDetails.getFormattedTime()));
        Drawable dr = rideDetails.driver.getVerifiedIcon(this.context);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to 24x24 first;
        // without bounds the icon would not show its intended size.
        dr.setBounds(0, 0, 24, 24);
        this.companyText.setText(rideDetails.driver.getDesignation() + ", " + rideDetails.driver.getOrganisation());
        this.companyText.setCompoundDrawablePadding(5);
        this.companyText.setCompoundDrawables(null, null, dr, null);
        this.mutualFriendsText.setText(rideDetails.driver.getFriendsText());
        if (!rideDetails.driver.hasConnections())
            this.friendsSection.setVisibility(View.GONE);
        this.etaText.setText(rideDetails.getFormattedTime());
        this.ratingText.setText(String.valueOf(this.rideDetails.driver.getFeedbackRating()));
        // Example: a pickup 350 m away at a place named "Gate 2" shows "(350 m) Gate 2"; once
        // onboarded, refreshRideState replaces this with the drop place name.
        this.distanceText.setText("(" + rideDetails.pickup.getDistance() + " m) " + rideDetails.pickup.location.getPlaceName());
        if (rideDetails.details.getRideType().equalsIgnoreCase("car")) {
            this.carRow.setVisibility(View.VISIBLE);
            this.carNameText.setText(rideDetails.details.getCarName() + " | " + rideDetails.details.getCarNumber());
        }
        ImageView localImage = (ImageView) findViewById(R.id.imgpic);

        // Loads the driver's photo asynchronously, crops it to a circle and passes no completion
        // callback.
        com.squareup.picasso.Picasso.with(this).load(rideDetails.driver.getProfilePictureUrl()).
                transform(new CircleTransform()).into(localImage, null);


        // All four markers join boundsBuilder, so the bounds built below are never empty.
        addInfoMarker(rideDetails.pickup.location.getLatLng(), "ic_pickup_location", this.getResources().getString(R.string.peltato_point), rideDetails.pickup.location.getPlaceName());
        addInfoMarker(rideDetails.dropOff.location.getLatLng(), "ic_drop_location", this.getResources().getString(R.string.drop_point), rideDetails.dropOff.location.getPlaceName());
        addMarker(rideRequest.sourceLocation.getLatLng(), "ic_common_start");
        addMarker(rideRequest.destinationLocation.getLatLng(), "ic_common_end");

        // Any exception in this block skips whatever steps remain, such as the camera move or the
        // route line, without stopping onCreate.
        try {
            LatLngBounds bounds = this.boundsBuilder.build();
            // The zoom comes from the corners of the bounds, so the camera centres on all included
            // markers at a level chosen by AppUtils.
            float zoom = AppUtils.getMapZoomLevel(bounds.northeast, bounds.southwest);
            this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), zoom));
            List<LatLng> polyRoutePoints = PolylineDecoder.decode(rideDetails.meeting.getOffererPolyline());
            ArrayList<LatLng> locdensePoints = new ArrayList<LatLng>();
            // Copies each decoded point's latitude and longitude into a new LatLng list for the
            // polyline.
            for (int i = 0; i < polyRoutePoints.size(); i++)
                locdensePoints.add(new LatLng(polyRoutePoints.get(i).latitude, polyRoutePoints.get(i).longitude));
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(locdensePoints);
            polylineOptions.width(9);
            polylineOptions.color(getResources().getColor(R.color.polyline_color));
            map.addPolyline(polylineOptions);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        this.distanceText.setOnClickListener(new AddressToggleListener(this));
        this.sosButton.setOnClickListener(new SosClickListener(this));
        // The listener gets the verified icon so it can work with the same drawable set on the
        // company text above.
        this.companyText.setOnClickListener(new CompanyToggleListener(this, dr));

        if (rideDetails.matchType.equalsIgnoreCase(AppUtils.seekerToSeeker)) {
            this.endRideButton.setText("FINISH RIDE");
        }
        // Keeps the first onResume from reloading the data that was just loaded.
        this.needsRefresh = false;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_ride_details, menu);
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only stores the newest coordinates from the updates started in onResume; it doesn't move
     * myMarker.
     */
    public void onLocationChanged(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The shared text is a trip link; for request id "R1" and user id "U9" it ends in
            // "tripid=R1&userid=U9".
            String shareBody = AppUtils.apiBaseUrl + AppUtils.getTripDetailsPath + "tripid=" + this.rideRequest.id + "&userid=" + this.userSession.getUserId();
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Add Subject");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            Intent.createChooser(sharingIntent, "Share Via");
            startActivity(sharingIntent);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Location updates and polling stop here; onResume starts them again. The receiver may never
     * have been registered if registration in onResume failed. The try keeps unregistering from
     * crashing the pause.
     */
    protected void onPause() {
        super.onPause();
        // locationManager is assigned in every onResume before the permission check, so it is set
        // by the time the activity pauses.
        locationManager.removeUpdates(this);
        cancelPollTimer();
        try {
            unregisterReceiver(this.statusReceiver);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    /**
     * Runs after onCreate and on every return to the screen; each step here is undone in onPause.
     */
    protected void onResume() {
        super.onResume();
        analytics.sendEventHit(getString(R.string.onresume), getString(R.string.running), getClass().getSimpleName());
        try {
            // A new receiver is created and registered on every resume, matching the unregister in
            // each onPause; it only gets broadcasts with AppUtils.msgReceivedAction.
            this.statusReceiver = new RideStatusReceiver(this);
            IntentFilter filter = new IntentFilter(AppUtils.msgReceivedAction);
            registerReceiver(this.statusReceiver, filter);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        if (this.needsRefresh) {
            // Reloads the request and its latest match so status changes made while the screen was
            // paused reach refreshRideState.
            rideRequest = new RideRequest(rideRequestId, context);
            try {
                rideDetails = new MatchingRide(rideRequest.getLatestMatch());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // First time, refresh is set, subsequently refresh will be done.
        this.needsRefresh = true;

        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Either fine or coarse permission is enough; with neither, no location updates start and
        // refreshRideState isn't called, so no polling starts and the status-driven UI doesn't
        // update.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Network location updates arrive at most every 10 seconds and only after a move of at
            // least 50 metres.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 50, this);
            refreshRideState();
        }
    }

    protected void onStart() {
        super.onStart();
    }

    public void onStatusChanged(String provider, int status,
                                Bundle extras) {
    }

    protected void onStop() {
        super.onStop();
    }
}
