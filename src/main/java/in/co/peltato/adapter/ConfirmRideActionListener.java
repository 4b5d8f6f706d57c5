/*
 * Handles the confirm button of a dialog that applies an edit-time or delete action to just one
 * instance of a recurring ride. It logs the click, starts EditTimeTask or DeleteRideTask with the
 * all-instances flag set to false, and dismisses the dialog.
 */
package in.co.peltato.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import in.co.peltato.R;

import java.util.Calendar;

final class ConfirmRideActionListener implements View.OnClickListener {
    final RecurringRidesAdapter adapter;
    final Activity activity;
    final String action;
    final in.co.peltato.model.RideRequest ride;
    final AlertDialog dialog;

    ConfirmRideActionListener(RecurringRidesAdapter adapter, Activity activity, String action, in.co.peltato.model.RideRequest ride, AlertDialog dialog) {
        this.adapter = adapter;
        this.activity = activity;
        this.action = action;
        this.ride = ride;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.tracker.sendEventHit(this.activity.getString(R.string.alertDialog), this.activity.getString(R.string.click), this.getClass().getSimpleName());
        if (this.action.equalsIgnoreCase("editTime")) {
            Calendar calendar = Calendar.getInstance();
            // getStartTimeSeconds is in seconds, so it is scaled to milliseconds; multiplying by
            // the long 1000L keeps the product in long range.
            calendar.setTimeInMillis(this.ride.getStartTimeSeconds() * 1000L);
            // The date of the ride is kept and only the hour and minute from the picker are
            // replaced.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this.adapter.pickedHour, this.adapter.pickedMinute);
            // set does not touch seconds or milliseconds, so those carry over from the ride's
            // start time. For example, a ride starting at 08:00 on some day, picked to 09:30,
            // becomes that same day at 09:30. The result replaces pickedTime on the shared adapter
            // before it goes to the task.
            this.adapter.pickedTime = calendar.getTimeInMillis();
            new EditTimeTask(this.adapter, (byte) 0).execute(this.ride, Boolean.valueOf(false), Long.valueOf(this.adapter.pickedTime));
        } else {
            new DeleteRideTask(this.adapter, (byte) 0).execute(this.ride, Boolean.valueOf(false));
        }
        this.dialog.dismiss();
    }
}
