package in.co.peltato;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import in.co.peltato.model.SessionStore;
import in.co.peltato.peltato.SplashScreen;

/**
 * The start: runs the app as its host would, on the stand-in server and broker on loopback. It opens
 * the launcher screen, follows each screen the app opens by itself, prints it (class, title, visible
 * texts) and writes a PNG of the last one to target/screen.png. With -Dpeltato.user=<id> it starts
 * with a stored session of that user, known to the server, so the splash signs in again. With -Dfacebook.token and
 * -Dfacebook.userId set, the sign-in stand-in signs that user in when the intro's Facebook button is
 * pressed, which the start does on the intro screen.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StandIns.start();
        // When unset, the app starts with no stored session.
        String userId = System.getProperty("peltato.user");
        if (userId != null) {
            // A stored session of a user the server knows, as an earlier sign-in left it.
            SessionStore session = new SessionStore(RuntimeEnvironment.getApplication());
            session.setUserId(userId);
            // The server's long access token for this user is stored as the session token; the
            // user's name is its id.
            session.setSessionToken(StandIns.api.addUser(userId, userId).getString("longaccess"));
        }
        Activity activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // At most 12 screens, so screens that open each other in a loop still end.
        for (int screens = 0; screens < 12; screens++) {
            print(activity);
            // The Facebook button is pressed only on MainActivity and only when facebook.userId is
            // set.
            if (activity.getClass().getSimpleName().equals("MainActivity") && System.getProperty("facebook.userId") != null) {
                activity.findViewById(R.id.fb).performClick();
            }
            Intent next = StandIns.nextStartedActivity();
            // Stops when nothing starts within 10 s, the intent names no component, or it opens
            // another package's screen.
            if (next == null || next.getComponent() == null || !next.getComponent().getClassName().startsWith("in.co.peltato.")) {
                if (next != null) {
                    System.out.println("   (opens outside the app: " + next + ")");
                }
                break;
            }
            activity = StandIns.open(next);
        }
        View root = activity.getWindow().getDecorView().getRootView();
        // createBitmap refuses a zero width or height, which a root not yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory has to exist already.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Last screen drawn to target/screen.png");
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        for (String text : StandIns.visibleTexts(activity.getWindow().getDecorView())) {
            // Newlines become spaces so each text prints on one line.
            System.out.println("   " + text.replace('\n', ' '));
        }
    }
}
