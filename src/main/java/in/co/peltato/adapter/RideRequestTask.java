/*
 * Runs a ride request or an accept call off the main thread, then refreshes the ride list from the
 * reply. onPreExecute dims and disables the button. doInBackground publishes progress so the
 * button reads Requesting... or Accepting..., then sends the call through
 * MatchingRide.sendRequest. onPostExecute shows the server's message, rebuilds the controller's
 * rides from the response, may show the start-ride control on the host activity, and always
 * redraws the list. execute must receive the user id first and the MatchingRide second.
 */
package in.co.peltato.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.model.RideRequest;
import in.co.peltato.peltato.MatchingRidesNew;

import org.json.JSONException;
import org.json.JSONObject;

final class RideRequestTask extends AsyncTask {
    final RideListController parent;
    /**
     * Set in the background step from the second parameter and read again in onPostExecute.
     */
    MatchingRide ride = null;
    Context context;
    TextView button;
    // "null" sends a ride request, otherwise the given status is sent as an accept
    String action;

    RideRequestTask(RideListController parent, Context context, TextView button, String action) {
        this.parent = parent;
        this.context = context;
        this.button = button;
        this.action = action;
    }

    /**
     * params[0] becomes the user id through toString, and params[1] must be a MatchingRide. Any
     * exception from the call is printed and null is returned.
     */
    private String requestRide(Object... params) {
        // publishProgress posts to the main thread, so the button text changes before the network
        // call finishes.
        publishProgress(new Void[0]);
        this.ride = (MatchingRide) params[1];
        String responseJSON = null;
        try {
            responseJSON = this.ride.sendRequest(this.context, params[0].toString(), this.action);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseJSON;
    }

    @Override
    protected final String doInBackground(Object[] params) {
        return requestRide(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A response that is null or not JSON throws inside the try and ends in the generic server
        // error toast.
        String response = (String) result;
        try {
            JSONObject jObject = new JSONObject(response);
            Integer returnCode = Integer.valueOf(jObject.getInt("returnCode"));
            in.co.peltato.common.AppUtils.showToast(jObject.getString("returnMessage"), this.context);
            // Only returnCode 1 updates the rides. For any other code the message toast is all the
            // user sees, and the old rides are redrawn.
            if (returnCode.intValue() == 1) {
                JSONObject data = jObject.getJSONObject("rideresponsedata");
                // The response data is merged into a RideRequest built for the controller's
                // rideRequestId, and its matches replace the controller's rides.
                RideRequest mRideRequest = new RideRequest(this.parent.rideRequestId, this.context);
                mRideRequest.updateMatches(data);
                this.parent.rides = mRideRequest.matches;
                // These branches cast the controller's activity to MatchingRidesNew, so the task
                // must run from that screen; a failed cast lands in the outer catch. For a seeker,
                // the start-ride control appears only when the latest match's type is
                // seekerToSeeker.
                if (mRideRequest.getRole().equalsIgnoreCase(AppUtils.seekerRole) && mRideRequest.status.equalsIgnoreCase(AppUtils.statusAccepted)) {
                    try {
                        if (new MatchingRide(mRideRequest.getLatestMatch()).matchType.equalsIgnoreCase(AppUtils.seekerToSeeker)) {
                            ((MatchingRidesNew) this.parent.activity).showStartRide();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // An offerer with an accepted request shows the start-ride control at once. For
                // any other offerer, the rides are scanned, and the first accepted match shows it
                // and stops the scan.
                if (mRideRequest.getRole().equalsIgnoreCase(AppUtils.offererRole) && mRideRequest.status.equalsIgnoreCase(AppUtils.statusAccepted)) {
                    ((MatchingRidesNew) this.parent.activity).showStartRide();
                } else if (mRideRequest.getRole().equalsIgnoreCase(AppUtils.offererRole)) {
                    for (int i = 0; i < this.parent.rides.length(); i++) {
                        try {
                            if (new MatchingRide(this.parent.rides.getJSONObject(i)).status.equalsIgnoreCase(AppUtils.statusAccepted)) {
                                ((MatchingRidesNew) this.parent.activity).showStartRide();
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // After an accept, the phone number from the response replaces the driver's number
                // only when riderequestid2 matches this ride's matchingRideId.
                if (this.action.equalsIgnoreCase(AppUtils.statusAccepted) && data.getString("riderequestid2").equalsIgnoreCase(this.ride.matchingRideId) && data.has("phoneNumber")) {
                    this.ride.driver.phoneNumber = data.getString("phoneNumber");
                }
            }
        } catch (Exception e) {
            AppUtils.showToast(this.context.getResources().getString(R.string.server_register_error), this.context);
        }
        // Runs after success and failure alike. It redraws the list from parent.rides, which keeps
        // its old value when the call failed.
        this.parent.setRides(this.parent.rides);
    }

    @Override
    protected final void onPreExecute() {
        this.button.setEnabled(false);
        this.button.setAlpha(0.7f);
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        super.onProgressUpdate((Void[]) values);
        // Compares by reference with the literal "null". The request path passes that same
        // literal, so a request shows Requesting... and every other action shows Accepting...
        if (this.action == "null") {
            this.button.setText("Requesting...");
        } else {
            this.button.setText("Accepting...");
        }
    }
}
