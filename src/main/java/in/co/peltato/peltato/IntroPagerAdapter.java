/*
 * Feeds a swipeable intro pager. Each page inflates one item layout and fills an image and two
 * text views from three parallel resource-id arrays at the same position. The page count comes
 * from flagIds alone, so upperTexts and lowerTexts must be at least as long, or instantiateItem
 * throws for the later pages. Pages are added to the container when created and removed when
 * destroyed, and the inflated view itself serves as the page key.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.co.peltato.R;

public final class IntroPagerAdapter extends PagerAdapter {
    private Context context;
    private int[] flagIds;
    private LayoutInflater inflater = null;
    private int[] lowerTexts;
    private int[] upperTexts;

    public IntroPagerAdapter(Context context, int[] flagIds, int[] upperTexts, int[] lowerTexts) {
        this.context = context;
        this.flagIds = flagIds;
        this.upperTexts = upperTexts;
        this.lowerTexts = lowerTexts;
    }

    @Override // android.support.v4.view.PagerAdapter
    public final int getCount() {
        return this.flagIds.length;
    }

    @Override // android.support.v4.view.PagerAdapter
    public final boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override // android.support.v4.view.PagerAdapter
    public final float getPageWidth(int position) {
        // A value of 1.0 makes each page fill the full width of the pager.
        return 1.0f;
    }

    @Override // android.support.v4.view.PagerAdapter
    public final Object instantiateItem(ViewGroup viewGroup, int position) {
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        // Passing false for attachToRoot leaves the explicit addView below to attach the page
        // exactly once.
        View itemView = this.inflater.inflate(R.layout.viewpager_item, viewGroup, false);
        ImageView flagView = (ImageView) itemView.findViewById(R.id.flag);
        TextView upperText = (TextView) itemView.findViewById(R.id.login_upper_text);
        TextView lowerText = (TextView) itemView.findViewById(R.id.login_lower_text);
        flagView.setImageResource(this.flagIds[position]);
        upperText.setText(this.upperTexts[position]);
        lowerText.setText(this.lowerTexts[position]);
        viewGroup.addView(itemView);
        return itemView;
    }

    @Override // android.support.v4.view.PagerAdapter
    public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // The cast assumes the root of viewpager_item is a LinearLayout; any other root type
        // throws ClassCastException here.
        viewGroup.removeView((LinearLayout) object);
    }
}
