package in.co.peltato.peltato;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing; the dialog closes through the default button
 * behaviour.
 */
final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final CallScreen screen;

    NoOpDialogListener(CallScreen callscreen) {
        super();
        this.screen = callscreen;
    }

    public final void onClick(DialogInterface dialog, int paramInt) {
    }
}
