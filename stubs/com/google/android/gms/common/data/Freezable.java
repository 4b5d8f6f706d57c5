/* Stand-in for Google Play services 8.4's Freezable (not served here). */
package com.google.android.gms.common.data;

public interface Freezable<T> {

    T freeze();
}
