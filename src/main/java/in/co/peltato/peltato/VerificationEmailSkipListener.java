/*
 * Skips official-email verification, resetting its validation state to 0 before routing the user
 * onward.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

final class VerificationEmailSkipListener implements View.OnClickListener {
    final VerificationEmailCode activity;

    VerificationEmailSkipListener(VerificationEmailCode verificationEmailCode) {
        this.activity = verificationEmailCode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.tracker.trackEvent(this.activity.getString(R.string.button), this.activity.getString(R.string.clickskipbutton), getClass().getSimpleName());
        this.activity.userPrefs.setOfficialEmailValidation(0);
        // Active status 1 goes back to UserProfile. Any other status, including 0, takes the
        // screen that AppUtils.getNextScreenIntent chooses, called after the reset above.
        Intent intent = this.activity.userPrefs.getActiveStatus().intValue() == 1 ? new Intent(this.activity.context, UserProfile.class) : AppUtils.getNextScreenIntent(this.activity.userPrefs, this.activity.context);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
