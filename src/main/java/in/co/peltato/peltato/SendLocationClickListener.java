package in.co.peltato.peltato;

import android.app.Activity;
import android.content.DialogInterface;

import in.co.peltato.common.LocationTracker;

/**
 * On SOS confirmation, sends the current coordinates with the ride request id, or asks the user to
 * enable GPS.
 */
final class SendLocationClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final CallScreen screen;

    SendLocationClickListener(CallScreen callscreen, Activity activity) {
        this.screen = callscreen;
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int paramInt) {
        LocationTracker locationTracker = new LocationTracker(this.activity);
        // Without a location fix no message is sent; the GPS settings dialog is shown instead.
        if (locationTracker.locationAvailable) {
            String latitude = String.valueOf(locationTracker.getLatitude());
            String longitude = String.valueOf(locationTracker.getLongitude());
            new MessageTask(this.screen, this.activity).execute(new String[]{CallScreen.rideRequest.id, latitude, longitude});
            return;
        }
        locationTracker.showGpsSettingsDialog();
    }
}
