package in.co.peltato.adapter;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing; the dialog closes through the default button
 * behaviour.
 */
final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final CallRequestAdapter parent;

    NoOpDialogListener(CallRequestAdapter parent) {
        this.parent = parent;
    }

    /**
     * An AlertDialog button dismisses the dialog after its listener, so an empty handler still
     * closes it.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
