/*
 * Logs a tap on the date selector, then opens the activity's managed dialog with DATE_PICKER_ID;
 * showDialog builds it through the activity's onCreateDialog for that id.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class OpenDatePickerListener implements View.OnClickListener {
    final NewRangeSeekBar activity;

    OpenDatePickerListener(NewRangeSeekBar activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.analytics.trackEvent(this.activity.getString(R.string.button), this.activity.getString(R.string.clickdateselector), getClass().getSimpleName());
        this.activity.showDialog(this.activity.DATE_PICKER_ID);
    }
}
