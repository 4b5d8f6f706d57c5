/* Stand-in for the Facebook Android SDK 4.x's AccessTokenTracker (not served here): told when the current token
   changes while it tracks. */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Does not start tracking when created, unlike the SDK's tracker, which does.
 */
public abstract class AccessTokenTracker {

    static final List<AccessTokenTracker> TRACKERS = new ArrayList<>();

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        if (!TRACKERS.contains(this)) {
            TRACKERS.add(this);
        }
    }

    public void stopTracking() {
        TRACKERS.remove(this);
    }
}
