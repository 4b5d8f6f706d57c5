/*
 * Timer job that moves the map markers and shares the rider's coordinates with the driver. Each
 * run first posts a MarkerUpdateRunnable to the UI thread. It then builds a userCoordinates JSON
 * message from the activity's latitude, longitude, user id and ride request id. Last, it publishes
 * the message on the driver's notification topic.
 */
package in.co.peltato.peltato;

import android.os.Looper;
import android.util.Log;

import java.util.Calendar;
import java.util.TimerTask;

import in.co.peltato.model.PushNotifier;

import org.json.JSONException;
import org.json.JSONObject;

final class LocationUpdateTask extends TimerTask {
    final RiderCallAccepted activity;

    LocationUpdateTask(final RiderCallAccepted aci) {
        super();
        this.activity = aci;
    }

    @Override
    public final void run() {
        synchronized (this) {

            JSONObject params = null;
            try {
                // A Timer thread starts without a Looper. prepare throws if the thread already has
                // one, as it does on later runs of the same timer, and that exception is ignored.
                Looper.prepare();
            } catch (Exception ignore) {
                // No biggie
            }

            try {
                this.activity.activity.runOnUiThread(new MarkerUpdateRunnable(this));
            } catch (Exception e1) {
            }

            try {
                params = new JSONObject();
                Long timestamp = Calendar.getInstance().getTimeInMillis();
                params.put("type", "userCoordinates");
                params.put("userid", this.activity.userSession.getUserId());
                params.put("timestamp", timestamp);
                params.put("latitude", this.activity.latitude);
                params.put("longitude", this.activity.longitude);
                // RideStatusReceiver reads this same key spelling when it matches coordinate
                // messages.
                params.put("riderequsetid", this.activity.rideRequest.id);

            } catch (JSONException ae) {
                String b = Log.getStackTraceString(ae);
            }
            String message = params.toString();

            // A 0,0 position is treated as no fix. The message is published once either coordinate
            // is non-zero.
            if (this.activity.latitude != 0 || this.activity.longitude != 0) {
                String driverTopic = "user/" + this.activity.rideDetails.driver.getUserId() + "/notifications";
                PushNotifier.publish(this.activity.context, driverTopic, message, null);
            }

        }
    }
}
