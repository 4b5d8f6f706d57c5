/*
 * Cancels the accepted ride off the main thread and handles the server reply on the UI thread.
 * onPreExecute dims and disables the end-ride button, and doInBackground calls deleteRide on the
 * activity's rideRequest. onPostExecute parses the JSON reply and shows its returnMessage. On
 * returnCode 1 it syncs the user's rides, stops polling and returns to DrawerActivity. The button
 * is re-enabled and relabelled whatever the outcome.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class CancelRideTask extends AsyncTask<String, Void, Object> {

    final RiderCallAccepted activity;

    private CancelRideTask(final RiderCallAccepted aci) {
        super();
        this.activity = aci;
    }

    /**
     * Package-visible constructor used by CancelRideListener. It delegates to the private one.
     */
    CancelRideTask(final RiderCallAccepted aci, byte b) {
        this(aci);
    }

    private String cancelRide() {
        String riderequestdata = "";
        // Triggers onProgressUpdate so the button shows the cancelling label while the request
        // runs.
        publishProgress();
        try {
            // A failure returns an empty reply. In onPostExecute, JSONObject("") throws a
            // JSONException, and the generic error is shown.
            riderequestdata = this.activity.rideRequest.deleteRide(this.activity.context, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return riderequestdata;
    }


    @Override
    protected final Object doInBackground(String[] params) {
        return this.cancelRide();
    }

    @Override
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        try {
            JSONObject json = new JSONObject(response);
            String toastMessage = json.getString("returnMessage");
            AppUtils.showToast(toastMessage,this.activity.context);
            Integer returnCode = json.getInt("returnCode");
            // Only code 1 counts as a successful cancel. Any other code leaves the user on this
            // screen after the toast.
            if (returnCode == 1) {


                // A missing userrides object throws here. The navigation is then skipped and the
                // generic error toast is shown.
                activity.userSession.syncRideRequests(json.getJSONObject("userrides"), this.activity.context);
                RiderCallAccepted.cancelPollTimer();

                Intent intent = new Intent(this.activity.context, DrawerActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
        } catch (JSONException e) {
            String errorString = activity.context.getResources().getString(R.string.server_register_error);
            AppUtils.showToast(errorString,this.activity.context);
        }

        // Runs after success, a non-1 code and a parse error alike, so the button never stays
        // disabled.
        this.activity.endRideButton.setEnabled(true);
        this.activity.endRideButton.setAlpha(1f);
        this.activity.endRideButton.setText("CANCEL RIDE");
    }

    @Override
    protected final void onPreExecute() {
        this.activity.endRideButton.setEnabled(false);
        this.activity.endRideButton.setAlpha(0.7f);

    }

    @Override
    protected final void onProgressUpdate(Void[] values) {
        super.onProgressUpdate(values);
        this.activity.endRideButton.setText("CANCELLING RIDE ...");
    }

}
