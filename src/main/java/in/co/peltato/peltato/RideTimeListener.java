/*
 * Time-set callback for the ride screen. It writes the picked hour and minute into the seek bar's
 * calendar, keeping its date. The time is accepted only if it is no earlier than five minutes
 * before the reference calendar given at construction; acceptance enables posting, updates the
 * time text and stores the start time.
 */
package in.co.peltato.peltato;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

final class RideTimeListener implements TimePickerDialog.OnTimeSetListener
{
    final NewRangeSeekBar seekBar;
    final Calendar calendar;

    RideTimeListener(NewRangeSeekBar bar, Calendar calendar)
    {
        seekBar = bar;
        this.calendar = calendar;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hr, int min)
    {
        java.util.Calendar selectedCalendar = seekBar.calendar;
        int year = seekBar.calendar.get(Calendar.YEAR);
        int month = seekBar.calendar.get(Calendar.MONTH);
        int day = seekBar.calendar.get(Calendar.DAY_OF_MONTH);
        // selectedCalendar is the same object as seekBar.calendar, so the new time is stored even
        // when the check below rejects it; seconds and milliseconds keep their earlier values.
        selectedCalendar.set(year, month, day, hr, min);
        // The chosen time may be at most five minutes in the past
        if(seekBar.calendar.getTimeInMillis() < calendar.getTimeInMillis() - 300000L)
        {
            // With a reference of 10:00, picking 9:54 lands here, while 9:56 is accepted.
            seekBar.postRideButton.setEnabled(false);
            Toast.makeText(seekBar, "Please enter a valid future time", Toast.LENGTH_SHORT).show();
        } else
        {
            seekBar.postRideButton.setEnabled(true);
            NewRangeSeekBar.setTimeText(hr, min, seekBar.nonRecurringTimeText, seekBar.hourText);
            // Seconds since midnight: 14:30 gives 14*3600 + 30*60 = 52200.
            seekBar.rideStartTime = hr * 60 * 60 + min * 60;
        }
    }
}
