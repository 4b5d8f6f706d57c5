/*
 * Cancels the current ride in the background and updates the call screen's cancel view through
 * each stage. The view is disabled and dimmed first, relabelled while deleteRide runs, then
 * restored. On success it moves to DrawerActivity; otherwise it shows a toast.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class CancelTripTask extends AsyncTask {
    final CallScreen screen;

    private CancelTripTask(CallScreen callscreen) {
        this.screen = callscreen;
    }

    /**
     * Returns null unless the first argument equals "3", ignoring case; an exception from
     * deleteRide is printed and also leaves the result null.
     */
    private String cancelTripRequest(String... strings) {
        Void[]none = new Void[0];
        // Publishing before the request makes the view read "CANCELLING TRIP ..." while the call
        // is in flight.
        publishProgress(none);
        String response = null;
        if (strings[0].equalsIgnoreCase("3")) {
            try {
                response = CallScreen.rideRequest.deleteRide(CallScreen.currentContext, Boolean.valueOf(false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    protected final Object doInBackground(Object[] cancelTripRequests) {
        return cancelTripRequest((String[]) cancelTripRequests);
    }

    protected final void onPostExecute(Object result) {
        String response = (String) result;
        // The view is re-enabled on every outcome, before the response is parsed.
        this.screen.cancelRideView.setEnabled(true);
        this.screen.cancelRideView.setAlpha(1.0f);
        try {
            JSONObject responseObject = new JSONObject(response);
            // Success here is returnCode 1: the timer stops, DrawerActivity opens and this screen
            // finishes. Any other code restores the cancel label and toasts returnMessage, and any
            // exception shows the generic server error instead.
            if (responseObject.getInt("returnCode") == 1) {
                this.screen.cancelRideView.setText("TRIP CANCELLED");
                CallScreen.stopTimer();
                Intent drawerIntent = new Intent(CallScreen.currentContext, DrawerActivity.class);
                this.screen.startActivity(drawerIntent);
                this.screen.finish();
                return;
            }
            this.screen.cancelRideView.setText("CANCEL TRIP");
            AppUtils.showToast(responseObject.getString("returnMessage"), CallScreen.currentContext);
        } catch (Exception e) {
            this.screen.cancelRideView.setText("CANCEL TRIP");
            AppUtils.showToast(CallScreen.currentContext.getResources().getString(R.string.server_register_error), CallScreen.currentContext);
        }
    }

    protected final void onPreExecute() {
        this.screen.cancelRideView.setEnabled(false);
        this.screen.cancelRideView.setAlpha(0.7f);
    }

    protected final void onProgressUpdate(Object[] values) {
        super.onProgressUpdate((Void[]) values);
        this.screen.cancelRideView.setText("CANCELLING TRIP ...");
    }

    CancelTripTask(CallScreen callscreen, byte b) {
        this(callscreen);
    }
}
