package in.co.peltato.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.android.internal.telephony.GsmAlphabet;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class PayYourAmountTest {
    private Application app;
    private JSONObject rider;
    private String rideId;
    private double fare;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // Every test starts with the wallet unpaid. The paying tests switch it on.
        StandIns.api.setPaid(false);
        app = RuntimeEnvironment.getApplication();
    }

    /** One call to the stand-in server as a user (the other party of the ride does its steps here). */
    private static JSONObject call(JSONObject user, String path, JSONObject params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppUtils.baseUrl + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // Each call is authorised as the given user, so the offerer's and the seeker's steps are
        // made by two different accounts.
        connection.setRequestProperty("Authorization", user.getString("userid") + ":" + user.getString("longaccess") + ":digest");
        connection.getOutputStream().write(params.toString().getBytes(StandardCharsets.UTF_8));
        // readAllBytes needs Java 9 or later on the test JVM.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static String post(JSONObject user, String role) throws Exception {
        // The start time is one hour ahead in epoch seconds: at t seconds, t + 3600 is sent.
        JSONObject reply = call(user, AppUtils.registerNewRidePath, new JSONObject()
                .put(AppUtils.rideStartTimeKey, String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put(AppUtils.pickupPointKey, "[12.9716,77.5946]").put(AppUtils.dropoffPointKey, "[12.9352,77.6245]")
                .put(AppUtils.sourceAddressKey, "MG Road").put(AppUtils.destinationAddressKey, "Koramangala")
                .put(AppUtils.roleKey, role).put(AppUtils.capacityKey, "2"));
        JSONArray rides = reply.getJSONObject("userrides").getJSONArray("riderequests");
        // The ride just registered is taken as the last one in the user's list.
        return rides.getJSONObject(rides.length() - 1).getString("_id");
    }

    private static void status(JSONObject user, String mine, String other, String status) throws Exception {
        assertEquals(1, call(user, AppUtils.postRideStatusPath, new JSONObject().put(AppUtils.myRideRequestIdKey, mine)
                .put(AppUtils.reqRideRequestIdKey, other).put(AppUtils.rideStatusKey, status)).getInt("returnCode"));
    }

    /**
     * A seeker signed in with a Paytm-linked phone whose ride with an offerer is finished: the ride
     * requested, accepted, started and finished on the server, and synced into the app as the login does.
     */
    private void finishedRide(String id) throws Exception {
        // The remainder is computed as a long and stays within ±99,999,999, so Math.abs cannot
        // overflow. The number is "98" followed by up to eight digits.
        rider = StandIns.api.addUser(id, "Ravi Kumar").put("phonenumber", "98" + Math.abs(id.hashCode() % 100000000L))
                .put("isphonenumbervalidated", 1).put("isactive", 1);
        JSONObject driver = StandIns.api.addUser(id + "-driver", "Divya Shetty");
        // The order matters: the offer exists first, the seeker's ride requests it, the offerer
        // accepts, and then the seeker is onboarded and finishes. Each status call names the
        // caller's own ride first.
        String offer = post(driver, AppUtils.offererRole);
        rideId = post(rider, AppUtils.seekerRole);
        call(rider, AppUtils.sendRequestPath, new JSONObject().put(AppUtils.myRideRequestIdKey, rideId).put(AppUtils.reqRideRequestIdKey, offer));
        status(driver, offer, rideId, AppUtils.statusAccepted);
        status(rider, rideId, offer, AppUtils.statusOnboarded);
        status(rider, rideId, offer, AppUtils.statusFinished);

        SessionStore session = new SessionStore(app);
        StandIns.storeSession(id, rider.getString("longaccess"));
        session.setPhoneNumber(rider.getString("phonenumber"));
        JSONObject rides = call(rider, AppUtils.listRidesPath, new JSONObject()).getJSONObject("userrides");
        session.syncRideRequests(rides, app);
        // The seeker has one ride with one match, so the amount at index 0 is the fare the pay
        // screen must show.
        fare = rides.getJSONArray("riderequests").getJSONObject(0).getJSONArray("ridematches").getJSONObject(0).getDouble("amount");
    }

    private PayYourAmount openPayScreen() {
        return Robolectric.buildActivity(PayYourAmount.class, new Intent(app, PayYourAmount.class).putExtra("rideRequestId", rideId)).setup().get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Asserting the result of idleUntil makes a timeout fail here, not at a later and less
        // telling assertion.
        assertTrue(StandIns.idleUntil(condition));
    }

    private static Callable<Boolean> toast() {
        return new Callable<Boolean>() {
            public Boolean call() {
                // This matches any toast, so callers reset the toasts first and wait only for a
                // new one.
                return ShadowToast.getLatestToast() != null;
            }
        };
    }

    /** Pay now: the wallet sends a code, which the code step takes; the ride is paid and rated next. */
    private ActivityDailog payNow(final PayYourAmount pay) throws Exception {
        pay.findViewById(R.id.btn_pay_now).performClick();
        Intent codeStep = StandIns.nextStartedActivity();
        assertEquals(ActivityDailog.class.getName(), codeStep.getComponent().getClassName());
        assertEquals(rider.getString("phonenumber"), codeStep.getStringExtra("phonenumber"));
        return (ActivityDailog) StandIns.open(codeStep);
    }

    private void enterCode(final ActivityDailog dialog, String code) throws Exception {
        // The last toast is cleared so the wait sees the answer to this code alone.
        ShadowToast.reset();
        dialog.otpField.setText(code);
        dialog.findViewById(R.id.pay_now).performClick();
        waitFor(toast());
    }

    private int smsReceiverState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, ActivityDailog$SmsReceiver.class));
    }

    @Test
    public void finishedRideIsPaidThroughTheWalletCodeStep() throws Exception {
        finishedRide("pay-1");
        StandIns.api.setPaid(true);
        final PayYourAmount pay = openPayScreen();
        assertEquals(String.valueOf(fare), pay.totalAmountView.getText().toString());

        final ActivityDailog dialog = payNow(pay);
        // The SMS receiver is enabled only while the code step is open. After payment it is
        // disabled again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, smsReceiverState());
        enterCode(dialog, StandIns.api.codeSentTo(rider.getString("phonenumber")));

        assertEquals("Rs " + fare + " paid to Divya Shetty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());
        // Given result 2, the pay screen shows the rating section and hides the pay-now section.
        assertEquals(2, shadowOf(dialog).getResultCode());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, smsReceiverState());
        shadowOf(pay).receiveResult(new Intent(pay, ActivityDailog.class), 2, new Intent());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rating_section).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.paynow_section).getVisibility());
    }

    @Test
    public void unpaidAnswerIsShownAndNoCodeStepOpens() throws Exception {
        finishedRide("pay-2");
        PayYourAmount pay = openPayScreen();
        ShadowToast.reset();
        pay.findViewById(R.id.btn_pay_now).performClick();
        waitFor(toast());

        assertEquals("Payment not verified: your Paytm wallet is not linked", ShadowToast.getTextOfLatestToast());
        // With an unpaid wallet, nothing is started anywhere in the app, and pay now stays usable.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.paynow_section).getVisibility());
        assertTrue(pay.payNowButton.isEnabled());
    }

    @Test
    public void codeStepRefusesAnEmptyOrWrongCode() throws Exception {
        finishedRide("pay-3");
        StandIns.api.setPaid(true);
        ActivityDailog dialog = payNow(openPayScreen());
        String sent = StandIns.api.codeSentTo(rider.getString("phonenumber"));

        enterCode(dialog, "");
        assertEquals(app.getString(R.string.please_enter_varifiation_code), ShadowToast.getTextOfLatestToast());
        // The typed code always differs from the one sent.
        enterCode(dialog, sent.equals("000000") ? "111111" : "000000");
        assertEquals("The OTP is not right", ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isFinishing());
        assertEquals("PAY NOW", dialog.payNowButton.getText().toString());
        // With the right code but an unpaid wallet, the step reports the payment as unverified and
        // stays open.
        StandIns.api.setPaid(false);
        enterCode(dialog, sent);
        assertEquals("Payment not verified", ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isFinishing());
    }

    @Test
    public void payScreenOfARideWithoutAMatchCloses() throws Exception {
        Trips.newArea();
        Trips.user("pay-7", "Ravi Kumar", "Acme Software");
        rideId = Trips.ride("pay-7", AppUtils.seekerRole, 0);
        Trips.signIn(app, "pay-7");

        // An activity finished in onCreate is neither started nor resumed by the system.
        assertTrue(Robolectric.buildActivity(PayYourAmount.class, new Intent(app, PayYourAmount.class).putExtra("rideRequestId", rideId))
                .create().get().isFinishing());
    }

    private CheckBalance checkBalance() throws Exception {
        ShadowToast.reset();
        final CheckBalance screen = Robolectric.buildActivity(CheckBalance.class).setup().get();
        // The balance screen answers with a toast. Once that shows, loading is over and the
        // progress bar is hidden.
        waitFor(toast());
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        return screen;
    }

    @Test
    public void balanceShowsTheWalletAfterPayingAndProceeds() throws Exception {
        finishedRide("pay-5");
        StandIns.api.setPaid(true);
        String rupees = app.getString(R.string.rupees);
        assertEquals(rupees + " 0.00", checkBalance().balanceView.getText().toString());
        enterCode(payNow(openPayScreen()), StandIns.api.codeSentTo(rider.getString("phonenumber")));

        CheckBalance screen = checkBalance();
        // Locale.US fixes the decimal point. For example, a fare of 120.5 shows as "-120.50" after
        // the rupee label.
        assertEquals(rupees + " " + String.format(java.util.Locale.US, "%.2f", -fare), screen.balanceView.getText().toString());
        SessionStore session = new SessionStore(app);
        // With these four session values set, proceed opens DrawerActivity and closes the balance
        // screen.
        session.setOrganizationName("Acme Labs");
        session.setPhoneValidation(1);
        session.setActiveStatus(1);
        session.setLandingScreenSeen(1);
        screen.findViewById(R.id.proceed_button).performClick();
        assertEquals(DrawerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void balanceOfAWalletNotVerifiedIsNotShown() throws Exception {
        finishedRide("pay-6");
        CheckBalance screen = checkBalance();

        assertEquals("Paytm wallet not verified", ShadowToast.getTextOfLatestToast());
        // An unverified wallet leaves the balance empty rather than showing zero.
        assertEquals("", screen.balanceView.getText().toString());
    }

    /** An SMS-DELIVER PDU from an alphanumeric sender, 7-bit text. */
    private static byte[] sms(String sender, String text) throws Exception {
        // stringToGsm7BitPacked puts the septet count in the first byte. The address drops that
        // byte, and the body keeps it as the length of the text.
        byte[] address = GsmAlphabet.stringToGsm7BitPacked(sender);
        byte[] body = GsmAlphabet.stringToGsm7BitPacked(text);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The address length counts semi-octets, two per packed byte written below. For example,
        // an 8-byte packed address writes 7 bytes and gives 14.
        pdu.write((address.length - 1) * 2);
        pdu.write(0xD0);
        pdu.write(address, 1, address.length - 1);
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.write(new byte[]{0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    /**
     * Delivers an SMS as the system does: to the manifest receivers of SMS_RECEIVED that are enabled
     * now (Robolectric's own broadcast ignores a receiver's enabled state).
     */
    static void receiveSms(Application app, String sender, String text) throws Exception {
        // SMS_RECEIVED carries raw PDUs under "pdus" and their encoding under "format", which is
        // what the platform's SMS parsing reads.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{sms(sender, text)})
                .putExtra("format", "3gpp");
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(sms, 0)) {
            ComponentName name = new ComponentName(app, receiver.activityInfo.name);
            // A new receiver instance is made for each delivery, as the system does, and only for
            // components enabled at this moment.
            if (app.getPackageManager().getComponentEnabledSetting(name) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, sms);
            }
        }
    }

    @Test
    public void smsFromThePaytmSenderPaysAndTheReceiverIsSwitchedOff() throws Exception {
        finishedRide("pay-4");
        StandIns.api.setPaid(true);
        final ActivityDailog dialog = payNow(openPayScreen());
        String code = StandIns.api.codeSentTo(rider.getString("phonenumber"));

        ShadowToast.reset();
        // A code from another sender is ignored: the field stays empty and no toast appears.
        receiveSms(app, "VM-OTHERS", "Your code is " + code);
        assertEquals("", dialog.otpField.getText().toString());
        assertNull(ShadowToast.getLatestToast());

        receiveSms(app, "AD-iPaytm", "Use " + code + " to pay Rs " + fare + " from your Paytm wallet");
        // Paying from the SMS ends with the code step finishing, so the test waits on that.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog.isFinishing();
            }
        });
        assertEquals(code, dialog.otpField.getText().toString());
        assertEquals(2, shadowOf(dialog).getResultCode());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, smsReceiverState());
        // The server holds exactly one payment for the rider, and it has an amount received.
        JSONObject made = call(rider, AppUtils.paymentMadePath, new JSONObject());
        assertEquals(1, made.getJSONArray("objects").length());
        assertNotNull(made.getJSONArray("objects").getJSONObject(0).get("amountRecieved"));
    }
}
