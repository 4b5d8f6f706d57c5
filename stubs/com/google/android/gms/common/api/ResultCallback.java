/* Stand-in for Google Play services 8.4's ResultCallback (not served here). */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
