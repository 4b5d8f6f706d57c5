package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

/**
 * Logs the tap, then hands off to the activity's own one-time picker.
 */
final class NonRecurringClickListener implements View.OnClickListener {
    final NewRangeSeekBar activity;

    NonRecurringClickListener(NewRangeSeekBar activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.tracker.trackEvent(this.activity.getString(R.string.text), this.activity.getString(R.string.clicknonrecurrigtime), getClass().getSimpleName());
        this.activity.selectNonRecurringTime();
    }
}
