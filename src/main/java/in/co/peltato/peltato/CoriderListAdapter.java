/*
 * Shows one row per co-rider of a completed ride and sends the rating chosen for a row. The rider
 * list holds JSON objects. For each row, getView wraps the object in a MatchingRide, fills the
 * row's views from its driver and gives the accept and reject controls listeners bound to that
 * position. Those listeners reach sendRequest through a task, which posts the rider's matching
 * ride id with the accept or reject status held here.
 */
package in.co.peltato.peltato;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.common.CircleImageView;
import in.co.peltato.common.CircleTransform;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.network.HttpRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class CoriderListAdapter extends BaseAdapter {

	public CoriderListAdapter(DriverRideComplete completeRide, Context context,
			ArrayList arraylist) {
		super();
		currentRider = null;
		// These are the rating values sendRequest receives: "1" for accept, "0" for reject.
		acceptStatus = "1";
		rejectStatus = "0";
		cachedView = null;
		this.context = null;
		complete = completeRide;
		this.context = context;
		riders = arraylist;
	}

	/**
	 * Posts a rating for the co-rider at the tapped position.
	 */
	public final String sendRequest(String status, int position) {

		String string = ""; // stays empty when the request fails
		// Four form pairs are sent: the session's user id, the completed ride's id, the rating
		// status, and the matching ride id read from the rider object at the given position.
		List list = new ArrayList();
		list.add(new BasicNameValuePair(AppUtils.userIdKey,
				complete.userSession.getUserId()));
		list.add(new BasicNameValuePair(AppUtils.myRideRequestIdKey,
				complete.rideInfo.id));
		list.add(new BasicNameValuePair(AppUtils.ratingKey, status));
		list.add(new BasicNameValuePair(AppUtils.reqRideRequestIdKey,
				new MatchingRide((JSONObject) riders.get(position)).matchingRideId));
		try {
			// The target URL is the base URL joined with the rate-ride path, and the ride-complete
			// activity's Context is passed along with it.
			string = HttpRequests.postParamsAsJsonOk(AppUtils.baseUrl
					+ AppUtils.rateRidePath, list, complete.context);
		} catch (Exception e) {
		}

		return string;
	}

	public final int getCount() {
		return riders.size();
	}

	/**
	 * Rows are not exposed through getItem or getItemId. Code that needs a rider reads riders by
	 * position, as sendRequest does.
	 */
	public final Object getItem(int i) {
		return null;
	}

	public final long getItemId(int i) {
		return 0L;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	public final View getView(int i, View view, ViewGroup parent) {
		// currentRider and cachedView are overwritten on every call, so they only describe the row
		// bound most recently.
		currentRider = new MatchingRide((JSONObject) riders.get(i));
		cachedView = view;
		// A recycled row view is reused as it is; only a missing one is inflated from the row
		// layout.
		if (view == null) {
			cachedView = ((LayoutInflater) context
					.getSystemService("layout_inflater")).inflate(
					R.layout.list_coriders_ride_complete, null);
		}
		TextView nameText = (TextView) cachedView
				.findViewById(R.id.activity_accept_ride_name);
		TextView companyText = (TextView) cachedView
				.findViewById(R.id.activity_accept_ride_company);
		TextView mutualfriendtext = (TextView) cachedView
				.findViewById(R.id.activity_accept_ride_mutual_friends);
		TextView personratingtext = (TextView) cachedView
				.findViewById(R.id.activity_accept_ride_person_rating);
		CircleImageView profilePic = (CircleImageView) cachedView
				.findViewById(R.id.imgpic);
		TextView accept = (TextView) cachedView
				.findViewById(R.id.activity_notification_accept);
		TextView reject = (TextView) cachedView
				.findViewById(R.id.activity_notification_reject);
		LinearLayout friendsSection = (LinearLayout) cachedView
				.findViewById(R.id.friendsSection);
		nameText.setText(currentRider.driver.getUserName());
		// The company line joins designation and organisation with a comma and a space: for
		// example "Lead" and "Ops" give "Lead, Ops".
		companyText.setText((new StringBuilder())
				.append(currentRider.driver.getDesignation()).append(", ")
				.append(currentRider.driver.getOrganisation()).toString());
		personratingtext.setText(String.valueOf(currentRider.driver.getFeedbackRating()));
		mutualfriendtext.setText(currentRider.driver.getFriendsText());
		// The friends section is hidden when the driver has no connections; this method never
		// makes it visible.
		if (!currentRider.driver.hasConnections())
			friendsSection.setVisibility(View.GONE);
		companyText.setCompoundDrawablePadding(5);
		// The verification icon is placed at the end (right side) of the company text, 5 pixels
		// from it.
		companyText.setCompoundDrawables(null, null,
				currentRider.driver.getVerifiedIcon(context), null);
		try {
			// The picture is cropped to a circle as it loads. Exceptions while starting the load
			// are caught so the row still renders.
			Picasso.with(complete.picassoContext)
					.load(currentRider.driver.getProfilePictureUrl()).transform(new CircleTransform())
					.into(profilePic, null);
		} catch (Exception exception1) {
			Log.getStackTraceString(exception1);
		}
		// Each bind creates new listeners for the row's position. The reject listener receives the
		// two views in the opposite order.
		accept.setOnClickListener(new CoriderAcceptClickListener(this, i,
				accept, reject));
		reject.setOnClickListener(new RejectClickListener(this, i, reject,
				accept));
		return cachedView;

	}

	private Context context;
	final DriverRideComplete complete;
	ArrayList riders;

	private MatchingRide currentRider;
	String acceptStatus;
	String rejectStatus;
	View cachedView;

}
