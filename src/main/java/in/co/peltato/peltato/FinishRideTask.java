/*
 * Marks the accepted ride finished in the background and, on success, moves the rider to
 * PayYourAmount. FinishRideListener supplies the user id and status, and doInBackground passes
 * them to rideDetails.sendRequest. onPostExecute shows the server message. For returnCode 1 it
 * stops polling, rebuilds a RideRequest from the reply's rideresponsedata and updates its matches,
 * then opens the payment screen with that request id.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.RideRequest;

import org.json.JSONObject;

final class FinishRideTask extends AsyncTask<String, Void, Object> {

    final RiderCallAccepted activity;

    private FinishRideTask(final RiderCallAccepted aci) {
        super();
        this.activity = aci;
    }

    FinishRideTask(final RiderCallAccepted aci, byte b) {
        this(aci);
    }

    private String finishRide(String... data) {
        String riderequestdata = null;
        publishProgress();
        try {
            // data[0] is the user id and data[1] the status. If the call throws, the reply stays
            // null, and the JSONObject constructor then throws into the broad catch below.
            riderequestdata = this.activity.rideDetails.sendRequest(this.activity.context, data[0].toString(), data[1].toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return riderequestdata;
    }


    @Override
    protected final Object doInBackground(String[] params) {
        return this.finishRide(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        try {
            JSONObject json = new JSONObject(response);
            Integer returnCode = json.getInt("returnCode");
            String toastMessage = json.getString("returnMessage");
            AppUtils.showToast(toastMessage,this.activity.context);
            if (returnCode == 1) {
                RiderCallAccepted.cancelPollTimer();
                JSONObject req = json.getJSONObject("rideresponsedata");

                // The request id comes from the reply's riderequestid1 field, not from the
                // activity. Its matches are refreshed from the same reply before the id is handed
                // to PayYourAmount.
                RideRequest rideRequest = new RideRequest(req.getString("riderequestid1"), this.activity.context);

                rideRequest.updateMatches(req);

                Intent intent = new Intent(this.activity.context, PayYourAmount.class);
                intent.putExtra("rideRequestId",rideRequest.id);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
        } catch (Exception e) {
            String errorString = activity.context.getResources().getString(R.string.server_register_error);
            AppUtils.showToast(errorString,this.activity.context);
        }

        // Runs on every path, so the button is usable again if the screen stays open.
        this.activity.endRideButton.setEnabled(true);
        this.activity.endRideButton.setAlpha(1f);
        this.activity.endRideButton.setText("FINISH RIDE");
    }

    @Override
    protected final void onPreExecute() {
        this.activity.endRideButton.setEnabled(false);
        this.activity.endRideButton.setAlpha(0.7f);

    }

    @Override
    protected final void onProgressUpdate(Void[] values) {
        super.onProgressUpdate(values);
        this.activity.endRideButton.setText("FINISHING RIDE ...");
    }

}
