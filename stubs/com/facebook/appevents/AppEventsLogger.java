/* Stand-in for the Facebook Android SDK 4.x's AppEventsLogger (not served here): app events are not recorded. */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
