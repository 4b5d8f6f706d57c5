/*
 * Runs the official-email change request off the UI thread and applies its result to the
 * Official_Email_change screen. onPreExecute fades and disables the button and field.
 * doInBackground publishes progress so the button reads 'UPDATING ...', then calls sendEmailChange
 * with the context and address given to execute. onPostExecute re-enables the inputs first and
 * then parses the JSON reply. Code 0 stores the new address, clears the verification code and
 * opens VerificationEmailCode; any other code or a parse failure restores 'NEXT'.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import in.co.peltato.R;

import in.co.peltato.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class OfficialEmailUpdateTask extends AsyncTask {

    Context context=null;
    String pendingValue=null;
    String email = null;
    final Official_Email_change activity;

    private OfficialEmailUpdateTask(Official_Email_change activity){ this.activity = activity; }

    /**
     * The byte argument is ignored; it only gives the package a constructor besides the private
     * one.
     */
    OfficialEmailUpdateTask(Official_Email_change activity, byte marker){ this(activity); }

    @Override
    protected Object doInBackground(Object[] params) {
        publishProgress();

        // params must hold a Context at index 0 and the address at index 1, the order
        // OfficialEmailSaveListener passes them in.
        context=(Context)params[0];
        email=params[1].toString();

        //sending email to verify
        String result = Official_Email_change.sendEmailChange(email,context);
        return result;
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
            new StringBuilder().append(returnedObject);
            String responseMessage = returnedObject.getString("message");
            // The server message is shown before the return code is acted on, so the user sees it
            // on success and failure alike. A reply without 'message' goes to the catch.
            AppUtils.showToast(responseMessage,context);


            if(returnCode==0){

                activity.nextButton.setText("UPDATED");
                Intent intent = new Intent(context, VerificationEmailCode.class);
                activity.session.setChangedOfficialEmail(email);
                activity.session.setEmailVerificationCode("");

                // has_corporate_invite is optional: if it is missing or not an int, the exception
                // is swallowed and the stored invite status keeps its old value.
                try{
                    int hasCorporateInvite = returnedObject.getInt("has_corporate_invite");
                    activity.session.setCorporateInviteStatus(hasCorporateInvite);
                }catch(Exception e){}
                activity.startActivity(intent);
                activity.finish();
            } else {
                activity.nextButton.setText("NEXT");
            }

        } catch (JSONException e) {
            activity.nextButton.setText("NEXT");
            AppUtils.showToast(activity.getResources().getString(R.string.server_register_error),context);
        }
    }

    @Override
    protected void onPreExecute() {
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
