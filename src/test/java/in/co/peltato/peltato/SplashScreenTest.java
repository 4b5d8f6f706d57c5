package in.co.peltato.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.co.peltato.StandIns;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;
import in.co.peltato.services.TutorialService;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** The session the first login stored: the user and its token, the organisation and the tutorial seen. */
    private JSONObject storedSession(String id, String token) throws Exception {
        JSONObject user = StandIns.api.addUser(id, "Asha Rao");
        SessionStore session = new SessionStore(app);
        session.setUserId(id);
        session.setSessionToken(token == null ? user.getString("longaccess") : token);
        session.setOrganizationName("Acme Labs");
        session.setLandingScreenSeen(1);
        return user;
    }

    @Test
    public void storedSessionLogsInAgainAndOpensTheScreenItsFlagsPick() throws Exception {
        JSONObject user = storedSession("splash-1", null);
        // With the organisation, the phone check and isactive all set, the relogin ends on
        // DrawerActivity. The next test leaves out isactive and ends on WelcomeToPeltato.
        user.put("orgname", "Acme Labs").put("isphonenumbervalidated", 1).put("isactive", 1);

        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = StandIns.nextStartedActivity();

        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt(AppUtils.userIsActiveKey, 0));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other services may start before the tutorial one, so they are skipped. The loop ends on
        // null if TutorialService never started.
        while (service != null && !service.getComponent().getClassName().equals(TutorialService.class.getName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(service);
    }

    @Test
    public void userNotYetActiveWaitsOnTheWelcomeScreen() throws Exception {
        JSONObject user = storedSession("splash-2", null);
        user.put("orgname", "Acme Labs").put("isphonenumbervalidated", 1);

        Robolectric.buildActivity(SplashScreen.class).setup();

        assertEquals(WelcomeToPeltato.class.getName(), StandIns.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedReloginClearsTheSessionAndOpensTheIntro() throws Exception {
        // The server does not know this token, so the relogin is refused.
        storedSession("splash-3", "stale-token");

        Robolectric.buildActivity(SplashScreen.class).setup();

        assertEquals(MainActivity.class.getName(), StandIns.nextStartedActivity().getComponent().getClassName());
        // A refused relogin leaves the stored user id as "".
        assertEquals("", new SessionStore(app).getUserId());
    }

    @Test
    public void withoutSessionTheIntroOpensAfterTheAnimations() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();

        assertEquals(MainActivity.class.getName(), StandIns.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyStoredTokenOpensTheIntroWithoutSigningIn() throws Exception {
        // An empty token read back from the preferences file is not the "" literal.
        storedSession("splash-4", new String(""));

        Robolectric.buildActivity(SplashScreen.class).setup();

        assertEquals(MainActivity.class.getName(), StandIns.nextStartedActivity().getComponent().getClassName());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void offlineShowsTheDialogWhoseOkClosesTheApp() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is how the screen sees being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashScreen screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's handler runs on the main looper, so it is drained before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
    }
}
