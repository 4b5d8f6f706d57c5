/*
 * Reacts to swipes between CallScreen pages: each newly selected page is logged as an event whose
 * label is the sliding string followed by the page index, then CallScreen shows that page's stop
 * markers.
 */
package in.co.peltato.peltato;

import android.support.v4.view.ViewPager;

import in.co.peltato.R;

public final class CallScreenPageListener implements ViewPager.OnPageChangeListener {

    final CallScreen callScreen;

    public CallScreenPageListener(CallScreen callScreen) {
        this.callScreen = callScreen;
    }

    @Override
    public final void onPageSelected(int i) {
        callScreen.eventTracker.sendEventHit(callScreen.getString(R.string.viewpager), callScreen.getString(R.string.sliding) + i,
                getClass().getSimpleName());
        callScreen.showStopMarkers(i);
    }

    @Override
    public final void onPageScrollStateChanged(int i) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
