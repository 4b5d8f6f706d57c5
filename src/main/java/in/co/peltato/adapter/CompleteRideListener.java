/*
 * Handles a tap that marks a ride finished. When online it logs a button event and runs a
 * RideActionTask with the finished status, passing the current user's id and then the ride.
 * Otherwise it shows the no-internet settings dialog.
 */
package in.co.peltato.adapter;

import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.network.HttpRequests;

final class CompleteRideListener implements View.OnClickListener {
    final CallRequestAdapter parent;
    final MatchingRide ride;

    CompleteRideListener(CallRequestAdapter parent, MatchingRide ride) {
        this.parent = parent;
        this.ride = ride;
    }

    @Override
    public final void onClick(View view) {
        if (HttpRequests.isConnected(this.parent.activity)) {
            // The event uses the clickstartride label, the same one StartRideListener sends.
            this.parent.tracker.sendEventHit(this.parent.activity.getResources().getString(R.string.button), this.parent.activity.getResources().getString(R.string.clickstartride), getClass().getSimpleName());
            new RideActionTask(this.parent, this.parent.activity, AppUtils.statusFinished).execute(new Object[]{this.parent.userPrefs.getUserId(), this.ride});
            return;
        }
        AppUtils.showNoInternetSettingsDialog(this.parent.activity);
    }
}
