/*
 * Holds one ride request, loaded either from the local rideRequests table by id or from a server
 * JSON object, and keeps the raw JSON beside the parsed fields. Match updates and removals edit
 * the matches array and json in place, then write the whole json back through saveRideRequest with
 * the start time in seconds, so json must be set before they run. Other calls post mute, delete,
 * time edits, start and finish to the server, while notification counts live in a separate
 * rideNotifications table keyed by the request id. Each database method opens a fresh helper and
 * closes it before returning.
 */
package in.co.peltato.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import in.co.peltato.network.HttpRequests;
import in.co.peltato.c.HopponDatabaseHelper;
import in.co.peltato.common.AppUtils;

public final class RideRequest {

    public String id = null;
    public SavedPlace sourceLocation = null;
    public SavedPlace destinationLocation = null;
    public String role = null;
    /**
     * Whole seconds since the epoch, truncated from the parsed milliseconds.
     */
    public Long startTimeSeconds = null;
    public Integer capacity = null;
    /**
     * Set to the empty string when the JSON lacks recurringrideid; hasRecurringRide tests for
     * exactly that value.
     */
    private String recurringRideId = null;
    public String offererPolyline = null;
    public VehicleInfo details = null;
    public String status = null;
    private Boolean isFemaleOnly = null;
    /**
     * Each element is a match object that MatchingRide can read; the update and remove methods
     * replace this array and mirror it into json.
     */
    public JSONArray matches = null;
    private Context context = null;
    /**
     * Raw request JSON; the methods that persist changes write this whole object back, so it has
     * to stay in step with the parsed fields.
     */
    public JSONObject json = null;
    private HopponDatabaseHelper dbHelper = null;

    private final String type = "RideRequest";

    /**
     * Loads the stored JSON for the id; when no row matches, every field other than id and context
     * stays null.
     */
    public RideRequest(String rideRequestId, Context context) {

        this.context = context;
        this.id = rideRequestId;
        dbHelper = new HopponDatabaseHelper(context);

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String QUERY = "SELECT * FROM rideRequests where rideRequestId=?";
        Cursor cursor = database.rawQuery(QUERY, new String[]{String.valueOf(rideRequestId)});

        if (cursor.moveToFirst()){
            try {
                // The row holds the full request as JSON text, parsed with the same keys the
                // server-object constructor uses.
                String rideJson = cursor.getString(cursor.getColumnIndex("rideRequestJson"));
                this.json = new JSONObject(rideJson);

                // Coordinates are stored as a string holding a JSON array of latitude then
                // longitude.
                JSONArray source = new JSONArray(this.json.getString("sourceCoordinates"));
                this.sourceLocation = new SavedPlace(
                        new LatLng(source.getDouble(0), source.getDouble(1)),
                        this.json.getString("sourceAddress")
                );

                JSONArray destination = new JSONArray(this.json.getString("destinationCoordinates"));
                this.destinationLocation = new SavedPlace(
                        new LatLng(destination.getDouble(0), destination.getDouble(1)),
                        this.json.getString("destinationAddress")
                );

                this.capacity = this.json.getInt("capacity");
                try {
                    // Optional; left null when the key is missing or not a boolean.
                    this.isFemaleOnly = this.json.getBoolean("isfemaleonly");
                } catch (Exception e) {}

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date value = null;
                try {
                    value = formatter.parse(this.json.getString("startTime"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Integer division on the millisecond value truncates: 1,500,999 ms gives 1,500
                // seconds.
                Long time = (value != null ? value.getTime() : 0) / 1000;
                // An unparseable startTime gives 0.
                this.startTimeSeconds = time;

                this.role = this.json.getString("role");
                // Only the offerer role, matched ignoring case, reads a route polyline and vehicle
                // details; for any other role both stay null.
                if (this.role.equalsIgnoreCase("offerer")) {
                    this.offererPolyline = this.json.getString("offererPolyline");
                    this.details = new VehicleInfo(this.json, "rideRequest");
                }

                try {
                    this.recurringRideId = this.json.getString("recurringrideid");
                } catch (Exception e) {
                    this.recurringRideId = "";
                }

                this.status = this.json.getString("status");
                // ridematches is read as a string and parsed into an array here.
                this.matches = new JSONArray(this.json.getString("ridematches"));

                this.context = context;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dbHelper.close();
    }

    /**
     * Blank request with empty places and vehicle info for building a new one; id, json, status
     * and matches stay null.
     */
    public RideRequest(Context context) {
        this.context = context;
        this.sourceLocation = new SavedPlace();
        this.destinationLocation = new SavedPlace();
        this.details = new VehicleInfo();
    }

    /**
     * Parses a server object with the same keys as the database constructor and keeps that same
     * object as json, so later puts change the caller's object too.
     */
    public RideRequest(JSONObject rider, Context context) {
        try {
            this.json = rider;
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

            this.capacity = rider.getInt("capacity");
            try {
                this.isFemaleOnly = rider.getBoolean("isfemaleonly");
            } catch (Exception e) {
            }

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date value = null;
            try {
                value = formatter.parse(rider.getString("startTime"));
            } catch (ParseException e) {
            }
            Long time = (value != null ? value.getTime() : 0) / 1000;
            // As in the database constructor, an unparseable startTime gives 0.
            this.startTimeSeconds = time;

            this.role = rider.getString("role");
            if (this.role.equalsIgnoreCase("offerer")) {
                this.offererPolyline = rider.getString("offererPolyline");
                this.details = new VehicleInfo(rider, "rideRequest");
            }

            try {
                this.recurringRideId = rider.getString("recurringrideid");
            } catch (Exception e) {
                this.recurringRideId = "";
            }

            this.status = rider.getString("status");
            this.matches = new JSONArray(rider.getString("ridematches"));

            this.context = context;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For a recurring ride, takes the text before the first hyphen of the stored recurring
     * instance, so "Home-Office" gives "Home"; a null instance or any other failure falls back to
     * the source place name.
     */
    public String getSourceName() {
        dbHelper = new HopponDatabaseHelper(context);
        String sourceName = null;

        if (this.hasRecurringRide()) {
            String recurringInstance = dbHelper.getRecurringInstance(this.recurringRideId);
            try {
                String[] data = recurringInstance.split("-");
                sourceName = data[0];
            } catch (Exception e) {
                sourceName = this.sourceLocation.getPlaceName();
            }
        } else {
            sourceName = this.sourceLocation.getPlaceName();
        }
        dbHelper.close();
        return sourceName;
    }

    /**
     * Sends a mute action for this request with the session user id; a failed post returns the
     * empty string, while a failing put throws JSONException to the caller.
     */
    public String muteRide(Context context) throws JSONException {
        SessionStore session = new SessionStore(context);

        JSONObject obj = new JSONObject();
        obj.put(AppUtils.userIdKey, session.getUserId());
        obj.put(AppUtils.rideRequestIdKey, this.id);
        obj.put(AppUtils.actionKey, "mute");
        obj.put(AppUtils.muteKey, true);

        String response = "";

        try {
            response = HttpRequests.postJson(context, AppUtils.baseUrl + AppUtils.editRidePath, obj, true);
        } catch (Exception e) {
        }

        return response;
    }

    /**
     * Same edit-ride path and payload shape as muteRide, with action delete and the flag sent
     * under forFutureInstancesKey.
     */
    public String deleteRide(Context context, Boolean forAllFutureInstances) throws JSONException {
        SessionStore session = new SessionStore(context);

        JSONObject obj = new JSONObject();
        obj.put(AppUtils.userIdKey, session.getUserId());
        obj.put(AppUtils.rideRequestIdKey, this.id);
        obj.put(AppUtils.actionKey, "delete");
        obj.put(AppUtils.forFutureInstancesKey, forAllFutureInstances);

        String response = "";

        try {
            response = HttpRequests.postJson(context, AppUtils.baseUrl + AppUtils.editRidePath, obj, true);
        } catch (Exception e) {
        }

        return response;
    }

    /**
     * Edit-time action on the same path; time is sent exactly as passed, with no conversion in
     * this method.
     */
    public String editTime(Context context, Boolean forFutureInstances, Long time) throws JSONException {
        SessionStore session = new SessionStore(context);

        JSONObject obj = new JSONObject();
        obj.put(AppUtils.userIdKey, session.getUserId());
        obj.put(AppUtils.rideRequestIdKey, this.id);
        obj.put(AppUtils.actionKey, "edittime");
        obj.put(AppUtils.forFutureInstancesKey, forFutureInstances);
        obj.put(AppUtils.timeKey, time);

        String response = "";

        try {
            response = HttpRequests.postJson(context, AppUtils.baseUrl + AppUtils.editRidePath, obj, true);
        } catch (Exception e) {
        }

        return response;
    }


    /**
     * Upserts the count: updates the row when one exists for this id, otherwise inserts one.
     */
    public void saveNotificationsCount(Integer count) {
        this.dbHelper = new HopponDatabaseHelper(context);
        String requestId = this.id;

        SQLiteDatabase database = this.dbHelper.getWritableDatabase();

        String QUERY = "rideRequestId=?";
        // The same where clause and arguments serve both the row count and the update.
        String[] queryArgs = new String[]{String.valueOf(requestId)};
        long rowCount = DatabaseUtils.queryNumEntries(database, "rideNotifications", QUERY, queryArgs);

        Boolean exists = rowCount > 0 ? true : false;
        if (exists) {
            try {
                database = this.dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("notificationsCount", count);
                database.update("rideNotifications", values, QUERY, queryArgs);
            } catch (Exception e) {}

        } else {
            database = this.dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("rideRequestId", requestId);
            values.put("notificationsCount", count);
            // CONFLICT_REPLACE makes the insert replace any row it conflicts with under the
            // table's constraints instead of failing.
            database.insertWithOnConflict("rideNotifications", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        this.dbHelper.close();
    }

    /**
     * Applies a notification payload: on each match whose mrr_id equals riderequestid2 ignoring
     * case it copies in the match status, that ride's status, requestedBy and phone number when
     * present, then sets this request's own status from riderequestid1_status. The json is saved
     * even when neither key is present.
     */
    public void updateMatches(JSONObject payload) {
        try {
            if (payload.has("riderequestid2")) {
                JSONArray matches = new JSONArray();

                // Entries are edited in place and every entry, changed or not, goes into the new
                // array, so order and count are kept.
                for (int i = 0; i < this.matches.length(); i++) {
                    JSONObject matchObj = this.matches.getJSONObject(i);
                    // Built only to read matchingRideId from the entry.
                    MatchingRide match = new MatchingRide(matchObj);

                    if (payload.getString("riderequestid2").equalsIgnoreCase(match.matchingRideId)) {
                        if (payload.has("ridematch_status")) {
                            matchObj.put("status", payload.getString("ridematch_status"));
                        }
                        if (payload.has("riderequestid2_status")) {
                            matchObj.put("mrr_status", payload.getString("riderequestid2_status"));
                        }
                        if (payload.has("requestedBy")) {
                            matchObj.put("requestedBy", payload.getString("requestedBy"));
                        }
                        if (payload.has("phoneNumber")) {
                            matchObj.put("mrr_user_phoneNumber", payload.getString("phoneNumber"));
                        }
                    }

                    matches.put(matchObj);
                }

                this.matches = matches;

                // Stores the rebuilt array in json so the saved copy matches this.matches.
                this.json.put("ridematches", this.matches);
            }

            if (payload.has("riderequestid1_status")) {
                this.status = payload.getString("riderequestid1_status");

                this.json.put("status", this.status);
            }

            dbHelper = new HopponDatabaseHelper(context);
            // Writes the full json under this id; an exception anywhere above is printed and skips
            // this save, leaving any in-memory edits already made.
            dbHelper.saveRideRequest(this.id, this.json.toString(), this.getStartTimeSeconds());
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as updateMatches, and also writes the amount onto each targeted match when amount is
     * non-null.
     */
    public void updateMatchesWithAmount(JSONObject payload, Double amount) {
        try {
            if (payload.has("riderequestid2")) {
                JSONArray matches = new JSONArray();

                for (int i = 0; i < this.matches.length(); i++) {
                    JSONObject matchObj = this.matches.getJSONObject(i);
                    MatchingRide match = new MatchingRide(matchObj);

                    if (payload.getString("riderequestid2").equalsIgnoreCase(match.matchingRideId)) {
                        if (payload.has("ridematch_status")) {
                            matchObj.put("status", payload.getString("ridematch_status"));
                        }
                        if (payload.has("riderequestid2_status")) {
                            matchObj.put("mrr_status", payload.getString("riderequestid2_status"));
                        }
                        if (payload.has("requestedBy")) {
                            matchObj.put("requestedBy", payload.getString("requestedBy"));
                        }
                        if (payload.has("phoneNumber")) {
                            matchObj.put("mrr_user_phoneNumber", payload.getString("phoneNumber"));
                        }
                        if (amount != null) {
                            matchObj.put("amount", amount);
                        }
                    }

                    matches.put(matchObj);
                }
                this.matches = matches;
                this.json.put("ridematches", this.matches);
            }

            if (payload.has("riderequestid1_status")) {
                this.status = payload.getString("riderequestid1_status");
                this.json.put("status", this.status);
            }

            dbHelper = new HopponDatabaseHelper(context);
            dbHelper.saveRideRequest(this.id, this.json.toString(), this.getStartTimeSeconds());
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of getSourceName using the second hyphen-separated part; an instance with no hyphen
     * throws on index 1 and falls back to the destination place name.
     */
    public String getDestinationName() {
        dbHelper = new HopponDatabaseHelper(context);
        String destinationName = null;

        if (this.hasRecurringRide()) {
            String recurringInstance = dbHelper.getRecurringInstance(this.recurringRideId);
            try {
                String[] data = recurringInstance.split("-");
                destinationName = data[1];
            } catch (Exception e) {
                destinationName = this.destinationLocation.getPlaceName();
            }
        } else {
            destinationName = this.destinationLocation.getPlaceName();
        }
        dbHelper.close();

        return destinationName;
    }
    /**
     * Posts to the finish-offerer-ride path; any failure returns an empty string.
     */
    public String finishRide(Context context) {
        SessionStore session = new SessionStore(context);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(AppUtils.userIdKey, session.getUserId()));
        params.add(new BasicNameValuePair(AppUtils.myRideRequestIdKey, this.id));

        String response = "";

        try {
            response = HttpRequests.postParamsAsJsonOk(AppUtils.baseUrl + AppUtils.finishOffererRidePath, params, context);
        } catch (Exception e) {
        }

        return response;
    }

    /**
     * Keeps only the matches whose mrr_id differs from riderequestid2 ignoring case, then updates
     * the status and saves exactly as updateMatches does.
     */
    public void removeMatch(JSONObject payload) {
        try {
            if (payload.has("riderequestid2")) {
                JSONArray matches = new JSONArray();

                for (int i = 0; i < this.matches.length(); i++) {
                    JSONObject matchObj = this.matches.getJSONObject(i);
                    MatchingRide match = new MatchingRide(matchObj);

                    if (!(payload.getString("riderequestid2").equalsIgnoreCase(match.matchingRideId))) {
                        matches.put(matchObj);
                    }
                }
                this.matches = matches;
                this.json.put("ridematches", this.matches);
            }

            if (payload.has("riderequestid1_status")) {
                this.status = payload.getString("riderequestid1_status");
                this.json.put("status", this.status);
            }

            dbHelper = new HopponDatabaseHelper(context);
            dbHelper.saveRideRequest(this.id, this.json.toString(), this.getStartTimeSeconds());
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Long getStartTimeSeconds() {
        // Defaults to 0 when unset, as after the Context constructor.
        return this.startTimeSeconds == null ? 0 : this.startTimeSeconds;
    }

    /**
     * Saves the given object rather than this.json, under this id and start time; none of this
     * request's fields change.
     */
    public void saveJson(JSONObject json) {
        try {
            dbHelper = new HopponDatabaseHelper(context);
            dbHelper.saveRideRequest(this.id, json.toString(), this.getStartTimeSeconds());
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getRole() {
        return this.role == null ? "" : this.role;
    }

    public boolean hasRecurringRide() {
        // Any value other than the empty string counts as recurring, including null.
        return !"".equals(this.recurringRideId) ? true : false;
    }

    // Last match that is neither new, requested nor rejected; otherwise the first match.
    public JSONObject getLatestMatch() throws JSONException {
        // Starts as an object without _id, so the check below falls back to the first match when
        // no entry qualifies.
        JSONObject latestMatch = new JSONObject();
        for (int i = 0; i < this.matches.length(); i++) {
            JSONObject match = this.matches.getJSONObject(i);
            MatchingRide matched = new MatchingRide(match);

            // Later qualifying matches overwrite earlier ones, so the last one in array order
            // wins.
            if (!matched.status.equals(AppUtils.statusNew) && !matched.status.equals(AppUtils.statusRequested) && !matched.status.equals(AppUtils.statusRejected)) {
                latestMatch = match;
            }

        }

        if (latestMatch != null && latestMatch.has("_id")) {
            latestMatch = latestMatch;
        } else {
            // With an empty matches array this throws JSONException to the caller.
            latestMatch = this.matches.getJSONObject(0);
        }

        return latestMatch;
    }

    /**
     * Returns 0 when no row exists for this id.
     */
    public Integer getNotificationsCount() {
        Integer count = 0;
        this.dbHelper = new HopponDatabaseHelper(context);

        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        String QUERY = "SELECT * FROM rideNotifications where rideRequestId=?";
        Cursor cursor = database.rawQuery(QUERY, new String[]{String.valueOf(this.id)});

        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("notificationsCount"));
        }
        cursor.close();
        this.dbHelper.close();

        return count;
    }

    /**
     * Posts the session user id and this request id to the start-ride path; any failure returns
     * the empty string.
     */
    public String startRide(Context context) {
        SessionStore session = new SessionStore(context);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(AppUtils.userIdKey, session.getUserId()));
        params.add(new BasicNameValuePair(AppUtils.myRideRequestIdKey, this.id));

        String response = "";

        try {
            response = HttpRequests.postParamsAsJsonOk(AppUtils.baseUrl + AppUtils.startRidePath, params, context);
        } catch (Exception e) {
        }

        return response;
    }
}
