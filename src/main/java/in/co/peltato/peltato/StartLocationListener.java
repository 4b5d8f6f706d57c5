/*
 * Click handler for the start-location field. It logs an analytics event, and if fine location
 * permission is already granted, it launches the intent given at construction for a result with
 * request code 2. Without the permission, it shows a dialog telling the user to grant access in
 * settings. It never requests the permission itself.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

final class StartLocationListener implements android.view.View.OnClickListener
{

    final Intent intent;
    final NewRideScreen screen;

    StartLocationListener(NewRideScreen screen, Intent intent)
    {
        this.screen = screen;
        this.intent = intent;
    }

    @Override
    public final void onClick(View view)
    {
        screen.tracker.trackEvent(screen.getString(R.string.text), screen.getString(R.string.clickstart), getClass().getSimpleName());
        int permission = ActivityCompat.checkSelfPermission(screen.context, "android.permission.ACCESS_FINE_LOCATION");
        if(permission == PackageManager.PERMISSION_GRANTED)
        {
            // The intent object is shared across clicks, so these extras replace the ones set by
            // the previous click.
            intent.putExtra("CurrentLocation", screen.currentLocation);
            // The type extra and the request code are both 2, which separates this pick from the
            // destination pick, which uses 3.
            intent.putExtra("type", 2);
            intent.putExtra("interCity", screen.interCity);
            screen.startActivityForResult(intent, 2);
        } else
        {
            AppUtils.showMessageDialog(screen.context, "Location Permission Required", "We need to access your location in order to continue. Kindly give access to your location from Android Permissions");
        }
    }
}
