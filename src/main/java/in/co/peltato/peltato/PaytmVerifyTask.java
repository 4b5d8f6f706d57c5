/*
 * Sends the typed phone code to the server and acts on the reply, working entirely through
 * VerifyPaytmCode's static fields rather than an activity reference. onPreExecute disables and
 * dims the submit button and code field, doInBackground calls sendVerificationCode with its
 * Context and code params, and onPostExecute re-enables both before reading the JSON. A returnCode
 * of 0 marks the phone verified and linked, stores the server's active flag, turns off the SMS
 * receiver and moves to the next screen. Any other code resets the button label and shows a
 * message.
 */
package in.co.peltato.peltato;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class PaytmVerifyTask extends AsyncTask<Object, Integer, Object> {
    Context context;
    String code;

    private PaytmVerifyTask() {
        this.context = null;
        this.code = null;
    }

    PaytmVerifyTask(byte b) {
        this();
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] params) {
        publishProgress(new Integer[0]);
        this.context = (Context) params[0];
        this.code = params[1].toString();
        return VerifyPaytmCode.sendVerificationCode(this.code, this.context);
    }

    @Override // android.os.AsyncTask
    protected final void onProgressUpdate(Integer... values) {
        VerifyPaytmCode.submitButton.setText("SUBMITTING ...");
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        super.onPostExecute(response);
        // The controls are re-enabled before parsing so they stay usable on every outcome,
        // including a parse failure.
        VerifyPaytmCode.submitButton.setEnabled(true);
        VerifyPaytmCode.codeField.setEnabled(true);
        VerifyPaytmCode.submitButton.setAlpha(1.0f);
        VerifyPaytmCode.codeField.setAlpha(1.0f);
        try {
            JSONObject json = new JSONObject(response);
            if (json.getInt("returnCode") == 0) {
                VerifyPaytmCode.submitButton.setText("SUBMITED");
                VerifyPaytmCode.session.setPhoneValidation(2);
                // A missing isactive key throws here after the validation flag above has already
                // been written, and control then ends in the catch.
                VerifyPaytmCode.session.setActiveStatus(json.getInt("isactive"));
                VerifyPaytmCode.session.setPaytmLinked(1);
                // Stop listening for OTP messages once the code has been accepted
                ComponentName componentName = new ComponentName(VerifyPaytmCode.appContext, VerifyPaytmCode.SmsReceiver.class);
                // DONT_KILL_APP keeps the app process running while the component state changes.
                VerifyPaytmCode.appContext.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                Intent intent = AppUtils.getNextScreenIntent(VerifyPaytmCode.session, VerifyPaytmCode.appContext);
                VerifyPaytmCode.appContext.startActivity(intent);
                // Finishes the activity held in the static currentActivity, since this task keeps
                // no activity reference of its own.
                VerifyPaytmCode.currentActivity.finish();
            } else {
                VerifyPaytmCode.submitButton.setText("SUBMIT");
                // An empty server message falls back to a fixed prompt to resend the code.
                if (!json.getString("message").equals("")) {
                    AppUtils.showMessage(json.getString("message"), VerifyPaytmCode.appContext);
                } else {
                    AppUtils.showMessage("Please try resending OTP to your phone", VerifyPaytmCode.appContext);
                }
            }
        } catch (Exception e) {
            VerifyPaytmCode.submitButton.setText("SUBMIT");
            AppUtils.showMessage(VerifyPaytmCode.appContext.getString(R.string.phone_verification_fail_try_again), VerifyPaytmCode.appContext);
        }
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        super.onPreExecute();
        VerifyPaytmCode.submitButton.setEnabled(false);
        VerifyPaytmCode.codeField.setEnabled(false);
        VerifyPaytmCode.submitButton.setAlpha(0.7f);
        VerifyPaytmCode.codeField.setAlpha(0.7f);
    }
}
