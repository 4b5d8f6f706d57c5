/*
 * Checks that a code was typed into the activity's static code field, then starts PaytmVerifyTask;
 * an empty field only shows a prompt message.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

final class PaytmSubmitListener implements View.OnClickListener {
    final VerifyPaytmCode activity;

    PaytmSubmitListener(VerifyPaytmCode verifyPaytmCode) {
        this.activity = verifyPaytmCode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.analytics.trackEvent(this.activity.getString(R.string.button), this.activity.getString(R.string.click), getClass().getSimpleName());
        String code = VerifyPaytmCode.codeField.getText().toString();
        // Only the empty string is rejected; input made only of whitespace is sent as typed.
        if (!code.isEmpty()) {
            VerifyPaytmCode.codeField.setText(code);
            // PaytmVerifyTask reads its params in this order:
            // context then code.
            new PaytmVerifyTask((byte) 0).execute(VerifyPaytmCode.appContext, code);
        } else {
            AppUtils.showMessage(this.activity.getString(R.string.please_enter_varifiation_code), VerifyPaytmCode.appContext);
        }
    }
}
