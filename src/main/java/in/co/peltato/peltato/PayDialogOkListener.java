/*
 * Handles OK on the non-cancelable dialog that PayPaymentTask shows for return code 2, by asking
 * PayYourAmount to refresh its rating section.
 */
package in.co.peltato.peltato;

import android.content.DialogInterface;

final class PayDialogOkListener implements DialogInterface.OnClickListener{

    final PayYourAmount activity;

    PayDialogOkListener(PayYourAmount activity){ this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.updateRatingSection();
    }
}
