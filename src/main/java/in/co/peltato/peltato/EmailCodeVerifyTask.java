/*
 * Submits an official-email verification code off the main thread, then applies the server's
 * answer on the main thread. onPreExecute dims and disables the submit button, doInBackground
 * passes its five params to VerificationEmailCode.submitEmailCode, and onPostExecute parses the
 * returned JSON. A returnCode of 0 promotes the pending changed email to the official one and
 * opens the next screen. Every path ends by re-enabling the button.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class EmailCodeVerifyTask extends AsyncTask<Object, Integer, Object> {
    final VerificationEmailCode activity;

    private EmailCodeVerifyTask(VerificationEmailCode verificationEmailCode) {
        this.activity = verificationEmailCode;
    }

    /**
     * The byte argument is ignored; it only gives callers a package-visible constructor next to
     * the private one.
     */
    EmailCodeVerifyTask(VerificationEmailCode verificationEmailCode, byte b) {
        this(verificationEmailCode);
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] params) {
        publishProgress(new Integer[0]);
        // Params are read by position: code, Context, then three strings.
        // VerificationEmailSubmitListener passes the code, the context, a field tag, the changed
        // email and the user id in that order.
        return VerificationEmailCode.submitEmailCode(params[0].toString(), (Context) params[1], params[2].toString(), params[3].toString(), params[4].toString());
    }

    @Override // android.os.AsyncTask
    protected final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        this.activity.submitButton.setText("Verifying Code ...");
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object result) {
        // A null or non-JSON response makes the JSONObject constructor throw, which sends control
        // to the generic failure message below.
        String response = (String) result;
        super.onPostExecute(response);
        try {
            JSONObject json = new JSONObject(response);
            if (json.getInt("returnCode") == 0) {
                try {
                    // The changed email must be copied into the official slot before the next line
                    // clears it, or the new address is lost.
                    this.activity.userPrefs.setOfficialEmail(this.activity.userPrefs.getChangedOfficialEmail());
                    this.activity.userPrefs.setChangedOfficialEmail("");
                    this.activity.userPrefs.setOfficialEmailValidation(2);
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                }
                // Users with active status 0 go to the screen AppUtils picks; any other status
                // returns to UserProfile.
                Intent intent = this.activity.userPrefs.getActiveStatus().intValue() == 0 ? AppUtils.getNextScreenIntent(this.activity.userPrefs, this.activity.context) : new Intent(this.activity.context, UserProfile.class);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
            // This runs on success as well as on a non-zero returnCode, so the server message is
            // shown even after finish().
            AppUtils.showMessage(json.getString("message"), this.activity.context);
        } catch (Exception e) {
            AppUtils.showMessage(this.activity.context.getString(R.string.Email_verification_fail_try_again), this.activity.context);
        }
        this.activity.submitButton.setEnabled(true);
        this.activity.submitButton.setAlpha(1.0f);
        this.activity.submitButton.setText("SUBMIT");
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.submitButton.setEnabled(false);
        this.activity.submitButton.setAlpha(0.7f);
    }
}
