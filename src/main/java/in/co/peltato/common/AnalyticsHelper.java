package in.co.peltato.common;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends the app's event and social hits to Google Analytics. initTracker must run before the first
 * hit. The event and social calls go by several names in the screens; each name sends the same hit.
 */
public final class AnalyticsHelper {
    // Google's placeholder property id: no Analytics property is configured for this build.
    private static final String trackingId = "UA-XXXXX-Y";
    /**
     * Null until initTracker; any hit sent before then throws NullPointerException.
     */
    private Tracker tracker = null;

    public void initTracker(Context context) {
        // Each call makes a new tracker, so calling it twice replaces the first one.
        tracker = GoogleAnalytics.getInstance(context).newTracker(trackingId);
    }

    public void initialize(Context context) {
        initTracker(context);
    }

    public void sendEventHit(String category, String action, String label) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    public void trackEvent(String category, String action, String label) {
        sendEventHit(category, action, label);
    }

    public void logEvent(String category, String action, String label) {
        sendEventHit(category, action, label);
    }

    public void sendSocialHit(String network, String action) {
        tracker.send(new HitBuilders.SocialBuilder().setNetwork(network).setAction(action).build());
    }

    /**
     * The overload goes by argument count: two arguments send a social hit, three an event hit.
     */
    public void logEvent(String network, String action) {
        sendSocialHit(network, action);
    }
}
