/*
 * A pager adapter that shows one card per matching ride in a JSONArray, for the ride request named
 * by rideRequestId. instantiateItem inflates a card and loads the viewer's request plus a
 * MatchingRide built from the array entry. It fills names, addresses, distances, fare or savings,
 * match percent, rating, vehicle icon and action label from them, and wires the card's buttons to
 * listeners that receive this adapter. setRides swaps in a new array and makes the pager rebuild
 * the cards. call places a phone call once the CALL_PHONE permission is granted.
 */
package in.co.peltato.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.peltato.CallScreen;
import in.co.peltato.peltato.RiderCallAccepted;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RideListController extends PagerAdapter {
    Activity activity;
    in.co.peltato.common.AnalyticsHelper analytics;
    /**
     * Matching rides as JSON objects; entry i becomes page i, and getCount returns the array's
     * length.
     */
    JSONArray rides;
    /**
     * Id of the viewer's own ride request; every card reloads that request and branches on its
     * role.
     */
    String rideRequestId;
    /**
     * Supplies the signed-in user id, which is compared with a ride's requestedBy to choose the
     * button label.
     */
    in.co.peltato.model.SessionStore sessionStore;
    String tag;

    public RideListController(Activity activity, JSONArray rides, String rideRequestId) {
        this.tag = "RideNewAdapter";
        this.activity = activity;
        this.rides = rides;
        this.rideRequestId = rideRequestId;
        this.sessionStore = new in.co.peltato.model.SessionStore(activity);
        this.analytics = new in.co.peltato.common.AnalyticsHelper();
        this.analytics.initTracker(activity);
    }

    /**
     * Places the call only when CALL_PHONE is already granted. Otherwise it requests the
     * permission with request code 100 and returns without calling; nothing here retries the call
     * after the grant.
     */
    public final void call(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.putExtra("Call_0", 1);
        intent.setData(Uri.parse("tel:" + number));
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this.activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.CALL_PHONE);
            android.support.v4.app.ActivityCompat.requestPermissions(this.activity, new String[] { Manifest.permission.CALL_PHONE }, 100);
        } else {
            // Started for a result with request code 1, so the activity's onActivityResult is
            // invoked when the call screen returns.
            this.activity.startActivityForResult(intent, 1);
        }
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object item) {
        // item is the view that instantiateItem added and returned, so removing it undoes that
        // add.
        container.removeView((RelativeLayout) item);
    }

    @Override
    public final int getCount() {
        return this.rides.length();
    }

    @Override
    public final int getItemPosition(Object object) {
        // Returning POSITION_NONE here makes every page count as changed, so setRides rebuilds all cards.
        return POSITION_NONE;
    }

    @Override
    public final float getPageWidth(int position) {
        // A single ride fills the whole width. With two or more, each page takes 95%, which leaves
        // part of the next card visible at the edge.
        return this.rides.length() == 1 ? 1.0F : 0.95F;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false so the card can be filled first and added to the
        // container at the end.
        View view = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.new_matching_rides_layout, container, false);
        view.setTag(Integer.valueOf(position));
        LinearLayout leftButton = (LinearLayout) view.findViewById(R.id.leftButton);
        LinearLayout rightButton = (LinearLayout) view.findViewById(R.id.rightButton);
        TextView userNameText = (TextView) view.findViewById(R.id.userName);
        TextView companyText = (TextView) view.findViewById(R.id.activity_matched_ride_company);
        TextView mutualFriendsText = (TextView) view.findViewById(R.id.activity_matched_ride_mutual_friends);
        TextView startAddressText = (TextView) view.findViewById(R.id.activity_matched_ride_start_address);
        TextView endAddressText = (TextView) view.findViewById(R.id.activity_matched_ride_end_address);
        TextView etaText = (TextView) view.findViewById(R.id.activity_matched_ride_eta);
        TextView matchPercentText = (TextView) view.findViewById(R.id.activity_matching_rides_match_percent);
        TextView savingsAmountText = (TextView) view.findViewById(R.id.activity_accept_ride_savings_amount);
        TextView savingsLabelText = (TextView) view.findViewById(R.id.activity_accept_ride_savings);
        TextView rupeeSymbolText = (TextView) view.findViewById(R.id.rupeeSymbol);
        TextView ratingText = (TextView) view.findViewById(R.id.activity_matched_ride_person_rating);
        ImageView profileImage = (ImageView) view.findViewById(R.id.imgpic);
        TextView rightButtonText = (TextView) view.findViewById(R.id.rightButtonText);
        LinearLayout callButton = (LinearLayout) view.findViewById(R.id.ll_call_button);
        LinearLayout vehicleTypeLayout = (LinearLayout) view.findViewById(R.id.ll_vehicletype);
        LinearLayout pickupPointLayout = (LinearLayout) view.findViewById(R.id.ll_pickup_point);
        LinearLayout dropPointLayout = (LinearLayout) view.findViewById(R.id.ll_drop_point);
        LinearLayout friendsSection = (LinearLayout) view.findViewById(R.id.friendsSection);
        ImageView vehicleTypeIcon = (ImageView) view.findViewById(R.id.image_icon_vehicle_type);
        try {
            JSONObject rideJson = this.rides.getJSONObject(position);
            // The viewer's own request is rebuilt from rideRequestId for each page. Its role, not
            // the matched ride's, decides the savings and button text below.
            in.co.peltato.model.RideRequest rideRequest = new in.co.peltato.model.RideRequest(this.rideRequestId, this.activity);
            in.co.peltato.model.MatchingRide ride = new in.co.peltato.model.MatchingRide(rideJson);
            // For seeker viewers, a seeker-to-seeker match shows the savings string and hides the
            // rupee sign, while any other match relabels the field as estimated fare and shows the
            // meeting amount. Offerers see the amount under the layout's own label.
            if (rideRequest.getRole().equalsIgnoreCase(in.co.peltato.common.AppUtils.seekerRole)) {
                if (ride.matchType.equalsIgnoreCase(in.co.peltato.common.AppUtils.seekerToSeeker)) {
                    savingsAmountText.setText(this.activity.getString(R.string.rider_rider_savings));
                    rupeeSymbolText.setVisibility(View.GONE);
                } else {
                    savingsLabelText.setText(this.activity.getString(R.string.activity_accept_ride_estimated_fare));
                    savingsAmountText.setText(String.valueOf(ride.meeting.getAmount()));
                }
            } else {
                savingsAmountText.setText(String.valueOf(ride.meeting.getAmount()));
            }
            int pickupDistance = ride.pickup.getDistance();
            in.co.peltato.model.DropOffInfo dropPoint = ride.dropOff;
            int dropDistance;
            // A null drop distance shows as 0 m, and that 0 is also what ExpandDropListener
            // receives.
            if (dropPoint.distance == null) {
                dropDistance = 0;
            } else {
                dropDistance = dropPoint.distance;
            }
            ratingText.setText(String.valueOf(ride.driver.getFeedbackRating()));
            // For a seeker ride with capacity above 1, the extra seats are appended; for example,
            // capacity 3 shows the driver's name followed by " (+2)".
            userNameText.setText(ride.role.equalsIgnoreCase(in.co.peltato.common.AppUtils.seekerRole) && ride.capacity.intValue() > 1
                    ? ride.driver.getUserName() + " (+" + (ride.capacity.intValue() - 1) + ")" : ride.driver.getUserName());
            mutualFriendsText.setText(ride.driver.getFriendsText());
            // The friends section is hidden only when the driver has no connections; otherwise it
            // keeps the layout's default visibility.
            if (!ride.driver.hasConnections()) {
                friendsSection.setVisibility(View.GONE);
            }
            // Each address is prefixed by its distance in metres; for example, a pickup 250 away
            // reads "(250 m) " followed by the place name.
            startAddressText.setText("(" + pickupDistance + " m) " + ride.pickup.location.getPlaceName());
            endAddressText.setText("(" + dropDistance + " m) " + ride.dropOff.location.getPlaceName());
            Drawable companyIcon = ride.driver.getVerifiedIcon(this.activity.getBaseContext());
            // setCompoundDrawables draws the icon with its current bounds, unlike the
            // WithIntrinsicBounds variant, so a 24 by 24 pixel box is set first.
            companyIcon.setBounds(0, 0, 24, 24);
            companyText.setText(ride.driver.getOrganisation() + ", " + ride.driver.getDesignation());
            companyText.setCompoundDrawablePadding(5);
            companyText.setCompoundDrawables(null, null, companyIcon, null);
            try {
                // Picasso loads the profile picture, crops it round with CircleTransform and
                // delivers it to ProfileImageCallback. If starting the load throws, the default
                // user drawable is shown instead.
                com.squareup.picasso.Picasso.with(this.activity).load(ride.driver.getProfilePictureUrl()).transform(new in.co.peltato.common.CircleTransform()).into(new ProfileImageCallback(this, profileImage));
            } catch (Exception e) {
                profileImage.setImageDrawable(android.support.v4.content.res.ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.ic_unidentitied_user, null));
            }
            StringBuilder matchText = new StringBuilder();
            in.co.peltato.model.TripDetails summary = ride.meeting;
            // A null percentageMatch shows as "0%"; a value of 82 shows as "82%".
            matchPercentText.setText(matchText.append(summary.percentageMatch == null ? Integer.valueOf(0) : summary.percentageMatch).append("%").toString());
            etaText.setText(ride.getFormattedTime());
            in.co.peltato.model.VehicleInfo vehicle = ride.details;
            Context baseContext = this.activity.getBaseContext();
            Drawable vehicleIcon;
            // Car, cab, auto and bike, matched case-insensitively, each get their own icon. Any
            // other ride type falls back to the default user drawable tinted with the theme_dark
            // colour.
            if (vehicle.getRideType().equalsIgnoreCase("car")) {
                vehicleIcon = baseContext.getResources().getDrawable(R.drawable.ic_car_new_icon);
            } else if (vehicle.getRideType().equalsIgnoreCase("cab")) {
                vehicleIcon = baseContext.getResources().getDrawable(R.drawable.taxi);
            } else if (vehicle.getRideType().equalsIgnoreCase("auto")) {
                vehicleIcon = baseContext.getResources().getDrawable(R.drawable.auto);
            } else if (vehicle.getRideType().equalsIgnoreCase("bike")) {
                vehicleIcon = baseContext.getResources().getDrawable(R.drawable.ic_bike);
            } else {
                vehicleIcon = baseContext.getResources().getDrawable(R.drawable.ic_unidentitied_user);
                vehicleIcon.setColorFilter(baseContext.getResources().getColor(R.color.theme_dark), PorterDuff.Mode.SRC_ATOP);
            }
            vehicleTypeIcon.setImageDrawable(vehicleIcon);
            // Only the new, requested, accepted and rejected statuses keep the user on this
            // screen. For new, offerers see askToJoin while seekers keep the layout's label.
            if (ride.status.equalsIgnoreCase(in.co.peltato.common.AppUtils.statusNew)) {
                if (rideRequest.getRole().equalsIgnoreCase(in.co.peltato.common.AppUtils.offererRole)) {
                    rightButtonText.setText(this.activity.getResources().getString(R.string.askToJoin));
                }
            } else if (ride.status.equalsIgnoreCase(in.co.peltato.common.AppUtils.statusRequested)) {
                // The label is requested only when the signed-in user sent the request. A null
                // requestedBy counts as another user, so the label becomes accept.
                if (ride.getRequestedBy() != null && ride.getRequestedBy().equalsIgnoreCase(this.sessionStore.getUserId())) {
                    rightButtonText.setText(this.activity.getResources().getString(R.string.requested));
                } else {
                    rightButtonText.setText(this.activity.getResources().getString(R.string.accept));
                }
            } else if (ride.status.equalsIgnoreCase(in.co.peltato.common.AppUtils.statusAccepted)) {
                // Once a ride is accepted, the call button takes the place of the vehicle type
                // row.
                vehicleTypeLayout.setVisibility(View.GONE);
                callButton.setVisibility(View.VISIBLE);
                rightButtonText.setText(this.activity.getResources().getString(R.string.accepted));
            } else if (ride.status.equalsIgnoreCase(in.co.peltato.common.AppUtils.statusRejected)) {
                rightButtonText.setText(this.activity.getResources().getString(R.string.rejected));
            } else if (rideRequest.getRole().equalsIgnoreCase(in.co.peltato.common.AppUtils.seekerRole)) {
                Intent intent = new Intent(this.activity, RiderCallAccepted.class);
                intent.putExtra("rideRequestId", rideRequest.id);
                this.activity.startActivity(intent);
                this.activity.finish();
            } else {
                Intent intent = new Intent(this.activity, CallScreen.class);
                intent.putExtra("rideRequestId", rideRequest.id);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
            // Every listener gets this adapter and the parsed ride. The address and company
            // listeners also get the text view, plus the distance or icon used to fill it.
            rightButton.setOnClickListener(new RideActionListener(this, ride, rightButtonText));
            callButton.setOnClickListener(new CallListener(this, ride));
            leftButton.setOnClickListener(new OpenChatListener(this, ride, position));
            pickupPointLayout.setOnClickListener(new ExpandPickupListener(this, startAddressText, pickupDistance, ride));
            dropPointLayout.setOnClickListener(new ExpandDropListener(this, endAddressText, dropDistance, ride));
            companyText.setOnClickListener(new ExpandCompanyListener(this, companyText, ride, companyIcon));
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object item) {
        // The page object is the card view itself, so a page matches only the exact view that
        // instantiateItem returned.
        return view == item;
    }

    /**
     * The array is kept by reference and not copied; notifyDataSetChanged then makes the pager
     * read getCount and the entries again.
     */
    public final void setRides(JSONArray rides) {
        this.rides = rides;
        this.notifyDataSetChanged();
    }
}
