/*
 * Shows the rides matched to one ride request on a map, with a swipeable pager of match cards and
 * filter tabs for all rides, rides with a vehicle and rides without one. onCreate loads the
 * request named by the rideRequestId extra and asks for the map asynchronously. Once the map
 * reports ready and then loaded, onMapLoaded applies the all filter and draws one match.
 * filterRides builds filteredRides from the full rides list, hands it to the pager adapter and
 * restyles the tabs, and showRide redraws the map for one index into that filtered list, so the
 * two must be kept in step. onResume decides whether the start button replaces the filter tabs,
 * listens for ride broadcasts and, on later resumes, reloads and refilters the matches.
 */
package in.co.peltato.peltato;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import in.co.peltato.R;
import in.co.peltato.adapter.RideListController;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.common.PolylineDecoder;
import in.co.peltato.gcmCloud.RideNotifications;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.model.RideRequest;
import in.co.peltato.model.SessionStore;
import in.co.peltato.model.UserProfile;

public class MatchingRidesNew extends android.support.v7.app.AppCompatActivity implements com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback, OnMapReadyCallback {

    /**
     * Loaded in onCreate and kept for the activity's life; it stays null when the device was
     * offline at creation.
     */
    RideRequest rideRequest = null;
    /**
     * Set in onMapReady; every drawing method here uses it, so they can run only after that
     * callback.
     */
    private GoogleMap map = null;

    private TextView allOptionsLabel = null;
    private TextView carOptionsLabel = null;
    private TextView seekerOptionsLabel = null;
    private TextView startRideButton = null;
    private ImageView allOptionsIcon = null;
    private ImageView carOptionsIcon = null;
    private ImageView seekerOptionsIcon = null;
    private ImageView allOptionsBar = null;
    private ImageView carOptionsBar = null;
    private ImageView seekerOptionsBar = null;
    /**
     * Holds the three filter tabs; it is hidden whenever the start button is shown.
     */
    public RelativeLayout bottomSelector = null;
    /**
     * Shown only to users whose session gender is female or f; its tick mirrors femaleOnly.
     */
    private CheckBox genderCheckBox = null;

    Context context = null;
    private android.support.v7.app.ActionBar actionBar = null;
    private ImageView statusBar = null;
    private Toolbar toolbar = null;

    /**
     * Created once in onCreate; showRide builds its camera bounds from every point added to it
     * since then.
     */
    private LatLngBounds.Builder boundsBuilder = null;
    /**
     * Passed to filterRides as the gender flag; when true, only rides whose driver gender is
     * female pass.
     */
    Boolean femaleOnly = false;

    /**
     * Set by filterRides and used only to pick each tab's colour; anyRidesFound is the OR of the
     * vehicle and seeker flags.
     */
    private Boolean vehicleRidesFound = false;
    private Boolean anyRidesFound = false;
    private Boolean seekerRidesFound = false;
    Boolean mapLoaded = false;

    private final String seekRideType = "SeekRide";
    private RideBroadcastReceiver statusReceiver = null;
    /**
     * Every match of the request, unfiltered; a fresh copy replaces it on later resumes.
     */
    JSONArray rides = null;

    /**
     * The matches passing the current filter, in the order of rides; pager positions and showRide
     * indexes refer to this list.
     */
    private JSONArray filteredRides = null;
    private WrapContentHeightViewPager pager = null;
    String rideRequestId = null;
    /**
     * Last key given to applyFilter: all, vehicle, or the empty string for rides without a car
     * number.
     */
    String filterType = "typeall";
    String initialFilterType = "typeall";
    AnalyticsHelper tracker = null;
    private AlertDialog dialog = null;
    private SessionStore userSession = null;
    RideListController adapter = null;
    /**
     * False until the first onResume ends, so the reload there runs only when coming back to the
     * screen.
     */
    private Boolean resumed = null;

    /**
     * Adds a marker drawn with the named drawable and also feeds the point into boundsBuilder, so
     * the camera fit in showRide includes it.
     */
    private void addMarker(LatLng latLng, String pointType) {
        this.boundsBuilder.include(latLng);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(this.loadBitmap(pointType)));
        this.map.addMarker(markerOptions);
    }

    /**
     * Same as addMarker, plus a title and snippet that the map shows when the marker is tapped.
     */
    private void addMarkerWithTitle(LatLng latLng, String pointType, String title, String snippet) {
        this.boundsBuilder.include(latLng);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(this.loadBitmap(pointType)));
        markerOptions.title(title);
        markerOptions.snippet(snippet);
        this.map.addMarker(markerOptions);
    }

    /**
     * Colours one filter tab: a tab whose kind has matches is dark, or blue with a blue bar when
     * it is also the active filter; a tab with no matches is light gray. For example, with vehicle
     * rides found and filterType vehicle, the car tab turns blue while the all tab stays dark.
     */
    private void updateFilterStyle(Boolean condition, ImageView filterImage, TextView filterText, ImageView filterBar, String onCondition, String filterType) {
        if (condition) {
            filterImage.setColorFilter(this.getResources().getColor(R.color.theme_dark));
            filterText.setTextColor(this.getResources().getColor(R.color.theme_dark));
            filterBar.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            if (filterType == onCondition) {
                filterImage.setColorFilter(this.getResources().getColor(R.color.theme_blue));
                filterText.setTextColor(this.getResources().getColor(R.color.theme_blue));
                filterBar.setBackgroundColor(this.getResources().getColor(R.color.theme_blue));
            }
        } else {
            filterImage.setColorFilter(this.getResources().getColor(R.color.light_gray));
            filterText.setTextColor(this.getResources().getColor(R.color.light_gray));
            filterBar.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Rebuilds filteredRides from allRides and returns whether any ride passed. A ride passes when
     * it meets both the gender flag and the type filter; the per-kind flags set along the way
     * drive the tab colours. Only when something passed are the tabs restyled, the adapter given
     * the new list and ride 0 drawn; otherwise the pager keeps its previous list.
     */
    private boolean filterRides(JSONArray allRides, Boolean checkBoxState, String filterType) {

        Boolean filterMatch = false;
        Boolean vehicleMatch = true;
        // Reset on each call so the tab state reflects only this pass.
        this.vehicleRidesFound = false;
        this.seekerRidesFound = false;
        JSONObject ride;
        MatchingRide rideObj;
        this.filteredRides = new JSONArray();
        // Reveals the female-only checkbox for female users and syncs its tick with femaleOnly.
        if (this.userSession.getGender().equalsIgnoreCase("female") || userSession.getGender().equalsIgnoreCase("f")) {
            this.genderCheckBox.setVisibility(View.VISIBLE);
            this.genderCheckBox.setChecked(this.femaleOnly);
        }

        try {
            Boolean riderGenderMatch;
            Integer count = 0;

            for (int idx = 0; idx < allRides.length(); idx += 1) {

                ride = allRides.getJSONObject(idx);
                // Both flags start false for every ride, so a ride passes only if the branches
                // below set them.
                riderGenderMatch = vehicleMatch = false;
                rideObj = new MatchingRide(ride);

                // With the flag on, only a driver gender of female, in any letter case, passes; a
                // null gender counts as empty and fails.
                if (checkBoxState) {
                    UserProfile driver = rideObj.driver;
                    String driverGender = driver.gender == null ? "" : driver.gender;

                    riderGenderMatch = driverGender.equalsIgnoreCase("female");

                } else {
                    riderGenderMatch = true;
                }

                // An empty car number marks a ride without a vehicle: vehicle keeps rides that
                // have a car number, the empty key keeps those without, and all keeps both.
                if (filterType == "all") {
                    vehicleMatch = true;
                } else if (filterType == "vehicle" && !rideObj.details.getCarNumber().equalsIgnoreCase("")) {
                    vehicleMatch = true;
                } else if (filterType == "" && rideObj.details.getCarNumber().equalsIgnoreCase("")) {
                    vehicleMatch = true;
                }


                // Each ride sets the flag of its own kind from its gender result, and
                // anyRidesFound is recomputed after every ride.
                if (!rideObj.details.getCarNumber().equalsIgnoreCase("")) {
                    this.vehicleRidesFound = riderGenderMatch;
                } else {
                    this.seekerRidesFound = riderGenderMatch;
                }

                this.anyRidesFound = this.vehicleRidesFound || this.seekerRidesFound;

                // The JSON object itself is added, so filteredRides holds the same objects as
                // allRides.
                if (riderGenderMatch && vehicleMatch) {
                    this.filteredRides.put(ride);
                    filterMatch = true;
                    count += 1;
                    new StringBuilder().append(count);
                }
            }

            this.filteredRides.toString();

            if (filterMatch) {

                new StringBuilder().append(this.anyRidesFound);
                new StringBuilder().append(this.vehicleRidesFound);
                this.updateFilterStyle(this.anyRidesFound, this.allOptionsIcon, this.allOptionsLabel, this.allOptionsBar, "all", filterType);
                this.updateFilterStyle(this.vehicleRidesFound, this.carOptionsIcon, this.carOptionsLabel, this.carOptionsBar, "vehicle", filterType);
                this.updateFilterStyle(this.seekerRidesFound, this.seekerOptionsIcon, this.seekerOptionsLabel, this.seekerOptionsBar, "", filterType);
                this.pager.setClipToPadding(false);
                // The pager gets the filtered list before drawing, so page 0 and map index 0 show
                // the same ride.
                this.adapter.setRides(this.filteredRides);
                this.showRide(0);
            }

        } catch (JSONException e) {

            // A ride that cannot be read stops the loop; filterMatch is still returned, but the
            // tabs and adapter are left as they were.
            Log.getStackTraceString(e);

        }

        return filterMatch;
    }

    /**
     * Looks up a drawable by resource name in this app's package and decodes it; the name must be
     * an existing drawable such as ic_common_start, since getIdentifier returns 0 for an unknown
     * name.
     */
    private Bitmap loadBitmap(String pointType) {

        Resources resources = this.getResources();
        String str1 = this.getPackageName();
        Bitmap drawable = BitmapFactory.decodeResource(resources,
                resources.getIdentifier(pointType, "drawable", str1));
        return drawable;
    }

    /**
     * Records the choice with analytics, stores it as filterType and reruns filterRides with the
     * current female-only flag. An empty rides list gives the no-rides toast; a filter that
     * matches nothing gives a toast formatted with the filter key, and the map and pager stay as
     * they were.
     */
    public final void applyFilter(String query) {

        String resultString;

        this.tracker.sendEventHit(this.getString(R.string.filter), query, this.getClass().getSimpleName());
        this.filterType = query;

        try {

            if (rides.length() != 0) {

                if (!this.filterRides(this.rides, this.femaleOnly, this.filterType)) {
                    resultString = this.getResources().getString(R.string.seek_ride_notrips_for_filter);
                    String query1 = String.format(resultString, this.filterType);
                    AppUtils.showToast(query1, this.context);
                }
            } else {
                AppUtils.showToast(this.getResources().getString(R.string.seek_ride_noride_available), this.context);
            }

        } catch (Exception e) {

            Log.getStackTraceString(e);

        }
    }

    /**
     * Redraws the map for the ride at rideNumber in filteredRides: the request's start and end
     * markers, the match's pickup and drop-off markers, a camera fitted to the markers, and the
     * route polyline. An entry that cannot be read is caught after the map is cleared, leaving
     * matchingRide null, so no pickup or drop-off markers and no rider dialog appear.
     */
    public final void showRide(int rideNumber) {
        List route = null;
        // With no matches no filter has run, so there is no ride to draw.
        if (this.filteredRides == null) {
            return;
        }
        // Clearing first removes the previous ride's markers and polyline.
        this.map.clear();
        new StringBuilder().append(rideNumber).append(" ch");
        MatchingRide matchingRide = null;
        JSONArray array = this.filteredRides;
        JSONObject json = null;

        try {
            json = array.getJSONObject(rideNumber);
            this.addMarker(this.rideRequest.sourceLocation.getLatLng(), "ic_common_start");
            this.addMarker(this.rideRequest.destinationLocation.getLatLng(), "ic_common_end");
            matchingRide = new MatchingRide(json);
            this.addMarkerWithTitle(matchingRide.pickup.location.getLatLng(), "ic_pickup_location", this.getResources().getString(R.string.peltato_point), matchingRide.pickup.location.getPlaceName());
            this.addMarkerWithTitle(matchingRide.dropOff.location.getLatLng(), "ic_drop_location", this.getResources().getString(R.string.drop_point), matchingRide.dropOff.location.getPlaceName());
        } catch (JSONException e) {

            Log.getStackTraceString(e);

        }

        // The zoom comes from AppUtils using the bounds' two corners, and the camera centres on
        // the bounds.
        LatLngBounds latLngBounds = this.boundsBuilder.build();
        float n = in.co.peltato.common.AppUtils.getMapZoomLevel(latLngBounds.northeast, latLngBounds.southwest);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLngBounds.getCenter(), n);
        this.map.moveCamera(cameraUpdate);

        try {
            // An offerer sees their own route from the request; any other role sees the offerer
            // route stored in the match's meeting. A decoding failure leaves route null, and an
            // empty polyline is drawn.
            if (rideRequest.getRole().equalsIgnoreCase(AppUtils.offererRole)) {
                route = PolylineDecoder.decode(rideRequest.offererPolyline);
            } else {
                route = PolylineDecoder.decode((matchingRide != null ? matchingRide.meeting.getOffererPolyline() : null));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Copies each decoded point into a new LatLng list for the polyline options; a null route
        // adds no points.
        ArrayList points = new ArrayList();
        for (int i = 0; i < (route != null ? route.size() : 0); i++) {
            points.add(new LatLng(((LatLng) route.get(i)).latitude, ((LatLng) route.get(i)).longitude));
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(points);
        polylineOptions.width(6f);
        polylineOptions.color(getResources().getColor(R.color.polyline_color));
        map.addPolyline(polylineOptions);

        // A rider-to-rider match gets an explanatory dialog each time it is shown.
        if (matchingRide != null && matchingRide.matchType.equals(AppUtils.seekerToSeeker)) {
            Drawable image = getResources().getDrawable(R.drawable.riderriderimage);
            // Dismisses the dialog left by an earlier rider-to-rider page; before the first one
            // the field is null and the thrown exception is caught.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = AppUtils.showImageMessageDialog(this, "Rider to Rider Match", image, matchingRide.driver.getUserName() + " is also going on the same route. Why don't you both go together by booking auto/cab and split your cost?");
            dialog.show();
        }
    }

    /**
     * The filter tab handlers have the public View signature that layout onClick attributes need;
     * the seeker tab passes the empty key, which selects rides without a car number.
     */
    public void clickAll(View view) {
        this.applyFilter("all");
    }

    public void clickSeeker(View view) {
        this.applyFilter("");
    }

    public void clickVehicle(View view) {
        this.applyFilter("vehicle");
    }

    /**
     * Swaps the filter tabs and the gender checkbox for the start button.
     */
    public final void showStartRide() {
        this.startRideButton.setVisibility(View.VISIBLE);
        this.bottomSelector.setVisibility(View.GONE);
        this.genderCheckBox.setVisibility(View.GONE);
    }


    /**
     * Back always opens DrawerActivity and finishes this screen rather than returning to whatever
     * launched it.
     */
    @Override
    public void onBackPressed() {
        this.startActivity(new Intent(this, DrawerActivity.class));
        this.finish();
    }

    /**
     * Offline, only the no-internet dialog is shown, and every view, tracker and request field
     * stays null; onResume and onPause allow for that. Online, the views are bound, the map is
     * requested, listeners are attached and the request is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;
        this.userSession = new SessionStore(this.context);

        if (!in.co.peltato.network.HttpRequests.isConnected(this.context)) {

            AppUtils.showNoInternetFinishDialog(this);

        } else {

            RideNotifications.cancelRideNotification(this.context);
            this.rideRequestId = this.getIntent().getStringExtra("rideRequestId");

            this.tracker = new AnalyticsHelper();
            this.tracker.initTracker(this);

            this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            this.setContentView(R.layout.ride_new);

            SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager()
                    .findFragmentById(R.id.map);

            this.genderCheckBox = (CheckBox) this.findViewById(R.id.checkBox);
            this.allOptionsLabel = (TextView) this.findViewById(R.id.activity_matched_ride_all_options);
            this.carOptionsLabel = (TextView) this.findViewById(R.id.activity_matched_ride_car_options);
            this.seekerOptionsLabel = (TextView) this.findViewById(R.id.activity_matched_ride_seeker_options);
            this.startRideButton = (TextView) this.findViewById(R.id.startRide);
            this.allOptionsIcon = (ImageView) this.findViewById(R.id.image_all_options);
            this.carOptionsIcon = (ImageView) this.findViewById(R.id.image_car_options);
            this.seekerOptionsIcon = (ImageView) this.findViewById(R.id.image_seeker_options);
            this.allOptionsBar = (ImageView) this.findViewById(R.id.ll_bottom_selector_select_all);
            this.carOptionsBar = (ImageView) this.findViewById(R.id.ll_bottom_selector_select_car);
            this.seekerOptionsBar = (ImageView) this.findViewById(R.id.ll_bottom_selector_select_seeker);
            this.bottomSelector = (RelativeLayout) this
                    .findViewById(R.id.rm_bottom_selector);
            this.statusBar = (ImageView) this.findViewById(R.id.statusBar);
            this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);

            this.pager = (in.co.peltato.peltato.WrapContentHeightViewPager) this.findViewById(R.id.pager);
            this.pager.setClipToPadding(false);
            // Keeps up to three pages on each side alive, so nearby cards are not rebuilt on every
            // swipe.
            this.pager.setOffscreenPageLimit(3);
            this.pager.setPageMargin(this.getResources().getDimensionPixelSize(R.dimen.page_margin));
            this.toolbar.setBackgroundColor(this.getResources().getColor(R.color.toolbar_color));
            this.toolbar.setTitle(this.getResources().getString(R.string.activity_matching_ride_toolbar_text));
            this.toolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
            this.setSupportActionBar(this.toolbar);
            this.actionBar = this.getSupportActionBar();
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeAsUpIndicator(in.co.peltato.common.AppUtils.getBackIconDrawable(this.context));

            // Only API 19 exactly gets the darker colour from AppUtils; every other level uses the
            // statusBar_color resource.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                this.statusBar.setImageDrawable(new ColorDrawable(in.co.peltato.common.AppUtils.getDarkerColor()));
            } else {
                this.statusBar.setImageDrawable(new ColorDrawable(this.getResources().getColor(R.color.statusBar_color)));
            }

            this.genderCheckBox.setVisibility(View.GONE);
            this.boundsBuilder = new LatLngBounds.Builder();
            // The map arrives later through onMapReady and then onMapLoaded; nothing is drawn
            // before that.
            mapFragment.getMapAsync(this);
            this.toolbar.setNavigationOnClickListener(new MatchingRidesBackListener(this));
            this.pager.setOnPageChangeListener(new MatchingRidesPageListener(this));
            this.genderCheckBox.setOnCheckedChangeListener(new FemaleOnlyCheckListener(this));

            this.rideRequest = new RideRequest(rideRequestId, this.context);
            this.rideRequest.saveNotificationsCount(0);
            this.rides = this.rideRequest.matches;
            // The adapter starts with all matches unfiltered; onMapLoaded replaces them with the
            // filtered list.
            this.adapter = new RideListController(this, this.rides, this.rideRequest.id);
            this.pager.setClipToPadding(false);
            this.pager.setAdapter(this.adapter);
            // Cleared here so the first onResume after creation skips the reload.
            this.resumed = false;

            // Offerers get a driving label on the start button.
            if (rideRequest.getRole().equalsIgnoreCase(in.co.peltato.common.AppUtils.offererRole)) {
                startRideButton.setText("START DRIVING");
            }
        }
    }

    /**
     * Runs once the map has rendered. It applies the all filter, which with the female flag still
     * unticked keeps every ride, so the viewPagerItem extra indexes the full match list. With that
     * extra set to 2, for example, the pager moves to page 2 and the map draws ride 2; without it
     * (-1), ride 0 is drawn again.
     */
    @Override
    public void onMapLoaded() {

        this.applyFilter("all");
        int viewPagerIndex;
        viewPagerIndex = this.getIntent().getIntExtra("viewPagerItem", -1);
        new StringBuilder().append(viewPagerIndex).append(" ch");
        if (viewPagerIndex != -1) {
            this.pager.setCurrentItem(viewPagerIndex);
            this.showRide(viewPagerIndex);
        } else {
            this.showRide(0);
        }

        // Set only after the first ride is drawn.
        this.mapLoaded = true;
    }

    /**
     * Keeps the map and registers for onMapLoaded, where drawing starts; the null check skips that
     * registration when no map is given.
     */
    @Override
    public void onMapReady(GoogleMap map) {

        this.map = map;

        if (this.map != null) {
            this.map.setOnMapLoadedCallback(this);
            map.getUiSettings().setScrollGesturesEnabled(true);
            map.getUiSettings().setAllGesturesEnabled(true);
            this.map.getUiSettings().setMyLocationButtonEnabled(false);
        }

    }

    /**
     * Unregisters the receiver from onResume; when it was never registered, the exception is
     * caught and ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            this.unregisterReceiver(this.statusReceiver);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * Shows the start button instead of the filter tabs when the request is ready to start. That
     * is the case for an offerer whose request, or any of whose matches, is accepted, and for a
     * seeker with an accepted request whose latest match is rider-to-rider. It then registers for
     * ride message broadcasts, which onPause undoes, and on every resume after the first reloads
     * and refilters the matches.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int i = 0;

        // The tracker is null when onCreate took the offline path; the empty catch absorbs that.
        try {
            tracker.sendEventHit(this.getString(R.string.onresume), this.getString(R.string.running), this.getClass().getSimpleName());
        } catch (Exception ex) {
        }

        // Offline, onCreate loads no ride request and its dialog closes the screen.
        if (this.rideRequest == null) {
            return;
        }

        if (this.rideRequest.getRole().equalsIgnoreCase(in.co.peltato.common.AppUtils.offererRole)
                && this.rideRequest.status.equalsIgnoreCase(AppUtils.statusAccepted)) {
            this.startRideButton.setVisibility(View.VISIBLE);
            this.bottomSelector.setVisibility(View.GONE);
        } else if (this.rideRequest.getRole().equalsIgnoreCase(in.co.peltato.common.AppUtils.offererRole)) {
            // Scans the matches for the first accepted one; a match that cannot be parsed is
            // skipped.
            JSONArray matches = this.rideRequest.matches;
            for (i = 0; i < matches.length(); i += 1) {
                try {
                    JSONObject ride = matches.getJSONObject(i);
                    MatchingRide rideObj = new MatchingRide(ride);
                    if (rideObj.status.equalsIgnoreCase(AppUtils.statusAccepted)) {
                        this.startRideButton.setVisibility(View.VISIBLE);
                        this.bottomSelector.setVisibility(View.GONE);
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (this.rideRequest.getRole().equalsIgnoreCase(in.co.peltato.common.AppUtils.seekerRole)) {
            if (this.rideRequest.status.equalsIgnoreCase(AppUtils.statusAccepted)) {
                try {
                    MatchingRide rideObj = new MatchingRide(this.rideRequest.getLatestMatch());
                    if (rideObj.matchType.equalsIgnoreCase(AppUtils.seekerToSeeker)) {
                        this.startRideButton.setVisibility(View.VISIBLE);
                        this.bottomSelector.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Registered on every resume, paired with the unregister in onPause.
        try {
            this.statusReceiver = new RideBroadcastReceiver(this);
            IntentFilter intentFilter = new IntentFilter(in.co.peltato.common.AppUtils.msgReceivedAction);
            this.registerReceiver(this.statusReceiver, intentFilter);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        if (this.resumed) {
            // This local RideRequest only supplies fresh matches; the rideRequest field keeps the
            // one loaded in onCreate.
            RideRequest rideRequest = new RideRequest(this.rideRequestId, this.context);
            this.rides = rideRequest.matches;
            // If no ride passes the filter below, the pager keeps this unfiltered list and the map
            // is not redrawn.
            this.adapter.setRides(this.rides);
            // The active filter is applied again, so the pager shows the rides the map indexes,
            // and the map shows the pager's page.
            if (this.filterRides(this.rides, this.femaleOnly, this.filterType)) {
                this.showRide(this.pager.getCurrentItem());
            }
        }

        this.resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Starts the trip only when the request's start time is at most 1800 seconds (half an hour)
     * from now, or already past. A start 1200 seconds away proceeds; one 3600 seconds away shows
     * the start-time toast. A seeker starts only when the latest match is rider-to-rider, through
     * StartTripTask with the user id, the onboarded status and that match; any other role runs
     * StartRideTask.
     */
    public void startRide(View view) {

        Calendar calendar = Calendar.getInstance();
        // Whole seconds since the epoch, compared directly with getStartTimeSeconds.
        long seconds = calendar.getTimeInMillis() / 1000;

        if (this.rideRequest.getStartTimeSeconds() - seconds <= 1800) {

            if (this.rideRequest.getRole().equalsIgnoreCase(in.co.peltato.common.AppUtils.seekerRole)) {

                this.rideRequest.json.toString();

                try {
                    MatchingRide clickedMatch = new MatchingRide(this.rideRequest.getLatestMatch());
                    new StringBuilder().append(this.rideRequest.getLatestMatch()).append(" ch1");
                    new StringBuilder().append(clickedMatch.matchType).append(" ch2");
                    if (clickedMatch.matchType.equalsIgnoreCase(in.co.peltato.common.AppUtils.seekerToSeeker)) {
                        StartTripTask task = new StartTripTask(this, this, this.startRideButton);
                        task.execute(this.userSession.getUserId(), AppUtils.statusOnboarded, clickedMatch);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                StartRideTask task2 = new StartRideTask(this, this.context, this.startRideButton);
                task2.execute();
            }
        } else {
            AppUtils.showToast(this.context.getResources().getString(R.string.rideStartTimeAlert), this.context);
        }
    }
}
