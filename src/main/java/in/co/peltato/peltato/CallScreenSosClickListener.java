/*
 * Handles the SOS button on the call screen: it logs the click, then asks in a dialog that cannot
 * be cancelled whether the user needs help.
 */
package in.co.peltato.peltato;

import android.app.AlertDialog;
import android.view.View;

import in.co.peltato.R;

final class CallScreenSosClickListener implements View.OnClickListener {
    final CallScreen screen;

    CallScreenSosClickListener(CallScreen callscreen) {
        this.screen = callscreen;
    }

    public final void onClick(View v) {
        this.screen.tracker.logEvent(this.screen.getString(R.string.button), this.screen.getString(R.string.clicksos), getClass().getSimpleName());
        CallScreen callScreen = this.screen;
        CallScreen callScreen1 = this.screen;
        AlertDialog.Builder builder = new AlertDialog.Builder(callScreen1);
        builder.setTitle("Need Help!!");
        // Only "Yes" acts, through a SendLocationClickListener that gets the call screen as both
        // its screen and its activity. "No" has a null listener, so it only closes the dialog.
        builder.setMessage("Are you in trouble, need some help?").setCancelable(false).setPositiveButton("Yes", new SendLocationClickListener(callScreen, callScreen1)).setNegativeButton("No", null);
        builder.create().show();
    }
}
