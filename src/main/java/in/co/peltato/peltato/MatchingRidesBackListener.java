/*
 * Handles the toolbar back arrow on MatchingRidesNew by logging a click event and then running the
 * activity's normal back handling.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class MatchingRidesBackListener implements android.view.View.OnClickListener {
    final MatchingRidesNew activity;

    MatchingRidesBackListener(MatchingRidesNew activity1) {
        super();
        activity = activity1;
    }

    @Override
    public final void onClick(View view) {

        activity.tracker.sendEventHit(activity.getString(R.string.toolbar), activity.getString(R.string.clickBack), getClass().getSimpleName());
        // Calling onBackPressed gives the same behaviour as the system back key.
        activity.onBackPressed();
    }
}
