/*
 * Validates the phone number typed on the ConfirmPaytmPhone screen and, if it passes, submits it
 * through PhoneSubmitTask.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

final class ConfirmPhoneClickListener implements View.OnClickListener {
	final ConfirmPaytmPhone confirmPaytmPhone;
	
	ConfirmPhoneClickListener(ConfirmPaytmPhone confirmPaytmPhone) {
		this.confirmPaytmPhone = confirmPaytmPhone;
	}

	@Override
	public final void onClick(View v) {
		confirmPaytmPhone.eventTracker.sendEventHit(confirmPaytmPhone.getString(R.string.button), confirmPaytmPhone.getString(R.string.click),
				this.getClass().getSimpleName());
		String phone = confirmPaytmPhone.phoneEditText.getText().toString();
		// Length alone decides: an empty field and anything under 10 characters, such as "98765",
		// each get their own toast; 10 or more characters start the task with the screen's context
		// and the number.
		if (phone.isEmpty())
			AppUtils.showToast(confirmPaytmPhone.getString(R.string.please_enter_your_phone_no), confirmPaytmPhone.context);
		else if (phone.length() < 10)
			AppUtils.showToast(confirmPaytmPhone.getString(R.string.please_enter_valid_phone_no), confirmPaytmPhone.context);
		else {
			// submit the phone number
			new PhoneSubmitTask(confirmPaytmPhone, (byte) 0).execute(confirmPaytmPhone.context, phone);
		}
	}
	
}
