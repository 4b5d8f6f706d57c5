package in.co.peltato.gcmCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.co.peltato.StandIns;
import in.co.peltato.common.AppUtils;
import in.co.peltato.peltato.NotificationActivity;
import in.co.peltato.peltato.SplashScreen;

@RunWith(RobolectricTestRunner.class)
public class MediaPushTest {
    private Context app;
    /**
     * Kept in a field, not a local, so the service outlives push().
     */
    private MyGcmListenerService running;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    private Notification push(String type, String title, String message, String image) throws Exception {
        // Only an invite answer passes an empty img_url.
        Intent intent = new Intent().putExtra("from", "1234").putExtra("type", type).putExtra("title", title)
                .putExtra("message", message).putExtra("img_url", image);
        // held as the system holds a running service (Picasso keeps its target weakly)
        running = Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1).get();
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Picasso hands the decoded picture over after a 200 ms batch delay on the clock.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return shadowOf(manager).getAllNotifications().size() > 0;
            }
        }));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // Clearing after each push means the next call's wait and its get(0) see only its own
        // notification.
        manager.cancelAll();
        return shown;
    }

    @Test
    public void aPicturePushShowsThePictureAndAnInviteAnswerOpensTheApp() throws Exception {
        String picture = AppUtils.baseUrl + "img/monsoon-offer.png";
        Notification media = push("media", "Monsoon rides", "Share a ride, stay dry", picture);
        assertEquals("Monsoon rides", shadowOf(media).getContentTitle().toString());
        assertEquals("Share a ride, stay dry", shadowOf(media).getContentText().toString());
        assertTrue(shadowOf(media).getBigPicture() != null);
        Intent opens = shadowOf(media.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), opens.getComponent().getClassName());
        // Tapping the notification opens NotificationActivity with the picture's address as its
        // "url" extra.
        assertEquals(picture, opens.getStringExtra("url"));
        // a second picture before the first is tapped: its notification opens the second picture
        String later = AppUtils.baseUrl + "img/festive-offer.png";
        assertEquals(later, shadowOf(push("media", "Festive rides", "Ride home together", later).contentIntent)
                .getSavedIntent().getStringExtra("url"));

        Notification answer = push("invite_response", "Ravi Kumar accepted your request", "Welcome to Peltato", "");
        assertEquals("Ravi Kumar accepted your request", shadowOf(answer).getContentTitle().toString());
        assertEquals(SplashScreen.class.getName(), shadowOf(answer.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
