package in.co.peltato.adapter;

import android.app.Activity;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.model.RideRequest;

import org.json.JSONObject;

/**
 * Posts a new status (onboarded, finished, cancelled) for one co-rider of the trip off the UI
 * thread, then stores the server's matches and redraws the trip cards.
 */
final class RideActionTask extends AsyncTask {
    final CallRequestAdapter parent;
    final Activity activity;
    final String status;
    MatchingRide ride = null;

    RideActionTask(CallRequestAdapter parent, Activity activity, String status) {
        this.parent = parent;
        this.activity = activity;
        this.status = status;
    }

    /**
     * params must be [userId, MatchingRide]; returns null on failure.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        // Kept in a field so onPostExecute can read its userRideRequestId. This cast is outside
        // the try.
        this.ride = (MatchingRide) params[1];
        String response = null;
        try {
            response = this.ride.sendRequest(this.activity, params[0].toString(), this.status);
        } catch (Exception e) {
            // Any exception from sendRequest leaves response null.
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected final void onPostExecute(Object result) {
        try {
            // A null result throws here, inside the try, so every failure ends in the server error
            // toast.
            JSONObject jObject = new JSONObject((String) result);
            // returnMessage is shown for any returnCode; only 1 updates the cards.
            AppUtils.showToast(jObject.getString("returnMessage"), this.activity);
            if (jObject.getInt("returnCode") == 1) {
                JSONObject data = jObject.getJSONObject("rideresponsedata");
                // The matches are rebuilt from the response under the same ride request id.
                RideRequest rideRequest = new RideRequest(this.ride.userRideRequestId, this.activity);
                rideRequest.updateMatches(data);
                this.parent.updateRides(rideRequest.matches);
            }
        } catch (Exception e) {
            AppUtils.showToast(this.activity.getResources().getString(R.string.server_register_error), this.activity);
        }
    }
}
