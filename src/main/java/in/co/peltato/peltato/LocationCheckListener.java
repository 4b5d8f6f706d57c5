/*
 * Dialog button handler that reads the device position and sends it, with the ride request id,
 * through RideUpdateTask. If no fix is available, it opens the GPS settings prompt instead.
 */
package in.co.peltato.peltato;

import android.app.Activity;
import android.content.DialogInterface;

import in.co.peltato.common.LocationTracker;

final class LocationCheckListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final RiderCallAccepted accepted;

    LocationCheckListener(final RiderCallAccepted accepted, final Activity activity) {
        this.accepted = accepted;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which) {
        LocationTracker myTracker = new LocationTracker(activity);
        if (myTracker.locationAvailable) {

            String lat = String.valueOf(myTracker.getLatitude());
            String lon = String.valueOf(myTracker.getLongitude());
            // Coordinates are passed as strings. RideUpdateTask calls toString on each parameter
            // in the order id, latitude, longitude.
            new RideUpdateTask(accepted, activity).execute(accepted.rideRequest.id, lat, lon);
        } else {
            myTracker.showGpsSettingsDialog();
        }
    }
}
