package in.co.peltato.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.common.CircleTransform;
import in.co.peltato.f.ChatItem;
import in.co.peltato.network.HttpRequests;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter for friends already on Peltato: one row per friend with a button that sends a
 * friend request; phones already requested show "Requested" instead.
 */
public final class FriendsAdapter extends BaseAdapter {
	final Activity activity;
	final Context context;
	final AnalyticsHelper tracker;
	final List friends;

	public FriendsAdapter(Activity activity, List friends) {
		this.activity = activity;
		// context and activity are the same object.
		this.context = activity;
		this.friends = friends;
		// Each adapter makes its own tracker and initialises it at once, since a hit before
		// initTracker throws.
		this.tracker = new AnalyticsHelper();
		this.tracker.initTracker(activity);
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list changes.
		return position;
	}

	/**
	 * Blocking network call, so it must run off the UI thread; any exception yields an empty
	 * string, which the caller fails to parse as JSON.
	 */
	public static String sendFriendRequest(Activity activity, String phone) {
		String url = AppUtils.baseUrl + AppUtils.friendRequestPath;
		String response = "";
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put(AppUtils.phoneKey, phone);
		try {
			response = HttpRequests.postFormOptionalBody(url, postParams, activity, true);
		} catch (Exception e) {
		}
		return response;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old state, so every visibility and text below is set on each
		// call.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null parent, the layout params of the row's root are not applied.
			convertView = inflater.inflate(R.layout.list_active_friends_on_peltato, null);
		}
		convertView.findViewById(R.id.social).setVisibility(View.GONE);
		convertView.findViewById(R.id.loading).setVisibility(View.GONE);
		convertView.findViewById(R.id.contact).setVisibility(View.VISIBLE);
		ChatItem friend = (ChatItem) friends.get(position);
		TextView txtname = (TextView) convertView.findViewById(R.id.txtname);
		TextView phoneText = (TextView) convertView.findViewById(R.id.textView6);
		ImageView circularImage = (ImageView) convertView.findViewById(R.id.circularImage);
		TextView button = (TextView) convertView.findViewById(R.id.buttonrequestinvite);
		TextView requestedButton = (TextView) convertView.findViewById(R.id.buttonrequested);
		txtname.setText(friend.friendName);
		phoneText.setText(friend.phoneNumber);
		if (friend.photoUrl != null && !friend.photoUrl.equalsIgnoreCase("")) {
			Picasso.with(context).load(friend.photoUrl).transform(new CircleTransform()).into(circularImage);
		} else {
			Picasso.with(context).load(R.drawable.ic_unidentitied_user).transform(new CircleTransform()).into(circularImage);
		}
		// RequestFriendTask keeps the requested phones comma-terminated in this preference.
		String requestedPhones = PreferenceManager.getDefaultSharedPreferences(context).getString("requestedPhoneList", "");
		// The match includes the comma that ends each entry; with nothing stored nothing matches.
		if (requestedPhones.contains(friend.phoneNumber + ",")) {
			button.setVisibility(View.GONE);
			requestedButton.setVisibility(View.VISIBLE);
			requestedButton.setText("Requested");
		} else {
			button.setVisibility(View.VISIBLE);
			requestedButton.setVisibility(View.GONE);
			button.setText("REQUEST");
			// A new listener is bound each time, so a recycled row's button acts for the friend
			// now shown.
			button.setOnClickListener(new FriendRequestListener(this, friend.phoneNumber, button, requestedButton));
		}
		return convertView;
	}
}
