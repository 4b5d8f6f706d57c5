/*
 * Requests a new personal-email code through
 * VerificationPersonalEmailCode.requestPersonalEmailCode, taking a Context and the address as its
 * two params. While the request runs, the activity's resend text is disabled, dimmed and
 * relabelled. Afterwards it shows the server's message, or a generic error when the reply is not
 * JSON with a message key, and restores the resend text.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class PersonalEmailOtpSendTask extends AsyncTask<Object, Integer, Object> {
    final VerificationPersonalEmailCode activity;
    /**
     * Stored by doInBackground so that onPostExecute, which AsyncTask runs after it, shows
     * messages with the same Context.
     */
    Context context = null;
    String buffer = null;
    String token = null;
    String email = null;
    String extra = null;
    String hint = null;

    private PersonalEmailOtpSendTask(VerificationPersonalEmailCode verificationPersonalEmailCode) {
        this.activity = verificationPersonalEmailCode;
    }

    PersonalEmailOtpSendTask(VerificationPersonalEmailCode verificationPersonalEmailCode, byte b) {
        this(verificationPersonalEmailCode);
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] params) {
        publishProgress(new Integer[0]);
        this.context = (Context) params[0];
        this.email = params[1].toString();
        return VerificationPersonalEmailCode.requestPersonalEmailCode(this.email, this.context);
    }

    @Override // android.os.AsyncTask
    protected final void onProgressUpdate(Integer... values) {
        this.activity.resendText.setText("Sending OTP ...");
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        try {
            AppUtils.showMessage(new JSONObject(response).getString("message"), this.context);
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
