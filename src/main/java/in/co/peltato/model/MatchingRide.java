/*
 * Turns one ride-match JSON object into typed fields, formats its meeting time for display, and
 * posts a request or a status change for the match to the server. The constructor hands the same
 * flat object to PickupPoint, DropOffInfo, UserProfile, VehicleInfo and TripDetails, so all their
 * keys sit at one level. RideRequest builds one of these for each entry of its matches array to
 * read matchingRideId and status.
 */
package in.co.peltato.model;

import android.content.Context;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import in.co.peltato.network.HttpRequests;
import in.co.peltato.common.AppUtils;

public final class MatchingRide {

    private final String type = "MatchingRide";

    private String mongoId = null;
    public String userRideRequestId = null;
    public String matchingRideId = null;
    public PickupPoint pickup = null;
    public DropOffInfo dropOff = null;
    public Integer capacity = null;
    public String role = null;
    /**
     * Kept as the raw UTC timestamp string; getFormattedTime parses it again on every call.
     */
    private String meetingTime = null;
    public String matchStatus = null;
    public String status = null;
    public UserProfile driver = null;
    public VehicleInfo details = null;
    public TripDetails meeting = null;
    public String matchType = null;
    private String requestedBy = null;
    private String ratingStatus = null;

    public MatchingRide(JSONObject match) {

        // Required keys are read in this order; the first missing or mistyped one throws
        // JSONException, which ends the block and leaves every later field at null.
        try {
            this.mongoId = match.getString("_id");
            this.userRideRequestId = match.getString("userriderequestid");
            this.matchingRideId = match.getString("mrr_id");
            this.pickup = new PickupPoint(match);
            this.dropOff = new DropOffInfo(match);
            this.capacity = match.getInt("mrr_capacity");
            this.role = match.getString("mrr_role");
            this.meetingTime = match.getString("meetingTime");
            this.matchStatus = match.getString("mrr_status");
            this.status = match.getString("status");

            // requestedBy is optional: when absent it stays null, and getRequestedBy turns that
            // into an empty string.
            try {
                this.requestedBy = match.getString("requestedBy");
            } catch (Exception e) {
                this.requestedBy = null;
            }

            this.driver = new UserProfile(match);
            this.details = new VehicleInfo(match, "matchingRide");
            this.meeting = new TripDetails(match);
            this.matchType = match.getString("matchType");

            // ratingstatus is optional and falls back to the empty string rather than null.
            try {
                this.ratingStatus = match.getString("ratingstatus");
            } catch (Exception e) {
                this.ratingStatus = "";
            }
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }

    }

    /**
     * Returns "0" when meetingTime is null or does not match the pattern below.
     */
    public String getFormattedTime() {
        String meeting = "0";

        if (this.meetingTime == null) {
            return meeting;
        }

        // The trailing Z is a quoted literal, so the zone has to be set to UTC explicitly for the
        // text to be read as UTC.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date value = null;
        try {
            value = formatter.parse(this.meetingTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return meeting;
        }

        TimeZone tz = TimeZone.getDefault();
        // Renders in the device zone on a 12-hour clock; a stored 13:05 UTC on a device at
        // UTC+05:30 comes out as "06:35 PM".
        SimpleDateFormat localFormatter = new SimpleDateFormat("hh:mm a");
        localFormatter.setTimeZone(tz);
        meeting = localFormatter.format(value);

        return meeting;
    }

    /**
     * The string "null", in any letter case, selects the send-request path with no status
     * parameter; any other value is posted as the status to the ride-status path. Any exception
     * from the post leaves the empty string as the result.
     */
    public String sendRequest(Context context, String userId, String rideStatus) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair(AppUtils.userIdKey, userId));
        params.add(new BasicNameValuePair(AppUtils.myRideRequestIdKey, userRideRequestId));
        params.add(new BasicNameValuePair(AppUtils.reqRideRequestIdKey, matchingRideId));

        if (!rideStatus.equalsIgnoreCase("null")) {
            params.add(new BasicNameValuePair(AppUtils.rideStatusKey, rideStatus));
        }

        String response = "";

        try {
            if (!rideStatus.equalsIgnoreCase("null")) {
                response = HttpRequests.postParamsAsJsonOk(AppUtils.baseUrl + AppUtils.postRideStatusPath, params, context);
            } else {
                response = HttpRequests.postParamsAsJsonOk(AppUtils.baseUrl + AppUtils.sendRequestPath, params, context);
            }
        } catch (Exception e) {
        }

        return response;
    }

    public String getRequestedBy() {
        return this.requestedBy == null ? "" : this.requestedBy;
    }
}
