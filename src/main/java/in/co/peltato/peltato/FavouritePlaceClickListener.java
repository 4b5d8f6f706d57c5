/*
 * Returns a tapped favourite place from NewFeedScreen to the screen that opened it. The item's
 * stored latLong text is turned into a LatLng, the place is touched in the local database, and the
 * coordinates plus the place name go back as the activity result before the activity finishes.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.maps.model.LatLng;

import in.co.peltato.R;
import in.co.peltato.c.HopponDatabaseHelper;
import in.co.peltato.c.LocationPlace;

final class FavouritePlaceClickListener implements AdapterView.OnItemClickListener {
    final NewFeedScreen activity;

    FavouritePlaceClickListener(NewFeedScreen activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        this.activity.tracker.trackEvent(this.activity.getString(R.string.text), this.activity.getString(R.string.click), getClass().getSimpleName());

        try {
            // With an empty favourites list there is nothing to return, so the tap does nothing.
            if (this.activity.favouriteItems.size() != 0) {
                String str = ((LocationPlace) this.activity.favouriteItems.get(i)).latLong;
                // latLong is stored as "lat,lng", so "12.97,77.59" gives lat 12.97 and lng 77.59;
                // a part that is not a number throws NumberFormatException, which is caught below
                // and leaves the screen open.
                String[] latLong = str.split(",");
                double lat = Double.parseDouble(latLong[0]);
                double lng = Double.parseDouble(latLong[1]);
                LatLng latlng = new LatLng(lat, lng);
                HopponDatabaseHelper db = new HopponDatabaseHelper(this.activity.context);
                db.touchLocation(((LocationPlace) this.activity.favouriteItems.get(i)));
                db.close();
                Intent data = new Intent();
                data.putExtra("MESSAGE", latlng);
                data.putExtra("LCNTXT", ((LocationPlace) this.activity.favouriteItems.get(i)).placeName);
                // The result code is the activity's screenType rather than RESULT_OK, so the
                // caller tells results apart by it.
                this.activity.setResult(this.activity.screenType, data);
                this.activity.finish();
            }
        } catch (NumberFormatException e) {
            Log.getStackTraceString(e);
        }
    }
}
