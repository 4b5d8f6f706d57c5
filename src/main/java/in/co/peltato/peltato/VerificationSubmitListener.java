/*
 * Submits the code typed into ActivityDailog's OTP field. After logging a tracking event, it shows
 * a prompt and stops when the field is empty; otherwise it runs PaymentTask with the code.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

import in.co.peltato.common.AppUtils;

final class VerificationSubmitListener implements View.OnClickListener {

    final ActivityDailog activity;

    VerificationSubmitListener(ActivityDailog activity){ this.activity = activity; }

    @Override

    public void onClick(View view) {
        activity.tracker.trackEvent(activity.getString(R.string.button),activity.getString(R.string.clickpay),this.getClass().getSimpleName());
        String code = activity.otpField.getText().toString();
        if (code.isEmpty()) {
            AppUtils.showToast(activity.getString(R.string.please_enter_varifiation_code),activity.context);
            return;
        }

        new PaymentTask().execute(code);
    }
}
