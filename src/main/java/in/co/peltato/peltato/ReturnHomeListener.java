/*
 * Dialog button handler that opens DrawerActivity and finishes the accepted-ride screen, so Back
 * does not return to it.
 */
package in.co.peltato.peltato;

import android.content.DialogInterface;
import android.content.Intent;

final class ReturnHomeListener implements DialogInterface.OnClickListener {
    final RiderCallAccepted activity;

    ReturnHomeListener(final RiderCallAccepted a) {
        this.activity = a;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        Intent intent = new Intent(activity.context, DrawerActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
