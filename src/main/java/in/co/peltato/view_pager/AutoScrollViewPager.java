package in.co.peltato.view_pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that, while auto scroll is on, moves to the next page every few seconds and wraps
 * from the last page back to the first.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long interval = 4000;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With fewer than two pages nothing moves, but the runnable still reschedules itself.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // With 3 pages, index 2 wraps to 0.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            // The runnable reposts itself and keeps running until stopAutoScroll removes it.
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Earlier callbacks are removed first, so repeated start calls never queue more than one
        // runnable.
        removeCallbacks(scrollRunnable);
        postDelayed(scrollRunnable, interval);
    }

    public void stopAutoScroll() {
        removeCallbacks(scrollRunnable);
    }
}
