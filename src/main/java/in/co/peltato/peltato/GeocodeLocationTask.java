/*
 * Reverse-geocodes a Location on a background thread with Android's Geocoder and turns the result
 * into the screen's ride source place. onPreExecute puts a placeholder in the source field.
 * onPostExecute replaces it with a name built from the address, or with the name of the source
 * place already set when no usable address came back. Inter-city rides use the address's
 * administrative area as the name; other rides use its address lines.
 */
package in.co.peltato.peltato;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SavedPlace;

import java.io.IOException;
import java.util.List;

final class GeocodeLocationTask extends AsyncTask
{
    final NewRideScreen screen;

    private GeocodeLocationTask(NewRideScreen screen)
    {
        super();
        this.screen = screen;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    GeocodeLocationTask(NewRideScreen screen, byte b)
    {
        this(screen);
    }

    private List reverseGeocode(Location alocation[])
    {
        Geocoder geocoder = new Geocoder(screen.getBaseContext());
        List list = null;
        try
        {
            // At most one address is requested; an IOException from the geocoder leaves the result
            // null.
            list = geocoder.getFromLocation(alocation[0].getLatitude(), alocation[0].getLongitude(), 1);
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        return list;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return reverseGeocode(new Location[] {(Location)params[0]});
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        String s = null;
        List list = (List)result;
        Address address = null;
        try
        {
            // Null and empty results both show the no-location toast, and the loop below then runs
            // zero times.
            if(list == null || list.size() == 0)
                AppUtils.showToast(screen.getResources().getString(R.string.seek_ride_no_zipcode_found), screen.getBaseContext());
            for(int i = 0; i < (list != null ? list.size() : 0); i++)
            {
                address = (Address)list.get(i);
                // A failure while reading an address is swallowed and leaves s at its previous
                // value, which may still be null.
                try
                {
                    if(screen.interCity)
                    {
                        s = address.getAdminArea();
                    } else
                    {
                        s = address.getAddressLine(0);
                        // The second line and the country are appended only when there are at
                        // least three lines (max index above 1), giving "line0,line1,Country";
                        // with one or two lines, only the first line is used.
                        if(address.getMaxAddressLineIndex() > 1)
                            s = (new StringBuilder()).append(s).append(",").append(address.getAddressLine(1)).append(",").append(address.getCountryName()).toString();
                    }
                }
                catch(Exception exception)
                {
                }
            }
        }
        catch(Exception exception)
        {
            Log.getStackTraceString(exception);
        }
        // A null address makes the left side 0.0, so the check fails before getLongitude is
        // reached; only an address with nonzero latitude and longitude replaces the source place,
        // and otherwise the earlier one is kept.
        if((address != null ? address.getLatitude() : 0.0D) != 0.0D && address.getLongitude() != 0.0D)
        {
            if(address != null)
                screen.rideData.sourceLocation = new SavedPlace(new LatLng(address.getLatitude(), address.getLongitude()), s);
            else
                screen.rideData.sourceLocation = new SavedPlace(new LatLng(screen.currentLocation.getLatitude(), screen.currentLocation.getLongitude()), "Marker Location");
        }
        // rideData.sourceLocation must already be set when no usable address came back, since its
        // name is shown either way.
        screen.sourceText.setText(screen.rideData.sourceLocation.getPlaceName());
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        screen.sourceText.setText("Fetching Location...");
    }
}
