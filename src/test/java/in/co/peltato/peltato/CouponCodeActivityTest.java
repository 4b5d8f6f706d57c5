package in.co.peltato.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.co.peltato.R;
import in.co.peltato.StandIns;

@RunWith(RobolectricTestRunner.class)
public class CouponCodeActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    /** The signed-in session the login stores: the user id and the auth token the server checks. */
    private void signIn(String id) throws Exception {
        JSONObject user = StandIns.api.addUser(id, "Meera Iyer");
        StandIns.storeSession(id, user.getString("longaccess"));
    }

    /** Opens the screen, taps "add coupon", types the code and taps apply; waits for the reply's toast. */
    private CouponCodeActivity apply(CouponCodeActivity screen, String code) throws Exception {
        if (screen == null) {
            screen = Robolectric.buildActivity(CouponCodeActivity.class).setup().get();
            screen.findViewById(R.id.btn_add_coupon_code).performClick();
            // The apply card takes time to appear; two seconds of main-looper time lets it show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.card_view_apply_coupon_code).getVisibility());
        }
        final CouponCodeActivity activity = screen;
        ShadowToast.reset();
        activity.promoCodeInput.setText(code);
        activity.findViewById(R.id.btn_apply_coupon_code).performClick();
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The label coming back to "Apply Coupon Code" marks the request as finished, not
                // just the toast shown.
                return ShadowToast.getLatestToast() != null && activity.applyCouponButton.getText().toString().equals("Apply Coupon Code");
            }
        }));
        return activity;
    }

    @Test
    public void couponIsAppliedThroughTheServer() throws Exception {
        signIn("coupon-1");
        // Typed in lower case; the applied code is shown upper-cased ("SHARE20").
        CouponCodeActivity screen = apply(null, "share20");

        assertEquals("Coupon applied", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.appliedCouponCard.getVisibility());
        assertEquals(View.GONE, screen.applyCouponCard.getVisibility());
        assertEquals("Promocode : SHARE20", screen.couponCodeText.getText().toString());
        assertEquals("20% off your next five rides", screen.couponDescriptionText.getText().toString());
        assertTrue(screen.couponExpiryText.getText().toString().startsWith("To be redeemed before : "));
    }

    @Test
    public void unknownOrRepeatedCouponIsRefusedWithTheServersMessage() throws Exception {
        signIn("coupon-2");
        CouponCodeActivity screen = apply(null, "BOGUS1");

        assertEquals("Sorry, BOGUS1 is not a valid coupon code", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.appliedCouponCard.getVisibility());
        assertEquals(View.VISIBLE, screen.applyCouponCard.getVisibility());

        // A code is accepted once per user. Re-entering it in a different case on a fresh screen
        // is still refused as repeated.
        apply(screen, "FIRSTRIDE");
        // The fresh screen is passed in, so "add coupon" is not tapped first; the apply button
        // still sends the code.
        apply(Robolectric.buildActivity(CouponCodeActivity.class).setup().get(), "firstride");
        assertEquals("You have already applied FIRSTRIDE", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyStaysOffWhileTheCodeIsEmpty() throws Exception {
        signIn("coupon-3");
        CouponCodeActivity screen = Robolectric.buildActivity(CouponCodeActivity.class).setup().get();
        screen.findViewById(R.id.btn_add_coupon_code).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The apply button is enabled only while the code field holds text.
        assertFalse(screen.applyCouponButton.isEnabled());
        screen.promoCodeInput.setText("X");
        assertTrue(screen.applyCouponButton.isEnabled());
        screen.promoCodeInput.setText("");
        assertFalse(screen.applyCouponButton.isEnabled());
    }
}
