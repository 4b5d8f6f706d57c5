/*
 * Screen where the user confirms a phone number with a six-digit code sent by SMS, plus static
 * HTTP helpers that validate a code or request a new one. onCreate publishes the context, session,
 * submit button and code field through static fields, which lets the static SmsReceiver fill in
 * the code and start PaytmVerifyTask without holding the activity. It also wires the
 * change-number, resend and submit listeners and starts a resend countdown, leaving the resend
 * link disabled at first.
 */
package in.co.peltato.peltato;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.telephony.SmsMessage;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;
import in.co.peltato.network.HttpRequests;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class VerifyPaytmCode extends Activity {
	
	private final String tag = VerifyPaytmCode.class.getSimpleName();
	public static Context appContext = null;
	/**
	 * find() accepts the first six consecutive digits anywhere in the text, e.g. "code 1234567
	 * now" yields "123456".
	 */
	public static Pattern otpPattern = Pattern.compile("(|^)\\d{6}");
	/**
	 * Static so SmsReceiver can reach them; they are set in onCreate and stay null until the
	 * screen has been created.
	 */
	static TextView submitButton = null;
	static TextView codeField = null;
	static Activity currentActivity = null;
	static SessionStore session = null;
	JSONObject pendingJson = null;
	TextView subMessageView = null;
	TextView resendView = null;
	CountDownTimer countDownTimer = null;
	AnalyticsHelper analytics = null;
	
	/**
	 * Posts the code under AppUtils.otpKey to the login OTP validation path and returns the raw
	 * reply body, or an empty string if the request throws.
	 */
	public static String sendVerificationCode(String code, Context context) {
    	Map<String, String> defaultReqParams = new HashMap<String, String>();
    	defaultReqParams.put(AppUtils.otpKey, code);
    	String responseBody = "";
		try {
			responseBody = HttpRequests.postFormOptionalBody(AppUtils.baseUrl + AppUtils.validateLoginOtpPath, defaultReqParams, context, true);
		} catch (Exception e) {
			// on failure an empty response is returned
		}
    	return responseBody;
	}
    
	/**
	 * Asks the server for a fresh code for the given phone under AppUtils.phoneKey; any exception
	 * yields an empty string.
	 */
	public static String resendVerificationCode(String phone, Context context) {
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put(AppUtils.phoneKey, phone);
		String responseBody = "";
		try {
			responseBody = HttpRequests.postFormOptionalBody(AppUtils.baseUrl + AppUtils.generateLoginOtpPath, reqParams, context, false);
		} catch (Exception e) {
			// on failure an empty response is returned
		}
		return responseBody;
	}

	@Override
	public void onBackPressed() {
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		super.onBackPressed();
		
		// After the normal back handling, a session with active status 1 and profile status 2 is
		// sent on to UserProfile and this screen is finished.
		if(session.getActiveStatus() == 1 && session.getProfileStatus() == 2) {
			startActivity(new Intent(VerifyPaytmCode.appContext, UserProfile.class));
			finish();
		}
	}
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Permits every thread policy check, so disk or network work started on the main thread is
		// not flagged.
		android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder()
	        .permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		
		setContentView(R.layout.activity_sms_verification);
        // Published early because the receiver's error toast and onBackPressed use this static
        // context.
        appContext = this;
		session = new SessionStore(
				appContext);
		analytics = new AnalyticsHelper();
		analytics.initTracker(this);
        
        /* CODE FOR DARKER STATUS BAR COLOR */
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);

        final ImageView statusBar = (ImageView) findViewById(R.id.statusBar);
        // KitKat gets a computed darker colour for the status bar image, every other version the
        // fixed statusBar_color resource.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
        	statusBar.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
        else
        	statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
        /* CODE FOR DARKER STATUS BAR COLOR */


		submitButton = (TextView) findViewById(R.id.submit_button2);
		resendView = (TextView) findViewById(
				R.id.activity_verification_code_send_again);
		subMessageView = (TextView) findViewById(
						R.id.activity_verification_code_subMessage_pi);
		
		resendView.setVisibility(View.VISIBLE);
		
		codeField = (EditText) findViewById(R.id.editCode);
		
		TextView timer = (TextView) findViewById(R.id.timer);
		TextView subMessageTextView = (TextView) findViewById(
				R.id.activity_verification_code_subMessage2);
		
		// setting up sub-message text view
		currentActivity = this;
		subMessageTextView.setText("at " + session.getPhoneNumber());

		// The resend link starts inactive, and the timer view is first set up as a clickable
		// Change number link.
		resendView.setClickable(false);
		resendView.setEnabled(false);
		
		timer.setText("Change number");
		timer.setClickable(true);
		timer.setTextColor(getResources().getColor(R.color.theme_blue));
		
		// set the click listener
		timer.setOnClickListener(new PaytmChangeNumberListener(this));
		
		// set the resend listener to the text field.
		resendView.setOnClickListener(new PaytmResendListener(this));
		submitButton.setOnClickListener(new PaytmSubmitListener(this));
		
		// start the timer
		countDownTimer = new PaytmResendCountdownTimer(this, timer);
		// The countdown is handed the timer view and started only after all listeners are in
		// place.
		countDownTimer.start();
        
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_varification_code, menu);
        return true;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onResume() {
		super.onResume();
		analytics.sendEventHit(getString(R.string.onresume), getString(R.string.running),
				getClass().getSimpleName());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * SMS BroadcastReciever: To read the verification code when it is received as text message from provider.
	 *
	 */
	public static class SmsReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
         
	          // Intent recieved when SMS is recieved
	        if (intent.getAction().equalsIgnoreCase("android.provider.Telephony.SMS_RECEIVED")) {
             
	            // Reached only for the SMS_RECEIVED action. The body stays empty when the intent
	            // has no extras or no PDUs, which ends in the error toast below.
	            String msgFrom = "";
	            String msgBody = "";
	            String message = intent.getStringExtra("message");
            
	            Bundle myBundle = intent.getExtras();
	            SmsMessage [] messages = null;
	            if (myBundle != null) {
	                Object [] pdus = (Object[]) myBundle.get("pdus");
	                // A missing pdus entry gives an empty array, which skips both the sender check
	                // and the body join.
	                messages = new SmsMessage[(pdus != null) ? pdus.length : 0];
                
	                for (int i = 0; i < messages.length; i++) {
	                    messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
	                }

	                if(messages.length != 0) {
	                	msgFrom = messages[0].getDisplayOriginatingAddress();
	                	// The sender address is split on "-", e.g. "AB-SENDER" gives "AB" and
	                	// "SENDER"; the second token must equal the fixed sender tag ignoring
	                	// case, otherwise the message is dropped without a toast.
	                	StringTokenizer tokens = new StringTokenizer(msgFrom, "-");
	                	// senders without a "-" separated name are not the Paytm sender
	                	if(tokens.countTokens() < 2) {
	                		return;
	                	}
	                	tokens.nextToken();						// ignore the first part
	                	String secondPart = tokens.nextToken();
	                	if(!secondPart.equalsIgnoreCase("iPaytm")) {
	                		return;
	                	}
	                }
                 
	                // A long text arrives as several PDUs, so the parts are joined in order before
	                // searching for the code.
	                for(SmsMessage msg: messages) {
	                    msgBody += msg.getDisplayMessageBody();
	                }
                
                
	            }
             
	            if(msgBody != null) {
	            	Matcher matcher = VerifyPaytmCode.otpPattern.matcher(msgBody);
	            	if(matcher.find()) {
	            		String code = matcher.group(0);
	            		try {
	            			// Filling the field fails if the screen was never created; that is
	            			// caught so verification below still runs.
	            			VerifyPaytmCode.codeField.setText(code.replaceAll("\\s", ""));
	        			} catch (Exception e) {
	        				Log.getStackTraceString(e);
	        			}
	        			// PaytmVerifyTask gets the broadcast context and the code with whitespace
	        			// removed.
	        			new PaytmVerifyTask((byte) 0).execute(context, code.replaceAll("\\s", ""));
	            	} else
	            		returnWithError(context);
	            } else
	            	returnWithError(context);
	        }
	    }
    
	    private void returnWithError(Context context) {
	    	// The toast uses the screen's static appContext rather than the receiver's context.
	    	AppUtils.showToast(context.getString(R.string.something_went_wrong_please_enter_code_manually), VerifyPaytmCode.appContext);
	    }

	}

}
