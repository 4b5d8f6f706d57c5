/*
 * Submits the phone number from the ConfirmPaytmPhone screen in the background and moves on to
 * VerifyPaytmCode when the server accepts it. onPreExecute dims and locks the field and button,
 * the background step publishes progress and stores its Context and number arguments in fields,
 * and onPostExecute unlocks the controls and reads the JSON reply. Acceptance is returnCode 0; any
 * other code or a parse failure resets the button to SUBMIT.
 */
package in.co.peltato.peltato;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class PhoneSubmitTask extends AsyncTask<Object, Integer, String> {

	final ConfirmPaytmPhone confirmPaytmPhone;
	
	private PhoneSubmitTask(ConfirmPaytmPhone confirmPaytmPhone) {
		this.confirmPaytmPhone = confirmPaytmPhone;
	}

	PhoneSubmitTask(ConfirmPaytmPhone confirmPaytmPhone, byte ignored) {
		this(confirmPaytmPhone);
	}
	
	/**
	 * Set in doInBackground from the execute arguments; onPostExecute reads phoneNumber when
	 * saving it to the session.
	 */
	Context context = null;
	String phoneNumber = null;
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		confirmPaytmPhone.submitButton.setEnabled(false);
		confirmPaytmPhone.phoneEditText.setEnabled(false);
		confirmPaytmPhone.submitButton.setAlpha(0.7f);
		confirmPaytmPhone.phoneEditText.setAlpha(0.7f);
	}
	
	@Override
	protected final void onProgressUpdate(Integer... values) {
		confirmPaytmPhone.submitButton.setText("SUBMITTING ...");
	}

	@Override
	protected final String doInBackground(Object... params) {
		publishProgress();
		context = (Context) params[0];
		phoneNumber = params[1].toString();
		return ConfirmPaytmPhone.linkPaytmPhone(phoneNumber, context);
	}
	
	@Override
    protected final void onPostExecute(String result) {
        confirmPaytmPhone.phoneEditText.setEnabled(true);
		confirmPaytmPhone.submitButton.setEnabled(true);
		confirmPaytmPhone.submitButton.setAlpha(1.0f);
		confirmPaytmPhone.phoneEditText.setAlpha(1.0f);
        
        // string handling
        try {
        	JSONObject responseJson = new JSONObject(result);
        	AppUtils.showToast(responseJson.getString("message"), confirmPaytmPhone.context);
        	if(responseJson.getInt("returnCode") == 0) {
        		confirmPaytmPhone.submitButton.setText("SUBMITED");
        			// ENABLE THE RECIEVER
        			try {
						// Enabling the SMS receiver component lets VerifyPaytmCode pick up the
						// incoming code automatically; DONT_KILL_APP keeps the app process running
						// while the setting changes.
						ComponentName receiver = new ComponentName(
                                confirmPaytmPhone.context, VerifyPaytmCode.SmsReceiver.class);
						confirmPaytmPhone.context.getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
								PackageManager.DONT_KILL_APP);
					
	        			confirmPaytmPhone.userSession.setPhoneNumber(phoneNumber.toString());
	        			confirmPaytmPhone.userSession.setPhoneSubmitted(Integer.valueOf(1));
	        			
	        			// if personal contacts status is possible to retrieve
	        			try {
	        				// has_personal_invite is read as an int and stored as the session's
	        				// personal invite status.
	        				confirmPaytmPhone.userSession.setHasPersonalInvite(Integer.valueOf(responseJson.getInt("has_personal_invite")));
	        			} catch(JSONException jsonException) {
	        				// the flag is optional in the response
	        			}
					} catch (Exception e) {
						Log.getStackTraceString(e);
					}

    				// Reached after an accepted reply even if enabling the receiver or saving the
    				// session threw, since that block catches its own exceptions; finishing
    				// removes the phone screen from the back stack.
    				Intent validateIntent = new Intent(
                            confirmPaytmPhone.context, VerifyPaytmCode.class);
    				confirmPaytmPhone.startActivity(validateIntent);
    				confirmPaytmPhone.finish();
        	} else
        		confirmPaytmPhone.submitButton.setText("SUBMIT");
        } catch(Exception e) {
        	// Catches any failure from parsing or the steps above, restores the label and shows
        	// the generic server error.
        	confirmPaytmPhone.submitButton.setText("SUBMIT");
        	AppUtils.showToast(confirmPaytmPhone.getResources().getString(R.string.server_register_error), confirmPaytmPhone.context);
        }
    }

}
