/*
 * Parses a saved recurring ride from server JSON and can post a request to resume it. The
 * constructor reads keys in a fixed order and stops at the first missing or mistyped one, leaving
 * later fields at their defaults.
 */
package in.co.peltato.model;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import in.co.peltato.network.HttpRequests;
import in.co.peltato.common.AppUtils;

public final class SavedRide {

    /**
     * Package-private; resumeRide sends it as the recurring ride id.
     */
    String id = null;
    private SavedPlace sourceLocation = null;
    private SavedPlace destinationLocation = null;
    /**
     * startTime and timezonediff are read as plain integers; no conversion is applied in this
     * class.
     */
    private Integer startTime = null;
    private Integer timezoneDiff = null;
    private JSONArray recurringDays = null;
    private String role = null;
    private Integer capacity = null;
    public boolean isSnoozed = false;
    public String sourceAddressName = null;
    public String destinationAddressName = null;

    private Context context = null;

    public SavedRide(JSONObject rider) {
        try {
            this.id = rider.getString("_id");

            JSONArray source = new JSONArray(rider.getString("sourceCoordinates"));
            this.sourceLocation = new SavedPlace(
                    new LatLng(source.getDouble(0), source.getDouble(1)),
                    rider.getString("sourceAddress")
            );

            JSONArray destination = new JSONArray(rider.getString("destinationCoordinates"));
            this.destinationLocation = new SavedPlace(
                    new LatLng(destination.getDouble(0), destination.getDouble(1)),
                    rider.getString("destinationAddress")
            );
            this.startTime = rider.getInt("startTime");
            this.timezoneDiff = rider.getInt("timezonediff");
            // recurringDays arrives as a string holding a JSON array and is parsed here.
            this.recurringDays = new JSONArray(rider.getString("recurringDays"));
            this.role = rider.getString("role");
            this.capacity = rider.getInt("capacity");
            // isSnoozed is a primitive, so parsing that stops before this line leaves it false.
            this.isSnoozed = rider.getBoolean("isSnoozed");
            this.sourceAddressName = rider.getString("sourceAddressName");
            this.destinationAddressName = rider.getString("destinationAddressName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the session user id and this ride's id under the recurring-ride key to the resume
     * path; any exception leaves the empty string as the result.
     */
    public String resumeRide(Context context) {
        SessionStore session = new SessionStore(context);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(AppUtils.userIdKey, session.getUserId()));
        params.add(new BasicNameValuePair(AppUtils.recurringRideIdKey, this.id));

        String response = "";

        try {
            response = HttpRequests.postParamsAsJsonOk(AppUtils.baseUrl + AppUtils.resumeRecurringRidePath, params, context);
        } catch (Exception e) {
        }

        return response;
    }
}
