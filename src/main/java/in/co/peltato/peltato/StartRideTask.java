/*
 * Starts the current ride request from MatchingRidesNew in the background while the start/end
 * button shows progress. onPreExecute dims and disables the button. doInBackground publishes a
 * "STARTING TRIP ..." label and calls RideRequest.startRide. onPostExecute either opens CallScreen
 * on success or restores the button.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.model.RideRequest;

import org.json.JSONObject;

final class StartRideTask extends AsyncTask {
    final MatchingRidesNew activity;
    Context context;
    TextView statusButton;

    StartRideTask(MatchingRidesNew activity1, Context context1, TextView startEndButton) {
        super();
        activity = activity1;
        context = context1;
        statusButton = startEndButton;
    }

    /**
     * Any exception from startRide leaves the result null, which then fails to parse in
     * onPostExecute and takes the error path.
     */
    private String startRide() {
        publishProgress(new Void[0]);
        String s = null;
        try {
            s = activity.rideRequest.startRide(context);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return s;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return startRide();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String s = (String) obj;
        try {
            JSONObject jsonObject = new JSONObject(s);
            Integer result = jsonObject.getInt("returnCode");
            in.co.peltato.common.AppUtils.showToast(jsonObject.getString("returnMessage"), context);
            // On returnCode 1, the response's ride data is merged into a freshly built RideRequest
            // before CallScreen opens and this screen finishes. The button is left disabled
            // because the screen closes.
            if (result.intValue() == 1) {
                JSONObject rideData = jsonObject.getJSONObject("rideresponsedata");
                RideRequest ride = new RideRequest(activity.rideRequestId, context);
                ride.updateMatches(rideData);
                Intent intent = new Intent(context, in.co.peltato.peltato.CallScreen.class);
                intent.putExtra("rideRequestId", ride.id);
                activity.startActivity(intent);
                activity.finish();
            } else {
                statusButton.setEnabled(true);
                statusButton.setAlpha(1.0F);
                statusButton.setText("START TRIP");
            }
        } catch (Exception exception) {
            // A parse or key error re-enables the button for another try and shows the generic
            // server error.
            statusButton.setEnabled(true);
            statusButton.setAlpha(1.0F);
            statusButton.setText("START TRIP");
            in.co.peltato.common.AppUtils.showToast(activity.context.getResources().getString(R.string.server_register_error), activity.context);
        }
    }

    @Override
    protected final void onPreExecute() {
        statusButton.setEnabled(false);
        statusButton.setAlpha(0.7F);
    }

    @Override
    protected final void onProgressUpdate(Object aobj[]) {
        super.onProgressUpdate((Void[]) aobj);
        statusButton.setText("STARTING TRIP ...");
    }
}
