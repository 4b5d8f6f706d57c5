package in.co.peltato.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.co.peltato.R;
import in.co.peltato.StandIns;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.PushNotifier;
import in.co.peltato.model.SessionStore;

/** Job 2: the intro (pages and dots, terms and privacy) and the Facebook sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // Logging out clears any Facebook token left by an earlier test.
        LoginManager.getInstance().logOut();
    }

    @After
    public void tearDown() {
        // With these properties cleared, a test that does not call signInAs gets a cancelled
        // login, which aCancelledLoginShowsTheCancelledDialog relies on.
        System.clearProperty("facebook.token");
        System.clearProperty("facebook.userId");
        System.clearProperty("facebook.name");
        System.clearProperty("facebook.email");
    }

    static void signInAs(String userId, String name, String email) {
        // The Facebook sign-in answers with these values. The token is built from the user id, so
        // each user gets a distinct token.
        System.setProperty("facebook.token", "fb-token-" + userId);
        System.setProperty("facebook.userId", userId);
        System.setProperty("facebook.name", name);
        System.setProperty("facebook.email", email);
    }

    /** Signs the user in through the intro's Facebook button; returns the screen the login opens. */
    static Intent signIn(String userId, String name, String email) throws Exception {
        signInAs(userId, name, email);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.fb).performClick();
        Intent next = StandIns.nextStartedActivity();
        // The login's MQTT connect finishes here, not in a later test.
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return PushNotifier.getService() == null || PushNotifier.getService().isConnected();
            }
        });
        return next;
    }

    @Test
    public void facebookLoginStoresTheSessionAndOpensTheNextOnboardingScreen() throws Exception {
        Intent next = signIn("fb-main-1", "Asha Rao", "asha@gmail.com");
        assertNotNull(next);
        assertEquals(OrganizationDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("FromLogin", next.getStringExtra("caller"));
        SessionStore session = new SessionStore(RuntimeEnvironment.getApplication());
        assertEquals("fb-main-1", session.getUserId());
        assertEquals("asha@gmail.com", session.getUserEmail());
        // Passing an empty name reads back the user created by the login.
        JSONObject user = StandIns.api.addUser("fb-main-1", "");
        assertEquals(user.getString("longaccess"), session.getSessionToken());
        // The stored auth token is the one later requests carry: "userid:longaccess:digest".
        assertTrue(session.prefs.getString(AppUtils.authKey, "").startsWith("fb-main-1:" + user.getString("longaccess") + ":"));
    }

    @Test
    public void aSignedUpActiveUserGoesPastOnboardingAndAFailedReLoginShowsTheServerMessage() throws Exception {
        JSONObject user = StandIns.api.addUser("fb-main-2", "Ravi Kumar");
        // These fields mark onboarding as done, so the login skips OrganizationDetails and goes to
        // DrawerActivity.
        user.put("orgname", "Acme Software").put("isphonenumbervalidated", 1).put("isactive", 1).put("seenlandingscreen", 1);
        Intent next = signIn("fb-main-2", "Ravi Kumar", "ravi@gmail.com");
        assertEquals(DrawerActivity.class.getName(), next.getComponent().getClassName());

        // A stored session token the server no longer knows: the re-login is refused.
        new SessionStore(RuntimeEnvironment.getApplication()).setSessionToken("stale-token");
        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idleUntil's result is ignored here. The assertion on the next line is the real check.
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "Your session has expired, please log in again".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("Your session has expired, please log in again", ShadowToast.getTextOfLatestToast());
        // A refused re-login opens no screen.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aCancelledLoginShowsTheCancelledDialog() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.fb).performClick();
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_not_granted), shadowOf(dialog).getMessage().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theDotsFollowThePagerAndTheLinksOpenTermsAndPrivacy() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.llDots);
        // There are five dots, one per intro page. Moving the pager to page 3 moves the selection
        // from dot 0 to dot 3.
        assertEquals(5, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        assertTrue(dots.getChildAt(3).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());

        activity.findViewById(R.id.terms_condition).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyAndTerms.class.getName(), terms.getComponent().getClassName());
        assertEquals("terms", terms.getStringExtra("type"));
        assertTrue(shadowOf(loaded(terms).webView).getLastLoadData().data.startsWith("<html><body><h2>Terms and conditions</h2>"));
        activity.findViewById(R.id.privacy_policy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals("privacy", privacy.getStringExtra("type"));
        PrivacyAndTerms page = loaded(privacy);
        assertEquals("Privacy Policy", ((android.support.v7.widget.Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(shadowOf(page.webView).getLastLoadData().data.startsWith("<html><body><h2>Privacy policy</h2>"));
    }

    /** Opens the terms or privacy page and waits until its web view shows what the server sent. */
    static PrivacyAndTerms loaded(Intent intent) throws Exception {
        final PrivacyAndTerms page = (PrivacyAndTerms) StandIns.open(intent);
        // Waits for loadData on the web view, because the page's HTML arrives from the server
        // after the activity opens.
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(page.webView).getLastLoadData() != null;
            }
        }));
        return page;
    }
}
