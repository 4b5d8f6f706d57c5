/*
 * Dialog button handler that starts an EndTripTask for the call screen with no arguments when its
 * button is clicked.
 */
package in.co.peltato.peltato;

import android.content.DialogInterface;

final class ConfirmActionDialogListener implements DialogInterface.OnClickListener {
    final CallScreen screen;

    ConfirmActionDialogListener(CallScreen callscreen) {
        this.screen = callscreen;
    }

    public final void onClick(DialogInterface dialog, int paramInt) {
        new EndTripTask(this.screen, (byte) 0).execute(new String[0]);
    }
}
