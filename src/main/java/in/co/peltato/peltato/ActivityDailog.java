/*
 * Presents a transparent, untitled, dialog-style screen that collects the payment OTP for one ride
 * request. onCreate stores this activity, its context, the session and the ride request id in
 * static fields. The static helpers submitOtp and requestOtp, and the SMS receiver, read those
 * fields. onCreate also enables the SMS receiver so a matching OTP message can fill the field
 * automatically. The back button is ignored and outside taps do not close the screen.
 */
package in.co.peltato.peltato;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.RideRequest;
import in.co.peltato.model.SessionStore;
import in.co.peltato.network.HttpRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ActivityDailog extends Activity implements View.OnClickListener {
	/**
	 * These static views and values are shared with the SMS receiver and the payment tasks. They
	 * belong to whichever instance ran onCreate last.
	 */
	static TextView payNowButton = null;
	static EditText otpField = null;
	static Context context = null;
	TextView resendOtpButton = null;
	private final String fileName = "ActivityDialog.java";
	static String rideRequestId = null;
	static Activity activity = null;
	static RideRequest rideRequest = null;
	private static SessionStore session = null;
	private TextView phoneNumberView = null;
	AnalyticsHelper tracker = null;

	/**
	 * Posts the user id, ride request id and OTP to the validate-payment path. It depends on
	 * session, rideRequestId and context having been set by onCreate, and returns "" whenever the
	 * request throws.
	 */
	static String submitOtp(String otp) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair(AppUtils.userIdKey, session
				.getUserId()));
		params.add(new BasicNameValuePair(AppUtils.myRideRequestIdKey,
				rideRequestId));
		params.add(new BasicNameValuePair(AppUtils.otpKey, otp));
		String response = "";
		try {
			response = HttpRequests.postParamsAsJsonOk(AppUtils.baseUrl
					+ AppUtils.validateRiderPaymentPath, params, context);
		} catch (Exception e) {
		}

		return response;
	}

	/**
	 * Same request as submitOtp but without an OTP, sent to the initiate-payment path. It returns
	 * "" if the request throws.
	 */
	static String requestOtp() {
		List params = new ArrayList();
		params.add(new BasicNameValuePair(AppUtils.userIdKey, session
				.getUserId()));
		params.add(new BasicNameValuePair(AppUtils.myRideRequestIdKey,
				rideRequestId));
		String response = "";
		try {
			response = HttpRequests.postParamsAsJsonOk(AppUtils.baseUrl
					+ AppUtils.initRiderPaymentPath, params, context);
		} catch (Exception e) {
		}
		return response;
	}

	@Override
	public void onBackPressed() {
		// Consuming the back press keeps the OTP screen open until a payment or resend flow moves
		// on.
		return;
	}

	// The payment's progress shows on the pay button's label (PaymentTask), not in a dialog, so
	// there is no dialog to hide.
	static void hideProgressDialog() {
	}

	/**
	 * This changes the receiver's enabled state at package level, so the setting persists beyond
	 * this screen until it is enabled again. DONT_KILL_APP keeps the running process alive during
	 * the change.
	 */
	static void disableSmsReceiver() {
		ComponentName receiver = new ComponentName(activity,
				ActivityDailog$SmsReceiver.class);
		PackageManager pm = activity.getPackageManager();
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);

	}

	/**
	 * onCreate calls this, so SMS codes are picked up while the OTP screen is in use.
	 */
	static void enableSmsReceiver() {
		ComponentName receiver = new ComponentName(activity,
				ActivityDailog$SmsReceiver.class);
		PackageManager pm = activity.getPackageManager();
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.resend_otp:
			tracker.sendEventHit(getString(R.string.button),
					getString(R.string.clicksendagain), getClass()
							.getSimpleName());
			new ResendOtpTask(this).execute();

			break;

		case R.id.pay_now:

			tracker.sendEventHit(getString(R.string.button),
					getString(R.string.clickpay), getClass().getSimpleName());

			// An empty field only shows a toast. Any other text is passed unchanged to
			// PaymentTask.
			String otp = otpField.getText().toString();
			if (otp.isEmpty()) {

				AppUtils.showToast(
						getString(R.string.please_enter_varifiation_code),
						context);
				break;

			}
			new PaymentTask().execute(otp);
			break;
		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With dimming cleared and a transparent window background, only the layout's own content
		// covers the previous screen.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_paytm_otp);
		context = this;
		session = new SessionStore(context);
		tracker = new AnalyticsHelper();
		tracker.initTracker(this);

		payNowButton = (TextView) findViewById(R.id.pay_now);
		resendOtpButton = (TextView) findViewById(R.id.resend_otp);

		setFinishOnTouchOutside(false);
		otpField = (EditText) findViewById(R.id.et_otp);
		phoneNumberView = (TextView) findViewById(R.id.contact_number_payment);
		Intent intent = getIntent();
		String number = intent.getStringExtra("phonenumber");
		phoneNumberView.setText(number);

		payNowButton.setOnClickListener(new VerificationSubmitListener(this));
		resendOtpButton.setOnClickListener(this);
		// The ride request id comes from the launching intent, and a RideRequest is loaded for it.
		rideRequestId = getIntent().getStringExtra("rideRequestId");
		rideRequest = new RideRequest(rideRequestId, context);
		// This must be set before enableSmsReceiver, which reads activity to build the component
		// name and get the package manager.
		activity = this;
		enableSmsReceiver();

		setFinishOnTouchOutside(false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		tracker.sendEventHit(getString(R.string.onresume),
				getString(R.string.running), getClass().getSimpleName());
	}
}
