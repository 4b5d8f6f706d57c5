/*
 * Lets the user abandon official-email code entry to change the address: it logs the click, opens
 * Official_Email_change and finishes the current screen.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

import in.co.peltato.R;

final class VerificationEmailChangeListener implements View.OnClickListener {
    final VerificationEmailCode activity;

    VerificationEmailChangeListener(VerificationEmailCode verificationEmailCode) {
        this.activity = verificationEmailCode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.tracker.trackEvent(this.activity.getString(R.string.button), this.activity.getString(R.string.clickchangedetails), getClass().getSimpleName());
        this.activity.startActivity(new Intent(this.activity.context, Official_Email_change.class));
        this.activity.finish();
    }
}
