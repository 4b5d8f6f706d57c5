/*
 * Handles a tap that starts a ride. When online it logs the start-ride button event and runs a
 * RideActionTask with the onboarded status for the current user and the ride. Offline it shows the
 * no-internet settings dialog.
 */
package in.co.peltato.adapter;

import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.network.HttpRequests;

final class StartRideListener implements View.OnClickListener {
    final CallRequestAdapter parent;
    final MatchingRide ride;

    StartRideListener(CallRequestAdapter parent, MatchingRide ride) {
        this.parent = parent;
        this.ride = ride;
    }

    @Override
    public final void onClick(View view) {
        if (HttpRequests.isConnected(this.parent.activity)) {
            this.parent.tracker.sendEventHit(this.parent.activity.getResources().getString(R.string.button), this.parent.activity.getResources().getString(R.string.clickstartride), getClass().getSimpleName());
            // The task receives the user id first and the ride second.
            new RideActionTask(this.parent, this.parent.activity, AppUtils.statusOnboarded).execute(new Object[]{this.parent.userPrefs.getUserId(), this.ride});
            return;
        }
        AppUtils.showNoInternetSettingsDialog(this.parent.activity);
    }
}
