package in.co.peltato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.moquette.broker.Server;

import org.eclipse.paho.android.service.MqttService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import in.co.peltato.common.AppUtils;
import in.co.peltato.model.PushNotifier;
import in.co.peltato.model.SessionStore;
import server.ApiServer;

/**
 * Test and start support: the stand-in API server and the MQTT broker, started once and pointed at by
 * the app's settings, and waiting on the app's background work.
 */
public final class StandIns {
    /**
     * Set by the first start() and read by tests to add users on the server; null until then.
     */
    public static ApiServer api;
    private static Server broker;

    private StandIns() {
    }

    /** Starts the broker on loopback:1883 (the port the app uses) and the API server, once; call it in each test's setup. */
    public static synchronized ApiServer start() throws Exception {
        // Only the first call starts the broker and the API server; later calls only rebind
        // MqttService and clear the MQTT session.
        if (api == null) {
            Properties config = new Properties();
            config.setProperty("host", "127.0.0.1");
            config.setProperty("port", "1883");
            config.setProperty("websocket_port", "disabled");
            config.setProperty("allow_anonymous", "true");
            // No broker state is kept on disk, so nothing published in one run reaches the next.
            config.setProperty("persistence_enabled", "false");
            config.setProperty("telemetry_enabled", "false");
            config.setProperty("netty.epoll", "false");
            broker = new Server();
            try {
                broker.startServer(config);
            } catch (RuntimeException portTaken) {
                // Another run's broker already listens on 1883 (parallel runs on one machine); use it.
                broker = null;
            }
            // The app's URLs are read from the server after it has started, so they match wherever
            // it listens.
            api = new ApiServer(0, "tcp://127.0.0.1:1883");
            api.start();
            // The app's settings are pointed at the local servers through these properties;
            // directions calls go to the same API server.
            System.setProperty("peltato.baseUrl", api.getBaseUrl());
            System.setProperty("peltato.directionsUrl", api.getBaseUrl());
            System.setProperty("peltato.mqttHost", "127.0.0.1");
        }
        // Binding Paho's MqttService reaches a service created here, as the system would bind it.
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), service.onBind(new Intent()));
        // Each test is a new app process: no MQTT session is left over from an earlier test. A connect
        // the last test started finishes first, so that its callbacks don't land in this test.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return PushNotifier.getService() == null || PushNotifier.getService().isConnected();
            }
        });
        // The service reports the connect to its client a moment after it is connected.
        final long settled = System.currentTimeMillis() + (PushNotifier.getService() == null ? 0 : 300);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() >= settled;
            }
        });
        // Sets PushNotifier's static service field to null, so no test starts with an earlier
        // test's session.
        Field session = PushNotifier.class.getDeclaredField("service");
        session.setAccessible(true);
        session.set(null, null);
        return api;
    }

    /** Stores the session the app's login leaves: the user id and the auth token built on the given session token. */
    public static void storeSession(String userId, String token) {
        Context app = RuntimeEnvironment.getApplication();
        new SessionStore(app).setUserId(userId);
        // Stored as userId:token:digest, e.g. ("u1", "abc") gives "u1:abc:digest"; commit() writes
        // it before the caller opens any screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(AppUtils.authKey, userId + ":" + token + ":digest").commit();
    }

    /** Runs the main looper and lets background work go on until the condition holds (10 s at most). */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 s and returns false instead of throwing; callers that need the
        // condition assert on the result.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling the main looper runs what background work has posted to it; the sleep lets
            // that work's threads go on between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStartedActivity() throws Exception {
        // A one-slot array, since the anonymous Callable can't assign a local; it stays null if
        // nothing starts within 10 s.
        final Intent[] next = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Opens the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        // The intent has to name its component: an implicit intent has none and fails here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the visible TextViews (buttons and edits too) under a view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        // A view that is not VISIBLE hides its whole subtree, so its children are not read either.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out; texts come depth-first, a parent's before its children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
