/*
 * Keeps the intro pager's dot indicators in step with the selected page and tracks each page
 * selection; the scroll callbacks do nothing.
 */
package in.co.peltato.peltato;

import android.support.v4.view.ViewPager;

import in.co.peltato.R;

final class IntroPageChangeListener
    implements ViewPager.OnPageChangeListener
{


	private final MainActivity activity;

    IntroPageChangeListener(MainActivity this$0)
    {
        activity = this$0;
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public final void onPageSelected(int i)
    {
        int j = 0;
        activity.tracker.trackEvent(activity.getString(R.string.viewpager), (new StringBuilder()).append(activity.getString(R.string.sliding)).append(i).toString(), getClass().getSimpleName());
        // Dots are found by an Integer tag equal to their page index. Every other dot is
        // deselected, and the selected one is set once j reaches the page count. For example, with
        // 3 pages and i = 1, dots 0 and 2 are cleared and dot 1 is selected.
        do
        {
            if(j >= activity.pagerAdapter.getCount())
            {
                activity.dotsLayout.findViewWithTag(Integer.valueOf(i)).setSelected(true);
                return;
            }
            if(j != i)
                activity.dotsLayout.findViewWithTag(Integer.valueOf(j)).setSelected(false);
            j++;
        } while(true);
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }
}
