package in.co.peltato;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for code that has no other context at hand.
 */
public class App extends Application {
    private static Context appContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate has run, getAppContext returns null.
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
