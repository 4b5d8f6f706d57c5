/*
 * Timer job for the call screen. On each run it posts a marker update to the UI thread, then sends
 * the user's current coordinates to the driver of every accepted match. It builds one JSON payload
 * with the type, user id, timestamp, position and ride request id. It publishes that payload
 * through PushNotifier on each driver's "user/<id>/notifications" channel.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.util.Calendar;
import java.util.TimerTask;

import in.co.peltato.common.AppUtils;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.model.PushNotifier;

import org.json.JSONException;
import org.json.JSONObject;

final class UserLocationTimerTask extends TimerTask {
    final CallScreen screen;

    UserLocationTimerTask(CallScreen callscreen) {
        this.screen = callscreen;
    }

    public final void run() {
        synchronized (this) {
            try {
                // Looper.prepare throws if the thread already has a looper, so that failure on
                // later runs of the same timer thread is swallowed.
                Looper.prepare();
            } catch (Exception e) {
            }
            try {
                // The marker update is only queued here; it runs later on the UI thread,
                // independently of the publishing below.
                this.screen.activity.runOnUiThread(new MapPathUpdateRunnable(this));
            } catch (Exception e) {
            }
            JSONObject jsonObject = new JSONObject();
            try {
                Long timestamp = Long.valueOf(Calendar.getInstance().getTimeInMillis());
                jsonObject.put("type", "userCoordinates");
                jsonObject.put("userid", this.screen.userSession.getUserId());
                // The timestamp is the device clock in milliseconds since the epoch.
                jsonObject.put("timestamp", timestamp);
                jsonObject.put("latitude", this.screen.latitude);
                jsonObject.put("longitude", this.screen.longitude);
                jsonObject.put("riderequsetid", CallScreen.rideRequest.id);
            } catch (JSONException e) {
                Log.getStackTraceString(e);
            }
            jsonObject.toString();
            // Publishing is skipped only when both coordinates are 0.0; a position with just one
            // zero axis is still sent.
            if (!(this.screen.latitude == 0.0d && this.screen.longitude == 0.0d)) {
                int i = 0;
                while (i < CallScreen.rideRequest.matches.length()) {
                    try {
                        JSONObject rideObject = CallScreen.rideRequest.matches.getJSONObject(i);
                        Context context = CallScreen.currentContext;
                        MatchingRide matchingRide = new MatchingRide(rideObject);
                        // A match whose status is not AppUtils.statusAccepted gets nothing. A
                        // malformed match is logged and the loop moves on.
                        if (matchingRide.status.equalsIgnoreCase(AppUtils.statusAccepted)) {
                            StringBuilder append = new StringBuilder().append("user/");
                            append.append(matchingRide.driver.getUserId());
                            PushNotifier.publish(CallScreen.currentContext, append.append("/notifications").toString(), jsonObject.toString(), null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    i++;
                }
            }
        }
    }
}
