/*
 * Dialog button handler whose onClick does nothing, so a click gets only the dialog's default
 * button behaviour.
 */
package in.co.peltato.peltato;

import android.content.DialogInterface;

final class IgnoreDialogClickListener implements DialogInterface.OnClickListener {
    final CallScreen screen;

    IgnoreDialogClickListener(CallScreen callscreen) {
        super();
        this.screen = callscreen;
    }

    public final void onClick(DialogInterface dialog, int paramInt) {
    }
}
