/*
 * Moves the call screen's map markers one step each time UserLocationTimerTask posts it to the UI
 * thread. For the user's own marker and for each co-rider, it keeps a two-point path of the
 * previous point and the newest one, and passes it to an animateMarker call. The user's position
 * comes from the screen's latitude and longitude, and each co-rider's from lastUpdates. The path
 * lists persist on the screen between runs.
 */
package in.co.peltato.peltato;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

final class MapPathUpdateRunnable implements Runnable {
    final UserLocationTimerTask timerTask;

    MapPathUpdateRunnable(UserLocationTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    public final void run() {
        try {
            // A value of exactly 0.0 on either axis skips the own marker, so no path starts at an
            // unset position.
            if ((this.timerTask.screen.latitude != 0.0d) && (this.timerTask.screen.longitude != 0.0d)) {
                try {
                    // The first fix only seeds the path; nothing animates until a later run
                    // supplies a second point.
                    if (this.timerTask.screen.markers.size() == 0) {
                        LatLng firstPoint = new LatLng(this.timerTask.screen.latitude, this.timerTask.screen.longitude);
                        this.timerTask.screen.markers.add(firstPoint);
                    } else {
                        // Keeping only the last point plus the new one holds the list at two
                        // entries. For example, [A, B] with a new point C becomes [B, C] and
                        // animates from B to C.
                        int j = -1 + this.timerTask.screen.markers.size();
                        LatLng lastPoint = (LatLng)this.timerTask.screen.markers.get(j);
                        this.timerTask.screen.markers.clear();
                        this.timerTask.screen.markers.add(lastPoint);
                        LatLng currentPoint = new LatLng(this.timerTask.screen.latitude, this.timerTask.screen.longitude);
                        this.timerTask.screen.markers.add(currentPoint);
                        this.timerTask.screen.holder.animateMarker(this.timerTask.screen.markers, this.timerTask.screen.currentLocationMarker);
                    }
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                }
            }
            // Each co-rider has its own try block, so a failure at one index does not stop the
            // others.
            int i = 0;
            // updates, lastUpdates, routeHolders and coriderMarkers are indexed per matching ride and
            // must have at least as many entries as matchingRides.
            while (i < CallScreen.rideRequest.matches.length()) {
                try {
                    // A co-rider with no position yet (null) has no marker to move.
                    if (this.timerTask.screen.lastUpdates.get(i) == null) {
                    } else if (((ArrayList)this.timerTask.screen.updates.get(i)).size() == 0) {
                        ((ArrayList)this.timerTask.screen.updates.get(i)).add(this.timerTask.screen.lastUpdates.get(i));
                    } else {
                        int k = -1 + ((ArrayList)this.timerTask.screen.updates.get(i)).size();
                        LatLng lastPoint = (LatLng)((ArrayList)this.timerTask.screen.updates.get(i)).get(k);
                        ((ArrayList)this.timerTask.screen.updates.get(i)).clear();
                        ((ArrayList)this.timerTask.screen.updates.get(i)).add(lastPoint);
                        ((ArrayList)this.timerTask.screen.updates.get(i)).add(this.timerTask.screen.lastUpdates.get(i));
                        ((MarkerAnimator)this.timerTask.screen.routeHolders.get(i)).animateMarker((List)this.timerTask.screen.updates.get(i), (Marker)this.timerTask.screen.coriderMarkers.get(i));
                    }
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                }
                i++;
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }
}
