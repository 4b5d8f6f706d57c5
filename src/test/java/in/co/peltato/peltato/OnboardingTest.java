package in.co.peltato.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import in.co.peltato.R;
import in.co.peltato.StandIns;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;
import in.co.peltato.services.TutorialService;

/** Job 3: organisation and official e-mail with its code, e-mail changes, designation, welcome, tutorial. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // Every test starts signed out of Facebook, so no earlier login carries over.
        LoginManager.getInstance().logOut();
    }

    @After
    public void tearDown() {
        // The cleanup is MainActivityTest's, so a change there applies here too.
        new MainActivityTest().tearDown();
    }

    private static SessionStore session() {
        return new SessionStore(RuntimeEnvironment.getApplication());
    }

    /**
     * Waits for this exact text to be the latest toast, not for any toast at all.
     */
    private static void waitForToast(final String text) throws Exception {
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The result of idleUntil is not checked here. This assertion is what fails on a timeout,
        // and it shows both the expected text and the last toast.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each call to getNextStartedActivity takes the intent off Robolectric's queue. The one found
     * is therefore kept in the array rather than asked for again after the wait.
     */
    private static Intent waitForNext(Activity activity) throws Exception {
        final Activity screen = activity;
        // A one-element array lets the anonymous Callable hand back the intent it found.
        final Intent[] next = new Intent[1];
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(screen).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    private static void type(TextView field, String text) {
        field.setText(text);
    }

    @Test
    public void organisationAndOfficialEmailAreVerifiedByTheCodeSent() throws Exception {
        Intent next = MainActivityTest.signIn("fb-onb-1", "Meera Shah", "meera@gmail.com");
        OrganizationDetails details = (OrganizationDetails) StandIns.open(next);
        final AutoCompleteTextView organisation = details.organizationName;
        // The letter is appended so the field filters its suggestions. The list fills
        // asynchronously, so the test idles until it has an entry.
        organisation.getText().append("G");
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return organisation.getAdapter().getCount() > 0;
            }
        });
        assertEquals("Globex Consulting", organisation.getAdapter().getItem(0));

        type(organisation, "Globex Consulting");
        type(details.designationName, "Team Lead");
        type(details.emailField, "meera@globex.com");
        details.submitButton.performClick();
        Intent verify = waitForNext(details);
        assertEquals(VerificationEmailCode.class.getName(), verify.getComponent().getClassName());
        assertEquals("meera@globex.com", session().getChangedOfficialEmail());

        VerificationEmailCode code = (VerificationEmailCode) StandIns.open(verify);
        assertTrue(StandIns.visibleTexts(code.getWindow().getDecorView()).contains("at meera@globex.com"));
        code.submitButton.performClick();
        // An empty code is refused without any request, so the toast is already there and needs no
        // wait.
        assertEquals(code.getString(R.string.please_enter_varifiation_code), ShadowToast.getTextOfLatestToast());
        String sent = StandIns.api.codeSentTo("meera@globex.com");
        // The typed code always differs from the one sent: if "123456" was sent, "654321" is
        // typed, otherwise "123456".
        type(code.codeInput, sent.equals("123456") ? "654321" : "123456");
        code.submitButton.performClick();
        waitForToast("The verification code is not right");

        code.resendText.performClick();
        waitForToast("A verification code has been sent to meera@globex.com");
        assertNotEquals(null, StandIns.api.codeSentTo("meera@globex.com"));
        // The code is read again after the resend instead of reusing the earlier value.
        type(code.codeInput, StandIns.api.codeSentTo("meera@globex.com"));
        code.submitButton.performClick();
        Intent after = waitForNext(code);
        assertEquals(ConfirmPaytmPhone.class.getName(), after.getComponent().getClassName());
        assertEquals("meera@globex.com", session().getOfficialEmail());
        // Once verified, the pending address is cleared to an empty string and the official e-mail
        // holds it.
        assertEquals("", session().getChangedOfficialEmail());
        assertEquals(1, StandIns.api.addUser("fb-onb-1", "").getInt("isofficialemailvalidated"));
    }

    @Test
    public void organisationDetailsRefuseMissingFieldsAndPublicMailAndSkipMovesOn() throws Exception {
        OrganizationDetails details = (OrganizationDetails) StandIns.open(MainActivityTest.signIn("fb-onb-2", "Kiran Das", "kiran@gmail.com"));
        details.submitButton.performClick();
        // With every field empty, the organisation name is the first one checked.
        assertEquals("Please enter Organisation name", ShadowToast.getTextOfLatestToast());
        type(details.organizationName, "Initech Services");
        type(details.designationName, "Designer");
        type(details.emailField, "kiran@gmail.com");
        details.submitButton.performClick();
        assertEquals(details.getString(R.string.invalid_email_corporate), ShadowToast.getTextOfLatestToast());

        type(details.emailField, "kiran@initech.com");
        details.submitButton.performClick();
        VerificationEmailCode code = (VerificationEmailCode) StandIns.open(waitForNext(details));
        code.findViewById(R.id.skipText).performClick();
        // Skipping starts the next screen at once, so no wait is needed. The organisation is still
        // saved on the server while the official e-mail stays empty.
        Intent next = shadowOf(code).getNextStartedActivity();
        assertEquals(ConfirmPaytmPhone.class.getName(), next.getComponent().getClassName());
        assertEquals("Initech Services", StandIns.api.addUser("fb-onb-2", "").getString("orgname"));
        assertEquals("", session().getOfficialEmail());
    }

    @Test
    public void changedOfficialAndPersonalEmailsAreVerifiedAtThePendingAddress() throws Exception {
        MainActivityTest.signIn("fb-onb-3", "Lata Iyer", "lata@gmail.com");
        Official_Email_change official = Robolectric.buildActivity(Official_Email_change.class).setup().get();
        type(official.emailField, "lata@yahoo.com");
        official.nextButton.performClick();
        assertEquals(official.getString(R.string.invalid_email_corporate), ShadowToast.getTextOfLatestToast());
        type(official.emailField, "lata@umbrella.com");
        official.nextButton.performClick();
        VerificationEmailCode code = (VerificationEmailCode) StandIns.open(waitForNext(official));
        // The address awaiting its code is stored as the changed official e-mail before it is
        // verified.
        assertEquals("lata@umbrella.com", session().getChangedOfficialEmail());
        type(code.codeInput, StandIns.api.codeSentTo("lata@umbrella.com"));
        code.submitButton.performClick();
        assertNotNull(waitForNext(code));
        assertEquals("lata@umbrella.com", session().getOfficialEmail());

        PersonalEmailEdit personal = Robolectric.buildActivity(PersonalEmailEdit.class).setup().get();
        type(personal.emailField, "lata.iyer");
        personal.nextButton.performClick();
        assertEquals(personal.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        type(personal.emailField, "lata.iyer@outlook.com");
        personal.nextButton.performClick();
        Intent verify = waitForNext(personal);
        assertEquals(VerificationPersonalEmailCode.class.getName(), verify.getComponent().getClassName());
        // The personal e-mail in the session stays the old one until the new one's code is
        // verified.
        assertEquals("lata@gmail.com", session().getUserEmail());
        VerificationPersonalEmailCode personalCode = (VerificationPersonalEmailCode) StandIns.open(verify);
        assertTrue(StandIns.visibleTexts(personalCode.getWindow().getDecorView()).contains("at lata.iyer@outlook.com"));
        type(personalCode.codeInput, StandIns.api.codeSentTo("lata.iyer@outlook.com"));
        personalCode.submitButton.performClick();
        assertNotNull(waitForNext(personalCode));
        assertEquals("lata.iyer@outlook.com", session().getUserEmail());
        assertEquals("lata.iyer@outlook.com", StandIns.api.addUser("fb-onb-3", "").getString("email"));
    }

    @Test
    public void designationIsSavedOnTheServerAndUnchangedOrEmptyOnesAreNot() throws Exception {
        MainActivityTest.signIn("fb-onb-4", "Arun Nair", "arun@gmail.com");
        DesignationUpdate designation = Robolectric.buildActivity(DesignationUpdate.class).setup().get();
        type(designation.designationInput, "");
        designation.nextButton.performClick();
        assertEquals("Please enter Designation", ShadowToast.getTextOfLatestToast());
        type(designation.designationInput, "Product Manager");
        designation.nextButton.performClick();
        waitForToast("Designation updated");
        assertEquals("Product Manager", session().getDesignation());
        assertEquals("Product Manager", StandIns.api.addUser("fb-onb-4", "").getString("designation"));

        designation = Robolectric.buildActivity(DesignationUpdate.class).setup().get();
        assertEquals("Product Manager", designation.designationInput.getText().toString());
        designation.nextButton.performClick();
        // An unchanged designation is refused without saving, and the screen closes.
        assertEquals("Same designation entered", ShadowToast.getTextOfLatestToast());
        assertTrue(designation.isFinishing());
    }

    @Test
    public void welcomeCountsDownAndTheTutorialShowsTheDownloadedSteps() throws Exception {
        JSONObject user = StandIns.api.addUser("fb-onb-5", "Neha Gupta");
        // With an organisation and a validated phone already on the server record, sign-in skips
        // those steps and opens the welcome screen.
        user.put("orgname", "Acme Software").put("isphonenumbervalidated", 1);
        Intent next = MainActivityTest.signIn("fb-onb-5", "Neha Gupta", "neha@gmail.com");
        assertEquals(WelcomeToPeltato.class.getName(), next.getComponent().getClassName());
        WelcomeToPeltato welcome = (WelcomeToPeltato) StandIns.open(next);
        String left = ((TextView) welcome.findViewById(R.id.countDownTimer)).getText().toString();
        // The countdown starts from one day, so the first value shown is already under 24 hours.
        assertTrue(left, left.startsWith("23:59:") && left.endsWith(" hours"));
        assertEquals(View.GONE, welcome.findViewById(R.id.submit_button_community).getVisibility());

        // The tutorial list the sign-in's TutorialService downloads.
        Robolectric.buildService(TutorialService.class, new Intent()).create().startCommand(0, 1);
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // TutActivity reads its list from these preferences, so the test waits until the
                // service has stored it.
                return !session().prefs.getString(in.co.peltato.common.AppUtils.tutListKey, "").isEmpty();
            }
        });
        TutActivity tutorial = Robolectric.buildActivity(TutActivity.class).setup().get();
        ListView steps = (ListView) tutorial.findViewById(R.id.lltut);
        assertEquals(2, steps.getAdapter().getCount());
        // Opening the first step shows its image pager with the two downloaded pages.
        steps.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, tutorial.tutImages.getVisibility());
        assertEquals(2, tutorial.pager.getAdapter().getCount());
        tutorial.findViewById(R.id.offererTut).performClick();
        assertEquals(View.GONE, tutorial.tutListLayout.getVisibility());
    }

    @Test
    public void closedWelcomeScreenStopsItsCountdown() throws Exception {
        ActivityController<WelcomeToPeltato> welcome = Robolectric.buildActivity(WelcomeToPeltato.class).setup();
        TextView left = (TextView) welcome.get().findViewById(R.id.countDownTimer);
        // The text is read after destroy, so only a timer still running could change it during the
        // three seconds of main-looper time below.
        welcome.pause().stop().destroy();
        String shown = left.getText().toString();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(shown, left.getText().toString());
    }

    @Test
    public void longTutorialShowsEveryPageBeforeTheListComesBack() throws Exception {
        // A tutorial of eight pages, as TutorialService stores the downloaded list.
        JSONArray images = new JSONArray();
        // Eight pages, numbered 1 to 8 in their image names.
        for (int i = 1; i <= 8; i++) {
            images.put(new JSONObject().put("image", StandIns.api.getBaseUrl() + "img/tutorial-rides-" + i + ".png"));
        }
        session().prefs.edit().putString(AppUtils.tutListKey, new JSONArray().put(new JSONObject()
                .put("tutitem", "Rides").put("tutdesc", "Your rides, step by step.").put("tutimg", images)).toString()).apply();
        TutActivity tutorial = Robolectric.buildActivity(TutActivity.class).setup().get();
        ((ListView) tutorial.findViewById(R.id.lltut)).performItemClick(null, 0, 0);
        // Seven clicks walk pages 1 to 7 of the eight, which are indexed 0 to 7. The label reads
        // NEXT until the last page, where it turns to FINISH.
        for (int page = 1; page < 8; page++) {
            tutorial.nextImage.performClick();
            assertEquals(page, tutorial.pager.getCurrentItem());
            assertEquals(page < 7 ? "NEXT" : "FINISH", tutorial.nextImage.getText().toString());
        }
        assertEquals(View.GONE, tutorial.tutListLayout.getVisibility());
        // Clicking FINISH on the last page brings the list back.
        tutorial.nextImage.performClick();
        assertEquals(View.VISIBLE, tutorial.tutListLayout.getVisibility());
    }
}
