/*
 * Dialog button handler that starts FinishRideTask with the signed-in user's id and the finished
 * status.
 */
package in.co.peltato.peltato;

import android.content.DialogInterface;

import in.co.peltato.common.AppUtils;

final class FinishRideListener implements DialogInterface.OnClickListener {
    final RiderCallAccepted activity;

    FinishRideListener(final RiderCallAccepted aci) {
        this.activity = aci;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which) {
        new FinishRideTask(activity, (byte) 0).execute(activity.userSession.getUserId(), AppUtils.statusFinished);
    }
}
