package in.co.peltato.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import in.co.peltato.R;

import java.util.Calendar;

/**
 * Confirms an edit or delete for this single occurrence of a recurring ride (false is sent as the
 * all-instances flag).
 */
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
            // The start time is stored in seconds, so it is scaled to milliseconds here.
            calendar.setTimeInMillis(this.ride.getStartTimeSeconds() * 1000L);
            // The date of the ride is kept and only the hour and minute from the picker are
            // replaced (fields 1, 2 and 5 are year, month and day of month).
            calendar.set(calendar.get(1), calendar.get(2), calendar.get(5), this.adapter.lastPosition, this.adapter.lastCount);
            this.adapter.lastRefreshTime = calendar.getTimeInMillis();
            new EditTimeTask(this.adapter, (byte) 0).execute(this.ride, Boolean.valueOf(false), Long.valueOf(this.adapter.lastRefreshTime));
        } else {
            new DeleteRideTask(this.adapter, (byte) 0).execute(this.ride, Boolean.valueOf(false));
        }
        this.dialog.dismiss();
    }
}
