/*
 * Submits the ride being built in NewRangeSeekBar when Continue is tapped, choosing a recurring or
 * a one-off post from the intent's recurring flag, which defaults to false.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

final class ContinueClickListener implements View.OnClickListener {
    final NewRangeSeekBar activity;

    ContinueClickListener(NewRangeSeekBar activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.analytics.trackEvent(this.activity.getString(R.string.button), this.activity.getString(R.string.click) + "Continue", getClass().getSimpleName());

        Boolean recurring = Boolean.valueOf(this.activity.getIntent().getBooleanExtra(AppUtils.recurringKey, false));

        // Now check whether was it recurring ride or normal ride
        if (recurring) {
            // A recurring ride starts at rideStartTime, seconds after midnight as set by the time
            // picker, so 8:30 AM gives 30600.
            this.activity.rideRequest.startTimeSeconds = this.activity.rideStartTime;
            new PostRecurringRideTask(this.activity, (byte) 0).execute();

        } else {
            // A one-off ride stores the chosen date and time as Unix seconds, dividing the
            // calendar's milliseconds by 1000.
            this.activity.rideRequest.startTimeSeconds = this.activity.calendar.getTimeInMillis() / 1000;
            new PostRideTask(this.activity, (byte) 0).execute(new Void[0]);
        }
    }
}
