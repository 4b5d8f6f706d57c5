/*
 * Asks the server to send a fresh email code and reports the outcome as a message. The activity's
 * resend text stays disabled and dimmed while the request runs. doInBackground stores the Context
 * and address from its two params, then calls VerificationEmailCode.requestEmailCode.
 * onPostExecute shows the server's message or a generic error, then restores the resend control.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class EmailOtpSendTask extends AsyncTask<Object, Integer, Object> {
    final VerificationEmailCode activity;
    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it, so the
     * message calls below use the caller's Context.
     */
    Context context = null;
    String buffer = null;
    String token = null;
    String email = null;
    String extra = null;
    String hint = null;

    private EmailOtpSendTask(VerificationEmailCode verificationEmailCode) {
        this.activity = verificationEmailCode;
    }

    EmailOtpSendTask(VerificationEmailCode verificationEmailCode, byte b) {
        this(verificationEmailCode);
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] params) {
        publishProgress(new Integer[0]);
        this.context = (Context) params[0];
        this.email = params[1].toString();
        return VerificationEmailCode.requestEmailCode(this.email, this.context);
    }

    @Override // android.os.AsyncTask
    protected final void onProgressUpdate(Integer... values) {
        this.activity.resendText.setText("Sending OTP ...");
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        try {
            JSONObject json = new JSONObject(response);
            // If the reply fails to parse or has no message key, the server-register error string
            // is shown instead.
            AppUtils.showMessage(json.getString("message"), this.context);
        } catch (Exception e) {
            AppUtils.showMessage(this.context.getResources().getString(R.string.server_register_error), this.context);
        }
        this.activity.resendText.setEnabled(true);
        this.activity.resendText.setAlpha(1.0f);
        this.activity.resendText.setText("Send again");
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.resendText.setEnabled(false);
        this.activity.resendText.setAlpha(0.7f);
    }
}
