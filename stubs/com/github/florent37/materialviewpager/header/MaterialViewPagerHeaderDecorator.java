/* Stand-in for MaterialViewPager 1.2.0's MaterialViewPagerHeaderDecorator (not served here). The
   library's header lies over the pages, so its lists start with a gap; the stand-in pager lays its
   header above the pages, so no gap is needed and the decoration changes nothing. */
package com.github.florent37.materialviewpager.header;

import android.support.v7.widget.RecyclerView;

public class MaterialViewPagerHeaderDecorator extends RecyclerView.ItemDecoration {
}
