/*
 * Resend button handler on the email-code screen: it logs an analytics event, then starts an
 * EmailOtpSendTask for the chosen address.
 */
package in.co.peltato.peltato;

import android.util.Log;
import android.view.View;

import in.co.peltato.R;

/**
 * Sends the email code again to the pending official email if it is set, and otherwise to the official
 * email.
 */
final class ResendCodeClickListener implements View.OnClickListener {
    final VerificationEmailCode context;
    ResendCodeClickListener(VerificationEmailCode context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // Logged before the send, so the click is counted even if starting the task fails.
        context.tracker.logEvent(context.getString(R.string.button), context.getString(R.string.clicksendagain), this.getClass().getSimpleName());
        try {
            // An empty pending email means none is set. A null one throws here and is caught, so
            // no code is sent.
            if(!this.context.userPrefs.getChangedOfficialEmail().equals("")){
                new EmailOtpSendTask(this.context, (byte)0).execute(this.context.context, this.context.userPrefs.getChangedOfficialEmail());
            }else {
                new EmailOtpSendTask(this.context, (byte)0).execute(this.context.context, this.context.userPrefs.getOfficialEmail());
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }
}
