/*
 * Reads incoming SMS, joins the message parts, and takes the first run of six digits as a payment
 * code. The code is accepted only when the sender's second hyphen-separated token is "iPaytm". The
 * code starts a PaymentTask at once and is also written into ActivityDailog's OTP field. The
 * receiver relies on ActivityDailog's static fields having been set by its onCreate, and it only
 * runs while ActivityDailog.enableSmsReceiver has left the component enabled.
 */
package in.co.peltato.peltato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityDailog$SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// This replaces the dialog's static context with the broadcast's context, so later static
		// helpers such as submitOtp use this one.
		ActivityDailog.context = context;
		if (intent.getAction().equalsIgnoreCase(
				"android.provider.Telephony.SMS_RECEIVED")) {

			String text = intent.getStringExtra("message");
			String message = "";
			String sender = "";

			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");
				// One SmsMessage is built per PDU, because a long SMS arrives split into several
				// parts.
				SmsMessage[] msgs = new SmsMessage[pdus.length];
				for (int i = 0; i < msgs.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}
				if (msgs.length != 0) {
					sender = msgs[0].getDisplayOriginatingAddress();
					StringTokenizer tokenizer = new StringTokenizer(sender, "-");
					// only senders of the form "XX-iPaytm" are accepted
					if (tokenizer.countTokens() < 2)
						return;
					// Example: "AD-iPaytm" yields "AD", which is skipped, then "iPaytm", which
					// matches. Any tokens after the second are ignored.
					tokenizer.nextToken();
					String senderName = tokenizer.nextToken();
					if (!senderName.equalsIgnoreCase("iPaytm"))
						return;
					// The parts' bodies are joined in PDU order to rebuild the full text.
					for (SmsMessage msg : msgs) {
						message += msg.getDisplayMessageBody();
					}
				}
			}
			if (message != null) {
				// The empty alternative lets the match start anywhere, so this finds the first six
				// consecutive digits. Example: "OTP 482913 for ride" → "482913". A longer digit
				// run yields its first six digits.
				Pattern pattern = Pattern.compile("(|^)\\d{6}");
				Matcher matcher = pattern.matcher(message);
				if (matcher.find()) {
					String code = matcher.group(0);
					// Payment is submitted straight away with the detected code, without waiting
					// for the pay button.
					new PaymentTask().execute(code.replaceAll("\\s", ""));
					String masterCodeWithoutLetters = code.replaceAll(
							"[^0-9]", "");

					ActivityDailog.otpField.setText(masterCodeWithoutLetters);

				} else {
					// This branch is also reached when the intent carried no extras, because the
					// message then stays empty.
					AppUtils.showToast(context.getString(R.string.something_went_wrong_please_enter_code_manually),
							context);
				}
			} else {
				AppUtils.showToast(context.getString(R.string.something_went_wrong_please_enter_code_manually),
						context);
			}

		}
	}
}
