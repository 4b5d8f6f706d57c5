/*
 * Counts down 40 seconds in one-second ticks and writes the remaining time into the activity's
 * resend view. On finish it restores that view's resend label and makes it clickable again.
 */
package in.co.peltato.peltato;

import android.os.CountDownTimer;
import android.widget.TextView;

import in.co.peltato.R;

final class PaytmResendCountdownTimer extends CountDownTimer {
    final TextView countdownView;
    final VerifyPaytmCode activity;

    PaytmResendCountdownTimer(VerifyPaytmCode verifyPaytmCode, TextView textView) {
        super(40000L, 1000L);
        this.activity = verifyPaytmCode;
        this.countdownView = textView;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        this.activity.resendView.setText(this.activity.getResources().getString(R.string.activity_verification_code_sendAgain));
        this.activity.resendView.setEnabled(true);
        this.activity.resendView.setClickable(true);
        this.countdownView.setClickable(true);
        this.countdownView.setEnabled(true);
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        // Integer division floors the value, so 39,400 ms left shows 39 seconds.
        this.activity.resendView.setText("Wait for: " + (millisUntilFinished / 1000) + " seconds");
        this.countdownView.setClickable(true);
        this.countdownView.setEnabled(true);
    }
}
