package in.co.peltato.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.concurrent.Callable;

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
import in.co.peltato.common.AppUtils;

/**
 * Help centre, feedback, about pages and rate-the-app flows.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    private void signIn(String id) throws Exception {
        // The official email stored here is what the thanks screen shows after feedback is sent.
        JSONObject user = StandIns.api.addUser(id, "Farah Khan").put("officialemail", "farah@acme.example");
        StandIns.storeSession(id, user.getString("longaccess"));
    }

    /** The help centre with the feedback types loaded from the server. */
    private HelpCenter helpCenter() throws Exception {
        final HelpCenter screen = Robolectric.buildActivity(HelpCenter.class).setup().get();
        // The spinner fills from the server. Using it before then would find no entries to select.
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.feedbackSpinner.getAdapter().getCount() > 0;
            }
        }));
        return screen;
    }

    @Test
    public void feedbackOfAServerTypeIsSentAndThanked() throws Exception {
        signIn("help-1");
        HelpCenter screen = helpCenter();
        assertEquals(5, screen.feedbackSpinner.getAdapter().getCount());
        assertEquals("Co-rider behaviour", screen.feedbackSpinner.getAdapter().getItem(1));

        screen.feedbackSpinner.setSelection(1);
        screen.feedbackText.setText("My co-rider was on time and friendly");
        screen.findViewById(R.id.submit_button_feedback).performClick();
        Intent next = StandIns.nextStartedActivity();
        assertEquals(ThanksForYourFeedback.class.getName(), next.getComponent().getClassName());
        // Sending feedback finishes the help centre as well as opening the thanks screen.
        assertTrue(screen.isFinishing());
        Activity thanks = StandIns.open(next);
        assertEquals("farah@acme.example", ((TextView) thanks.findViewById(R.id.email_address_feedback)).getText().toString());
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        signIn("help-2");
        HelpCenter screen = helpCenter();
        ShadowToast.reset();
        screen.findViewById(R.id.submit_button_feedback).performClick();
        // The main looper is drained so the toast posted by the click has been shown before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.please_enter_text_in_feedback), ShadowToast.getTextOfLatestToast());
        // Empty feedback opens no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Clicks an about link and returns the HTML the terms/privacy page loaded. It relies on
     * MainActivityTest.loaded to wait for the server's reply.
     */
    private String page(About about, int link) throws Exception {
        about.findViewById(link).performClick();
        Intent next = StandIns.nextStartedActivity();
        assertEquals(PrivacyAndTerms.class.getName(), next.getComponent().getClassName());
        return shadowOf(MainActivityTest.loaded(next).webView).getLastLoadData().data;
    }

    @Test
    public void aboutLinksShowPrivacyAndTermsFromTheServer() throws Exception {
        signIn("help-3");
        About about = Robolectric.buildActivity(About.class).setup().get();

        assertTrue(page(about, R.id.privacy_policy).contains("<h2>Privacy policy</h2>"));
        assertTrue(page(about, R.id.terms_condition).contains("<h2>Terms and conditions</h2>"));
    }

    @Test
    public void rateCardLoadsFromTheServerAndRateTheAppOpensTheStore() throws Exception {
        // The rate card needs no sign-in and loads its page by URL straight from the server.
        RateCard rateCard = Robolectric.buildActivity(RateCard.class).setup().get();
        assertEquals(AppUtils.baseUrl + "ratecard", shadowOf((WebView) rateCard.findViewById(R.id.rateWebView)).getLastLoadedUrl());

        // The first click comes before any store app is installed, so it opens the https store
        // link. Swapping the order would test only the market link.
        new RateAppClickListener(rateCard).onClick(null, 0);
        assertEquals("https://play.google.com/store/apps/details?id=in.co.peltato",
                shadowOf(app).getNextStartedActivity().getData().toString());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        new RateAppClickListener(rateCard).onClick(null, 0);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=in.co.peltato", market.getData().toString());
    }
}
