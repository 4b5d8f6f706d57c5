/*
 * Reverse-geocodes a device location off the main thread and returns the address to the screen
 * that opened NewFeedScreen. doInBackground asks the platform Geocoder for one address;
 * onPostExecute, back on the main thread, closes the progress dialog opened before the task ran,
 * builds a label, saves the place in the local database and finishes the activity with screenType
 * as the result code. When no address comes back it only shows a toast and leaves the screen open.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import in.co.peltato.R;
import in.co.peltato.c.HopponDatabaseHelper;
import in.co.peltato.c.LocationPlace;
import in.co.peltato.common.AppUtils;

import java.io.IOException;
import java.util.List;

final class GeocodeTask extends AsyncTask {
    final NewFeedScreen activity;

    private GeocodeTask(NewFeedScreen activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is unused; it only selects this package-level constructor.
     */
    GeocodeTask(NewFeedScreen activity, byte ignored) {
        this(activity);
    }

    private List geocode(Location... locations) {
        Geocoder geocoder = new Geocoder(this.activity.getBaseContext());
        List addresses = null;
        try {
            // Only the first location is read and at most one address is requested; an
            // IOException, such as having no network, leaves the result null.
            addresses = geocoder.getFromLocation(locations[0].getLatitude(), locations[0].getLongitude(), 1);
        } catch (IOException e) {
            Log.getStackTraceString(e);
        }
        return addresses;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return geocode((Location[]) params);
    }

    @Override
    protected final void onPostExecute(Object arg0) {
        List addresses = (List) arg0;
        // A null list (geocoder failed) and an empty one (no match) are handled alike: the dialog
        // closes and a toast explains.
        if (addresses == null || addresses.size() == 0) {
            this.activity.progressDialog.dismiss();
            AppUtils.showToast(this.activity.getResources().getString(R.string.feed_screen_no_location_found), this.activity.context);
        }
        // With no addresses the count is 0 and the loop below does nothing.
        int addressCount = addresses != null ? addresses.size() : 0;
        for (int i = 0; i < addressCount; i++) {
            Address address = (Address) addresses.get(i);
            this.activity.currentLatLng = new LatLng(address.getLatitude(), address.getLongitude());
            // For inter-city rides the label is just the admin area; otherwise it joins the first
            // two address lines and the country, with a missing line left blank, as in "MG Road,
            // Bengaluru, India".
            String addressText = this.activity.interCity
                    ? address.getAdminArea()
                    : String.format("%s, %s, %s",
                    new Object[]{address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "",
                            address.getMaxAddressLineIndex() >= 1 ? address.getAddressLine(1) : "", address.getCountryName()});
            this.activity.progressDialog.dismiss();
            Intent data = new Intent();
            data.putExtra("MESSAGE", this.activity.currentLatLng);
            data.putExtra("LCNTXT", addressText);
            try {
                HopponDatabaseHelper db = new HopponDatabaseHelper(this.activity.context);
                // The place is saved as its label plus "lat,lng" text, the same form the favourite
                // and history listeners split apart; a failed save is only logged, so the result
                // is still returned.
                db.saveLocation(new LocationPlace(addressText, this.activity.currentLatLng.latitude + "," + this.activity.currentLatLng.longitude));
                db.close();
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
            this.activity.setResult(this.activity.screenType, data);
            this.activity.finish();
        }
    }
}
