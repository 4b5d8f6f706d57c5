/* Stand-in for Google Play services 8.4 Location's FusedLocationProviderApi (not served here): hands on to the
   framework's LocationManager, taking fixes from all its providers. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> registrations = new HashMap<>();

    public Location getLastLocation(GoogleApiClient client) {
        return newestFix(locationManager(client));
    }

    /** The newest fix the framework's providers hold (also the maps stand-in's my-location). */
    public static Location newestFix(LocationManager manager) {
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /** Fixes reach the listener on the main looper while the client stays connected; a known fix comes first. */
    public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager manager = locationManager(client);
        removeLocationUpdates(client, listener);
        final android.location.LocationListener forward = location -> {
            if (client.isConnected()) {
                listener.onLocationChanged(location);
            }
        };
        registrations.put(listener, forward);
        for (String provider : manager.getAllProviders()) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                // Priority and interval are ignored; fastestInterval is the framework's minimum
                // time, with no minimum distance.
                manager.requestLocationUpdates(provider, request.fastestInterval, 0, forward, Looper.getMainLooper());
            }
        }
        final Location last = getLastLocation(client);
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(() -> forward.onLocationChanged(last));
        }
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        LocationManager manager = locationManager(client);
        android.location.LocationListener forward = registrations.remove(listener);
        if (forward != null) {
            manager.removeUpdates(forward);
        }
        return new PendingResult<>(new Status(0));
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
