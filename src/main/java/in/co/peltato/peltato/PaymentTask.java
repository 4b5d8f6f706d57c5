/*
 * Submits a payment OTP in the background and updates the payment dialog from the reply. It works
 * only through static members of ActivityDailog and PayYourAmount, so those must be set before
 * execute is called. onPreExecute locks the pay button and the OTP field. doInBackground sends the
 * first parameter's string form to submitOtp. onPostExecute unlocks the controls and handles a
 * full payment, a partial payment or an error.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.gcmCloud.RideNotifications;

import org.json.JSONObject;

final class PaymentTask extends AsyncTask<Object, Object, Object> {
    /**
     * Holds the OTP request text once doInBackground has run.
     */
    String requestData = null;

    public PaymentTask() {
        super();
    }

    @Override
    protected final Object doInBackground(Object[] data) {
        publishProgress(new Object[0]);
        requestData = data[0].toString();
        String responseString = ActivityDailog.submitOtp(requestData);
        return responseString;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String responseString = (String) result;
        super.onPostExecute(responseString);
        // Controls are unlocked and the progress dialog hidden before parsing, so they recover
        // even when the reply is unreadable.
        ActivityDailog.payNowButton.setEnabled(true);
        ActivityDailog.otpField.setEnabled(true);
        ActivityDailog.payNowButton.setAlpha(1f);
        ActivityDailog.otpField.setAlpha(1f);
        ActivityDailog.hideProgressDialog();

        try {
            JSONObject loginInfo = new JSONObject(responseString);
            Integer returnCode = loginInfo.getInt("returnCode");
            AppUtils.showToast(loginInfo.getString("returnMessage"),ActivityDailog.context);
            // returnCode 1 means full payment. The button reads PAID, the SMS receiver is turned
            // off, a ride notification is raised and the dialog closes with result code 2.
            if (returnCode == 1) {
                ActivityDailog.payNowButton.setText("PAID");
                ActivityDailog.disableSmsReceiver();

                RideNotifications.showRideNotification(ActivityDailog.context, ActivityDailog.rideRequest.getLatestMatch(), AppUtils.requestCode104, ActivityDailog.rideRequest.id);

                Intent intent = new Intent();
                ActivityDailog.activity.setResult(2, intent);
                ActivityDailog.activity.finish();

                // finish only schedules the close, so this match update still runs after it.
                JSONObject rideresponsedata = loginInfo.getJSONObject("rideresponsedata");
                ActivityDailog.rideRequest.updateMatches(rideresponsedata);

            } else {
                // On partial payment, the remaining balanceAmount is stored with the matches and
                // shown on PayYourAmount, and the dialog closes. For example, a balance of 50.0
                // displays "50.0". Any other status only resets the button label.
                if (loginInfo.getString("status").equalsIgnoreCase("riderpartiallypaid")) {
                    JSONObject rideresponsedata = loginInfo.getJSONObject("rideresponsedata");
                    ActivityDailog.rideRequest.updateMatchesWithAmount(rideresponsedata, Double.valueOf(loginInfo.getDouble("balanceAmount")));
                    PayYourAmount.totalAmountView.setText(String.valueOf(loginInfo.getDouble("balanceAmount")));
                    ActivityDailog.activity.finish();
                }
                ActivityDailog.payNowButton.setText("PAY NOW");
            }


        } catch (Exception e) {
            ActivityDailog.payNowButton.setText("PAY NOW");
            String errorString = ActivityDailog.context.getResources().getString(R.string.server_register_error);

            AppUtils.showToast(errorString,ActivityDailog.context);

        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        ActivityDailog.payNowButton.setEnabled(false);
        ActivityDailog.otpField.setEnabled(false);
        ActivityDailog.payNowButton.setAlpha(0.7f);
        ActivityDailog.otpField.setAlpha(0.7f);
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        ActivityDailog.payNowButton.setText("PROCESSING PAYMENT ...");
    }
}
