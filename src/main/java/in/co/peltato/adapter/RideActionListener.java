/*
 * Handles the action button on a ride list row. A new ride logs a request event and starts a
 * RideRequestTask with the "null" action, which sends a request. A requested ride that the current
 * user did not request logs an accept event and starts the task with the accepted status.
 */
package in.co.peltato.adapter;

import android.view.View;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.MatchingRide;

final class RideActionListener implements View.OnClickListener {
    final RideListController parent;
    final MatchingRide ride;
    final TextView button;

    RideActionListener(RideListController parent, MatchingRide ride, TextView button) {
        this.parent = parent;
        this.ride = ride;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        // ride.status must be non-null, and both checks ignore case. Rides in any other status
        // fall through without logging or starting a task.
        if (this.ride.status.equalsIgnoreCase(AppUtils.statusNew)) {
            this.parent.analytics.sendEventHit(this.parent.activity.getResources().getString(R.string.button), this.parent.activity.getResources().getString(R.string.clickrequestride), getClass().getSimpleName());
            new RideRequestTask(this.parent, this.parent.activity, this.button, "null").execute(new Object[]{this.parent.sessionStore.getUserId(), this.ride});
            return;
        }
        // Only a ride not requested by the current user can be accepted
        if (ride.status.equalsIgnoreCase(AppUtils.statusRequested) && !(ride.getRequestedBy() != null && ride.getRequestedBy().equalsIgnoreCase(parent.sessionStore.getUserId()))) {
            // A null requestedBy counts as not requested by this user, so such a ride is accepted
            // here.
            this.parent.analytics.sendEventHit(this.parent.activity.getResources().getString(R.string.button), this.parent.activity.getResources().getString(R.string.clickaccept), getClass().getSimpleName());
            new RideRequestTask(this.parent, this.parent.activity, this.button, AppUtils.statusAccepted).execute(new Object[]{this.parent.sessionStore.getUserId(), this.ride});
        }
    }
}
