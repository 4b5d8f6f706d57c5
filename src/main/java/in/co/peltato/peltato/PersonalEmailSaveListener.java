/*
 * Checks the personal email entered in PersonalEmailEdit and starts PersonalEmailUpdateTask when
 * the field is non-empty and the address is valid. For user type 1 it must also differ from the
 * stored user email. Each failed check shows its own toast, and the invalid_email message is used
 * for bad addresses.
 */
package in.co.peltato.peltato;

import android.view.SoundEffectConstants;
import android.view.View;

import in.co.peltato.R;

import in.co.peltato.common.AppUtils;

final class PersonalEmailSaveListener implements View.OnClickListener {

    final PersonalEmailEdit activity;

    PersonalEmailSaveListener(PersonalEmailEdit activity){ this.activity = activity; }


    @Override
    public void onClick(View view) {
        activity.tracker.trackEvent(activity.getString(R.string.button),activity.getString(R.string.click),this.getClass().getSimpleName());

        view.playSoundEffect(SoundEffectConstants.CLICK);
        // Emptiness is checked before any trimming, so whitespace-only input reaches isValidEmail.
        if (!activity.emailField.getText().toString().isEmpty()){
            String email=activity.emailField.getText().toString();

            if (activity.session.getUserType() == 1) {
                // The input is trimmed and case is ignored, so an address differing only in case
                // or surrounding spaces counts as the same and no request is sent.
                if(!(activity.emailField.getText().toString().trim().equalsIgnoreCase(activity.session.getUserEmail()))) {
                    if (PersonalEmailEdit.isValidEmail(email))
                        new PersonalEmailUpdateTask(activity, (byte) 0).execute(activity.context, activity.emailField.getText().toString());
                    else
                        AppUtils.showToast(activity.getString(R.string.invalid_email), activity.context);
                } else {
                    AppUtils.showToast("Same email entered",activity.context);
                }
            } else {
                if (PersonalEmailEdit.isValidEmail(email))
                    new PersonalEmailUpdateTask(activity, (byte) 0).execute(activity.context, activity.emailField.getText().toString());
                else
                    AppUtils.showToast(activity.getString(R.string.invalid_email), activity.context);
            }
        } else {
            AppUtils.showToast("Please enter Personal Email",activity.context);
        }
    }
}
