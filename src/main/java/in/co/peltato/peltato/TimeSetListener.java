/*
 * Takes the time chosen in the recurring-ride picker, shows it in NewRangeSeekBar's two recurring
 * time text views and stores it as seconds after midnight.
 */
package in.co.peltato.peltato;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final RecurringTimeClickListener owner;

    TimeSetListener(RecurringTimeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hour, int minute) {
        NewRangeSeekBar.setTimeText(hour, minute, this.owner.activity.recurringTimeText, this.owner.activity.recurringHourText);
        // hour is 0 to 23, so 7:15 PM (hour 19, minute 15) gives 69300.
        this.owner.activity.rideStartTime = (minute * 60) + (hour * 60 * 60);
    }
}
