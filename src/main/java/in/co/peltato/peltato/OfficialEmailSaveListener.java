/*
 * Handles a tap on the official-email save button. It logs a click event, checks the entered
 * address, and starts an OfficialEmailUpdateTask only when the field is non-empty and passes
 * isValidEmail. For user type 1 the address must also differ from the stored official email. Every
 * rejected case ends in a toast and sends no request.
 */
package in.co.peltato.peltato;

import android.view.SoundEffectConstants;
import android.view.View;

import in.co.peltato.R;

import in.co.peltato.common.AppUtils;

final class OfficialEmailSaveListener implements View.OnClickListener {

    final Official_Email_change activity;

    OfficialEmailSaveListener(Official_Email_change activity){ this.activity = activity; }

    @Override
    public void onClick(View view) {
        view.playSoundEffect(SoundEffectConstants.CLICK);

        activity.tracker.trackEvent(activity.getString(R.string.button),activity.getString(R.string.click),this.getClass().getSimpleName());

        // Emptiness is checked on the raw text, so a field holding only spaces passes here and is
        // left for isValidEmail to judge.
        if (!activity.emailField.getText().toString().isEmpty()){
            String email=activity.emailField.getText().toString();

            if (activity.session.getUserType() == 1) {
                if(!(activity.emailField.getText().toString().trim().equalsIgnoreCase(activity.session.getOfficialEmail()))) {
                    if (Official_Email_change.isValidEmail(email))
                        new OfficialEmailUpdateTask(activity, (byte) 0).execute(activity.activity, activity.emailField.getText().toString());
                    else
                        AppUtils.showToast(activity.getString(R.string.invalid_email_corporate), activity.activity);
                } else {
                    AppUtils.showToast("Same address entered",activity.activity);
                }
            } else {
                if (Official_Email_change.isValidEmail(email))
                    new OfficialEmailUpdateTask(activity, (byte) 0).execute(activity.activity, activity.emailField.getText().toString());
                else
                    AppUtils.showToast(activity.getString(R.string.invalid_email_corporate), activity.activity);
            }
        } else {
            AppUtils.showToast("Please enter Organisation Email",activity.activity);
        }
    }
}
