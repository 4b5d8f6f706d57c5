/*
 * Keeps the MatchingRidesNew map in step with its ride pager by logging each page change and
 * showing the selected ride.
 */
package in.co.peltato.peltato;

import in.co.peltato.R;

final class MatchingRidesPageListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {

    final MatchingRidesNew activity;
    MatchingRidesPageListener(MatchingRidesNew activity1) {

        super();
        activity = activity1;
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public final void onPageSelected(int i) {

        activity.tracker.sendEventHit(activity.getString(R.string.viewpager), (new StringBuilder()).append(activity.getString(R.string.sliding)).append(i).toString(), getClass().getSimpleName());
        // Before the map has loaded, the page index is only logged and the map is not moved to
        // that ride.
        if(activity.mapLoaded) {
            activity.showRide(i);
        }
    }
}
