/*
 * Reacts to the female-only checkbox by storing its checked state on MatchingRidesNew and
 * re-running the activity's filter, so the ride list reflects the new setting at once.
 */
package in.co.peltato.peltato;

import android.widget.CompoundButton;

import in.co.peltato.R;

final class FemaleOnlyCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final MatchingRidesNew activity;
    FemaleOnlyCheckListener(MatchingRidesNew activity1) {

        super();
        activity = activity1;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {

        activity.tracker.sendEventHit(activity.getString(R.string.checkbox), activity.getString(R.string.click), getClass().getSimpleName());
        // The two branches differ only in the stored flag. If the current filter type still
        // matches the initial one, ignoring case, the list is refiltered with "all"; otherwise it
        // is refiltered with the current filter type.
        if(flag) {

            activity.femaleOnly = true;
            if(activity.filterType.equalsIgnoreCase(activity.initialFilterType)) {
                activity.applyFilter("all");
            } else {
                activity.applyFilter(activity.filterType);
            }
        } else {
            activity.femaleOnly = false;
            if(activity.filterType.equalsIgnoreCase(activity.initialFilterType)) {
                activity.applyFilter("all");
            } else {
                activity.applyFilter(activity.filterType);
            }
        }
    }
}
