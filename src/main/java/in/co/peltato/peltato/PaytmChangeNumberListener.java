/*
 * Lets the user leave code entry to change the phone number. It logs the click, stops the
 * activity's countdown, and opens ConfirmPaytmPhone in place of the current screen.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import in.co.peltato.R;

final class PaytmChangeNumberListener implements View.OnClickListener {
    final VerifyPaytmCode activity;

    PaytmChangeNumberListener(VerifyPaytmCode verifyPaytmCode) {
        this.activity = verifyPaytmCode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.analytics.trackEvent(this.activity.getString(R.string.button), this.activity.getString(R.string.clickchangedetails), getClass().getSimpleName());
        try {
            // Any failure here, such as a null timer, is swallowed so that navigation still
            // happens.
            this.activity.countDownTimer.cancel();
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
        this.activity.startActivity(new Intent(this.activity, ConfirmPaytmPhone.class));
        this.activity.finish();
    }
}
