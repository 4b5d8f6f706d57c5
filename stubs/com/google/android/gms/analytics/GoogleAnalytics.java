/* Stand-in for Google Play services 8.4 Analytics' GoogleAnalytics (not served here): hands out Trackers that
   keep their hits. */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Activity hits are not recorded. */
    public void reportActivityStart(Activity activity) {
    }
}
