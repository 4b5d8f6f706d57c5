/*
 * Sends the user from personal-email code entry to PersonalEmailEdit after logging the click. It
 * finishes this screen, so back does not return to it.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

import in.co.peltato.R;

final class PersonalEmailChangeListener implements View.OnClickListener {
    final VerificationPersonalEmailCode activity;

    PersonalEmailChangeListener(VerificationPersonalEmailCode verificationPersonalEmailCode) {
        this.activity = verificationPersonalEmailCode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.tracker.trackEvent(this.activity.getString(R.string.button), this.activity.getString(R.string.clickchangedetails), getClass().getSimpleName());
        this.activity.startActivity(new Intent(this.activity.context, PersonalEmailEdit.class));
        this.activity.finish();
    }
}
