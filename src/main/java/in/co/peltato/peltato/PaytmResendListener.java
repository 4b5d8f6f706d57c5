/*
 * On a resend click, logs the event and starts a PaytmOtpSendTask with the static app context and
 * the phone number held in the session, in the Context-then-phone order that task reads.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class PaytmResendListener implements View.OnClickListener {
    final VerifyPaytmCode activity;

    PaytmResendListener(VerifyPaytmCode verifyPaytmCode) {
        this.activity = verifyPaytmCode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.analytics.trackEvent(this.activity.getString(R.string.button), this.activity.getString(R.string.clicksendagain), getClass().getSimpleName());
        new PaytmOtpSendTask(this.activity, (byte) 0).execute(VerifyPaytmCode.appContext, VerifyPaytmCode.session.getPhoneNumber());
    }
}
