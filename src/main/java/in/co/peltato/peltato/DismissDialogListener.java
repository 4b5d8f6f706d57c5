/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package in.co.peltato.peltato;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final CallScreen screen;

    DismissDialogListener(CallScreen callscreen) {
        super();
        this.screen = callscreen;
    }

    public final void onClick(DialogInterface dialog, int paramInt) {
        dialog.dismiss();
    }
}
