/*
 * Logs a toolbar back tap in NewRangeSeekBar, then calls onBackPressed, so the toolbar arrow
 * behaves like the system Back key.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class RangeBackListener implements View.OnClickListener {
    final NewRangeSeekBar activity;

    RangeBackListener(NewRangeSeekBar activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.analytics.trackEvent(this.activity.getString(R.string.toolbar), this.activity.getString(R.string.clickBack), getClass().getSimpleName());
        this.activity.onBackPressed();
    }
}
