/*
 * Attached to MyRidesSlidingLayout's pager, it sends each selection to the activity's tracker with
 * a view-pager category and the listener's class name.
 */
package in.co.peltato.peltato;

import in.co.peltato.R;

/**
 * Listens for pager events; only onPageSelected(int) does anything, logging the newly shown
 * page index.
 */
final class RidesPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final MyRidesSlidingLayout activity;

    RidesPageChangeListener(MyRidesSlidingLayout activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageSelected(int position) {
        // The action name is the sliding string with the index appended, so selecting page 1 sends
        // that string followed by "1".
        this.activity.tracker.trackEvent(this.activity.getString(R.string.viewpager), this.activity.getString(R.string.sliding) + position, getClass().getSimpleName());
    }
}
