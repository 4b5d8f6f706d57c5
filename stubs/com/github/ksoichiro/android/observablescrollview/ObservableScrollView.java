/* Stand-in for ObservableScrollView 1.6.0's ObservableScrollView (not served as a plain jar): Peltato
   uses it only as a ScrollView from its layout. */
package com.github.ksoichiro.android.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
