/*
 * Sends a typed official-email code to EmailCodeVerifyTask along with the fixed tag
 * "officialEmail", the pending changed address and the user id; an empty field only produces a
 * prompt.
 */
package in.co.peltato.peltato;

import android.os.Looper;
import android.util.Log;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

final class VerificationEmailSubmitListener implements View.OnClickListener {
    final VerificationEmailCode activity;

    VerificationEmailSubmitListener(VerificationEmailCode verificationEmailCode) {
        this.activity = verificationEmailCode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.tracker.trackEvent(this.activity.getString(R.string.button), this.activity.getString(R.string.click), getClass().getSimpleName());
        String code = this.activity.codeInput.getText().toString();
        if (!code.isEmpty()) {
            // Five positional params, in EmailCodeVerifyTask's order: code, Context, tag, email,
            // user id.
            new EmailCodeVerifyTask(this.activity, (byte) 0).execute(code, this.activity.context, "officialEmail", this.activity.userPrefs.getChangedOfficialEmail(), this.activity.userPrefs.getUserId());
            return;
        }
        try {
            // Looper.prepare throws if the current thread already has a Looper, as the main thread
            // does; the catch absorbs that so the message below still shows.
            Looper.prepare();
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        AppUtils.showMessage(this.activity.getString(R.string.please_enter_varifiation_code), this.activity.context);
    }
}
