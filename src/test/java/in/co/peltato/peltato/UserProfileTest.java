package in.co.peltato.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.co.peltato.R;
import in.co.peltato.StandIns;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    private Application app;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** A member signed in: the profile the server keeps, stored in the session as the login stores it. */
    private void signIn(String id) throws Exception {
        // Kept in a field: later assertions read it to see what the server stored, as with the
        // designation check.
        user = StandIns.api.addUser(id, "Anita Menon").put("gender", "female").put("email", "anita@mail.example")
                .put("officialemail", "anita@acme.example").put("orgname", "Acme Labs").put("designation", "Team Lead")
                .put("phonenumber", "9800011122").put("isactive", 1).put("isphonenumbervalidated", 1).put("seenlandingscreen", 1);
        SessionStore session = new SessionStore(app);
        StandIns.storeSession(id, user.getString("longaccess"));
        // The name and gender go straight to the default preferences; the rest goes through the
        // SessionStore setters. commit writes synchronously, so the profile reads them on
        // creation.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(AppUtils.userNameKey, user.getString("name")).putString(AppUtils.genderKey, user.getString("gender")).commit();
        session.setProfilePicture(user.getString("fbprofilepicture"));
        session.setUserEmail(user.getString("email"));
        session.setOfficialEmail(user.getString("officialemail"));
        session.setOrganizationName(user.getString("orgname"));
        session.setDesignation(user.getString("designation"));
        session.setPhoneNumber(user.getString("phonenumber"));
        session.setActiveStatus(1);
        session.setPhoneValidation(1);
        session.setLandingScreenSeen(1);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Activity follow(Class<?> expected) throws Exception {
        Intent next = StandIns.nextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The started intent is opened as the next screen, so the flow goes on from it.
        return StandIns.open(next);
    }

    /**
     * editFields is called directly with the edit view. The profile has to finish and start the
     * screen for that field.
     */
    private static Activity edit(Activity profile, int editId, Class<?> screen) throws Exception {
        ((UserProfile) profile).editFields(profile.findViewById(editId));
        assertTrue(profile.isFinishing());
        return follow(screen);
    }

    private static void type(Activity screen, int field, String value, int button) {
        ((EditText) screen.findViewById(field)).setText(value);
        screen.findViewById(button).performClick();
    }

    @Test
    public void profileShowsTheSessionAndThePhoto() throws Exception {
        signIn("profile-1");
        final UserProfile profile = Robolectric.buildActivity(UserProfile.class).setup().get();

        assertEquals("Anita Menon", text(profile, R.id.headerName));
        assertEquals("female", text(profile, R.id.headerGender));
        assertEquals("anita@mail.example", text(profile, R.id.mail));
        assertEquals("anita@acme.example", text(profile, R.id.off_mail));
        assertEquals("Acme Labs", text(profile, R.id.org));
        assertEquals("Team Lead", text(profile, R.id.org_desig));
        assertEquals("9800011122", text(profile, R.id.txt_cnt_number));
        // Each poll moves the clock on 100 ms, so the 200 ms delay passes within two polls.
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Picasso hands the decoded picture over after a 200 ms batch delay on the clock.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return ((ImageView) profile.findViewById(R.id.circularImage)).getDrawable() != null;
            }
        }));
    }

    @Test
    public void designationAndOrganisationEditsComeBackChanged() throws Exception {
        signIn("profile-2");
        Activity designation = edit(Robolectric.buildActivity(UserProfile.class).setup().get(), R.id.edit_org_designation, DesignationUpdate.class);
        // The designation screen uses the field id editofficialemail for the designation.
        assertEquals("Team Lead", text(designation, R.id.editofficialemail));
        type(designation, R.id.editofficialemail, "Engineering Manager", R.id.next1_button);
        Activity profile = follow(UserProfile.class);
        assertEquals("Engineering Manager", text(profile, R.id.org_desig));
        assertEquals("Engineering Manager", user.getString("designation"));

        Activity organisation = edit(profile, R.id.edit_orgname, OrganizationDetails.class);
        ((EditText) organisation.findViewById(R.id.organization_name)).setText("Globex Consulting");
        ((EditText) organisation.findViewById(R.id.organization_designation)).setText("Director");
        ((EditText) organisation.findViewById(R.id.organization_email)).setText("");
        organisation.findViewById(R.id.submit_button_organization).performClick();
        profile = follow(UserProfile.class);
        assertEquals("Globex Consulting", text(profile, R.id.org));
        assertEquals("Director", text(profile, R.id.org_desig));
    }

    @Test
    public void emailEditsAreCheckedWithTheCodeSentAndComeBackToTheProfile() throws Exception {
        signIn("profile-3");
        Activity official = edit(Robolectric.buildActivity(UserProfile.class).setup().get(), R.id.edit_officialemail, Official_Email_change.class);
        type(official, R.id.editofficialemail, "anita.menon@globex.example", R.id.next1_button);
        Activity code = follow(VerificationEmailCode.class);
        type(code, R.id.editCode, StandIns.api.codeSentTo("anita.menon@globex.example"), R.id.submit_button2);
        Activity profile = follow(UserProfile.class);
        assertEquals("anita.menon@globex.example", text(profile, R.id.off_mail));

        Activity personal = edit(profile, R.id.edit_email, PersonalEmailEdit.class);
        type(personal, R.id.editofficialemail, "anita.m@mail.example", R.id.next1_button);
        code = follow(VerificationPersonalEmailCode.class);
        // The first code sent is whichever of 000000 and 111111 differs from the real one, so it
        // is sure to be wrong. The real code follows on the next line.
        type(code, R.id.editCode, "000000".equals(StandIns.api.codeSentTo("anita.m@mail.example")) ? "111111" : "000000", R.id.submit_button2);
        type(code, R.id.editCode, StandIns.api.codeSentTo("anita.m@mail.example"), R.id.submit_button2);
        profile = follow(UserProfile.class);
        assertEquals("anita.m@mail.example", user.getString("email"));
        assertEquals("anita.m@mail.example", text(profile, R.id.mail));

        official = edit(profile, R.id.edit_officialemail, Official_Email_change.class);
        type(official, R.id.editofficialemail, "anita@initech.example", R.id.next1_button);
        // Skipping the code returns to the profile; the official email is not checked afterwards.
        follow(VerificationEmailCode.class).findViewById(R.id.skipText).performClick();
        follow(UserProfile.class);
    }
}
