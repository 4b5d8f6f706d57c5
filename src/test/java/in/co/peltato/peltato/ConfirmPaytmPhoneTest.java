package in.co.peltato.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.co.peltato.R;
import in.co.peltato.StandIns;
import in.co.peltato.adapter.ContactsAdapter;
import in.co.peltato.model.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class ConfirmPaytmPhoneTest {
    private Application app;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // Wallet checks fail unless a test opts in; codeScreen turns them on.
        StandIns.api.setPaid(false);
        app = RuntimeEnvironment.getApplication();
    }

    /** A signed-in member with an organisation who has seen the tutorial, as the login stores it. */
    private void signIn(String id) throws Exception {
        // The returned JSON is the server's own record. Later writes to it (isactive) and reads
        // from it (phonenumber) act on the server state.
        user = StandIns.api.addUser(id, "Kiran Das").put("orgname", "Acme Labs").put("isactive", 1);
        SessionStore session = new SessionStore(app);
        StandIns.storeSession(id, user.getString("longaccess"));
        session.setOrganizationName("Acme Labs");
        session.setLandingScreenSeen(1);
        session.setActiveStatus(1);
    }

    private ConfirmPaytmPhone submit(ConfirmPaytmPhone screen, String phone) throws Exception {
        if (screen == null) {
            screen = Robolectric.buildActivity(ConfirmPaytmPhone.class).setup().get();
        }
        // The toast is cleared so waitForToast waits for this submit's toast, not an earlier one.
        ShadowToast.reset();
        screen.phoneEditText.setText(phone);
        screen.findViewById(R.id.submit_phone).performClick();
        waitForToast();
        return screen;
    }

    private static void waitForToast() throws Exception {
        // This waits only for some toast to appear; callers assert its text afterwards.
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        }));
    }

    private VerifyPaytmCode codeScreen(String phone) throws Exception {
        StandIns.api.setPaid(true);
        ConfirmPaytmPhone screen = submit(null, phone);
        assertEquals("An OTP has been sent to " + phone, ShadowToast.getTextOfLatestToast());
        // On success the phone screen finishes itself.
        assertTrue(screen.isFinishing());
        Intent next = StandIns.nextStartedActivity();
        assertEquals(VerifyPaytmCode.class.getName(), next.getComponent().getClassName());
        return (VerifyPaytmCode) StandIns.open(next);
    }

    private void enterCode(VerifyPaytmCode screen, String code) throws Exception {
        ShadowToast.reset();
        // codeField is static, so it is reached through the class, not the instance.
        VerifyPaytmCode.codeField.setText(code);
        screen.findViewById(R.id.submit_button2).performClick();
        waitForToast();
    }

    private int smsReceiverState() {
        // The SMS receiver is enabled while a code is awaited and disabled once the phone is
        // verified.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, VerifyPaytmCode.SmsReceiver.class));
    }

    private void verified(String phone) throws Exception {
        assertEquals(DrawerActivity.class.getName(), StandIns.nextStartedActivity().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, smsReceiverState());
        assertEquals(phone, user.getString("phonenumber"));
        assertEquals(1, user.getInt("isphonenumbervalidated"));
    }

    @Test
    public void phoneIsLinkedWithTheCodeSentToIt() throws Exception {
        signIn("paytm-1");
        VerifyPaytmCode screen = codeScreen("9811122233");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, smsReceiverState());
        assertEquals("at 9811122233", ((TextView) screen.findViewById(R.id.activity_verification_code_subMessage2)).getText().toString());

        String code = StandIns.api.codeSentTo("9811122233");
        enterCode(screen, "");
        assertEquals(app.getString(R.string.please_enter_varifiation_code), ShadowToast.getTextOfLatestToast());
        // The wrong code is always different from the real one: 999999 if the real code is 000000,
        // otherwise 000000.
        enterCode(screen, code.equals("000000") ? "999999" : "000000");
        assertEquals("The OTP is not right", ShadowToast.getTextOfLatestToast());
        // A wrong code starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        // This bypasses enterCode, which would wait for a toast; this step checks the next screen
        // instead.
        VerifyPaytmCode.codeField.setText(code);
        screen.findViewById(R.id.submit_button2).performClick();
        verified("9811122233");
    }

    /** Enters the code sent to the phone and opens the screen the link leads to. */
    private Activity linked(String phone) throws Exception {
        VerifyPaytmCode screen = codeScreen(phone);
        VerifyPaytmCode.codeField.setText(StandIns.api.codeSentTo(phone));
        screen.findViewById(R.id.submit_button2).performClick();
        return StandIns.open(StandIns.nextStartedActivity());
    }

    @Test
    public void aUserNotYetActiveLandsOnWelcomeWithInviteFriendsOnlyWhenAFriendInvitedTheirPhone() throws Exception {
        // A friend invites the phone from the contacts on the friend's own app.
        signIn("paytm-friend-5");
        Activity friendsApp = Robolectric.buildActivity(Activity.class).setup().get();
        // The invited number is written with a country code and spaces ("+91 98555 66677"). It
        // still matches the bare number linked below.
        ContactsAdapter.sendInvite(friendsApp, new JSONObject().put("name", "Kiran Das").put("phone", new JSONArray().put("+91 98555 66677")).toString());

        signIn("paytm-5");
        // The server record is set inactive, while the session signIn stored still says active.
        user.put("isactive", 0);
        Activity welcome = linked("9855566677");
        assertEquals(WelcomeToPeltato.class, welcome.getClass());
        // Linking the phone does not make the user active.
        assertEquals(0, user.getInt("isactive"));
        // FriendsTest goes on from this button to ActiveFriendsOnPeltato.
        assertTrue(StandIns.visibleTexts(welcome.getWindow().getDecorView()).contains("Invite friends"));

        signIn("paytm-6");
        user.put("isactive", 0);
        // The next user's phone was never invited, so no invite button is shown.
        welcome = linked("9866677788");
        assertEquals(WelcomeToPeltato.class, welcome.getClass());
        assertEquals(View.GONE, welcome.findViewById(R.id.submit_button_community).getVisibility());
    }

    @Test
    public void phoneIsRefusedWhenTooShortOrTheWalletIsNotVerified() throws Exception {
        signIn("paytm-2");
        ConfirmPaytmPhone screen = submit(null, "");
        assertEquals(app.getString(R.string.please_enter_your_phone_no), ShadowToast.getTextOfLatestToast());
        // Five digits are refused as too short.
        submit(screen, "98111");
        assertEquals(app.getString(R.string.please_enter_valid_phone_no), ShadowToast.getTextOfLatestToast());

        submit(screen, "9822233344");
        assertEquals("Paytm could not verify a wallet for 9822233344", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // After a refused request the button shows its label again.
        assertEquals("SUBMIT", screen.submitButton.getText().toString());
    }

    @Test
    public void codeIsResentAfterTheCountdownAndTheNumberCanBeChanged() throws Exception {
        signIn("paytm-3");
        VerifyPaytmCode screen = codeScreen("9833344455");
        assertFalse(screen.resendView.isEnabled());
        // The resend becomes enabled after more than 20 seconds and no later than 41 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(screen.resendView.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(screen.resendView.isEnabled());

        ShadowToast.reset();
        screen.resendView.performClick();
        waitForToast();
        assertEquals("An OTP has been sent to 9833344455", ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.timer)).performClick();
        assertEquals(ConfirmPaytmPhone.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void smsFromThePaytmSenderFillsAndChecksTheCode() throws Exception {
        signIn("paytm-4");
        VerifyPaytmCode screen = codeScreen("9844455566");
        String code = StandIns.api.codeSentTo("9844455566");

        // A message from the user's own number is ignored even when it holds the code. Only the
        // sender below fills the field.
        PayYourAmountTest.receiveSms(app, "9844455566", "Your code is " + code);
        assertEquals("", VerifyPaytmCode.codeField.getText().toString());

        PayYourAmountTest.receiveSms(app, "VK-iPaytm", code + " is your Paytm verification code");
        assertEquals(code, VerifyPaytmCode.codeField.getText().toString());
        verified("9844455566");
    }
}
