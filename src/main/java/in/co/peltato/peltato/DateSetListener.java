/*
 * Applies a date picked in the dialog to NewRangeSeekBar's shared calendar, then hides the
 * today/tomorrow choice and shows the picked date as text in its place.
 */
package in.co.peltato.peltato;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final NewRangeSeekBar activity;

    DateSetListener(NewRangeSeekBar activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        // Only year, month and day change, so the time of day already in the calendar, such as one
        // chosen earlier, is kept.
        this.activity.calendar.set(year, month, day);
        this.activity.todayTomorrowLayout.setVisibility(View.GONE);
        this.activity.dateText.setVisibility(View.VISIBLE);
        // The month is zero-based, so it indexes the month names directly, for example "5 March, 2024".
        this.activity.dateText.setText(this.activity.calendar.get(Calendar.DAY_OF_MONTH) + " " + new DateFormatSymbols().getMonths()[this.activity.calendar.get(Calendar.MONTH)] + ", " + this.activity.calendar.get(Calendar.YEAR));
    }
}
