/*
 * A dialog button handler that only dismisses the dialog it was clicked in and does nothing with
 * the adapter.
 */
package in.co.peltato.adapter;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final RecurringRidesAdapter adapter;

    DismissDialogListener(RecurringRidesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
