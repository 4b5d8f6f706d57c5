/*
 * Feeds a ViewPager with one tutorial image page per entry of a JSON array. Each page inflates
 * tut_image_layout, loads the entry's image URL with Picasso and is added to the container, and
 * destroyItem removes it again. isViewFromObject matches pages by identity because instantiateItem
 * returns the view itself.
 */
package in.co.peltato.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;

import org.json.JSONArray;
import org.json.JSONException;

public final class TutorialPagerAdapter extends PagerAdapter {
    Activity activity;
    private JSONArray images;
    AnalyticsHelper tracker;
    String logTag = "RideNewAdapter";

    public TutorialPagerAdapter(Activity activity, JSONArray imageArray) {
        this.activity = activity;
        this.images = imageArray;
        this.tracker = new AnalyticsHelper();
        this.tracker.initTracker(activity);
    }

    // Inflates the page for the given position and loads its image
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View itemView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tut_image_layout, container, false);
        itemView.setTag(Integer.valueOf(position));
        ImageView imgDisplay = (ImageView) itemView.findViewById(R.id.tutImage);
        imgDisplay.setAdjustViewBounds(true);
        try {
            // Backslashes are stripped from the URL first, so an escaped value such as a\/b.png
            // loads as a/b.png. A missing entry or image key is printed, and the page is still
            // added without an image.
            com.squareup.picasso.Picasso.with(this.activity).load(this.images.getJSONObject(position).getString("image").replaceAll("\\\\", "")).into(imgDisplay, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        container.addView(itemView);
        return itemView;
    }

    // Removes a page from the container
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The cast needs the root of tut_image_layout to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // Number of pages
    @Override
    public final int getCount() {
        // The page count follows the array length, so a zero-length array yields no pages.
        return this.images.length();
    }

    @Override
    public final int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager recreate every page on a data change, not reuse it.
        return POSITION_NONE;
    }

    @Override
    public final float getPageWidth(int position) {
        // Each page fills the full pager width.
        return 1.0f;
    }
}
