package in.co.peltato.adapter;

import android.content.DialogInterface;

import in.co.peltato.common.AppUtils;
import in.co.peltato.model.MatchingRide;

/**
 * "Yes" on the cancel dialog of a trip card: posts the cancelled status for that co-rider.
 */
final class RideActionDialogListener implements DialogInterface.OnClickListener {
    final CallRequestAdapter parent;
    final MatchingRide ride;

    RideActionDialogListener(CallRequestAdapter parent, MatchingRide ride) {
        this.parent = parent;
        this.ride = ride;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No connectivity check here; a failed request ends in the server error toast from
        // RideActionTask.
        new RideActionTask(this.parent, this.parent.activity, AppUtils.statusCancelled).execute(new Object[]{this.parent.userPrefs.getUserId(), this.ride});
    }
}
