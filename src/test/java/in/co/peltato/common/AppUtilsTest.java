package in.co.peltato.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.co.peltato.model.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * Returns the start screen's class name without its package.
     */
    private String startScreen(SessionStore session) {
        String name = AppUtils.resolveStartIntent(session, RuntimeEnvironment.getApplication()).getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Test
    public void startScreenFollowsTheOnboardingFlagsInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        SessionStore session = new SessionStore(context);
        assertEquals("OrganizationDetails", startScreen(session));
        session.setOrganizationName("Acme Labs");
        assertEquals("ConfirmPaytmPhone", startScreen(session));
        session.setPhoneValidation(1);
        assertEquals("WelcomeToPeltato", startScreen(session));
        session.setActiveStatus(1);
        assertEquals("TutActivity", startScreen(session));
        session.setLandingScreenSeen(1);
        assertEquals("DrawerActivity", startScreen(session));
    }

    @Test
    public void pendingPaymentOfAnActiveUserOpensThePaymentOfThatRide() {
        Context context = RuntimeEnvironment.getApplication();
        SessionStore session = new SessionStore(context);
        session.setOrganizationName("Acme Labs");
        session.setPhoneValidation(1);
        session.setMatchCount(1);
        // A match count alone changes nothing while the user is not active.
        assertEquals("WelcomeToPeltato", startScreen(session));
        session.setActiveStatus(1);
        // Written straight into the session's preferences under the key the app reads for the ride
        // to be paid.
        session.prefs.edit().putString(AppUtils.primaryRideIdKey, "ride-7").commit();

        assertEquals("PayYourAmount", startScreen(session));
        assertEquals("ride-7", AppUtils.resolveStartIntent(session, context).getStringExtra("rideRequestId"));
    }
}
