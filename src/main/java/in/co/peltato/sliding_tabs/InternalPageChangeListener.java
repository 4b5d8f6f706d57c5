package in.co.peltato.sliding_tabs;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * This class acts as a page change listener to the ViewPager used in the SlidingTabLayout class
 * 
 */
final class InternalPageChangeListener implements ViewPager.OnPageChangeListener
{
    final SlidingTabLayout layout;

    private int scrollState;

    InternalPageChangeListener(SlidingTabLayout tabLayout) {
        layout = tabLayout;
        scrollState = ViewPager.SCROLL_STATE_IDLE;
    }

    /**
     * Handles when the page is in the process of being scrolled (side to side)
     * 
     * @param position
     *            - index of the page being scrolled from
     * @param positionOffset
     *            - value from [0,1) indicating the offset from the position
     * @param positionOffsetPixel
     *            - value, in pixels, indicating the offset from position
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
        final int tabStripChildCount = layout.tabStrip.getChildCount();

        // Positions outside the strip are ignored before anything is moved or forwarded.
        if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
            return;
        }

        layout.tabStrip.onPageScrolled(position, positionOffset);

        View selectedTitle = layout.tabStrip.getChildAt(position);
        // E.g. an offset of 0.5 on a 200 px tab scrolls 100 px past that tab's left edge.
        int extraOffset =
                (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
                layout.scrollToTab(position, extraOffset);

                if (layout.pageChangeListener != null) {
                    layout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixel);
                }
    }

    @Override
    public final void onPageSelected(int position) {
        // While a drag or settle is in progress, the scroll callback already moves the strip, so
        // it is moved here only when idle.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            // Update the strip if the scroll state is IDLE i.e. is not scrolling
            layout.tabStrip.onPageScrolled(position, 0f);
            layout.scrollToTab(position, 0);
        }

        // Only the new page's tab stays selected.
        for (int i = 0; i < layout.tabStrip.getChildCount(); i++) {
            layout.tabStrip.getChildAt(i).setSelected(position == i);
        }

        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Stored so onPageSelected can tell whether a scroll is still in progress.
        scrollState = state;

        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
