package in.co.peltato.peltato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import java.util.StringTokenizer;
import java.util.regex.Matcher;

/**
 * SMS BroadcastReciever: To read the verification code when it is received as text message from provider.
 *
 */
public class VerifyPaytmCode$SmsReceiver extends BroadcastReceiver {

    /**
     * Only SMS from a sender whose second "-" separated token is "iPaytm" is accepted. The
     * six-digit code is then filled in and verified automatically.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
         
          // Intent recieved when SMS is recieved
        if (intent.getAction().equalsIgnoreCase("android.provider.Telephony.SMS_RECEIVED")) {
             
            String msgFrom = "";
            String msgBody = "";
            String message = intent.getStringExtra("message");
            
            Bundle myBundle = intent.getExtras();
            SmsMessage [] messages = null;
            if (myBundle != null) {
                Object [] pdus = (Object[]) myBundle.get("pdus");
                // A missing "pdus" extra gives an empty array, which skips the sender check and
                // leaves the body empty.
                messages = new SmsMessage[(pdus != null) ? pdus.length : 0];
                
                for (int i = 0; i < messages.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                }

                if(messages.length != 0) {
                	msgFrom = messages[0].getDisplayOriginatingAddress();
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
                 
                // A long SMS arrives as several parts, so the parts are joined in order before
                // matching.
                for(SmsMessage msg: messages) {
                    msgBody += msg.getDisplayMessageBody();
                }
                
                
            }
             
            // msgBody is never null, so a body without a six-digit code falls to the else branch
            // and shows the manual-entry toast.
            if(msgBody != null) {
            	Matcher matcher = VerifyPaytmCode.otpPattern.matcher(msgBody);
            	if(matcher.find()) {
            		String code = matcher.group(0);
            		try {
            			// The activity's views may not exist when the broadcast arrives. A failure
            			// is swallowed, and the code is still submitted.
            			VerifyPaytmCode.codeField.setText(code.replaceAll("\\s", ""));
        			} catch (Exception e) {
        				Log.getStackTraceString(e);
        			}
        			new PaytmVerifyTask((byte) 0).execute(context, code.replaceAll("\\s", ""));
            	} else
            		returnWithError(context);
            } else
            	returnWithError(context);
        }
    }
    
    private void returnWithError(Context context) {
    	AppUtils.showToast(context.getString(R.string.something_went_wrong_please_enter_code_manually), VerifyPaytmCode.appContext);
    }

}
