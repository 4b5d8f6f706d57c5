/*
 * Gives the material view pager a header design per page. Pages 0 and 2 use the night background
 * and page 1 the day background, all with the toolbar colour; any other page gets null.
 */
package in.co.peltato.peltato;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.github.florent37.materialviewpager.header.HeaderDesign;

import in.co.peltato.R;

final class DrawerHeaderPagerListener implements MaterialViewPager.Listener {

	DrawerHeaderPagerListener(DrawerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final HeaderDesign getHeaderDesign(int page) {
		// Each request logs an event whose action is the sliding label followed by the page
		// number: for example, page 2 appends "2".
		activity.analytics.trackEvent(activity.getString(R.string.viewpager), (new StringBuilder()).append(activity.getString(R.string.sliding)).append(page).toString(), getClass().getSimpleName());
		HeaderDesign obj;
		switch (page) {
		case 0:
			obj = HeaderDesign.fromColorResAndDrawable(R.color.toolbar_color, activity.getResources().getDrawable(R.drawable.background_night));
			break;
		case 1:
			obj = HeaderDesign.fromColorResAndDrawable(R.color.toolbar_color, activity.getResources().getDrawable(R.drawable.background_day));
			break;
		case 2:
			obj = HeaderDesign.fromColorResAndDrawable(R.color.toolbar_color, activity.getResources().getDrawable(R.drawable.background_night));
			break;
		default:
			obj = null;
			break;
		}
		return obj;
	}

	final DrawerActivity activity;
}
