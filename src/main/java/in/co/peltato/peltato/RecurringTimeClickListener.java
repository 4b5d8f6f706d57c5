/*
 * Opens a time picker for a recurring ride, starting at the current hour and minute, and hands the
 * chosen time to TimeSetListener.
 */
package in.co.peltato.peltato;

import android.app.TimePickerDialog;
import android.view.View;

import in.co.peltato.R;

import java.util.Calendar;

final class RecurringTimeClickListener implements View.OnClickListener {
    final NewRangeSeekBar activity;

    RecurringTimeClickListener(NewRangeSeekBar activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.analytics.trackEvent(this.activity.getString(R.string.text), this.activity.getString(R.string.clickrecurrigtime), getClass().getSimpleName());
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // false selects the 12-hour AM/PM view; TimeSetListener is given this listener so it can
        // reach the activity through it.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this.activity, new TimeSetListener(this), hour, minute, false);
        timePickerDialog.show();
    }
}
