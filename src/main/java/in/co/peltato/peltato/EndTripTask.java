/*
 * Asks the server to finish the current ride without blocking the UI and drives the end-trip
 * button through the request. onPreExecute dims and disables the button, the background step
 * publishes progress and calls finishRide on CallScreen's static rideRequest, and onPostExecute
 * re-enables the button and reads the JSON reply. On returnCode 1 it stops the CallScreen timer,
 * syncs the user's rides, opens DriverRideComplete and closes CallScreen.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class EndTripTask extends AsyncTask<Object, Void, String> {
	final CallScreen callScreen;
	
	private EndTripTask(CallScreen callScreen) {
		this.callScreen = callScreen;
	}

	/**
	 * Package-visible constructor; the byte argument is not read.
	 */
	EndTripTask(CallScreen callScreen, byte ignored) {
		this(callScreen);
	}

    @Override
    protected final String doInBackground(Object... params) {
        return requestEndTrip();
    }

    private String requestEndTrip() {
    	// Sent first so the button shows "END TRIP ..." while the network call is still running.
    	publishProgress();
        String responseBody = "";
        try {
            // A failure leaves an empty reply, and JSONObject then throws a JSONException, which
            // takes the error branch.
            responseBody = CallScreen.rideRequest.finishRide(CallScreen.appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    @Override
    protected final void onPostExecute(String result) {
        callScreen.endTripView.setEnabled(true);
        callScreen.endTripView.setAlpha(1.0f);

        JSONObject jsonObject = null;
        try {
            // The reply's returnMessage is shown whatever the code; any code other than 1 just
            // restores the button label.
            jsonObject = new JSONObject(result);
            AppUtils.showToast(jsonObject.getString("returnMessage"), CallScreen.appContext);
            if(jsonObject.getInt("returnCode") == 1) {
            	callScreen.endTripView.setText("TRIP ENDED");
            	CallScreen.stopTimer();
            	callScreen.userSession.syncRideRequests(jsonObject.getJSONObject("userrides"), CallScreen.appContext);
            	
            	// start the DriverRideComplete Screen
            	Intent rideComplete = new Intent(CallScreen.appContext, DriverRideComplete.class);
            	// DriverRideComplete receives the finished ride's id under the rideRequestId
            	// extra.
            	rideComplete.putExtra("rideRequestId", CallScreen.rideRequest.id);
            	callScreen.startActivity(rideComplete);
            	
            	// finish this activity
            	callScreen.finish();
            } else
            	callScreen.endTripView.setText("END TRIP");
        } catch (JSONException e) {
        	callScreen.endTripView.setText("END TRIP");
            AppUtils.showToast(CallScreen.appContext.getResources().getString(R.string.server_register_error), CallScreen.appContext);
        }
    }

    @Override
    protected final void onPreExecute() {
        // disable the button while the request runs
        callScreen.endTripView.setEnabled(false);
        callScreen.endTripView.setAlpha(0.7f);
    }

    @Override
    protected final void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        callScreen.endTripView.setText("END TRIP ...");
    }
}
