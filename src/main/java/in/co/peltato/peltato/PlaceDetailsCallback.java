/*
 * Receives the Places API reply for a chosen prediction and returns the place from NewFeedScreen.
 * On success it takes the first place's coordinates, pairs them with the activity's searchText,
 * saves them in the local database and sets the result when screenType is 2 or 3, then finishes
 * the activity. On failure it only releases the buffer.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.maps.model.LatLng;

import in.co.peltato.c.HopponDatabaseHelper;
import in.co.peltato.c.LocationPlace;

final class PlaceDetailsCallback implements ResultCallback
{

    final NewFeedScreen activity;

    PlaceDetailsCallback(NewFeedScreen activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Result result) {
        PlaceBuffer places = (PlaceBuffer) result;
        // The dialog closes before the status check, so a failed lookup also clears it.
        this.activity.progressDialog.dismiss();

        if (places.getStatus().isSuccess()) {

            // Only the first place in the buffer is used.
            Place myPlace = (Place) places.get(0);
            LatLng latlng = myPlace.getLatLng();

            // Screen types 2 and 3 get the same extras and the same save, differing only in the
            // result code; any other screenType finishes with no result set.
            if (this.activity.screenType == 2) {
                Intent i = new Intent();
                i.putExtra("MESSAGE", latlng);
                i.putExtra("LCNTXT", this.activity.searchText);
                try {
                    HopponDatabaseHelper db = new HopponDatabaseHelper(this.activity.context);
                    // The place is saved as searchText plus "lat,lng" text; a failed save is only
                    // logged and the result is still set.
                    db.saveLocation(new LocationPlace(this.activity.searchText, latlng.latitude + "," + latlng.longitude));
                    db.close();
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                }
                this.activity.setResult(2, i);
            } else if (this.activity.screenType == 3) {
                Intent d = new Intent();
                d.putExtra("MESSAGE", latlng);
                d.putExtra("LCNTXT", this.activity.searchText);
                try {
                    HopponDatabaseHelper db2 = new HopponDatabaseHelper(this.activity.context);
                    db2.saveLocation(new LocationPlace(this.activity.searchText, latlng.latitude + "," + latlng.longitude));
                    db2.close();
                } catch (Exception e2) {
                    Log.getStackTraceString(e2);
                }
                this.activity.setResult(3, d);
            }
            this.activity.finish();

            new StringBuilder("Place details received: ").append(myPlace.getName());
            // The buffer is released once its Place has been read, because data taken from a
            // PlaceBuffer stays valid only until release.
            places.release();
            return;
        }
        new StringBuilder("Place query did not complete. Error: ").append(places.getStatus().toString());

        // The failure path releases it too, so the buffer is freed whichever branch runs.
        places.release();
    }
}
