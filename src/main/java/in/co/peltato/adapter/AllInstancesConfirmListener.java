/*
 * Handles the confirm button of a dialog that applies an edit-time or delete action to every
 * instance of a recurring ride. It logs a click event, starts the matching background task with
 * the all-instances flag set to true, then dismisses the dialog.
 */
package in.co.peltato.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import in.co.peltato.R;

final class AllInstancesConfirmListener implements View.OnClickListener {
    final RecurringRidesAdapter adapter;
    final Activity activity;
    final String action;
    final in.co.peltato.model.RideRequest ride;
    final AlertDialog dialog;

    AllInstancesConfirmListener(RecurringRidesAdapter adapter, Activity activity, String action, in.co.peltato.model.RideRequest ride, AlertDialog dialog) {
        this.adapter = adapter;
        this.activity = activity;
        this.action = action;
        this.ride = ride;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.tracker.sendEventHit(this.activity.getString(R.string.alertDialog), this.activity.getString(R.string.click) + "AllInstance", this.getClass().getSimpleName());
        // Any action other than "editTime" (compared case-insensitively) is treated as a delete.
        if (this.action.equalsIgnoreCase("editTime")) {
            // adapter.pickedTime is passed as it stands; unlike the single-instance listener,
            // nothing here rebuilds it into a date-time first.
            new EditTimeTask(this.adapter, (byte) 0).execute(this.ride, Boolean.valueOf(true), Long.valueOf(this.adapter.pickedTime));
        } else {
            new DeleteRideTask(this.adapter, (byte) 0).execute(this.ride, Boolean.valueOf(true));
        }
        this.dialog.dismiss();
    }
}
