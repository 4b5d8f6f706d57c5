/*
 * Handles a tap on a ride's cancel control. With a network connection it logs the event and opens
 * a confirmation dialog, whose Yes and No buttons are handled by RideActionDialogListener and
 * NoOpDialogListener. Without a connection it shows the no-internet settings dialog instead.
 */
package in.co.peltato.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.model.MatchingRide;

final class CancelRideListener implements View.OnClickListener {
    final CallRequestAdapter parent;
    final MatchingRide ride;

    CancelRideListener(CallRequestAdapter parent, MatchingRide ride) {
        this.parent = parent;
        this.ride = ride;
    }

    @Override
    public final void onClick(View view) {
        // The connection check comes first, so no event is logged and no dialog appears while
        // offline.
        if (in.co.peltato.network.HttpRequests.isConnected(this.parent.activity)) {
            this.parent.tracker.sendEventHit(this.parent.activity.getResources().getString(R.string.button), this.parent.activity.getResources().getString(R.string.clickcancelriderequest), getClass().getSimpleName());
            Activity activity = this.parent.activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Ride Cancelled");
            // The dialog is not cancelable, so it closes only through Yes or No.
            builder.setMessage("Offerer has cancelled ride, sorry for the inconvenience caused").setCancelable(false).setPositiveButton("Yes", new RideActionDialogListener(parent, ride)).setNegativeButton("No", new NoOpDialogListener(parent));
            builder.create().show();
            return;
        }
        in.co.peltato.common.AppUtils.showNoInternetSettingsDialog(this.parent.activity);
    }
}
