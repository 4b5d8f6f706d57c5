package in.co.peltato.sliding_tabs;

import android.view.View;

final class TabClickListener implements View.OnClickListener
{
    final SlidingTabLayout layout;

    TabClickListener(SlidingTabLayout tabLayout) {
        layout = tabLayout;
    }

    @Override
    public final void onClick(View v) {
        for (int i = 0; i < layout.tabStrip.getChildCount(); i++) {
            // The clicked view's index in the strip is the page to show; a view not in the strip
            // does nothing.
            if (v == layout.tabStrip.getChildAt(i)) {
                layout.viewPager.setCurrentItem(i);
                return;
            }
        }
    }
}
