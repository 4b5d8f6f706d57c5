/*
 * Checks the designation typed on the update screen. If it differs from the stored one, it starts
 * DesignationUpdateTask; otherwise it only shows a toast.
 */
package in.co.peltato.peltato;

import android.view.SoundEffectConstants;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

final class DesignationSubmitListener implements android.view.View.OnClickListener {

	DesignationSubmitListener(DesignationUpdate activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.analytics.trackEvent(activity.getString(R.string.button), activity.getString(R.string.click), getClass().getSimpleName());
		view.playSoundEffect(SoundEffectConstants.CLICK);
		// The emptiness check uses the raw text, so input made only of spaces passes here.
		if (!activity.designationInput.getText().toString().isEmpty()) {
			// The comparison trims and ignores case, so "manager " matches a stored "Manager" and
			// the screen closes without a request.
			if (activity.designationInput.getText().toString().trim().equalsIgnoreCase(activity.session.getDesignation())) {
				AppUtils.showToast("Same designation entered", activity.context);
				activity.onBackPressed();
				activity.finish();
			} else {
				// Arguments follow the order the task reads them in: context, untrimmed text,
				// designation key.
				new DesignationUpdateTask(activity, (byte) 0).execute(activity.context, activity.designationInput.getText().toString(), activity.designationKey);
			}
		} else {
			AppUtils.showToast("Please enter Designation", activity.context);
		}
	}

	final DesignationUpdate activity;
}
