/*
 * Shows a finished ride's fare, driver details and route map, and lets the rider pay and then rate
 * the ride. onCreate loads the RideRequest named by the "rideRequestId" extra and builds a
 * MatchingRide from its latest match, closing the screen if that fails. The views it binds are
 * used later by onMapReady, updateRatingSection and onActivityResult. The map callback plots four
 * markers into one bounds builder and draws the offerer's route. The pay section gives way to the
 * rating section at once when the match is already paid or seeker-to-seeker, or later when a
 * result with request code 2 and result code 2 arrives.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.common.CircleTransform;
import in.co.peltato.common.PolylineDecoder;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.model.RideRequest;
import in.co.peltato.model.SessionStore;
import in.co.peltato.gcmCloud.RideNotifications;
import in.co.peltato.network.HttpRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PayYourAmount extends AppCompatActivity implements
		OnMapReadyCallback {

	/**
	 * Static, so every instance shares it and it holds the view bound by the most recent onCreate.
	 */
	public static TextView                 totalAmountView = null;
	RideRequest                                rideRequest       = null;
	MatchingRide                              rideDetails       = null;
	Context                                activity          = null;
	private TextView                   distanceView      = null;
	private TextView                   amountPaidView    = null;
	TextView                           badRatingView     = null;
	TextView                           goodRatingView    = null;
	private RelativeLayout             distanceRatingSection = null;
	private LinearLayout               ratingSection         = null;
	private LinearLayout               distancePayNowSection  = null;
	private LinearLayout               paynowSection        = null;
	private GoogleMap                  map               = null;
	private TextView                   driverNameView = null;
	TextView                           payNowButton = null;
	private LatLngBounds.Builder       boundsBuilder     = null;
	LinearLayout frameLayout   = null;
	private Toolbar                    toolbar           = null;
	AnalyticsHelper                    tracker           = null;
	private final String               logTag            = "PayYourAmout";
	SessionStore                           session           = null;


	/**
	 * Posts the user id and the given ride request id as JSON to the rider payment path. Returns
	 * the response, or "" if the call throws.
	 */
	public static String postRatingRequest(final Context context,
			final String userId, final String reqdUserId) {
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair(AppUtils.userIdKey, userId));
		params.add(new BasicNameValuePair(AppUtils.myRideRequestIdKey,
				reqdUserId));

		String responseContent = "";
		try {
			responseContent = HttpRequests.postParamsAsJsonOk(AppUtils.baseUrl
					+ AppUtils.initRiderPaymentPath, params, context);
		} catch (final Exception e) {
		}
			return responseContent;
	}

	/**
	 * Adds the point to boundsBuilder before placing the marker, so the camera fit in onMapReady
	 * covers every marker drawn. The icon is looked up by drawable name through getIdentifier, for
	 * example "ic_pickup_location".
	 */
	private void drawMarker(final LatLng coordinates, final String type,
			final Integer height) {
		boundsBuilder.include(coordinates);
		final MarkerOptions marker = new MarkerOptions();
		marker.position(coordinates);

		final int width = height;

		marker.icon(BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(),
						getResources().getIdentifier(type, "drawable", getPackageName()))));

		map.addMarker(marker);

	}
	/**
	 * Switches to the rating layout when the match status equals statusPaid exactly or the match
	 * type is seeker-to-seeker in any case; otherwise the pay-now layout from onCreate stays. The
	 * distance row stays hidden for seeker-to-seeker matches.
	 */
	final void updateRatingSection() {

		if (rideDetails.status
				.equals(AppUtils.statusPaid) || rideDetails.matchType.equalsIgnoreCase(AppUtils.seekerToSeeker)) {

			toolbar = (Toolbar) findViewById(R.id.toolbar);

			toolbar.setBackgroundColor(getResources().getColor(
					R.color.toolbar_color));
			toolbar.setTitleTextColor(getResources().getColor(R.color.white));
			toolbar.setTitle(getResources().getString(
					R.string.activity_pay_your_amount_rating_toolbar_text));
			paynowSection.setVisibility(View.GONE);
			distancePayNowSection.setVisibility(View.GONE);
			ratingSection.setVisibility(View.VISIBLE);
			if(!rideDetails.matchType.equalsIgnoreCase(AppUtils.seekerToSeeker)){	
				distanceRatingSection.setVisibility(View.VISIBLE);
			}
			distanceView.setText(String.valueOf(rideDetails.meeting.getRideDistance()));
			amountPaidView
					.setText(String.valueOf(rideDetails.meeting.getAmount()));
			// Shows the share_ride_again text, a space, the driver's first name and then "?".
			driverNameView.setText(getResources().getString(
					R.string.share_ride_again)
					+ " " + rideDetails.driver.getFirstName() + "?");
		}
	}



	/**
	 * Sends the session user id, this request's id, the rating i and the matched ride id as JSON
	 * to the rate path. rate_user hands RideConfirmTask "0" for a bad rating and "1" for a good
	 * one. Returns "" if the call throws.
	 */
	public final String postRideStatus(final Context context, final String i) {
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair(AppUtils.userIdKey, session.getUserId()));
		params.add(new BasicNameValuePair(AppUtils.myRideRequestIdKey,
				rideRequest.id));
		params.add(new BasicNameValuePair(AppUtils.ratingKey, i));
		params.add(new BasicNameValuePair(AppUtils.reqRideRequestIdKey,
				rideDetails.matchingRideId));

		String responseContent = "";
		try {
			responseContent = HttpRequests.postParamsAsJsonOk(AppUtils.baseUrl
					+ AppUtils.rateRidePath, params, context);
		} catch (final Exception e) {
		}
			return responseContent;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
		if (requestCode == 1) {
			// Any result for request code 1 turns the frame white and attaches a fade from full to
			// zero opacity that starts after 1000 ms and lasts 1000 ms.
			final Animation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setInterpolator(new AccelerateInterpolator());
			anim.setStartOffset(1000);
			anim.setDuration(1000);
			frameLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			frameLayout.setAnimation(anim);
		} 
		
		else if (requestCode == 2) {

			// Only result code 2 switches to the rating layout here. Unlike updateRatingSection,
			// it shows the distance row whatever the match type.
			if (resultCode == 2) {
				final Animation anim = new AlphaAnimation(1.0f, 0.0f);
				anim.setInterpolator(new AccelerateInterpolator());
				anim.setStartOffset(1000);
				anim.setDuration(1000);
				frameLayout.setBackgroundColor(Color
						.parseColor("#FFFFFF"));
				frameLayout.setAnimation(anim);
				paynowSection.setVisibility(View.GONE);
				distancePayNowSection.setVisibility(View.GONE);
				ratingSection.setVisibility(View.VISIBLE);
				distanceRatingSection.setVisibility(View.VISIBLE);
				distanceView.setText(String
						.valueOf(rideDetails.meeting.getRideDistance()));
				amountPaidView.setText(String
						.valueOf(rideDetails.meeting.getAmount()));
				driverNameView.setText(getResources().getString(
						R.string.share_ride_again)
						+ " " + rideDetails.driver.getFirstName() + "?");
			}
		} 
		}catch(final Exception e){
			Log.getStackTraceString(e);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Any launch source other than 1 also starts DrawerActivity after the default back
		// handling, then finishes this screen.
		if (session.getLaunchSource() != 1) {
			final Intent i = new Intent(PayYourAmount.this, DrawerActivity.class);
			startActivity(i);
			this.finish();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		activity = this;
		// On entry, clears the ride notification and resets the request's saved notification count
		// to 0.
		RideNotifications.cancelRideNotification(activity);
		final String request = getIntent().getStringExtra("rideRequestId");
		rideRequest = new RideRequest(request,activity);
		rideRequest.saveNotificationsCount(0);
		try {
			rideDetails = new MatchingRide(rideRequest.getLatestMatch());
		} catch (final Exception e) {
			// Without a latest match there is nothing to pay or rate, so the screen closes.
			e.printStackTrace();
			finish();
			return;
		}
		// The session is created only after a match is found, so the early return above leaves it
		// null.
		session = new SessionStore(activity);
		
		tracker = new AnalyticsHelper();
        tracker.initTracker(this);
        
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		setContentView(R.layout.your_ride_is_complete);

		final ImageView statusBar = (ImageView) findViewById(R.id.statusBar);
		toolbar = (Toolbar) findViewById(R.id.toolbar);

		toolbar.setBackgroundColor(getResources().getColor(
				R.color.toolbar_color));
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		toolbar.setTitle(getResources().getString(
				R.string.activity_pay_your_amount_toolbar_text));
		paynowSection = (LinearLayout) findViewById(R.id.paynow_section);
		ratingSection = (LinearLayout) findViewById(R.id.rating_section);
		amountPaidView = (TextView) findViewById(R.id.amount_paid);

		distanceView = (TextView) findViewById(R.id.total_distance);
		badRatingView = (TextView) findViewById(R.id.bad_rating);
		goodRatingView = (TextView) findViewById(R.id.good_rating);

		distanceRatingSection = (RelativeLayout) findViewById(R.id.distance_section_rating);
		distancePayNowSection = (LinearLayout) findViewById(R.id.distance_section_pay_now);

		final LinearLayout carLayout = (LinearLayout) findViewById(R.id.ridetypecar);
		frameLayout = (LinearLayout) findViewById(R.id.frameLayout);

		// The car row starts hidden and is shown below only when the ride type is "car".
		carLayout.setVisibility(View.GONE);
		final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// The map callback uses boundsBuilder, created on the next line, and the ride objects
		// loaded above.
		mapFragment.getMapAsync(this);
		boundsBuilder = new LatLngBounds.Builder();

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(
				AppUtils.getBackIconDrawable(activity));
		// A tap on the toolbar's navigation icon goes to PayBackClickListener.
		toolbar.setNavigationOnClickListener(new PayBackClickListener(this));

		// API level 19 gets the computed darker colour; every other level uses the resource
		// colour.
		if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)) {
			statusBar
					.setImageDrawable(new ColorDrawable(AppUtils
							.getDarkerColor()));
		} else {
			statusBar.setImageDrawable(new ColorDrawable(getResources()
					.getColor(R.color.statusBar_color)));
		}

		TextView userNameView = null;
		TextView userCompanyNameView = null;
		TextView mutualFriendsView = null;
		LinearLayout friendsSection = null;
		TextView corridersView = null;

		totalAmountView = (TextView) findViewById(R.id.total_amount);

		final TextView rate = (TextView) findViewById(R.id.activity_matched_ride_person_rating);

		userNameView = (TextView) findViewById(R.id.userName);
		final TextView totalDistanceView = (TextView) findViewById(R.id.total_distance_travelled);
		userCompanyNameView = (TextView) findViewById(R.id.activity_matched_ride_company);
		mutualFriendsView = (TextView) findViewById(R.id.activity_matched_ride_mutual_friends);
		payNowButton = (TextView) findViewById(R.id.btn_pay_now);
		friendsSection = (LinearLayout) findViewById(R.id.friendsSection);
		driverNameView = (TextView) findViewById(R.id.name_of_driver);
		corridersView = (TextView) findViewById(R.id.activity_matched_ride_coriders);

		// One try guards all driver and ride fields, so the first getter that throws leaves the
		// later fields unset.
		try {
			userNameView.setText(rideDetails.driver.getUserName());
			// The distance gets a " km" suffix, so 12.5 becomes "12.5 km". The company line reads
			// "organisation, designation" and the car line reads "name | number".
			totalDistanceView
					.setText(rideDetails.meeting.getRideDistance() + " km");
			userCompanyNameView.setText(rideDetails.driver.getOrganisation()
					+ ", " + rideDetails.driver.getDesignation());
			mutualFriendsView.setText(rideDetails.driver.getFriendsText());

			if (!rideDetails.driver.hasConnections()) {
				friendsSection.setVisibility(View.GONE);
			}

			rate.setText(String
					.valueOf(rideDetails.driver.getFeedbackRating()));

			if (rideDetails.details.getRideType().equalsIgnoreCase(
					"car")) {
				carLayout.setVisibility(View.VISIBLE);
				corridersView.setText(rideDetails.details.getCarName()
						+ " | "
						+ rideDetails.details.getCarNumber());
			}

			Picasso.with(this)
					.load(rideDetails.driver.getProfilePictureUrl())
					.transform(new CircleTransform())
					.into((ImageView) findViewById(R.id.imgpic), null);
		} catch (final Exception e) {
			android.util.Log.getStackTraceString(e);
		}

		// This is outside the try, so a match without meeting details stops onCreate here.
		totalAmountView.setText(String.valueOf(rideDetails.meeting.getAmount()));
		// Runs after the amount is shown, so an already paid or seeker-to-seeker match opens
		// straight on the rating layout.
		updateRatingSection();
		payNowButton.setOnClickListener(new PayNowClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onMapReady(final GoogleMap map) {
		this.map = map;
		map.getUiSettings().setScrollGesturesEnabled(true);
		map.getUiSettings().setAllGesturesEnabled(true);

		if (this.map != null) {

			// All four points go into boundsBuilder. The camera is then centred on the resulting
			// bounds, with a zoom computed from its north-east and south-west corners.
			drawMarker(rideDetails.pickup.location.getLatLng(),
					"ic_pickup_location", 50);
			drawMarker(rideDetails.dropOff.location.getLatLng(),"ic_drop_location", 50);
			drawMarker(rideRequest.sourceLocation.getLatLng(),
					"ic_common_start", 50);
			drawMarker(rideRequest.destinationLocation.getLatLng(),
					"ic_common_end", 50);
			try {
				final LatLngBounds mybound = boundsBuilder.build();
				final float zoom_level = AppUtils.getMapZoomLevel(
						mybound.northeast, mybound.southwest);
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(
						mybound.getCenter(), zoom_level));

				// Decodes the offerer's encoded route, copies it into new LatLng points and draws
				// it 9 px wide in polyline_color. A failure in these steps skips the remaining
				// ones, but markers already drawn stay.
				final List<LatLng> lst = PolylineDecoder.decode(rideDetails.meeting
						.getOffererPolyline());
				final ArrayList<LatLng> points = new ArrayList<LatLng>();

				for (int i = 0; i < lst.size(); i++) {
					points.add(new LatLng(lst.get(i).latitude, lst.get(i).longitude));
				}

				final PolylineOptions polylineOptions = new PolylineOptions();
				polylineOptions.addAll(points);
				polylineOptions.width(9.0f);
				polylineOptions.color(getResources().getColor(R.color.polyline_color));

				map.addPolyline(polylineOptions);
			} catch (final Exception e) {
				android.util.Log.getStackTraceString(e);
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tracker.sendEventHit(getString(R.string.onresume),
				getString(R.string.running), getClass().getSimpleName());
	}


	public void rate_user(final View view) {
		// Tells the two rating buttons apart by view id. The tapped view is passed first and the
		// other second, with "0" for bad and "1" for good; other ids do nothing.
		switch (view.getId()) {

		case R.id.bad_rating:
			tracker.sendEventHit(getString(R.string.button),
					getString(R.string.clickreject), getClass().getSimpleName());
			try {
				new RideConfirmTask(this, activity, badRatingView,
						goodRatingView).execute("0");
			} catch (final Exception e) {
				android.util.Log.getStackTraceString(e);
			}
			break;

		case R.id.good_rating:
			tracker.sendEventHit(getString(R.string.button),
					getString(R.string.clickaccept), getClass().getSimpleName());
			try {
				new RideConfirmTask(this, activity, goodRatingView,
						badRatingView).execute("1");
			} catch (final Exception e) {
				android.util.Log.getStackTraceString(e);
			}
			break;

		default:
			break;
		}
	}
}
