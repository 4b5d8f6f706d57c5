package in.co.peltato.sliding_tabs;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout
extends HorizontalScrollView
{
    final SlidingTabStrip tabStrip;

    private int tabScrollOffset;

    public int tabViewResId = 0;

    public int titleViewId = 0;

    private boolean distributeEvenly = false;

    ViewPager viewPager = null;

    private SparseArray<String> contentDescriptions = new SparseArray<String>();

    ViewPager.OnPageChangeListener pageChangeListener =
        null;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);

        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // 24 dp in pixels; e.g. density 2.0 keeps 48 px of space to the left of the selected tab
        // while scrolling.
        this.tabScrollOffset = (int)
                (24 * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Scroll the {@link android.widget.HorizontalScrollView} to the given item position.
     * 
     * @param tabIndex - Position index of the tab view to scroll to
     * @param positionOffset - Value (in pixels) appended to the tabIndex tab's left coordinate to get
     *            the final scroll position
     */
    final void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // Out-of-range indexes are ignored, which also covers an empty strip.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // Only the first tab at rest skips the offset, so it stays flush left; e.g. a tab at
            // left 200 with offset 48 scrolls to 152.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= tabScrollOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Restores the scroll to the current page once the view is attached.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Allows complete control over the colors drawn in the tab layout.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.customColorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * Whether all tabs should be spaced out equally across the width of the screen.
     * Defaults to <code>false</code>.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        // Read only while tabs are built in setViewPager, so set this before that call.
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener} which will be used as our page listener on the <code>ViewPager</code>.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Receives every pager event after the strip has handled it, because setViewPager installs
        // its own listener on the pager.
        this.pageChangeListener = listener;
    }

    //////////////////////////////// Selecting and setting indicator color 
    /**
     * Sets the colors to be used for indicating the selected tab.
     * 
     * @param colors - Colors to use for the selected tab indicator
     */
    public void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        tabStrip.customColorizer = null;
        // Colors repeat by position modulo their count.
        tabStrip.defaultColorizer.indicatorColors = colors;
        tabStrip.invalidate();
    }

    //////////////////////////////// Setting ViewPager 
    /**
     * Sets the associated view pager and creates a tab for each of its pages.
     * 
     * @param viewPager - the view pager whose pages are shown as tabs
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are always cleared; a null pager leaves the strip empty.
        this.tabStrip.removeAllViews();
        this.viewPager = viewPager;

        if (viewPager != null) {
            // Replaces any listener already on the pager; use setOnPageChangeListener to keep
            // receiving events.
            viewPager.setOnPageChangeListener(new InternalPageChangeListener(this));
            PagerAdapter adapter = viewPager.getAdapter();
            TabClickListener tabClickListener = new TabClickListener(this);

            for (int count = 0; count < adapter.getCount(); count++) {
                View tabView = null;
                TextView tabTitleView = null;

                // A custom layout is used when tabViewResId is set, and titleViewId names its
                // title TextView.
                if (this.tabViewResId != 0) {
                    tabView = LayoutInflater.from(getContext()).inflate(this.tabViewResId, this.tabStrip, false);
                    tabTitleView = (TextView) tabView.findViewById(this.titleViewId);
                }

                if (tabView == null) {
                    // Default tab view
                    TextView defaultTextView = new TextView(getContext());

                    defaultTextView.setGravity(Gravity.CENTER);
                    defaultTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    defaultTextView.setTypeface(Typeface.DEFAULT_BOLD);
                    defaultTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                    TypedValue outValue = new TypedValue();
                    getContext().getTheme().resolveAttribute(
                            android.R.attr.selectableItemBackground, outValue, true);
                    defaultTextView.setBackgroundResource(outValue.resourceId);
                    defaultTextView.setAllCaps(true);

                    // 16 dp in pixels; e.g. density 1.5 gives 24 px of padding on every side.
                    int padding = (int) (16 * getResources().getDisplayMetrics().density);
                    defaultTextView.setPadding(padding, padding, padding, padding);

                    tabView = defaultTextView;
                }

                // A custom layout that lacks the title id but is itself a TextView still receives
                // the title.
                if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                    tabTitleView = (TextView) tabView;
                }

                // Width 0 with weight 1 gives every tab an equal share of the strip width.
                if (this.distributeEvenly) {
                    LinearLayout.LayoutParams lp =
                            (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    lp.width = 0;
                    lp.weight = 1;
                }

                // A title TextView must have been found by this point.
                tabTitleView.setText(adapter.getPageTitle(count));
                tabView.setOnClickListener(tabClickListener);

                // Descriptions are looked up by tab index; tabs without one keep the default.
                String desc = contentDescriptions.get(count, null);
                if (desc != null) {
                    tabView.setContentDescription(desc);
                }

                tabStrip.addView(tabView);
                // The pager's current page is marked selected as its tab is added.
                if (count == viewPager.getCurrentItem()) {
                    tabView.setSelected(true);
                }
            }
        }
    }
}
