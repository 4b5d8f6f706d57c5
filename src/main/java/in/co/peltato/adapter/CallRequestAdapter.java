/*
 * Shows one swipeable card per ride in a JSON ride array on a call screen. The array's length is
 * the page count. Each page is inflated, filled from a MatchingRide parsed at its position, styled
 * by that ride's status, and given click listeners bound to that ride. The statuses of the pages
 * built so far collect in items, and from them the host CallScreen's action visibility is set.
 * updateRides clears that list and swaps in a new array. When the array is empty, asking for the
 * count sends the user to the matching rides screen. Phone calls go through call, which first asks
 * for the call permission when it is missing.
 */
package in.co.peltato.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.common.CircleTransform;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.model.SessionStore;
import in.co.peltato.peltato.CallScreen;
import in.co.peltato.peltato.MatchingRidesNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class CallRequestAdapter extends PagerAdapter {
    private final String TAG = "CallRequestAdapter";
    /**
     * Holds the status of every page built since the last updateRides, in build order. A page that
     * is built again adds its status again.
     */
    public List items;
    Activity activity;
    SessionStore userPrefs;
    JSONArray rides;
    /**
     * Passed on to the matching rides screen when the ride array becomes empty.
     */
    private final String rideRequestId;
    /**
     * These view fields point at the page most recently inflated by instantiateItem. Each call
     * overwrites them, so they reach a page only while that page is being built.
     */
    private LinearLayout starRideLayout = null, completeRideLayout = null,
            addressDetailLayout = null, paymentDetailLayout = null,
            callerButtonLayout = null, callTimeLayout = null, pickupDropPointLayout = null, cardView = null;
    private LinearLayout friendsSection = null;
    TextView companyName = null, startRideButton, cancelRideButton, completeRideButton, addressText = null;
    private TextView seatsRequired = null, rideAmount = null, distance = null, mutualFriends = null,
            eta = null, cardNo = null, paymentSectionText = null,
            personRating = null, pointType = null, passengerName = null;
    private RelativeLayout cardTriangle = null;
    private ImageView pointMarker = null;
    AnalyticsHelper tracker;
    /**
     * The activity must be a CallScreen whenever a page's status is onboarded, finished or paid,
     * because instantiateItem casts it to call setActionVisibility.
     */
    public CallRequestAdapter(Activity activity, JSONArray rides, String rideRequestId) {
        this.activity = activity;
        this.rideRequestId = rideRequestId;
        this.rides = rides;
        userPrefs = new SessionStore(this.activity);
        items = new ArrayList();
        tracker = new AnalyticsHelper();
        tracker.initTracker(activity);
    }

    @Override
    public final int getCount() {
        // An empty ride list leaves this screen for the matching rides screen and finishes the
        // activity, once: later counts of the finishing screen only return zero.
        if (rides.length() <= 0 && !this.activity.isFinishing()) {
            Intent i = new Intent(this.activity, MatchingRidesNew.class);
            i.putExtra("rideRequestId", rideRequestId);
            this.activity.startActivity(i);
            this.activity.finish();
        }
        return rides.length();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, so the view joins the container only at the addView near the
        // end, after filling succeeds.
        View view = inflater.inflate(R.layout.activity_driver_mgmt, container, false);
        view.setTag(position);

        passengerName = (TextView) view.findViewById(R.id.activity_driver_mgmt_name);
        cardView = (LinearLayout) view.findViewById(R.id.cardView);
        cardNo = (TextView) view.findViewById(R.id.activity_driver_mgmt_card_no);
        cardTriangle = (RelativeLayout) view.findViewById(R.id.cardtriangle);
        companyName = (TextView) view.findViewById(R.id.activity_driver_mgmt_company);
        rideAmount = (TextView) view.findViewById(R.id.activity_ride_amount);
        paymentSectionText = (TextView) view.findViewById(R.id.payment_section_uppertext);
        distance = (TextView) view.findViewById(R.id.txtdistance);
        callTimeLayout = (LinearLayout) view.findViewById(R.id.ll_call_time);
        friendsSection = (LinearLayout) view.findViewById(R.id.friendsSection);
        cancelRideButton = (TextView) view.findViewById(R.id.cancelRide);
        startRideButton = (TextView) view.findViewById(R.id.startRide);
        addressDetailLayout = (LinearLayout) view.findViewById(R.id.llAddresDetail);
        paymentDetailLayout = (LinearLayout) view.findViewById(R.id.llpaymentDetail);
        pickupDropPointLayout = (LinearLayout) view.findViewById(R.id.ll_pickup_point_drop_point);
        pointType = (TextView) view.findViewById(R.id.activity_driver_mgmt_point_type);
        pointMarker = (ImageView) view.findViewById(R.id.image_point_marker);
        starRideLayout = (LinearLayout) view.findViewById(R.id.star_tride);
        mutualFriends = (TextView) view.findViewById(R.id.activity_driver_mgmt_mutual_friends);
        eta = (TextView) view.findViewById(R.id.activity_driver_mgmt_eta);
        callerButtonLayout = (LinearLayout) view.findViewById(R.id.icon_caller_button);
        addressText = (TextView) view.findViewById(R.id.activity_driver_mgmt_address);
        personRating = (TextView) view.findViewById(R.id.activity_driver_mgmt_person_rating);
        seatsRequired = (TextView) view.findViewById(R.id.activity_driver_mgmt_seats_required);
        completeRideLayout = (LinearLayout) view.findViewById(R.id.complite_ride);
        completeRideButton = (TextView) view.findViewById(R.id.completeRide);
        final ImageView driverImage = (ImageView) view.findViewById(R.id.imgpic);

        try {

            // A JSONException here skips all filling and the addView. The bare view is still
            // returned, but it is not in the container.
            final MatchingRide ride = new MatchingRide(((rides.getJSONObject(position))));
            items.add(ride.status);
            // Any onboarded status among the pages built so far sets the actions one way. The
            // check after the loop can then override it.
            if(items.contains(AppUtils.statusOnboarded)){
            ((CallScreen)activity).setActionVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
            }
            String statusFinished = AppUtils.statusFinished;
            String statusPaid = AppUtils.statusPaid;
            Integer size = items.size();
            Boolean lastFinishedOrPaid = false;
            // Each pass overwrites the flag, so only the last recorded status decides it; earlier
            // finished or paid entries do not count.
            for (int i = 0; i < size; i++) {
                lastFinishedOrPaid = ((String) items.get(i)).equalsIgnoreCase(statusFinished) || ((String) items.get(i)).equalsIgnoreCase(statusPaid);
            }
            // For statuses [onboarded, paid], the call above sets GONE, VISIBLE, VISIBLE, and this
            // one then resets them to VISIBLE, GONE, GONE. For [paid, onboarded] only the first
            // call happens, because the last entry is not finished or paid.
            if(lastFinishedOrPaid){
                ((CallScreen)activity).setActionVisibility(View.VISIBLE, View.GONE, View.GONE);
            }
            passengerName.setText(ride.driver.getUserName());
            addressText.setText(ride.pickup.location.getPlaceName());
            // Appending "" turns the rating into text, whatever its numeric type.
            personRating.setText(ride.driver.getFeedbackRating() + "");
            // Card numbers are one-based: position 0 shows "1".
            cardNo.setText((position + 1) + "");
            mutualFriends.setText(ride.driver.getFriendsText());
            if (!ride.driver.hasConnections()) {
                friendsSection.setVisibility(View.GONE);
            }
            eta.setText(ride.getFormattedTime());

            Drawable companyIcon = ride.driver.getVerifiedIcon(activity.getBaseContext());
            // setCompoundDrawables draws with the drawable's own bounds, unlike the
            // intrinsic-bounds variant, so the bounds must be set first; here they are 24 by 24
            // pixels.
            companyIcon.setBounds(0, 0, 24, 24);

            companyName.setText(ride.driver.getDesignation() + ", " + ride.driver.getOrganisation());
            companyName.setCompoundDrawablePadding(5);
            companyName.setCompoundDrawables(null, null, companyIcon, null);

            try {
                // Picasso loads the profile picture, crops it to a circle and hands it to
                // ImageCallback. An exception thrown while starting the load shows the placeholder
                // instead.
                com.squareup.picasso.Picasso.with(this.activity).load(ride.driver.getProfilePictureUrl()).transform(new CircleTransform()).into(new ImageCallback(this, driverImage));
            } catch (Exception e) {
                driverImage.setImageDrawable(android.support.v4.content.res.ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.ic_unidentitied_user, null));
            }

            // All four status sections start hidden. A status matching none of the branches below
            // leaves them all hidden.
            starRideLayout.setVisibility(View.GONE);
            completeRideLayout.setVisibility(View.GONE);
            paymentDetailLayout.setVisibility(View.GONE);
            callTimeLayout.setVisibility(View.GONE);

            // Start Ride
            if (ride.status.equalsIgnoreCase(AppUtils.statusAccepted)) {
                starRideLayout.setVisibility(View.VISIBLE);
                pointType.setText(this.activity.getResources().getString(R.string.peltato_point));
                callTimeLayout.setVisibility(View.VISIBLE);
            }
            // Complete Ride
            else if (ride.status.equalsIgnoreCase(AppUtils.statusOnboarded)) {
                completeRideLayout.setVisibility(View.VISIBLE);
                pointType.setText(this.activity.getResources().getString(R.string.drop_point));
                // applyRedStyle acts on the view fields, so it must run after they are set for
                // this page.
                applyRedStyle();
                // Replaces the pickup place set earlier with the drop-off place.
                addressText.setText(ride.dropOff.location.getPlaceName());
            }
            // Cancelled
            else if (ride.status.equalsIgnoreCase(AppUtils.statusCancelled)) {
                completeRideLayout.setVisibility(View.VISIBLE);
                // A cancelled ride reuses the complete-ride section, with its button relabelled
                // and disabled.
                completeRideButton.setText("Ride Cancelled");
                completeRideButton.setEnabled(false);
                applyRedStyle();
                pointType.setVisibility(View.GONE);
                // The pickup/drop row is hidden as well as its label, so no place shows.
                pickupDropPointLayout.setVisibility(View.GONE);
            }
            // Finished
            else if (ride.status.equalsIgnoreCase(AppUtils.statusFinished)) {
                paymentDetailLayout.setVisibility(View.VISIBLE);
                rideAmount.setText(String.valueOf(ride.meeting.getAmount()));
                // The distance is suffixed with " km", so a distance of 12 shows "12 km".
                distance.setText(ride.meeting.getRideDistance() + " km");
                pointType.setText(this.activity.getResources().getString(R.string.drop_point));
                applyRedStyle();
                addressText.setText(ride.dropOff.location.getPlaceName());
            }
            // Paid
            else if (ride.status.equalsIgnoreCase(AppUtils.statusPaid)) {
                // instrument is set to requestCode105 here, so the first branch below chooses the
                // payment text.
                int instrument = AppUtils.requestCode105;
                applyRedStyle();
                Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_org_verified);
                // Bounds are needed for setCompoundDrawables, as for the company icon; this icon
                // is 36 by 36 pixels.
                drawable.setBounds(0, 0, 36, 36);
                if (instrument == AppUtils.requestCode105) {
                    paymentSectionText.setText(this.activity.getResources().getString(R.string.payment_made_to_your_paytm_account));
                } else if (instrument == AppUtils.requestCode106) {
                    paymentSectionText.setText(this.activity.getResources().getString(R.string.payment_made_still_pending));
                }
                paymentSectionText.setCompoundDrawablePadding(5);
                paymentSectionText.setCompoundDrawables(null, null, drawable, null);
                rideAmount.setText(String.valueOf(ride.meeting.getAmount()));
                distance.setText(ride.meeting.getRideDistance() + " km");
                callTimeLayout.setVisibility(View.GONE);
                // A paid card swaps the address block for the payment details.
                addressDetailLayout.setVisibility(View.GONE);
                paymentDetailLayout.setVisibility(View.VISIBLE);
            }

            // Each page gets new listeners holding this page's ride, so clicks act on that card's
            // ride even after the view fields move to another page.
            startRideButton.setOnClickListener(new StartRideListener(this, ride));
            callerButtonLayout.setOnClickListener(new CallClickListener(this, ride));
            cancelRideButton.setOnClickListener(new CancelRideListener(this, ride));

            completeRideButton.setOnClickListener(new CompleteRideListener(this, ride));

            addressText.setOnClickListener(new ToggleRideTextListener(this, ride));

            companyName.setOnClickListener(new ToggleRideDrawableListener(this, ride, companyIcon));

            container.addView(view);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return view;
    }


    /**
     * Switches the current page's marker, triangle and card background to the drop/red drawables.
     * It is used for every status past acceptance.
     */
    private void applyRedStyle() {
        pointMarker.setImageResource(R.drawable.ic_drop_location);
        cardTriangle.setBackgroundResource(R.drawable.card_red_triangle);
        cardView.setBackgroundResource(R.drawable.card_9patch_red);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem. The cast throws unless the layout's root
        // is a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, because instantiateItem returns the view itself.
        return view == object;
    }

    /**
     * Clearing items makes action visibility depend only on pages built from the new array.
     * Because every position reports POSITION_NONE, all pages are rebuilt.
     */
    public final void updateRides(JSONArray JSONArray) {
        this.items.clear();
        this.rides = JSONArray;
        this.notifyDataSetChanged();
    }

    @Override
    public final float getPageWidth(int position) {
        // A single ride fills the pager. With more rides, each page takes 97% of the width, so a
        // strip of the next card shows. Because this goes through getCount, an empty array also
        // triggers the redirect here.
        return this.getCount() == 1 ? 1.0F : 0.97F;
    }

    @Override
    public final int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every page count as changed, so a refresh rebuilds all pages.
        return POSITION_NONE;
    }

    public final void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.putExtra("Call_0", 1);
        intent.setData(Uri.parse("tel:" + phone));
        // Without CALL_PHONE granted, it requests the permission with request code 100, and this
        // call places no call. The user has to trigger it again after granting.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this.activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.CALL_PHONE);
            android.support.v4.app.ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.CALL_PHONE}, 100);
        } else {
            // With the permission granted, the call starts for a result with request code 1.
            this.activity.startActivityForResult(intent, 1);
        }
    }

}
