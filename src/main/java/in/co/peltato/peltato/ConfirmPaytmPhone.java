package in.co.peltato.peltato;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;
import in.co.peltato.network.HttpRequests;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes the phone number of the user's Paytm wallet. Submitting it has the server send a code to
 * that phone, which VerifyPaytmCode then checks.
 */
public class ConfirmPaytmPhone extends Activity {
	Context context = null;
	AnalyticsHelper eventTracker = null;
	SessionStore userSession = null;
	EditText phoneEditText = null;
	TextView submitButton = null;

	/**
	 * Posts the phone to the login-OTP endpoint for the signed-in user. It returns "" when the
	 * request throws.
	 */
	static String linkPaytmPhone(String phone, Context context) {
		// A new map on every call. It holds one form field: the phone, under AppUtils.phoneKey.
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put(AppUtils.phoneKey, phone);
		String responseBody = "";
		try {
			// The phone is sent as typed. No check on format or emptiness happens here.
			responseBody = HttpRequests.postFormOptionalBody(AppUtils.baseUrl + AppUtils.generateLoginOtpPath, reqParams, context, true);
		} catch (Exception e) {
			// on failure an empty response is returned
		}
		// An empty string also comes back when the server sends an empty body, so "" alone does
		// not prove the request threw.
		return responseBody;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_paytm_phone);
		context = this;
		userSession = new SessionStore(context);
		eventTracker = new AnalyticsHelper();
		eventTracker.initTracker(this);

		phoneEditText = (EditText) findViewById(R.id.phone_number);
		submitButton = (TextView) findViewById(R.id.submit_phone);
		// phoneEditText is assigned before the listener is attached, so the field is set by the
		// time any tap arrives.
		submitButton.setOnClickListener(new ConfirmPhoneClickListener(this));
	}
}
