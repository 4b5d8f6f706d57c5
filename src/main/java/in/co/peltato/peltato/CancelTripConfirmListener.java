/*
 * Dialog button handler that starts a CancelTripTask for the call screen; of its three strings,
 * that task reads only the first, "3".
 */
package in.co.peltato.peltato;

import android.content.DialogInterface;

final class CancelTripConfirmListener implements DialogInterface.OnClickListener {
    final CallScreen screen;

    CancelTripConfirmListener(CallScreen callscreen) {
        this.screen = callscreen;
    }

    public final void onClick(DialogInterface dialog, int paramInt) {
        new CancelTripTask(this.screen, (byte) 0).execute(new String[]{"3", "false", "cancel"});
    }
}
