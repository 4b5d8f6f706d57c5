/*
 * Runs on the UI thread for each LocationUpdateTask tick and animates the driver and rider
 * markers. Each half keeps a two-point list on the activity, holding the previous and the new
 * position. It passes that list to an animator that moves the marker between the two points. Each
 * half catches its own exceptions.
 */
package in.co.peltato.peltato;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

final class MarkerUpdateRunnable implements Runnable {
    final LocationUpdateTask timerTask;

    MarkerUpdateRunnable(final LocationUpdateTask t) {
        this.timerTask = t;
    }

    @Override
    public final void run() {
        try {
            // The first call only seeds the list with the driver's last known position. Animation
            // starts from the second call.
            if (timerTask.activity.markerList.size() == 0) {
                timerTask.activity.markerList.add(timerTask.activity.lastLatLng);
            } else {
                // Keeps only the last point and the new one. For example, [A, B] with new point C
                // becomes [B, C], so the animator moves the marker from B to C.
                int lastIndex = timerTask.activity.markerList.size() - 1;
                LatLng lastpoint = (LatLng) timerTask.activity.markerList.get(lastIndex);
                timerTask.activity.markerList.clear();
                timerTask.activity.markerList.add(lastpoint);
                timerTask.activity.markerList.add(timerTask.activity.lastLatLng);
                if (timerTask.activity.driverAnimator != null && timerTask.activity.markerList != null && timerTask.activity.driverMarker != null) {
                    timerTask.activity.driverAnimator.animateMarker(timerTask.activity.markerList, timerTask.activity.driverMarker);
                }
            }
        } catch (Exception oh) {
            try {
                String c = Log.getStackTraceString(oh);
            } catch (Exception oh2) {
                String e = Log.getStackTraceString(oh2);
                return;
            }
        }
        try {
            // Here both coordinates must be non-zero for the rider's marker to move.
            // LocationUpdateTask publishes when either one is non-zero.
            if (timerTask.activity.latitude != 0 && timerTask.activity.longitude != 0) {
                try {
                    if (timerTask.activity.routePoints.size() == 0) {
                        LatLng myPos = new LatLng(timerTask.activity.latitude, timerTask.activity.longitude);
                        timerTask.activity.routePoints.add(myPos);
                    } else {
                        // Same two-point trimming as for the driver, and the first call again only
                        // seeds the list.
                        int lastIndex = timerTask.activity.routePoints.size() - 1;
                        LatLng lastpoint = (LatLng) timerTask.activity.routePoints.get(lastIndex);
                        timerTask.activity.routePoints.clear();
                        timerTask.activity.routePoints.add(lastpoint);
                        LatLng myPos = new LatLng(timerTask.activity.latitude, timerTask.activity.longitude);
                        timerTask.activity.routePoints.add(myPos);
                        timerTask.activity.myAnimator.animateMarker(timerTask.activity.routePoints, timerTask.activity.myMarker);
                    }
                } catch (Exception oh) {
                    String em = Log.getStackTraceString(oh);
                }
            }
        } catch (Exception oh) {
            String em = Log.getStackTraceString(oh);
        }
    }
}
