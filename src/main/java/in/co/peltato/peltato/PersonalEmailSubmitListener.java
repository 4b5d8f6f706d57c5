/*
 * Starts verification of a typed personal-email code, or shows a prompt when the field is empty.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

final class PersonalEmailSubmitListener implements View.OnClickListener {
    final VerificationPersonalEmailCode activity;

    PersonalEmailSubmitListener(VerificationPersonalEmailCode verificationPersonalEmailCode) {
        this.activity = verificationPersonalEmailCode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.tracker.trackEvent(this.activity.getString(R.string.button), this.activity.getString(R.string.click), getClass().getSimpleName());
        String code = this.activity.codeInput.getText().toString();
        if (!code.isEmpty()) {
            // The order matters, because PersonalEmailVerifyTask reads the code, Context, changed
            // email and user id by position.
            new PersonalEmailVerifyTask(this.activity, (byte) 0).execute(code, this.activity.context, this.activity.userPrefs.getChangedEmail(), this.activity.userPrefs.getUserId());
            return;
        }
        AppUtils.showMessage(this.activity.getString(R.string.please_enter_varifiation_code), this.activity.context);
    }
}
