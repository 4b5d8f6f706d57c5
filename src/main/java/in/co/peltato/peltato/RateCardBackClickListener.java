/*
 * Logs a tracking event built from the toolbar and clickBack strings, then calls RateCard's
 * onBackPressed, so the click behaves like the system back key.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class RateCardBackClickListener implements View.OnClickListener {

    final RateCard activity;

    RateCardBackClickListener(RateCard activity){ this.activity = activity; }


    @Override
    public void onClick(View view) {
        activity.tracker.trackEvent(activity.getString(R.string.toolbar),activity.getString(R.string.clickBack),this.getClass().getSimpleName());

        activity.onBackPressed();
    }
}
