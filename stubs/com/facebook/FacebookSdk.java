/* Stand-in for the Facebook Android SDK 4.x's FacebookSdk (not served here): only what Peltato calls. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Gives null before sdkInitialize here, unlike the SDK, which throws.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
