/* Stand-in for MaterialViewPager 1.2.0's MaterialViewPagerHelper (not served here): only what Peltato
   calls. The library moves its header as the page scrolls; the stand-in pager keeps its header above
   the pages, so nothing has to follow the scroll view. */
package com.github.florent37.materialviewpager;

import android.app.Activity;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

public class MaterialViewPagerHelper {

    public static void registerScrollView(Activity activity, ObservableScrollView scrollView, ObservableScrollViewCallbacks observableScrollViewCallbacks) {
    }
}
