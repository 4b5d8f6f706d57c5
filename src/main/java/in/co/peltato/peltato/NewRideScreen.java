/*
 * Lets a user pick the start and end of a ride on a Google map, choose whether to seek or offer,
 * and pass the chosen ride on to the next screen. onCreate binds the views, reads the intent
 * extras, creates rideData with the seeker role and asks for the map asynchronously. onMapReady
 * calls setupMap once fine location is granted; setupMap connects a GoogleApiClient for fused
 * location updates and centres the map on the current fix. Picked places come back through
 * onActivityResult, and once both ends exist the markers are redrawn and an offerer's route is
 * fetched with a DirectionsFetchTask. offerride and seekride switch rideData.role, and
 * clickVehicle ends in startRideActivity, which copies rideData into the next intent and finishes
 * this screen.
 */
package in.co.peltato.peltato;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.common.LocationTracker;
import in.co.peltato.common.PolylineDecoder;
import in.co.peltato.c.HopponDatabaseHelper;
import in.co.peltato.c.LocationPlace;
import in.co.peltato.model.RideRequest;
import in.co.peltato.model.SavedPlace;
import in.co.peltato.model.SessionStore;
import in.co.peltato.model.VehicleInfo;
import in.co.peltato.network.HttpRequests;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own listener for animations, Google API client connection events, fused
 * location updates and map callbacks, so all of those arrive on the methods below.
 */
public class NewRideScreen extends android.support.v7.app.AppCompatActivity
        implements Animation.AnimationListener,ConnectionCallbacks, OnConnectionFailedListener,LocationListener,OnMapLoadedCallback,OnMapReadyCallback {

    private final String tag = "NewRideScreen" ;
    private LinearLayout bottomSelectorLayout = null ;
    RelativeLayout mainLayout = null ;
    GoogleMap map = null;
    private CustomMapFragment mapFragment = null;
    /**
     * Created in onCreate with the seeker role. It holds the source, destination, vehicle details
     * and seat capacity that startRideActivity copies into the outgoing intent.
     */
    RideRequest rideData = null ;
    Context context = null ;
    String routeSeconds = null ;
    String routeOneSeconds = null;
    String routeTwoSeconds = null ;
    String routeThreeSeconds = null ;
    String selectedMinutes = null ;
    private String unusedTextX  = null ;
    String routeMeters= null ;
    String routeOneMeters = null ;

    String routeTwoMeters = null ;
    String routeThreeMeters = null ;

    String selectedDistance = null ;
    String selectedMeters = null ;
    String routeOneDuration = null ;
    String routeTwoDuration = null ;
    String routeThreeDuration = null ;
    String routeOneDistance = null ;
    String routeTwoDistance = null ;
    String routeThreeDistance = null ;
    String selectedDuration = null ;
    ProgressDialog progressDialog =  null ;
    PolylineOptions routeOptionsOne = null ;
    PolylineOptions routeOptionsTwo = null ;
    PolylineOptions routeOptionsThree = null ;
    /**
     * startRideActivity reads the points of this polyline when the role is offerer, so it must
     * hold the chosen route before that call.
     */
    PolylineOptions selectedPolyline = null ;
    List routePolylines = null ;
    private ImageView sourceFavIcon = null;
    private ImageView destinationFavIcon = null;
    private RelativeLayout pickImageLayout = null ;
    private LinearLayout bottomLayout = null ;
    LinearLayout bottomAnimationLayout = null ;
    private LinearLayout bottomShadowLayout = null ;
    TextView sourceText = null ;
    private TextView destinationTextView = null;
    TextView distanceText = null , viaText = null;
    /**
     * Set by setupMap from the map layer or LocationTracker, then replaced by onLocationChanged on
     * each fused update.
     */
    Location currentLocation = null ;
    /**
     * Both flags become true only through onActivityResult or setupMap. Once both are true, each
     * new pick redraws the markers and may fetch a route.
     */
    private boolean sourceSet = false;
    private boolean destinationSet = false;
    float polylineZIndex = 0 ;
    /**
     * Every addMarker call includes its point here, so a built bounds covers all markers added
     * since the last reset. onActivityResult replaces the builder after map.clear so that removed
     * points don't widen the camera fit.
     */
    private LatLngBounds.Builder boundsBuilder = null ;
    AnalyticsHelper tracker = null ;
    private View shadowBottom = null ;
    private Activity activity = null ;

    private GoogleApiClient apiClient = null ;
    private LocationRequest locationRequest = null ;
    /**
     * Read from the starting intent in onCreate, with false when the extra is absent, and
     * forwarded unchanged by startRideActivity.
     */
    Boolean interCity ;
    /**
     * Read from the starting intent with a default of false and passed on under the same key by
     * startRideActivity.
     */
    private boolean recurring = false ;
    private String rideFrom = null ;
    private RelativeLayout hintLayout = null ;
    private TextView hintText = null ;
    private Animation slideDownAnimation = null , slideRightAnimation = null ;

    /**
     * Supplies the user id for the outgoing intent, plus the stored car number, colour, name and
     * added status used by clickVehicle.
     */
    private SessionStore userSession = null ;

    /**
     * The time a route adds to the ride: the Directions duration, given in seconds, in whole
     * minutes rounded up.
     */
    static String getAdditionAmount(String durationSeconds) {
        // Integer division after adding 59 rounds up. For example, "90" gives 149 / 60 = 2, "120"
        // gives 179 / 60 = 2, and "0" gives "0". A non-numeric string throws
        // NumberFormatException.
        return String.valueOf((Long.parseLong(durationSeconds) + 59) / 60);
    }

    /**
     * Builds the Google Directions API url for the route between two points,
     * asking for alternative routes
     */
    private static String buildDirectionsUrl(LatLng originLatLng,LatLng destinantionLatLng){
        // The coordinates are written as Java's default double text, so 12.5 and 77.25 give
        // origin=12.5,77.25.
        String origin = "origin="+originLatLng.latitude+","+originLatLng.longitude;
        String destination = "destination="+destinantionLatLng.latitude+","+destinantionLatLng.longitude;
        String sensor = "sensor=false";
        String alternative = "alternatives=true";
        // With alternatives=true the Directions response can hold more than one route.
        String parameters = origin+"&"+destination+ "&"+sensor+"&"+alternative ;
        String output = "json" ;
        // The output format segment is appended straight after the prefix, so
        // AppUtils.directionsUrl must end where the format name belongs in the path.
        String url = AppUtils.directionsUrl+output+"?"+parameters ;
        return url ;

    }


    /**
     * Does a blocking GET and returns the whole response body as one string. Because it blocks on
     * the network, it has to run off the main thread. Any exception inside the try, including a
     * connection or HTTP error status, leaves the result as the empty string. Only an IOException
     * from closing the stream in finally reaches the caller.
     */
    public static String downloadUrl(String strUrl) throws IOException {
        String data = "" ;
        InputStream iStream = null ;
        HttpURLConnection urlConnection = null ;

        try{
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection)url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();
            data = "";
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb  = new StringBuffer();

            String strInput;
            // readLine strips line endings and the lines are joined with no separator, so the
            // returned JSON text has no newlines.
            while((strInput = bufferedReader.readLine()) != null){
                sb.append(strInput);
            }

            data = sb.toString();
            bufferedReader.close();

        }catch(Exception e){
            // data is assigned only after the whole loop finishes, so a failure part way through
            // still returns the empty string.
            String trace = e.toString();
        }finally{
            // The stream and the connection are released whether or not reading succeeded.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Tints the tapped vehicle option, then starts a DelayedBackgroundRunnable thread on the same
     * layout. The colour's alpha byte 0x4d is 77 of 255, about 30 percent opaque.
     */
    private void highlightLayout(LinearLayout layout) {

        // to be parsed as #AARRGGBB
        layout.setBackgroundColor(Color.parseColor("#4d192b34"));

        // The tint is set on the calling thread before the new thread starts, so it is in place
        // before any later change that thread makes.
        Thread thread = new Thread(new DelayedBackgroundRunnable(this, layout));
        thread.start();
    }

    /**
     * Called from onMapReady and from the permission result. buildApiClient runs first, even when
     * the map is null, so each call creates and connects a new client. The location comes from the
     * map's own layer, or from LocationTracker when that gives null. With a fix, the camera zooms
     * to 15, a start marker is added and reverse geocoding is started for it.
     */
    private void setupMap(GoogleMap map)  {

        buildApiClient();
        if(map != null ){
            map.setMyLocationEnabled(true);
            map.setMyLocationEnabled(true);
            map.setOnMapLoadedCallback(this);
            map.getUiSettings().setScrollGesturesEnabled(true);
            map.getUiSettings().setAllGesturesEnabled(true);

            // The map's location layer can report null until it has a fix, which is why
            // LocationTracker is tried next.
            currentLocation = map.getMyLocation();

            if(currentLocation == null) {

                LocationTracker loc = new LocationTracker(activity);

                // fetchLocation runs only when the tracker's locationAvailable flag is set, so
                // currentLocation can stay null and skip everything below.
                if(loc.locationAvailable ) {
                    currentLocation = loc.fetchLocation();
                }
            }

            if(currentLocation != null) {
                // Any failure while adding the marker or moving the camera is swallowed, so the
                // geocoding step below still runs.
                try {
                    LatLng latLng = new LatLng(currentLocation.getLatitude(),
                            currentLocation.getLongitude());
                    boundsBuilder.include(latLng);
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                    addMarker(latLng, "ic_common_start", 50);
                } catch (Exception e){

                }
                try {

                    // execute only starts the task, so the favourite check that follows sees
                    // whatever place rideData.sourceLocation holds at this moment, not the
                    // geocoded result.
                    new GeocodeLocationTask(this, (byte) 0).execute(currentLocation);
                    if(rideData.sourceLocation.isFavourite(context)){
                        sourceFavIcon.setImageResource(R.drawable.ic_heart_grey600_24dp);
                    }
                    // sourceSet is set as soon as geocoding has been started, and focus is moved
                    // visually to the destination field.
                    sourceSet = true;
                    destinationTextView.setCursorVisible(true);
                    sourceText.setCursorVisible(false);
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                }
            }
        }


    }

    /**
     * Looks up the marker drawable by its resource name at run time. It needs map and
     * boundsBuilder to be non-null, so it can only run after onMapReady and after onCreate has
     * passed the network check.
     */
    private void addMarker(LatLng location,String id,Integer width){

        boundsBuilder.include(location);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(location);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(id, "drawable", getPackageName()))));
        map.addMarker(markerOptions);
    }

    /**
     * When hidden is true, the shadow view is removed and the shadow layout becomes 53dp tall with
     * no margin. Otherwise the shadow is shown and the layout is 58dp tall with a 5dp top margin.
     * These FrameLayout params assume bottomShadowLayout sits in a FrameLayout.
     */
    private void setBottomPanelState(boolean hidden){

        if(hidden) {

            shadowBottom.setVisibility(View.GONE);
            int marginInDps = 53;
            // The (int) cast truncates. At density 2.0, 53dp gives 106px; at density 1.5 it gives
            // 79.5, stored as 79.
            int marginInPxs = (int)(marginInDps * getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, marginInPxs );
            layoutParams.setMargins(0 , 0, 0, 0);
            bottomShadowLayout.setLayoutParams(layoutParams);
        } else {

            shadowBottom.setVisibility(View.VISIBLE);
            int heightInDps = 58;
            int heightInPixs = (int)(heightInDps * getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightInPixs);
            int marginInDps = 5;
            int marginInPxs = (int)(marginInDps * getResources().getDisplayMetrics().density);
            layoutParams.setMargins(0,marginInPxs,0,0);
            bottomShadowLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Flips the favourite flag of the source or destination place in the location_history table
     * and updates the matching heart icon. favSrc and favDestination pass the only two values this
     * method handles. Marking a place updates an existing row with the same place_name, or inserts
     * a new row stamped with the current time. Unmarking only updates rows by place_name.
     */
    private void toggleFavourite(String LocationType){
        HopponDatabaseHelper databaseHelper = null ;
        SavedPlace savedPlace = null ;
        ImageView favouriteIcon = null ;
        if(LocationType ==  "source")
        {
            savedPlace = rideData.sourceLocation ;
            favouriteIcon = sourceFavIcon ;
        }
        else if(LocationType == "destination")
        {
            savedPlace = rideData.destinationLocation ;
            favouriteIcon = destinationFavIcon ;
        }
        // An empty place name means no place has been chosen yet. String.format puts the type word
        // into the resource text for the toast.
        if(savedPlace!= null && savedPlace.getPlaceName().equalsIgnoreCase("")) {
            String Message = String.format(getResources().getString(R.string.seek_ride_please_choose_location_type) ,LocationType);
            AppUtils.showToast(Message, context);
        }
        else {
            // The current state read from isFavourite decides which way the flag flips, so two
            // taps in a row return the place to its first state.
            if(!savedPlace.isFavourite(context)) {

                databaseHelper = new HopponDatabaseHelper(context);
                // lat_long is stored as "lat,lng" text, so latitude 12.5 and longitude 77.25
                // become "12.5,77.25".
                LocationPlace locationPlace = new LocationPlace(savedPlace.getPlaceName(), savedPlace.getLatLng().latitude + "," + savedPlace.getLatLng().longitude);
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                // When the row already exists, only is_favourite changes, so its stored timestamp
                // and lat_long are kept.
                if(databaseHelper.locationExists(locationPlace)) {

                    ContentValues values = new ContentValues();
                    values.put("is_favourite", 1);
                    db.update("location_history", values, "place_name=?", new String[] {locationPlace.placeName});
                }
                else {

                    // The pattern uses the device's default time zone, so the stored time is
                    // local, for example 2000-01-31 18:05:09.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    ContentValues values = new ContentValues();
                    values.put("place_name", locationPlace.placeName);
                    values.put("lat_long", locationPlace.latLong);
                    values.put("is_favourite", 1);
                    values.put("timestamp", simpleDateFormat.format(date));

                    // Inserting the location, replacing any conflicting row
                    db.insertWithOnConflict("location_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }

                // The helper is closed after each toggle and reopened on the next one, and the db
                // handle is not used after this point.
                databaseHelper.close();

                favouriteIcon.setImageResource(R.drawable.ic_heart_grey600_24dp);
            }
            else {

                databaseHelper = new HopponDatabaseHelper(context);
                LocationPlace locationPlace = new LocationPlace(savedPlace.getPlaceName(), savedPlace.getLatLng().latitude + "," + savedPlace.getLatLng().longitude);
                SQLiteDatabase db = databaseHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("is_favourite", 0);
                // Matching is on place_name alone, so every row with that name loses the flag.
                db.update("location_history", values, "place_name=?", new String[] {locationPlace.placeName});

                databaseHelper.close();

                favouriteIcon.setImageResource((R.drawable.ic_heart_outline_grey));
            }
        }
    }

    /**
     * Each call replaces apiClient with a new client and starts connecting it. Success arrives in
     * onConnected and failure in onConnectionFailed. The method is synchronized on the activity,
     * so two threads can't interleave building and assigning the field.
     */
    private synchronized void buildApiClient(){
        apiClient = new GoogleApiClient.Builder( this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it sends the request with
     * code 99, which onRequestPermissionsResult answers later, and returns false straight away.
     */
    private boolean ensureLocationPermission(){
        boolean permitted = false ;
        String permission = android.Manifest.permission.ACCESS_FINE_LOCATION ;
        int permission_status = ActivityCompat.checkSelfPermission(this ,permission);
        if(permission_status != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this , permission);
            int locationPermissionCode = 99 ;
            String[] permissionArray = new String[] {permission};
            ActivityCompat.requestPermissions(this ,permissionArray ,locationPermissionCode);
            permitted = false ;
        }
        else {
            permitted = true ;
        }
        return  permitted ;
    }

    /**
     * Copies the ride fields into the given intent as extras, starts that activity and finishes
     * this one, so pressing back on the next screen doesn't return here. For an offerer, the
     * selected route is first encoded into rideData.offererPolyline.
     */
    public final void startRideActivity(Intent in){
        Intent intent = in ;
        intent.putExtra(AppUtils.recurringKey,recurring);
        if(rideData.getRole().equalsIgnoreCase(AppUtils.offererRole)) {
            // encode the selected route as deltas of the coordinates scaled by 1e5
            List<LatLng> points = selectedPolyline.getPoints();
            // previousLatitude and previousLongitude start at 0, so the first point is encoded as
            // its absolute value and each later point as the difference from the one before it.
            StringBuffer encoded = new StringBuffer();
            long previousLongitude = 0;
            long previousLatitude = 0;
            for (LatLng point : points) {
                // For example, latitude 12.34567 becomes round(1234567.0) = 1234567. If the next
                // point is 12.34600, it becomes 1234600, and the value encoded for it is 33.
                long latitude = Math.round(point.latitude * 100000.0);
                long longitude = Math.round(point.longitude * 100000.0);
                PolylineDecoder.encodeSignedValue(latitude - previousLatitude, encoded);
                PolylineDecoder.encodeSignedValue(longitude - previousLongitude, encoded);
                previousLongitude = longitude;
                previousLatitude = latitude;
            }
            // Only the offerer path writes offererPolyline, so a seeker sends whatever rideData
            // already holds under "polyline".
            rideData.offererPolyline = encoded.toString();
        }
        String trace ;
        trace = rideData.details.getRideType()+" Che";
        // The user id is sent as a string ("" + id), whatever numeric type getUserId returns.
        intent.putExtra("userid" , "" + userSession.getUserId());
        intent.putExtra("tripMode", rideData.getRole());
        intent.putExtra("polyline" , rideData.offererPolyline);
        // The distance is taken from the label text exactly as displayed, not from the route
        // fields.
        intent.putExtra("offererDistance", distanceText.getText().toString());
        intent.putExtra("startTime", rideData.getStartTimeSeconds());
        intent.putExtra("sourceAddress" , rideData.sourceLocation.getPlaceName());
        intent.putExtra("sourceLatitude", rideData.sourceLocation.getLatLng().latitude);
        intent.putExtra("sourceLongitude", rideData.sourceLocation.getLatLng().longitude);
        intent.putExtra("destinationAddress", rideData.destinationLocation.getPlaceName());
        intent.putExtra("destinationLatitude", rideData.destinationLocation.getLatLng().latitude);
        intent.putExtra("seats", rideData.capacity);
        intent.putExtra("destinationLongitude", rideData.destinationLocation.getLatLng().longitude);
        intent.putExtra("vehicleType", rideData.details.getRideType());

        // Vehicle attributes, colour defaults to empty
        String colour = "";
        // A null car colour is replaced with "" so the extra is always a string.
        colour = rideData.details.carColor ;
        if( colour == null){
            colour = "";
        }
        intent.putExtra("vehicleColour", colour);
        intent.putExtra("vehicleModel", rideData.details.getCarName());
        intent.putExtra("vehicleNumber", rideData.details.getCarNumber());
        intent.putExtra("rideFrom",rideFrom);

        intent.putExtra("interCity",interCity);

        // Starting the next screen before finish() keeps the new activity on the task when this
        // one closes.
        startActivity(intent);
        finish();
    }

    /**
     * Records the chosen vehicle type, then sends the user to AddCar when the type is car and the
     * car-added status is zero, or to the seek-bar screen otherwise.
     */
    public void clickVehicle(View view){
        hintLayout.setVisibility(View.GONE);
        // Looking up the clicked view's own id returns that same view, cast to LinearLayout, so
        // every handled option must be a LinearLayout.
        LinearLayout layout = (LinearLayout) findViewById(view.getId());
        String type = "";

        // Only the taxi, auto, bike and car ids set details. Any other id leaves rideData.details
        // as it was before.
        switch(view.getId()) {

            case R.id.taxi:
                tracker.sendEventHit(getString(R.string.button) , getString(R.string.click)+"cab" ,getClass().getSimpleName());
                type = "cab";
                highlightLayout(layout);
                rideData.details = new VehicleInfo(type);
                break;

            case R.id.auto:
                tracker.sendEventHit(getString(R.string.button) , getString(R.string.click)+"auto" ,getClass().getSimpleName());
                type = "auto";
                highlightLayout(layout);
                rideData.details = new VehicleInfo(type);
                break;

            case R.id.bike:
                tracker.sendEventHit(getString(R.string.button) , getString(R.string.click)+"bike" ,getClass().getSimpleName());
                type = "bike";
                highlightLayout(layout);
                rideData.details = new VehicleInfo(type);
                break;

            case R.id.car:
                tracker.sendEventHit(getString(R.string.button) , getString(R.string.click)+"car" ,getClass().getSimpleName());
                type = "car";
                highlightLayout(layout);
                // Only the car option carries the car number, colour and name stored in the
                // session.
                rideData.details = new VehicleInfo(type,userSession.getCarNumber(), userSession.getCarColor(), userSession.getCarName());
                break;
        }


        // Going to AddCar through startRideActivity means that intent carries the same ride extras
        // as the seek-bar one, plus fromAddNewRide.
        if(rideData.details.getRideType().equalsIgnoreCase("car" ) && userSession.getCarAddedStatus() == 0){

            Intent intent = new Intent(context,AddCar.class);
            intent.putExtra("fromAddNewRide",true);
            startRideActivity(intent);
        }
        else{

            // Every type other than car, and a car whose status is not 0, goes to NewRangeSeekBar.
            Intent in = new Intent(context, NewRangeSeekBar.class);
            startRideActivity(in);

        }


    }

    public void currentlct(View view){

        tracker.sendEventHit(getString(R.string.button), getString(R.string.clickcurrent), getClass().getSimpleName());

        // Recentres the map at zoom 15 on the fused provider's last known fix. A null fix, or any
        // exception such as an unconnected client, leaves the camera where it is.
        try {

            Location currentLocation =
                    LocationServices.FusedLocationApi.getLastLocation(apiClient);

            if(currentLocation != null) {

                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 15));
            }

        } catch (Exception e){

            Log.getStackTraceString(e);
        }


    }

    /**
     * Logs the tap, then toggles the favourite state of the destination.
     */
    public void favDestination(View view){
        tracker.sendEventHit(getString(R.string.button) , getString(R.string.click)+"FavouriteDest" ,getClass().getSimpleName());
        toggleFavourite("destination");
    }

    /**
     * Logs the tap, then toggles the favourite state of the source.
     */
    public void favSrc(View view){
        tracker.sendEventHit(getString(R.string.button) , getString(R.string.click)+"FavouriteSrc" ,getClass().getSimpleName());
        toggleFavourite("source");

    }

    /**
     * Checks that both places are set, then shows the route selector and, on the first tap while
     * seeking, fetches directions and marks this button active. The role becomes offerer at the
     * end whichever branch ran.
     */
    @TargetApi(12)
    public void offerride(View view){
        tracker.sendEventHit(getString(R.string.button) , getString(R.string.click)+"OfferRide" ,getClass().getSimpleName());

        if(rideData.sourceLocation.getPlaceName().equalsIgnoreCase("")) {
            AppUtils.showToast(getResources().getString(R.string.seek_ride_please_choose_source), context);
        }
        else if(rideData.destinationLocation.getPlaceName().equalsIgnoreCase("")) {
            AppUtils.showToast(getResources().getString(R.string.seek_ride_please_choose_destination), context);
        } else {
            AppUtils.showToast(getResources().getString(R.string.seek_ride_select_polyline),context);
            bottomSelectorLayout.setVisibility(View.VISIBLE) ;
            // Both translations are set on the same view animator, one right after the other.
            bottomAnimationLayout.animate().translationY(-bottomSelectorLayout.getHeight());
            bottomAnimationLayout.animate().translationY(0);
            TextView seekButtonView = (TextView)findViewById(R.id.seek);
            // A tag of 1 marks the seek button as active, and this resets it to 0 and black. The
            // tag text must parse as an integer, because String.valueOf turns a null tag or a
            // missing view into "null", which parseInt rejects with NumberFormatException.
            if(Integer.parseInt(String.valueOf(seekButtonView != null ? seekButtonView.getTag() : null)) == 1) {
                seekButtonView.setTag(0);
                seekButtonView.setTextColor(getResources().getColor(R.color.black));
            }
            // The route is fetched only while the role is still seeker. The role is switched to
            // offerer at the end of this method, so tapping offer again skips the fetch.
            if(rideData.getRole().equalsIgnoreCase(AppUtils.seekerRole) && rideData.sourceLocation.getLatLng() != new LatLng(0,0) && rideData.destinationLocation.getLatLng() != new LatLng(0,0) ) {

                progressDialog =  ProgressDialog.show(context, "", "Loading...");
                // The first-visit flag lives in the default shared preferences, so the hint slides
                // in once per install.
                SharedPreferences sharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

                if (!sharedPreferences2.getBoolean(getString(R.string.pref_previous_New_Ride_Screen), false))
                {
                    // first visit: remember it and show the polyline hint
                    SharedPreferences.Editor editor = sharedPreferences2.edit();
                    editor.putBoolean(getString(R.string.pref_previous_New_Ride_Screen), true);
                    editor.apply();
                    hintLayout.startAnimation(slideDownAnimation);
                    hintLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    // later visits: keep the hint hidden
                    hintLayout.setVisibility(View.GONE);
                }

                // The panel is shown and put in its hidden-shadow state before the directions task
                // starts.
                bottomLayout.setVisibility(View.VISIBLE);
                setBottomPanelState(true);

                String url = NewRideScreen.buildDirectionsUrl(rideData.sourceLocation.getLatLng(),rideData.destinationLocation.getLatLng());
                DirectionsFetchTask directionsFetchTask = new DirectionsFetchTask(this);
                directionsFetchTask.execute(url);
                // A tag of 1 marks offer as active. seekride reads it and resets it to 0 when the
                // user switches.
                view.setTag(1);
                ((TextView) view).setTextColor(getResources().getColor(R.color.theme_blue));
            }
            // Set whether or not a fetch ran, so later picks in onActivityResult follow the
            // offerer path.
            rideData.role = AppUtils.offererRole ;
        }
    }

    @Override
    protected void onActivityResult(int requestCode , int resultCode , Intent data){

        super.onActivityResult(requestCode, resultCode, data);
        String locationTag ;
        try {

            // Request code 2 returns the source and 3 returns the destination, each as a LatLng
            // parcelable under MESSAGE and a name under LCNTXT. Code 4 returns the seat count. All
            // of it sits inside one try, so a cancelled picker with null data ends in the catch
            // with nothing changed.
            if (requestCode == 2) {

                LatLng latLng = null;
                Bundle b = data.getExtras();
                // getParcelable returns null when MESSAGE is missing, and that null is stored in
                // the new SavedPlace.
                latLng = b.getParcelable("MESSAGE");
                if (latLng != null) {
                    latLng.toString();
                }
                locationTag = data.getStringExtra("LCNTXT");

                rideData.sourceLocation = new SavedPlace(latLng, data.getStringExtra("LCNTXT"));

                // The source branch clears the map and resets the bounds first, which removes the
                // old source marker and any drawn route.
                map.clear();
                boundsBuilder = new LatLngBounds.Builder();

                sourceText.setText(rideData.sourceLocation.getPlaceName());
                //set source favourite
                if(rideData.sourceLocation.isFavourite(context))
                {
                    sourceFavIcon.setImageResource(R.drawable.ic_heart_grey600_24dp);
                }
                else
                {
                    sourceFavIcon.setImageResource(R.drawable.ic_heart_outline_grey);
                }
                // With only the source known, the camera centres on it at zoom 15.
                addMarker(rideData.sourceLocation.getLatLng(), "ic_common_start", 50);
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(rideData.sourceLocation.getLatLng(), 15));
                sourceSet = true ;

                // Once both ends exist, the map is cleared again and both markers are drawn onto
                // fresh bounds, so the camera fit covers just these two points.
                if (sourceSet && destinationSet) {
                    map.clear();

                    boundsBuilder = new LatLngBounds.Builder();
                    addMarker(rideData.sourceLocation.getLatLng(), "ic_common_start", 50);
                    addMarker(rideData.destinationLocation.getLatLng(), "ic_common_end", 50);

                    LatLngBounds bounds = boundsBuilder.build();
                    // The zoom comes from AppUtils.getMapZoomLevel on the two corners of the
                    // bounds, and the camera is centred between them.
                    float bestZoom = AppUtils.getMapZoomLevel(bounds.northeast, bounds.southwest);
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), bestZoom));
                    pickImageLayout.setVisibility(View.GONE);
                    if (rideData.getRole().equalsIgnoreCase(AppUtils.seekerRole)) {

                        // ALIGN_END needs API 17, which is why the version is checked. Below that,
                        // the pick layout keeps its old params and only its visibility changes.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            int leftMargin = 0;
                            int topMargin = 0;
                            int rightMargin = 16;
                            int bottomMargin = 80;
                            // setMargins takes pixels, so the 16 and 80 here are raw pixels, not
                            // dp.
                            ViewGroup.MarginLayoutParams MarginParams = new ViewGroup.MarginLayoutParams(pickImageLayout.getLayoutParams());
                            MarginParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MarginParams);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.relativeLayout);
                            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.relativeLayout);
                            pickImageLayout.setLayoutParams(layoutParams);
                        }
                    } else {
                        // Here any role other than seeker shows the panel and fetches directions.
                        bottomLayout.setVisibility(View.VISIBLE);
                        setBottomPanelState(true);
                        progressDialog = ProgressDialog.show(context, "", "Loading...");
                        String url = NewRideScreen.buildDirectionsUrl(rideData.sourceLocation.getLatLng(), rideData.destinationLocation.getLatLng());
                        DirectionsFetchTask directionsFetchTask = new DirectionsFetchTask(this);
                        directionsFetchTask.execute(url);

                    }
                }
            }


            // Unlike the source branch, this branch doesn't clear the map first; the destination
            // marker goes onto the map as it is.
            if (requestCode == 3) {

                LatLng latLng = null;
                Bundle b = data.getExtras();

                latLng = b.getParcelable("MESSAGE");
                locationTag = data.getStringExtra("LCNTXT");

                String trace = (latLng != null ? latLng.latitude : 0) + "" + latLng.longitude + locationTag;
                rideData.destinationLocation = new SavedPlace(latLng, data.getStringExtra("LCNTXT"));

                destinationTextView.setText(rideData.destinationLocation.getPlaceName());
                // addMarker also widens the current bounds builder, which is replaced below if the
                // source is already set.
                addMarker(rideData.destinationLocation.getLatLng(), "ic_common_end", 50);
                destinationSet = true;

                //set destination favourite
                if(rideData.destinationLocation.isFavourite(context))
                {
                    destinationFavIcon.setImageResource(R.drawable.ic_heart_grey600_24dp);
                }
                else
                {
                    destinationFavIcon.setImageResource(R.drawable.ic_heart_outline_grey);
                }

                // The same redraw as the source branch: clear the map, add both markers, then fit
                // the camera to them.
                if (sourceSet && destinationSet) {
                    map.clear();

                    boundsBuilder = new LatLngBounds.Builder();
                    addMarker(rideData.sourceLocation.getLatLng(), "ic_common_start", 50);
                    addMarker(rideData.destinationLocation.getLatLng() , "ic_common_end",50);

                    LatLngBounds bounds = boundsBuilder.build();
                    float bestZoom = AppUtils.getMapZoomLevel(bounds.northeast,bounds.southwest);
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.getCenter(), bestZoom));

                    pickImageLayout.setVisibility(View.GONE);
                    if (rideData.getRole().equalsIgnoreCase(AppUtils.seekerRole)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            int leftMargin = 0;
                            int topMargin = 0;
                            int rightMargin = 16;
                            int bottomMargin = 80;
                            ViewGroup.MarginLayoutParams MarginParams = new ViewGroup.MarginLayoutParams(pickImageLayout.getLayoutParams());
                            MarginParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MarginParams);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.relativeLayout);
                            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.relativeLayout);
                            pickImageLayout.setLayoutParams(layoutParams);
                        }
                    }
                    else if(rideData.getRole().equalsIgnoreCase(AppUtils.offererRole)) {
                        // This branch fetches only for the offerer role, so any other role just
                        // hides the pick layout.
                        bottomLayout.setVisibility(View.VISIBLE);
                        setBottomPanelState(true);
                        progressDialog = ProgressDialog.show(context, "", "Loading...");
                        String url = NewRideScreen.buildDirectionsUrl(rideData.sourceLocation.getLatLng(), rideData.destinationLocation.getLatLng());
                        DirectionsFetchTask directionsFetchTask = new DirectionsFetchTask(this);
                        directionsFetchTask.execute(url);
                    }
                }
            }

            if (requestCode == 4) {

                // Defaults to 1 seat when the picker returns no seat_required extra.
                rideData.capacity = data.getIntExtra("seat_required", 1);
            }

        } catch(Exception  e){
            Log.getStackTraceString(e);
        }

    }



    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }


    /**
     * Back always opens DrawerActivity and finishes this screen, rather than returning to whatever
     * screen started it.
     */
    @Override
    public void onBackPressed(){
        Intent intent = new Intent(this, DrawerActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Requests fused updates, delivered to onLocationChanged, only when fine location is granted.
     * Otherwise the client stays connected but no updates are requested.
     */
    @Override
    public void onConnected(Bundle bundle) {

        // A new request object is built on every connect, including reconnects from onResume.
        locationRequest = new LocationRequest();
        // Locations are pushed to the client every 1*1000 ms
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1 * 1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // The permission is checked again here because the client can connect before or after the
        // user answers the permission prompt.
        if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {

            try {
                if (apiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                                    apiClient ,locationRequest,this);
                } else {
                    // An older client connected while the newest one is still connecting. It is
                    // left to connect, and its own onConnected requests the updates; requesting on
                    // it straight away throws, and that is caught below.
                    apiClient.connect();
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                                    apiClient ,locationRequest,this);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Binds the views, reads the extras and sets up the analytics tracker, then asks for the map.
     * Without a network connection it shows AppUtils' finishing dialog, and boundsBuilder and the
     * two place-field listeners are never set up.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_add_new_ride);
        activity = this ;
        context = this ;
        hintLayout = (RelativeLayout)findViewById(R.id.hintpoly) ;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The return value is not read; the user's answer arrives in
            // onRequestPermissionsResult.
            ensureLocationPermission() ;
        }
        mainLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
        bottomAnimationLayout = (LinearLayout)findViewById(R.id.ll_bottom_anination);
        bottomSelectorLayout = (LinearLayout)findViewById(R.id.rm_bottom_selector);
        hintText = (TextView)findViewById(R.id.hintt);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right);
        slideRightAnimation.setAnimationListener(this);
        slideDownAnimation.setAnimationListener(this);

        // tint the car options image with the dark theme colour
        ImageView carOptions = (ImageView)findViewById(R.id.image_car_options ) ;
        // setColorFilter tints the image with the theme_dark colour.
        carOptions.setColorFilter(getResources().getColor(R.color.theme_dark));

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar) ;
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        toolbar.setTitle(getResources().getString(R.string.activity_add_new_ride_toolbar_text));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //on click toolbar back function
        toolbar.setNavigationOnClickListener(new NewRideBackListener(this));

        //status bar color set
        ImageView imageView = (ImageView)findViewById(R.id.statusBar);
        // Only KitKat takes the colour from AppUtils.getDarkerColor; every other version uses the
        // statusBar_color resource.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            imageView.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
        } else {
            imageView.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
        }

        // map stays null until onMapReady delivers it, so handlers that touch the map depend on
        // that callback having run.
        mapFragment = (CustomMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        rideData = new RideRequest(context);
        // Every visit starts as a seeker. offerride and seekride change the role later.
        rideData.role = AppUtils.seekerRole ;
        userSession = new SessionStore(context);
        hintText.setText("Select a suitable polyline from above");

        tracker = new AnalyticsHelper();
        tracker.initTracker(activity);

        destinationTextView = (TextView)findViewById(R.id.dt_location);
        bottomLayout = (LinearLayout)findViewById(R.id.ll_bottom);
        shadowBottom = (View)findViewById(R.id.shadow_bottom_up);
        bottomShadowLayout = (LinearLayout)findViewById(R.id.ll_shadow_rlbottom);

        // These extras are read once here and forwarded unchanged by startRideActivity.
        Intent i = getIntent();
        recurring = i.getBooleanExtra(AppUtils.recurringKey,false);
        rideFrom = i.getStringExtra("rideFrom");
        interCity = i.getBooleanExtra("interCity",false);
        String rideFromString = " "+rideFrom;
        sourceFavIcon = (ImageView)findViewById(R.id.imgfavsrc);
        destinationFavIcon = (ImageView)findViewById(R.id.imgfavdest);

        pickImageLayout = (RelativeLayout)findViewById(R.id.pick_image);
        distanceText = (TextView)findViewById(R.id.distance);
        viaText = (TextView)findViewById(R.id.via);

        if(!HttpRequests.isConnected(context)) {
            AppUtils.showNoInternetFinishDialog(activity);
        }
        else {
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
            boundsBuilder = new LatLngBounds.Builder();
            if(rideData.getRole().equalsIgnoreCase(AppUtils.offererRole)){
                selectedPolyline = new PolylineOptions() ;
            }
            // Both place fields share this one NewFeedScreen intent object.
            final Intent startLocationIntent = new Intent(this,NewFeedScreen.class);

            sourceText = (TextView)findViewById(R.id.et_location);
            sourceText.setOnClickListener(new    StartLocationListener(this,startLocationIntent));

            destinationTextView.setOnClickListener(new DestinationLocationListener(this,startLocationIntent));
            
            // The destination field isn't focusable, so a tap goes to its click listener instead
            // of opening a keyboard.
            destinationTextView.setFocusable(false);

        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }


    /**
     * Only stores the fix. The camera is not moved, and currentlct reads the fused provider
     * directly instead of using this field.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.currentLocation = location ;

    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * Stores the map and calls setupMap when fine location is granted. It then attaches the drag
     * listener to the fragment's container and the click listener to the map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.map = googleMap;
        // Before Android M, permissions are granted at install time, so permitted stays true on
        // those versions.
        boolean permitted = true ;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permission = android.Manifest.permission.ACCESS_FINE_LOCATION ;
            int permission_status = ActivityCompat.checkSelfPermission(this ,permission);
            if(permission_status != PackageManager.PERMISSION_GRANTED) {
                permitted = false ;
            }
        }

        if(permitted) {
            this.setupMap( this.map);
        }

        // The listeners are attached whether or not setupMap ran, so the map reacts to clicks even
        // without location access.
        if(this.map != null){

            CustomMapFragment fragment = mapFragment;
            MapTouchListener listener = new MapTouchListener(this);
            CustomMapDragListener dragListener = new CustomMapDragListener(fragment);
            // mapContainer is a field of CustomMapFragment, and drag events on it go to
            // CustomMapDragListener.
            fragment.mapContainer.setOnDragListener(dragListener);
            // Taps on the map go to PolylineClickListener, created with this activity.
            this.map.setOnMapClickListener(new PolylineClickListener(this));
        }
    }

    /**
     * When access is denied, only a toast says why location is needed; the prompt comes again the
     * next time this screen opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode , String permissions[], int[] grantResults){
        switch(requestCode) {
            case 99 : {

                // grantResults is empty when the request was interrupted, and that case is handled
                // as a denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){

                    if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED){

                        // A client is built here only if none exists yet. setupMap below still
                        // builds another one.
                        if(apiClient == null) {

                            buildApiClient();
                        }
                        // setupMap enables the location layer too, so this call is repeated. Before
                        // the map is ready, onMapReady sets it up with the permission now granted.
                        if(map != null)
                            map.setMyLocationEnabled(true);
                        setupMap(map);
                    }
                }
                else {
                    Toast.makeText(this , "Location Permission is required for smooth functioning" , Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        tracker.sendEventHit(getString(R.string.onresume), getString(R.string.running), getClass().getSimpleName());
        // onStop disconnects the client, so it connects again when the screen comes back.
        if(apiClient != null)
            apiClient.connect();
    }

    /**
     * The client is disconnected before super.onStop, and onResume connects it again. An
     * exception from it, such as a null client when setup never ran, is ignored.
     */
    @Override
    protected void onStop(){

        try {
            apiClient.disconnect();
        }
        catch (Exception e){
        }
        super.onStop();
    }

    @TargetApi(12)
    public void seekride(View view){
        tracker.sendEventHit(getString(R.string.button) , getString(R.string.click)+"SeekRide" ,getClass().getSimpleName());

        if(rideData.sourceLocation.getPlaceName().equalsIgnoreCase("")) {
            AppUtils.showToast(getResources().getString(R.string.seek_ride_please_choose_source), context);
        }
        else if(rideData.destinationLocation.getPlaceName().equalsIgnoreCase("")){
            AppUtils.showToast(getResources().getString(R.string.seek_ride_please_choose_destination), context);
        }
        else {
            // Hides the route selector and the bottom panel, then puts the shadow back with its
            // 58dp height and 5dp margin.
            bottomSelectorLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            setBottomPanelState(false);
            tracker.sendEventHit(getString(R.string.button), getString(R.string.click), getClass().getSimpleName());
            view.setTag(1);
            // Coming from offering, map.clear removes any drawn route, and only the two markers
            // are drawn again.
            if (rideData.getRole().equalsIgnoreCase( AppUtils.offererRole)) {
                map.clear();
                addMarker(rideData.sourceLocation.getLatLng(), "ic_common_start", 50);
                addMarker(rideData.destinationLocation.getLatLng(), "ic_common_end", 50);
            }
            ((TextView) view).setTextColor(getResources().getColor(R.color.theme_blue));
            TextView offer = (TextView) findViewById(R.id.offer);
            // Same rule as in offerride: the offer button's tag must parse as an integer, and a
            // tag of 1 is reset to 0 and its text turned black.
            if (Integer.parseInt(String.valueOf(offer != null ? offer.getTag() : null)) == 1) {
                offer.setTag(0);
                offer.setTextColor(getResources().getColor(R.color.black));
            }
            // The role is set before the thread starts, so DelayedStartRunnable runs with the
            // seeker role already in rideData.
            rideData.role = AppUtils.seekerRole;

            // The rest of the seek flow runs on a separate thread started from here.
            Thread thread = new Thread(new DelayedStartRunnable(this));
            thread.start();
        }
    }


    /**
     * Checks that both places are set, swaps the source and destination, swaps the favourite icons
     * to match, and redraws the markers. Any role other than seeker refetches directions for the
     * reversed trip.
     */
    public void swapAddress(View view) {
        tracker.sendEventHit(getString(R.string.button) , getString(R.string.clickswap) ,getClass().getSimpleName());

        if(rideData.sourceLocation.getPlaceName().equalsIgnoreCase("")) {
            AppUtils.showToast(getResources().getString(R.string.seek_ride_please_choose_source), context);
        }
        else if(rideData.destinationLocation.getPlaceName().equalsIgnoreCase("")){
            AppUtils.showToast(getResources().getString(R.string.seek_ride_please_choose_destination), context);
        }
        else {

            //to change the favourite icons interchange. if src is favourite then dest is favourite now and vice versa.
            if(!rideData.sourceLocation.isFavourite(context)){
                   // The icons are set from the favourite states before the swap: the old source's
                   // state goes to the destination icon, and the old destination's state to the
                   // source icon.
                   destinationFavIcon.setImageResource(R.drawable.ic_heart_outline_grey);

            }
            else {
                destinationFavIcon.setImageResource(R.drawable.ic_heart_grey600_24dp);
            }
            if(!rideData.destinationLocation.isFavourite(context)){
                sourceFavIcon.setImageResource(R.drawable.ic_heart_outline_grey);

            }
            else {
                sourceFavIcon.setImageResource(R.drawable.ic_heart_grey600_24dp);

            }

            // The new SavedPlace is replaced at once; sp only holds the old source while the two
            // references are exchanged.
            SavedPlace sp = new SavedPlace() ;
            sp = rideData.sourceLocation ;
            rideData.sourceLocation = rideData.destinationLocation;
            rideData.destinationLocation = sp ;
            sourceText.setText(rideData.sourceLocation.getPlaceName());
            destinationTextView.setText(rideData.destinationLocation.getPlaceName());
            // The map is cleared and both markers are drawn again at their swapped positions.
            map.clear();
            addMarker(rideData.sourceLocation.getLatLng() ,"ic_common_start",50);
            addMarker(rideData.destinationLocation.getLatLng() , "ic_common_end",50);
            // Here every role except seeker fetches directions again for the reversed trip.
            if(!rideData.getRole().equalsIgnoreCase(AppUtils.seekerRole)){
                progressDialog = ProgressDialog.show(context,"","Loading...");
                String url = NewRideScreen.buildDirectionsUrl(rideData.sourceLocation.getLatLng() , rideData.destinationLocation.getLatLng());
                DirectionsFetchTask task = new DirectionsFetchTask(this);
                task.execute(new String[] {url});
            }

        }
    }



}
