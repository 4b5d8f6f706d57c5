/*
 * Back-arrow handler for the call screen: it logs a toolbar back click to the tracker, then runs
 * the screen's own back handling.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class CallScreenBackListener implements View.OnClickListener {
    final CallScreen screen;

    CallScreenBackListener(CallScreen callscreen) {
        this.screen = callscreen;
    }

    public final void onClick(View v) {
        this.screen.tracker.logEvent(this.screen.getString(R.string.toolbar), this.screen.getString(R.string.clickBack), getClass().getSimpleName());
        this.screen.onBackPressed();
    }
}
