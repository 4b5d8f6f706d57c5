package in.co.peltato.view_pager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades a page out as it moves away from the centre and shrinks it slightly.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // The distance is clamped at 1, so pages a full width or more away are invisible. At
        // position 0.5, alpha is 0.5 and scale is 0.925.
        float distance = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - distance);
        page.setScaleX(1f - 0.15f * distance);
        page.setScaleY(1f - 0.15f * distance);
    }
}
