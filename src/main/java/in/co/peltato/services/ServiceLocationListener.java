package in.co.peltato.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

final class ServiceLocationListener implements LocationListener {
    Location lastLocation;
    final SecondaryService service;

    public ServiceLocationListener(SecondaryService s,String provider) {
        service=s;
        // Starts empty under the provider name; each fix is copied in at the end of
        // onLocationChanged.
        lastLocation=new Location(provider);
    }

    @Override
    public final void onLocationChanged(Location location) {
        // The fix is stored on the service first, so it is kept even if recording below fails.
        service.lat=location.getLatitude();
        service.lon=location.getLongitude();

        service.accuracy = location.getAccuracy();
        service.speed = location.getSpeed();

        try {

            ConnectivityManager cm =
                    (ConnectivityManager)service.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isWiFi = activeNetwork != null && activeNetwork.isConnected();

            // In either branch a point is recorded only when neither latitude nor longitude is
            // exactly 0.
            if (isWiFi&&service.lat!=0&&service.lon!=0){

                long now = SecondaryService.currentTimeSeconds();
                // The timestamp is stored as a decimal string of epoch seconds.
                service.database.insertMobilityRecord(service.lat,service.lon,service.accuracy,service.speed,String.valueOf(now));
            } else if(service.lat!=0&&service.lon!=0){

                long now = SecondaryService.currentTimeSeconds();
                service.database.insertMobilityRecord(service.lat,service.lon,service.accuracy,service.speed,String.valueOf(now));
            }
        }

        catch(Exception e){
            e.printStackTrace();
        }
        lastLocation.set(location);
    }

    @Override
    public final void onProviderDisabled(String provider) {

    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {

    }

}
