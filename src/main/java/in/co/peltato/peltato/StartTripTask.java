/*
 * Sends a start-trip request for one MatchingRide in the background and reacts to the reply. The
 * execute arguments are, in order, a string, a second string kept in currentId, and the
 * MatchingRide; the two strings go to MatchingRide.sendRequest. On returnCode 1, the reply's ride
 * data updates a fresh RideRequest and the screen moves to RiderCallAccepted; otherwise the label
 * goes back to "START TRIP".
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.model.RideRequest;

import org.json.JSONObject;

final class StartTripTask extends AsyncTask {
    final MatchingRidesNew activity;
    Context context;
    String currentId = null;
    TextView statusView;

    StartTripTask(MatchingRidesNew activity1, Context context1, TextView tv) {
        super();
        activity = activity1;
        context = context1;
        statusView = tv;
    }

    /**
     * Runs on the worker thread. A failing request is logged and yields null.
     */
    private String requestStartTrip(Object aobj[]) {
        publishProgress(new Void[0]);
        currentId = aobj[1].toString();
        MatchingRide matchingRide = (MatchingRide) aobj[2];
        String result = null;
        try {
            result = matchingRide.sendRequest(context, aobj[0].toString(), aobj[1].toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object aobj[]) {
        return requestStartTrip(aobj);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String httpResponse = (String) obj;
        JSONObject jsonObject;
        Integer returnCode;
        try {
            jsonObject = new JSONObject(httpResponse);
            jsonObject.toString();
            returnCode = jsonObject.getInt("returnCode");
            // The server message is shown whatever the code. A reply without "returnMessage"
            // throws and takes the error path.
            in.co.peltato.common.AppUtils.showToast(jsonObject.getString("returnMessage"), context);
            if (returnCode == 1) {
                JSONObject rideData = jsonObject.getJSONObject("rideresponsedata");
                RideRequest ride = new RideRequest(activity.rideRequestId, context);
                ride.updateMatches(rideData);
                Intent intent = new Intent(activity.context, in.co.peltato.peltato.RiderCallAccepted.class);
                intent.putExtra("rideRequestId", ride.id);
                activity.startActivity(intent);
                statusView.setText("STARTED TRIP");
                activity.finish();
            } else {
                statusView.setText("START TRIP");
            }
        } catch (Exception exception) {
            statusView.setText("START TRIP");
            in.co.peltato.common.AppUtils.showToast(activity.context.getResources().getString(R.string.server_register_error), activity.context);
        }
        // Unlike StartRideTask, this task re-enables the view on every outcome, including success
        // just after finish is requested.
        statusView.setEnabled(true);
        statusView.setAlpha(1.0F);
    }

    @Override
    protected final void onPreExecute() {
        statusView.setEnabled(false);
        statusView.setAlpha(0.7F);
    }

    @Override
    protected final void onProgressUpdate(Object aobj[]) {
        super.onProgressUpdate((Void[]) aobj);
        statusView.setText("STARTING TRIP ...");
    }
}
