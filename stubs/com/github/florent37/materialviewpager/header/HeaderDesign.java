/* Stand-in for MaterialViewPager 1.2.0's HeaderDesign (not served here): only what Peltato calls. */
package com.github.florent37.materialviewpager.header;

import android.graphics.drawable.Drawable;

public class HeaderDesign {

    private int colorRes;
    private Drawable drawable;

    public static HeaderDesign fromColorResAndDrawable(int colorRes, Drawable drawable) {
        HeaderDesign headerDesign = new HeaderDesign();
        headerDesign.colorRes = colorRes;
        headerDesign.drawable = drawable;
        return headerDesign;
    }

    public int getColorRes() {
        return colorRes;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
