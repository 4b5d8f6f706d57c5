/*
 * Holds one drop-off point parsed from JSON, with its coordinates and name as a SavedPlace, its id
 * and its distance.
 */
package in.co.peltato.model;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DropOffInfo
{
    public SavedPlace location = null;
    private final String name = "DropOff";
    private Integer pointId = null;
    public Integer distance = null;

    public DropOffInfo(final JSONObject object)
    {
        try
        {
            // The coordinates arrive as a JSON array string, read as latitude then longitude; for
            // example "[12.9,77.6]" gives LatLng(12.9, 77.6).
            final JSONArray latLng = new JSONArray(object.getString("dropoffPointCoordinates"));
            location = new SavedPlace(new LatLng(latLng.getDouble(0), latLng.getDouble(1)), object.getString("dropoffPointName"));
            // A missing key stops parsing at that point, so later fields stay null; for example, a
            // missing dropoffdistance leaves distance null but keeps location and pointId.
            pointId = object.getInt("dropoffPointID");
            distance = object.getInt("dropoffdistance");
        }
        catch (final JSONException e)
        {
            android.util.Log.getStackTraceString(e);
        }
    }

    public DropOffInfo()
    {
        location = new SavedPlace();
    }
}
