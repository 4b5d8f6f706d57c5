/*
 * Dialog button handler that starts a CancelRideTask for the accepted ride. It does this whichever
 * button index is reported.
 */
package in.co.peltato.peltato;

import android.content.DialogInterface;

final class CancelRideListener implements DialogInterface.OnClickListener {
    final RiderCallAccepted activity;

    CancelRideListener(final RiderCallAccepted aci) {
        this.activity = aci;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which) {
        new CancelRideTask(activity, (byte) 0).execute("3", "false");
    }
}
