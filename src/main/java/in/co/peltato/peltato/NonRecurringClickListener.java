/*
 * Logs a tap on the one-off ride time field, then opens the time picker through NewRangeSeekBar's
 * static showTimePicker helper, which takes the activity as its argument.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class NonRecurringClickListener implements View.OnClickListener {
    final NewRangeSeekBar activity;

    NonRecurringClickListener(NewRangeSeekBar activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.analytics.trackEvent(this.activity.getString(R.string.text), this.activity.getString(R.string.clicknonrecurrigtime), getClass().getSimpleName());
        NewRangeSeekBar.showTimePicker(this.activity);
    }
}
