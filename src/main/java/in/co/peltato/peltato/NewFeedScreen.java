/*
 * Lets the user pick a place, either by typing into a Places autocomplete box or by tapping a row
 * in lists of past and favourite locations read from a local SQLite table. onCreate reads the
 * intent extras, fills both lists and builds a GoogleApiClient that onStart connects and onStop
 * disconnects. Once connected, the last known location, or the first update from a low-power
 * location request, sets a square search box around the user, and that box becomes the
 * autocomplete adapter's bounds. Taps on suggestions and list rows go to listener objects built
 * with this activity, and Back returns result code 1.
 */
package in.co.peltato.peltato;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import in.co.peltato.R;
import in.co.peltato.adapter.LocationListAdapter;
import in.co.peltato.network.HttpRequests;
import in.co.peltato.c.HopponDatabaseHelper;
import in.co.peltato.c.LocationPlace;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.g.PlacesAutocompleteAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own connection callback, failure listener and location listener, so the API
 * client and the location request report back into onConnected, onConnectionFailed and
 * onLocationChanged here.
 */
public class NewFeedScreen extends android.support.v7.app.AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    LatLng currentLatLng = null;
    AutoCompleteTextView locationInput = null;
    Context context = null;
    private android.support.v7.app.ActionBar actionBar = null;
    private ImageView statusBarView = null;
    private Toolbar toolbar = null;
    ProgressDialog progressDialog = null;
    Location currentLocation = null;
    private ImageView findButton = null;
    private ListView favouritesList = null;
    private ListView historyList = null;
    String searchText = "";
    int screenType = 0; // 2: choose start location, 3: choose destination location
    private LinearLayout favouritesContainer = null;
    GoogleApiClient apiClient = null;
    /**
     * Boxed and set only in onCreate from the interCity extra (default false). setSearchBounds
     * unboxes it, so bounds must not be set before onCreate has read the extra.
     */
    Boolean interCity;
    PlacesAutocompleteAdapter placesAdapter = null;
    AnalyticsHelper tracker = null;
    private LocationRequest locationRequest = null;
    private Activity activity = null;
    List historyItems = null;
    List favouriteItems = null;
    private TextView moreHistoryButton = null;
    private TextView moreFavouritesButton = null;
    /**
     * Half the side of the search box, in meters: 1,000,000 for intercity searches and 5,500
     * otherwise.
     */
    private int searchRadius;

    /**
     * Turns a radius in meters into degree offsets around the location and builds a new
     * autocomplete adapter limited to that box. A degree of longitude shrinks with the cosine of
     * the latitude, so the east-west offset widens away from the equator. Example: 5,500 m gives
     * deltaLat = 5.5 / 110.574235 ≈ 0.0497°, and deltaLong is about 0.0497° at latitude 0 but
     * about 0.0995° at latitude 60°.
     */
    private void setSearchBounds(Location defaultLocation, int radiusInMeters) {
        double latRadian = Math.toRadians(defaultLocation.getLatitude());

        double degLatKm = 110.574235;
        double degLongKm = 110.572833 * Math.cos(latRadian);
        double deltaLat = radiusInMeters / 1000.0 / degLatKm;
        double deltaLong = radiusInMeters / 1000.0 / degLongKm;

        double minLat = defaultLocation.getLatitude() - deltaLat;
        double minLong = defaultLocation.getLongitude() - deltaLong;
        double maxLat = defaultLocation.getLatitude() + deltaLat;
        double maxLong = defaultLocation.getLongitude() + deltaLong;
        new StringBuilder().append("Min: ").append(Double.toString(minLat)).append(",").append(Double.toString(minLong));
        new StringBuilder().append("Max: ").append(Double.toString(maxLat)).append(",").append(Double.toString(maxLong));
        // Intercity searches pass a filter built from a single place-type code. Local searches
        // pass no filter, so every suggestion type within the box is offered.
        if (interCity) {
            List<Integer> filterTypes = new ArrayList<>();
            filterTypes.add(1003);
            AutocompleteFilter autocompleteFilter = AutocompleteFilter.create(filterTypes);
            placesAdapter = new PlacesAutocompleteAdapter(this, apiClient, new LatLngBounds(new LatLng(minLat, minLong), new LatLng(maxLat, maxLong)), autocompleteFilter);
        } else
            placesAdapter = new PlacesAutocompleteAdapter(this, apiClient, new LatLngBounds(new LatLng(minLat, minLong), new LatLng(maxLat, maxLong)), null);
        // Each call replaces the adapter, so every location update resets the suggestion source.
        locationInput.setAdapter(placesAdapter);
    }

    /**
     * Built in a field initializer, before onCreate runs, and attached to the text box in
     * onCreate.
     */
    private AdapterView.OnItemClickListener placeClickListener = new AutocompleteClickListener(this);

    ResultCallback resultCallback = new PlaceDetailsCallback(this);

    /**
     * Toggles the history list between the full table and the helper's recent list. The button tag
     * holds the state: "0" loads the full table and switches the tag to "1", and anything else
     * loads the recent list and switches it back to "0". The == test compares references, so it
     * matches only when the tag is the same String object as the literal "0".
     */
    private void loadHistory() {
        if (moreHistoryButton.getTag() == "0") {
            try {
                if (historyItems != null)
                    historyItems.clear();
                HopponDatabaseHelper dbHelper = new HopponDatabaseHelper(context);
                List locations = new ArrayList();
                // Reads every history row, newest first, with no row limit.
                String selectQuery = "SELECT  * FROM location_history ORDER BY timestamp DESC";
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        LocationPlace location = new LocationPlace();
                        // Columns are read by position: 0 is the id (stored as text and parsed), 1
                        // is the place name and 2 is the lat/long string.
                        location.id = Integer.parseInt(cursor.getString(0));
                        location.placeName = cursor.getString(1);
                        location.latLong = cursor.getString(2);
                        locations.add(location);
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
                historyItems = locations;
                dbHelper.close();
                historyList.setAdapter(new LocationListAdapter(context, historyItems, "history"));
                // The label and tag are flipped so that the next tap collapses the list again.
                moreHistoryButton.setText("SHOW LESS HISTORY");
                moreHistoryButton.setTag("1");
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        } else {
            try {
                if (historyItems != null)
                    historyItems.clear();
                HopponDatabaseHelper dbHelper = new HopponDatabaseHelper(context);
                // The collapsed view takes its rows from the helper's getRecentLocations instead
                // of a raw query.
                historyItems = dbHelper.getRecentLocations();
                dbHelper.close();
                historyList.setAdapter(new LocationListAdapter(context, historyItems, "history"));
                moreHistoryButton.setText("SHOW MORE HISTORY");
                moreHistoryButton.setTag("0");
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        }
    }

    /**
     * Same toggle as loadHistory, but limited to rows flagged is_favourite=1 and rendered with the
     * "favourites" adapter mode.
     */
    private void loadFavourites() {
        if (moreFavouritesButton.getTag() == "0") {
            try {
                if (favouriteItems != null)
                    favouriteItems.clear();
                HopponDatabaseHelper dbHelper = new HopponDatabaseHelper(context);
                List locations = new ArrayList();
                String selectQuery = " SELECT * FROM location_history WHERE is_favourite=1 ORDER BY timestamp DESC";
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        LocationPlace location = new LocationPlace();
                        location.id = Integer.parseInt(cursor.getString(0));
                        location.placeName = cursor.getString(1);
                        location.latLong = cursor.getString(2);
                        locations.add(location);
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
                favouriteItems = locations;
                dbHelper.close();
                // With no favourites, the whole favourites section is hidden and the tag is left
                // unchanged, so a later call takes the same branch again.
                if (favouriteItems.size() > 0) {
                    favouritesList.setAdapter(new LocationListAdapter(context, favouriteItems, "favourites"));
                    moreFavouritesButton.setText("SHOW LESS FAVOURITES");
                    moreFavouritesButton.setTag("1");
                } else
                    favouritesContainer.setVisibility(View.GONE);
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        } else {
            try {
                if (favouriteItems != null)
                    favouriteItems.clear();
                HopponDatabaseHelper dbHelper = new HopponDatabaseHelper(context);
                favouriteItems = dbHelper.getFavouriteLocations();
                dbHelper.close();
                if (favouriteItems.size() > 0) {
                    favouritesList.setAdapter(new LocationListAdapter(context, favouriteItems, "favourites"));
                    moreFavouritesButton.setText("SHOW MORE FAVOURITES");
                    moreFavouritesButton.setTag("0");
                } else
                    favouritesContainer.setVisibility(View.GONE);
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        }
    }

    /**
     * Has the (View) signature that a layout onClick attribute needs. Each call flips the
     * favourites list between its two states.
     */
    public void clickMoreFavourite(View view) {
        loadFavourites();
    }

    /**
     * Has the (View) signature that a layout onClick attribute needs. Each call flips the history
     * list between its two states.
     */
    public void clickMoreHistory(View view) {
        loadHistory();
    }


    /**
     * Result code 1 tells the caller that no place was chosen; selections use the screen type (2 or
     * 3). It is set before super.onBackPressed, which finishes the screen with the result held then.
     */
    @Override
    public void onBackPressed() {
        setResult(1, new Intent());
        super.onBackPressed();
        finish();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // There may be no last known location, for example before any fix exists. In that case a
        // low-power update request is started, and onLocationChanged sets the bounds when a fix
        // arrives.
        Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (location == null)
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        else
            setSearchBounds(location, searchRadius);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        new StringBuilder().append("onConnectionFailed: ConnectionResult.getErrorCode() = ")
                .append(connectionResult.getErrorCode());
        // Only a toast is shown. The autocomplete box keeps whatever adapter it had, or none.
        AppUtils.showToast("Could not connect to Google API Client! Please try later!", this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_address_feed);
        context = this;
        activity = this;
        // Without a network, a dialog is shown and setup stops here, so apiClient and tracker stay
        // null. The try blocks in onStart, onStop and onResume catch the exceptions this causes.
        if (!HttpRequests.isConnected(context)) {
            AppUtils.showNoInternetFinishDialog(activity);
            return;
        }
        tracker = new AnalyticsHelper();
        tracker.initialize(this);
        historyList = (ListView) findViewById(R.id.lstviwHstry);
        favouritesList = (ListView) findViewById(R.id.listView);
        favouritesContainer = (LinearLayout) findViewById(R.id.ll_fav_parent);
        moreHistoryButton = (TextView) findViewById(R.id.moreHistory);
        moreFavouritesButton = (TextView) findViewById(R.id.moreFavourites);
        // The lists come from the local database and do not depend on the intent extras read
        // below.
        loadHistory();
        loadFavourites();
        try {
            // A missing extras bundle or location throws, and the exception is caught and printed,
            // leaving currentLocation null.
            currentLocation = getIntent().getExtras().getParcelable("CurrentLocation");
            new StringBuilder().append(currentLocation != null ? currentLocation.getLatitude() : 0).append(" ").append(currentLocation.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Type 2 titles the screen for choosing a start location and type 3 for a destination.
            // Any other value keeps the layout's default title.
            screenType = getIntent().getIntExtra("type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        interCity = getIntent().getBooleanExtra("interCity", false);
        // The radius chosen here feeds setSearchBounds. Example: 1,000,000 m gives deltaLat = 1000
        // / 110.574235 ≈ 9.04°, an intercity-sized box, while 5,500 m gives about 0.05°.
        if (interCity)
            searchRadius = 1000000;
        else
            searchRadius = 5500;
        findButton = (ImageView) findViewById(R.id.btn_find);
        statusBarView = (ImageView) findViewById(R.id.statusBar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(this.getResources().getColor(R.color.toolbar_color));
        toolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
        if (screenType == 2) {
            toolbar.setTitle("Choose Start Location");
        } else if (screenType == 3) {
            toolbar.setTitle("Choose Destination Location");
            // The destination screen hides the find button.
            findButton.setVisibility(View.GONE);
        }
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getBackIconDrawable(context));
        // The toolbar's up arrow goes through onBackPressed, so it also returns result code 1.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only API level 19 exactly gets the darker computed colour. Every other level uses the
        // status bar colour resource.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
            statusBarView.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
        else {
            statusBarView.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
        }

        // enableAutoManage ties the client to this activity's lifecycle with client id 0, and it
        // is also connected by hand in onStart. It serves both the Places autocomplete and the
        // fused location calls.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .enableAutoManage(this, 0, this)
                .addApi(Places.GEO_DATA_API)
                .addApi(LocationServices.API)
                .build();

        // Asks for low-power fixes every 10 s, accepting them as often as every 1 s. Each fix
        // rebuilds the search box.
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_LOW_POWER)
                .setInterval(10000L)
                .setFastestInterval(1000L);

        locationInput = (AutoCompleteTextView) findViewById(R.id.et_location);
        locationInput.setOnItemClickListener(placeClickListener);

        findButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is blank after trimming shows a toast. Non-blank text causes no action
                // here.
                String enteredText = locationInput.getText().toString().trim();
                if (enteredText.equals("") || enteredText.length() <= 0)
                    AppUtils.showToast("Enter text to search", activity);
            }
        });

        // Both list listeners are built with this activity, so they can use its fields when a row
        // is tapped.
        historyList.setOnItemClickListener(new HistoryPlaceClickListener(this));

        favouritesList.setOnItemClickListener(new FavouritePlaceClickListener(this));
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update rebuilds the bounds and the adapter around the new fix.
        setSearchBounds(location, searchRadius);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The tracker is null when onCreate stopped early for lack of network, so the
            // resulting exception is caught here.
            tracker.trackEvent(getString(R.string.onresume), getString(R.string.running), this.getClass().getSimpleName());
        } catch (Exception ex) {
            Log.getStackTraceString(ex);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // connect throws when onCreate stopped before building the client, and the exception
            // is caught here.
            apiClient.connect();
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Updates are removed only while connected, so a client that never connected is left
            // alone. Any exception here is ignored.
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
                apiClient.disconnect();
            }
        } catch (Exception ex) {
        }
    }
}
