package in.co.peltato.gcmCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.co.peltato.StandIns;
import in.co.peltato.peltato.InviteStatus;
import in.co.peltato.peltato.NotificationActivity;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    private JSONObject signIn(String id, boolean validSession) throws Exception {
        JSONObject user = StandIns.api.addUser(id, "Asha Rao");
        // "stale" is not the user's long access token, so the server rejects calls from that
        // session.
        StandIns.storeSession(id, validSession ? user.getString("longaccess") : "stale");
        return user;
    }

    /** A token refresh starts the registration, which sends the InstanceID token to the server. */
    private boolean refreshToken() throws Exception {
        // The flag is removed first, so its presence afterwards comes only from this registration.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("sentTokenToServer").commit();
        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
        // The refresh only starts RegistrationIntentService, so the test has to run it by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);
        // The wait is not asserted. If the flag is never written, getBoolean below gives false.
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return PreferenceManager.getDefaultSharedPreferences(app).contains("sentTokenToServer");
            }
        });
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false);
    }

    @Test
    public void tokenRefreshRegistersTheTokenWithTheServer() throws Exception {
        final JSONObject user = signIn("push-1", true);
        assertTrue(refreshToken());
        // nameUUIDFromBytes gives a name-based (MD5) UUID, so the expected suffix is the same on
        // every run.
        assertTrue(user.getString("gcmid").endsWith(":" + java.util.UUID.nameUUIDFromBytes(
                ("in.co.peltato|468015312657|GCM").getBytes("UTF-8"))));

        signIn("push-2", false);
        // With the stale session the token is not accepted, and the flag is stored as false.
        assertFalse(refreshToken());
    }

    private Notification push(String type, String title, String message) throws Exception {
        // Each push goes to a newly created service.
        return push(Robolectric.buildService(MyGcmListenerService.class).create().get(), type, title, message);
    }

    /** A push delivered to the service, which may be up from an earlier one. */
    private Notification push(MyGcmListenerService service, String type, String title, String message) throws Exception {
        Intent intent = new Intent().putExtra("from", "1234").putExtra("type", type).putExtra("title", title)
                .putExtra("message", message).putExtra("request_id", "17").putExtra("img_url", "");
        // onStartCommand is called directly, so the same service instance can take several pushes.
        service.onStartCommand(intent, 0, 1);
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(manager).getAllNotifications().size() > 0;
            }
        }));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // Clearing after each push keeps get(0) pointing at the newest notification.
        manager.cancelAll();
        return shown;
    }

    @Test
    public void eachPushTypeShowsItsNotification() throws Exception {
        signIn("push-3", true);
        Notification text = push("text", "Fares are down", "Rides to the tech park cost less this week");
        assertEquals("Fares are down", shadowOf(text).getContentTitle().toString());
        assertEquals("Rides to the tech park cost less this week", shadowOf(text).getContentText().toString());
        Intent opens = shadowOf(text.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Fares are down", opens.getStringExtra("title"));

        // An empty type is shown as an invite request, with an expanded custom view.
        Notification invite = push("", "Ravi Kumar asked you for an invite", "");
        assertEquals("Ravi Kumar asked you for an invite", shadowOf(invite).getContentTitle().toString());
        assertTrue(invite.bigContentView != null);
    }

    @Test
    public void aServiceStillUpShowsEachLaterPushWithItsOwnContent() throws Exception {
        signIn("push-4", true);
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
        push(service, "text", "Fares are down", "Rides to the tech park cost less this week");
        // The second text push must carry its own title into the open intent, not the first
        // push's.
        Notification text = push(service, "text", "Monsoon rides", "Share a ride, stay dry");
        assertEquals("Monsoon rides", shadowOf(text.contentIntent).getSavedIntent().getStringExtra("title"));
        push(service, "", "Ravi Kumar asked you for an invite", "");
        // Each type is pushed twice with different content, and the second notification must show
        // the later content.
        assertEquals("Meena Iyer asked you for an invite", shadowOf(push(service, "", "Meena Iyer asked you for an invite", ""))
                .getContentTitle().toString());
        push(service, "invite_response", "Ravi Kumar accepted your request", "Welcome to Peltato");
        assertEquals("Meena Iyer accepted your request", shadowOf(push(service, "invite_response", "Meena Iyer accepted your request",
                "Welcome to Peltato")).getContentTitle().toString());
    }
}
