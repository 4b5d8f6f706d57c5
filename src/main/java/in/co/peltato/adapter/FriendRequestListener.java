/*
 * Handles a friend-request click for one phone number. It logs a button-click event through the
 * adapter's tracker, naming this class, then starts a RequestFriendTask with the row's button and
 * status views and passes the phone as its parameter.
 */
package in.co.peltato.adapter;

import android.view.View;
import android.widget.TextView;

import in.co.peltato.R;

final class FriendRequestListener implements View.OnClickListener {
	final TextView inviteButton;
	final TextView statusView;
	final FriendsAdapter adapter;
	final String phone;
	FriendRequestListener(FriendsAdapter adapter,
                          String phone,
                          TextView inviteButton,
                          TextView statusView) {
		this.adapter = adapter;
		this.inviteButton = inviteButton;
		this.statusView = statusView;
		this.phone = phone;
	}

	@Override
	public void onClick(View v) {
		this.adapter.tracker.trackEvent(adapter.activity.getResources().getString(R.string.button), 
				   adapter.activity.getResources().getString(R.string.click), 
				   getClass().getSimpleName());
		RequestFriendTask inviteTask = new RequestFriendTask(
			     adapter,
                adapter.activity,
				this.inviteButton,
				this.statusView
				);
		inviteTask.execute(this.phone);
	}

}
