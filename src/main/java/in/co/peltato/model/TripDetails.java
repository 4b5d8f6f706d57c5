/*
 * Holds a matched trip's route polyline, match percentage, fare and distance, read from one match
 * JSON object; the getters return "" or 0 for anything that was not read.
 */
package in.co.peltato.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class TripDetails {
    private String offererPolyline = null;
    public Integer percentageMatch = null;
    private Double amount = null;
    private Double rideDistance = null;
    private final String type = "Trip";

    public TripDetails() {
    }

    public TripDetails(JSONObject matchObject) {
        try {
            try {
                this.offererPolyline = matchObject.getString("mrr_offererPolyline");
            } catch (Exception e) {
            }
            // Polyline and ride distance are optional and swallow their own errors, but
            // percentageMatch and amount are required. A missing percentageMatch therefore also
            // leaves amount and distance null, and a missing amount leaves distance null.
            this.percentageMatch = matchObject.getInt("percentageMatch");
            this.amount = matchObject.getDouble("amount");
            try {
                this.rideDistance = matchObject.getDouble("ridedistance");
            } catch (Exception e) {
            }
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    public final String getOffererPolyline() {
        return offererPolyline == null ? "" : offererPolyline;
    }

    public final Double getAmount() {
        return amount == null ? 0 : amount;
    }

    public final Double getRideDistance() {
        return rideDistance == null ? 0 : rideDistance;
    }
}
