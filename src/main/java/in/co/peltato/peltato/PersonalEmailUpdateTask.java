/*
 * Sends a new personal email to the server in the background for PersonalEmailEdit. The inputs are
 * disabled during the call and re-enabled as soon as it returns. On return code 0 the session
 * records the changed address with validation flag 1, and the user moves to
 * VerificationPersonalEmailCode. The server's message is toasted for every parsed reply, and the
 * button text goes back to 'NEXT' in all cases.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import in.co.peltato.R;

import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class PersonalEmailUpdateTask extends AsyncTask {

    Context context=null;
    String pendingValue=null;
    String email = null;
    final PersonalEmailEdit activity;

    private PersonalEmailUpdateTask(PersonalEmailEdit activity){ this.activity = activity; }

    PersonalEmailUpdateTask(PersonalEmailEdit activity, byte marker){ this(activity); }

    @Override
    protected Object doInBackground(Object[] params) {
        publishProgress();

        context=(Context)params[0];
        // Only the address goes into the request; the Context at index 0 is kept for the toasts in
        // onPostExecute.
        email=params[1].toString();

        //sending email to verify
        return activity.postPersonalEmail(email);
    }

    @Override
    protected void onPostExecute(Object result1) {
        String result = (String) result1;

        activity.nextButton.setEnabled(true);
        activity.emailField.setEnabled(true);
        activity.nextButton.setAlpha(1f);
        activity.emailField.setAlpha(1f);

        try {
            JSONObject returnedObject = new JSONObject(result);
            int returnCode = returnedObject.getInt("returnCode");

            if(returnCode == 0){
                activity.session.setChangedEmail(email);
                activity.session.setEmailValidation(1);

                Intent intent = new Intent(activity.context, VerificationPersonalEmailCode.class);
                activity.startActivity(intent);
                // finish() removes the edit screen from the back stack, so going back from
                // verification does not return here.
                activity.finish();
            }
            String responseMessage = returnedObject.getString("message");
            AppUtils.showToast(responseMessage,context);

        } catch (Exception e) {
            AppUtils.showToast(activity.context.getResources().getString(R.string.server_register_error),context);
        }
        activity.nextButton.setText("NEXT");
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        super.onPreExecute();
        //disabling input while the request runs
        activity.nextButton.setEnabled(false);
        activity.emailField.setEnabled(false);
        activity.nextButton.setAlpha(0.7f);
        activity.emailField.setAlpha(0.7f);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        activity.nextButton.setText("UPDATING ...");
    }

}
