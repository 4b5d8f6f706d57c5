/*
 * Validates the organisation form on submit and, if it passes, starts an OrganizationSubmitTask on
 * the thread pool. The checks run in order: organisation name, designation, then email, which may
 * be empty or a valid address. The first failure shows its own toast. For user type 1, a submit
 * whose three values all match the session (trimmed, case ignored) is refused with a toast;
 * otherwise the running suggestion lookups are cancelled before submitting.
 */
package in.co.peltato.peltato;

import android.os.AsyncTask;
import android.util.Log;
import android.view.SoundEffectConstants;
import android.view.View;

import in.co.peltato.R;

import in.co.peltato.common.AppUtils;

final class OrganizationSaveListener implements View.OnClickListener {

    final OrganizationDetails activity;

    OrganizationSaveListener(OrganizationDetails activity){ this.activity = activity; }

    @Override
    public void onClick(View view) {
        view.playSoundEffect(SoundEffectConstants.CLICK);

        activity.tracker.trackEvent(activity.getString(R.string.button),activity.getString(R.string.click),this.getClass().getSimpleName());

        if (!activity.organizationName.getText().toString().isEmpty()){
            if (!activity.designationName.getText().toString().isEmpty()){
                // An empty email is accepted here. OrganizationSubmitTask later uses emptiness to
                // choose the next screen.
                if(OrganizationDetails.isValidEmail(activity.emailField.getText().toString()) || activity.emailField.getText().toString().isEmpty()){
                    if(activity.session.getUserType() == 1) {
                        boolean isSame =(activity.emailField.getText().toString().trim().equalsIgnoreCase(activity.session.getOfficialEmail().trim())
                                &activity.session.getOrganizationName().trim().equalsIgnoreCase(activity.organizationName.getText().toString().trim())
                                &activity.session.getDesignation().trim().equalsIgnoreCase(activity.designationName.getText().toString().trim()));

                        // The non-short-circuit & evaluates all three comparisons, and the submit
                        // proceeds if any one of email, organisation or designation differs. For
                        // example, the same email and organisation with a new designation still
                        // submits.
                        if(!(activity.emailField.getText().toString().trim().equalsIgnoreCase(activity.session.getOfficialEmail().trim())
                                &activity.session.getOrganizationName().trim().equalsIgnoreCase(activity.organizationName.getText().toString().trim())
                                &activity.session.getDesignation().trim().equalsIgnoreCase(activity.designationName.getText().toString().trim()))) {
                                // Each cancel has its own try, so an exception from the first does
                                // not skip the second. A task cancelled before it finishes gets
                                // onCancelled instead of onPostExecute.
                                try {
                                    activity.organizationTask.cancel(true);
                                } catch(Exception e) {
                                    Log.getStackTraceString(e);
                                }

                                try{
                                    activity.designationTask.cancel(true);
                                } catch(Exception e){
                                    Log.getStackTraceString(e);
                                }

                                // executeOnExecutor with THREAD_POOL_EXECUTOR runs the submit in
                                // parallel instead of queuing it behind other AsyncTasks on the
                                // default serial executor.
                                new OrganizationSubmitTask(activity, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,activity.activity);
                        } else {
                            AppUtils.showToast("All details are same as previous.",activity.activity);
                        }
                    } else {
                        new OrganizationSubmitTask(activity, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,activity.activity);
                    }
                } else {
                    AppUtils.showToast(activity.getString(R.string.invalid_email_corporate), activity.activity);
                }
            } else {
                AppUtils.showToast("Please enter Organisation designation",activity.activity);
            }
        } else {
            AppUtils.showToast("Please enter Organisation name",activity.activity);
        }
    }
}
