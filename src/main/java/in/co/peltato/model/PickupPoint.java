/*
 * Reads a pickup point's coordinates, name, id and distance from a match object; the no-argument
 * constructor gives an empty place instead.
 */
package in.co.peltato.model;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PickupPoint {
    private final String type = "Pickup";

    public SavedPlace location = null;
    private Integer pickupId = null;
    private Integer distance = null;

    public PickupPoint() {
        this.location = new SavedPlace();
    }

    public PickupPoint(JSONObject match) {
        try {
            // The coordinates arrive as a string holding a JSON array, read as latitude at index 0
            // and longitude at index 1.
            JSONArray latLng = new JSONArray(match.getString("pickupPointCoordinates"));
            this.location = new SavedPlace(
                new LatLng(
                    latLng.getDouble(0),
                    latLng.getDouble(1)
                ),
                match.getString("pickupPointName")
            );
            this.pickupId = match.getInt("pickupPointID");
            this.distance = match.getInt("pickupdistance");
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    public Integer getDistance() {
        // Reports 0 when the distance was never parsed.
        return this.distance == null ? 0 : this.distance;
    }
}
