/*
 * Opens a chat with a ride's driver. It logs a button event and makes sure a local chat record
 * exists for the driver. It then starts ChatActivity with the driver id, the pager position and
 * the ride request id, and finishes the current activity.
 */
package in.co.peltato.adapter;

import android.content.Intent;
import android.view.View;

import in.co.peltato.ChatActivity;
import in.co.peltato.R;
import in.co.peltato.c.ChatDatabaseHelper;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.model.UserProfile;

import java.util.Date;

final class OpenChatListener implements View.OnClickListener {
    final RideListController parent;
    final MatchingRide ride;
    final int position;

    OpenChatListener(RideListController parent, MatchingRide ride, int position) {
        this.parent = parent;
        this.ride = ride;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.parent.analytics.sendEventHit(this.parent.activity.getResources().getString(R.string.button), this.parent.activity.getResources().getString(R.string.clickchat), getClass().getSimpleName());
        UserProfile driver = this.ride.driver;
        // The helper is closed right after the existence check and the insert, before the screen
        // switch.
        ChatDatabaseHelper db = new ChatDatabaseHelper(parent.activity);
        // Create an empty chat entry so the chat screen has something to open
        if (!db.chatExists(driver.getUserId())) {
            db.saveChat(driver.getUserId(), "Say hello..", new Date().getTime(), driver.getUserName(), driver.getPhoneNumber(), driver.getProfilePictureUrl(), Integer.valueOf(2), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
        }
        db.close();
        Intent intent = new Intent(parent.activity, ChatActivity.class);
        intent.putExtra("friendUserId", driver.getUserId());
        intent.putExtra("viewPagerItem", this.position);
        // fromMatchingRide is always true from here. viewPagerItem carries the position given at
        // construction.
        intent.putExtra("fromMatchingRide", true);
        intent.putExtra("rideRequestId", this.parent.rideRequestId);
        parent.activity.startActivity(intent);
        // Finishing removes the current screen from the back stack, so leaving the chat does not
        // return to it.
        parent.activity.finish();
    }
}
