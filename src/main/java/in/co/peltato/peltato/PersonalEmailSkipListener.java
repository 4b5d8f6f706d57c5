/*
 * Skips personal-email verification: after logging the click it opens UserProfile and finishes
 * this screen, leaving the stored email preferences untouched.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

import in.co.peltato.R;

final class PersonalEmailSkipListener implements View.OnClickListener {
    final VerificationPersonalEmailCode activity;

    PersonalEmailSkipListener(VerificationPersonalEmailCode verificationPersonalEmailCode) {
        this.activity = verificationPersonalEmailCode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.tracker.trackEvent(this.activity.getString(R.string.button), this.activity.getString(R.string.clickskipbutton), getClass().getSimpleName());
        this.activity.startActivity(new Intent(this.activity.context, UserProfile.class));
        this.activity.finish();
    }
}
