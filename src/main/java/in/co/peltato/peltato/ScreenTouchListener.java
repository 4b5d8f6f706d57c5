package in.co.peltato.peltato;

import android.view.MotionEvent;
import android.view.View;

import in.co.peltato.R;

/**
 * Forwards every touch to the call screen pager, logging each one, so touches on this view scroll
 * the pager.
 */
final class ScreenTouchListener implements View.OnTouchListener {
    final CallScreen screen;

    ScreenTouchListener(CallScreen callscreen) {
        this.screen = callscreen;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        this.screen.tracker.logEvent(this.screen.getString(R.string.viewpager), this.screen.getString(R.string.sliding), getClass().getSimpleName());
        return this.screen.pager.dispatchTouchEvent(event);
    }
}
