/*
 * Submits the organisation form in the background and routes the user afterwards. onPreExecute
 * locks the button and all three fields at 0.7 alpha. doInBackground shows 'UPDATING ...' and
 * calls submitDetails, and onPostExecute parses the JSON reply. On return code 0 the entered
 * values go into the session, the user becomes type 1, and the activity is replaced by the next
 * screen. Whatever the outcome, the inputs are unlocked at the end.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import in.co.peltato.R;

import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class OrganizationSubmitTask extends AsyncTask {

    Context context=null;

    final OrganizationDetails activity;

    private OrganizationSubmitTask(OrganizationDetails activity){ this.activity = activity; }

    /**
     * The byte parameter is unused; it only selects this package-level constructor over the
     * private one.
     */
    OrganizationSubmitTask(OrganizationDetails activity, byte marker){ this(activity); }

    @Override
    protected Object doInBackground(Object[] params) {
        publishProgress();

        context=(Context) params[0];

        String result = activity.submitDetails(context);
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {

        String returnedResult = (String) result;

        try {
            JSONObject returnedObject = new JSONObject(returnedResult);
            int returnCode = returnedObject.getInt("returnCode");
            new StringBuilder().append(returnedObject);

            // The values are read back from the fields when the response arrives, not captured at
            // submit. They match what was sent because the fields stay disabled while the request
            // runs.
            if(returnCode==0){
                String enteredEmail = activity.emailField.getText().toString();
                String enteredOrganizationName = activity.organizationName.getText().toString();
                String enteredDesignationName=activity.designationName.getText().toString();
                activity.session.setOrganizationName(enteredOrganizationName);
                activity.session.setDesignation(enteredDesignationName);
                activity.session.setChangedOfficialEmail(enteredEmail);
                activity.session.setUserType(1);

                try{
                    int hasCorporateInvite = returnedObject.getInt("has_corporate_invite");
                    activity.session.setCorporateInviteStatus(hasCorporateInvite);
                }catch(Exception e){}

                Intent intent;
                // A non-empty email sets onboarded to 1 and opens VerificationEmailCode. An empty
                // one sets onboarded to 0 and picks one of two other activities by user type.
                if(!(enteredEmail.equals(""))) {
                        activity.session.setOnboarded(1);
                        intent = new Intent(activity.activity, VerificationEmailCode.class);
                } else {
                    activity.session.setOnboarded(0);

                    if (activity.session.getUserType()==0)
                        intent = new Intent(activity.activity, ConfirmPaytmPhone.class);
                    else {
                        intent = new Intent(activity.activity, UserProfile.class);
                    }

                }
                    activity.startActivity(intent);
                    activity.finish();
            } else {
                activity.submitButton.setText("SUBMIT");
            }

            // The message is read after navigation has started, so a reply without 'message' falls
            // into the catch and shows the generic error toast even after a successful save.
            String responseMessage = returnedObject.getString("message");
            AppUtils.showToast(responseMessage,activity.activity);

        } catch (Exception e) {
            activity.submitButton.setText("SUBMIT");
            AppUtils.showToast(activity.activity.getResources().getString(R.string.server_register_error),activity.activity);
        }

        // Re-enabling runs after success, failure and parse errors alike, undoing every change
        // onPreExecute made.
        activity.submitButton.setEnabled(true);
        activity.emailField.setEnabled(true);
        activity.organizationName.setEnabled(true);
        activity.designationName.setEnabled(true);
        activity.submitButton.setAlpha(1f);
        activity.emailField.setAlpha(1f);
        activity.organizationName.setAlpha(1f);
        activity.designationName.setAlpha(1f);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.submitButton.setEnabled(false);
        activity.emailField.setEnabled(false);
        activity.organizationName.setEnabled(false);
        activity.designationName.setEnabled(false);
        activity.submitButton.setAlpha(0.7f);
        activity.emailField.setAlpha(0.7f);
        activity.organizationName.setAlpha(0.7f);
        activity.designationName.setAlpha(0.7f);

    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        activity.submitButton.setText("UPDATING ...");
    }
}
