/* Stand-in for ObservableScrollView 1.6.0's ObservableScrollViewCallbacks (not served here): Peltato
   only passes null of this type, so no callback is declared. */
package com.github.ksoichiro.android.observablescrollview;

public interface ObservableScrollViewCallbacks {
}
