/*
 * Logs a resend click and starts PersonalEmailOtpSendTask with the activity context and the
 * pending changed email from user preferences.
 */
package in.co.peltato.peltato;

import android.util.Log;
import android.view.View;

import in.co.peltato.R;

final class PersonalEmailResendListener implements View.OnClickListener {
    final VerificationPersonalEmailCode activity;

    PersonalEmailResendListener(VerificationPersonalEmailCode verificationPersonalEmailCode) {
        this.activity = verificationPersonalEmailCode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.tracker.trackEvent(this.activity.getString(R.string.button), this.activity.getString(R.string.clicksendagain), getClass().getSimpleName());
        try {
            // Any exception while reading preferences or launching the task is swallowed, and the
            // click then has no visible effect.
            new PersonalEmailOtpSendTask(this.activity, (byte) 0).execute(this.activity.context, this.activity.userPrefs.getChangedEmail());
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }
}
