/*
 * Shows the time remaining as HH:MM:SS in a text view, ticking every second for a duration the
 * caller chooses, and replaces it with a restart prompt when done.
 */
package in.co.peltato.peltato;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.TextView;

final class WelcomeCountdownTimer extends CountDownTimer {
    final TextView timeView;
    final WelcomeToPeltato activity;

    WelcomeCountdownTimer(WelcomeToPeltato welcomeToPeltato, long millisInFuture, TextView textView) {
        super(millisInFuture, 1000L);
        this.activity = welcomeToPeltato;
        this.timeView = textView;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        this.timeView.setText("Please restart your ridely app");
    }

    @Override // android.os.CountDownTimer
    @SuppressLint({"DefaultLocale"})
    public final void onTick(long millisUntilFinished) {
        int totalSeconds = (int) (millisUntilFinished / 1000);
        int hours = totalSeconds / 3600;
        int remainder = totalSeconds - (hours * 3600);
        int minutes = remainder / 60;
        // For example, 3,725,400 ms gives 3725 s: 1 hour, remainder 125, then 2 minutes and 5
        // seconds, shown as 01:02:05 hours. The %02d format pads but never truncates, so 100 or
        // more hours print three digits.
        this.timeView.setText(String.format("%02d", Integer.valueOf(hours)) + ":" + String.format("%02d", Integer.valueOf(minutes)) + ":" + String.format("%02d", Integer.valueOf(remainder - (minutes * 60))) + " hours");
    }
}
