/*
 * Uses the device's current location for NewFeedScreen: after logging the tap and opening a
 * loading dialog, it writes the raw coordinates into the input box and starts GeocodeTask to turn
 * them into an address.
 */
package in.co.peltato.peltato;

import android.app.ProgressDialog;
import android.location.Location;
import android.util.Log;
import android.view.View;

import in.co.peltato.R;

final class LocateClickListener implements View.OnClickListener {
    final NewFeedScreen activity;

    LocateClickListener(NewFeedScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tracker.trackEvent(this.activity.getString(R.string.button), this.activity.getString(R.string.click), getClass().getSimpleName());
        // The dialog is stored on the activity because GeocodeTask dismisses it there, so it has
        // to be set before the task starts.
        this.activity.progressDialog = ProgressDialog.show(this.activity.context, "", "Loading...");
        try {
            // If currentLocation is null this throws, and the progress dialog is closed below.
            this.activity.locationInput.setText(this.activity.currentLocation.getLatitude() + "," + this.activity.currentLocation.getLongitude());
            // Only this one location is passed, and GeocodeTask reads just the first element.
            new GeocodeTask(this.activity, (byte) 0).execute(new Location[]{this.activity.currentLocation});
        } catch (Exception e) {
            Log.getStackTraceString(e);
            this.activity.progressDialog.dismiss();
        }
    }
}
