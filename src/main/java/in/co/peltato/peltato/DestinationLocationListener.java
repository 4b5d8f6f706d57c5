/*
 * Click handler for the destination field. It logs an analytics event, then checks whether fine
 * location permission is already granted. If it is, it launches the intent given at construction
 * for a result with request code 3; if not, it shows a dialog telling the user to grant access in
 * settings. It only checks the permission and never requests it.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

final class DestinationLocationListener implements android.view.View.OnClickListener
{

    final Intent intent;
    final NewRideScreen screen;

    DestinationLocationListener(NewRideScreen screen, Intent intent)
    {
        this.screen = screen;
        this.intent = intent;
    }

    @Override
    public final void onClick(View view)
    {
        screen.tracker.trackEvent(screen.getString(R.string.text), screen.getString(R.string.clickdestination), getClass().getSimpleName());
        int permission = ActivityCompat.checkSelfPermission(screen.context, "android.permission.ACCESS_FINE_LOCATION");
        if(permission == PackageManager.PERMISSION_GRANTED)
        {
            // The same Intent object is reused on every click, so each click overwrites the extras
            // put by the last one.
            intent.putExtra("CurrentLocation", screen.currentLocation);
            // The type extra and the request code are both 3, which separates this pick from the
            // start-location pick in StartLocationListener, which uses 2.
            intent.putExtra("type", 3);
            intent.putExtra("interCity", screen.interCity);
            screen.startActivityForResult(intent, 3);
        } else
        {
            AppUtils.showMessageDialog(screen.context, "Location Permission Required", "We need to access your location in order to continue. Kindly give access to your location from Android Permissions");
        }
    }
}
