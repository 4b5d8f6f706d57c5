/*
 * Checks a personal-email code with the server in the background, then updates preferences and
 * navigation on the main thread. The submit button is disabled and dimmed before the call and
 * reset to "SUBMIT" after every outcome. On returnCode 0 the pending changed email becomes the
 * user email, the pending value is cleared, validation is set to 2, and the user moves on.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class PersonalEmailVerifyTask extends AsyncTask<Object, Integer, Object> {
    final VerificationPersonalEmailCode activity;

    private PersonalEmailVerifyTask(VerificationPersonalEmailCode verificationPersonalEmailCode) {
        this.activity = verificationPersonalEmailCode;
    }

    PersonalEmailVerifyTask(VerificationPersonalEmailCode verificationPersonalEmailCode, byte b) {
        this(verificationPersonalEmailCode);
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] params) {
        publishProgress(new Integer[0]);
        // Params are positional: code, Context, changed email, user id, exactly as
        // PersonalEmailSubmitListener passes them.
        return VerificationPersonalEmailCode.submitPersonalEmailCode(params[0].toString(), (Context) params[1], params[2].toString(), params[3].toString());
    }

    @Override // android.os.AsyncTask
    protected final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate((Integer[]) values);
        this.activity.submitButton.setText("Verifying Code ...");
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        super.onPostExecute(response);
        try {
            JSONObject json = new JSONObject(response);
            if (json.getInt("returnCode") == 0) {
                // The copy must come before the next line clears the changed email, or the new
                // address is lost.
                this.activity.userPrefs.setUserEmail(this.activity.userPrefs.getChangedEmail());
                this.activity.userPrefs.setChangedEmail("");
                this.activity.userPrefs.setEmailValidation(2);
                // Active status 1 returns to UserProfile; any other value, including 0, goes to
                // the screen AppUtils picks.
                Intent intent = this.activity.userPrefs.getActiveStatus().intValue() == 1 ? new Intent(this.activity.context, UserProfile.class) : AppUtils.getNextScreenIntent(this.activity.userPrefs, this.activity.context);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
            // This is shown after finish() on success, and also on a non-zero returnCode.
            AppUtils.showMessage(json.getString("message"), this.activity.context);
        } catch (Exception e) {
            // Reached when the response is null or not JSON, when a key is missing, or when any
            // step above throws.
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
