package in.co.peltato.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known position, read once when the tracker is made. locationAvailable is true
 * when a location provider is on and has a fix (GPS first, then network).
 */
public final class LocationTracker {
    private final Context context;
    private Location location = null;
    public boolean locationAvailable = false;

    public LocationTracker(Context context) {
        this.context = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // GPS is asked first. The network provider is tried only while there is still no
                // fix, so a GPS fix wins.
                if (location == null && manager.isProviderEnabled(provider)) {
                    location = manager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // Without the location permission there is no fix.
        }
        // Set only here. Nothing else writes location, so later changes in position are never
        // seen.
        locationAvailable = location != null;
    }

    public Location fetchLocation() {
        return location;
    }

    public double getLatitude() {
        // Without a fix both coordinates read 0, so check locationAvailable before using them.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /**
     * Asks the user to turn location on, opening the location settings on "Settings".
     */
    public void showGpsSettingsDialog() {
        // The dialog is built on the tracker's context, so it needs a context that can show
        // windows, such as an activity.
        new AlertDialog.Builder(context).setTitle("Location unavailable")
                .setMessage("Peltato cannot find where you are. Please turn on location (GPS).")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).setNegativeButton("Cancel", null).show();
    }
}
