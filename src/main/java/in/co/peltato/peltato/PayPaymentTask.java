/*
 * Posts a ride payment request in the background and reacts to the server's return code on the
 * PayYourAmount screen. The pay button is disabled while the call runs, reads 'PROCESSING PAYMENT
 * ...', and is restored to 'PAY NOW' as soon as the reply arrives. Return code 1 opens
 * ActivityDailog, where a verification code is entered. Return code 2 refreshes the ride data and
 * shows a non-cancelable dialog. Every parsed reply ends with a toast of its returnMessage.
 */
package in.co.peltato.peltato;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import in.co.peltato.R;

import in.co.peltato.common.AppUtils;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.model.RideRequest;

import org.json.JSONObject;

final class PayPaymentTask extends AsyncTask {

    String rideRequestId = null;
    String phoneNumber = null;
    Context context;
    final PayYourAmount activity;

    public PayPaymentTask(PayYourAmount activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] values) {
        publishProgress();

        // values[0] is sent as the phone number and values[1] as the ride request id;
        // PayNowClickListener puts the user id in the first slot.
        phoneNumber = (String) values[0].toString();
        rideRequestId = (String) values[1].toString();
        return activity.postRatingRequest(context, phoneNumber, rideRequestId);
    }

    @Override
    protected void onPostExecute(Object result) {
        String returnedResult = (String) result;
        activity.payNowButton.setEnabled(true);
        activity.payNowButton.setAlpha(1f);
        activity.payNowButton.setText("PAY NOW");
        try {
            JSONObject returnedObject = new JSONObject(returnedResult);
            if((returnedObject.getInt("returnCode")) == 1) {
                Intent intent = new Intent(activity.activity, ActivityDailog.class);
                intent.putExtra("phonenumber",activity.session.getPhoneNumber());
                intent.putExtra("rideRequestId",rideRequestId);
                // The dialog activity is started for a result, which returns to PayYourAmount with
                // request code 2.
                activity.startActivityForResult(intent, 2);
            } else if((returnedObject.getInt("returnCode")) == 2) {
                JSONObject rideResponseObject = returnedObject.getJSONObject("rideresponsedata");
                // The response's match data is merged into the current request first. The request
                // is then rebuilt from its id and rideDetails is set to its latest match, so the
                // dialog's OK handler works on updated data.
                activity.rideRequest.updateMatches(rideResponseObject);
                activity.rideRequest = new RideRequest(rideRequestId,activity.activity);
                activity.rideDetails = new MatchingRide(activity.rideRequest.getLatestMatch());
                String message = returnedObject.getString("returnMessage");
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Congratulations!!");
                builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new PayDialogOkListener(activity));
                builder.create().show();
            }
            // This toast runs for every return code, so a reply without returnMessage fails here
            // and falls into the generic error toast.
            AppUtils.showToast(returnedObject.getString("returnMessage"), activity.activity);
        } catch (Exception e) {
            activity.payNowButton.setText("PAY NOW");
            AppUtils.showToast(activity.activity.getResources().getString(R.string.server_register_error),activity.activity);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.payNowButton.setEnabled(false);
        activity.payNowButton.setAlpha(0.7f);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        activity.payNowButton.setText("PROCESSING PAYMENT ...");
    }
}
