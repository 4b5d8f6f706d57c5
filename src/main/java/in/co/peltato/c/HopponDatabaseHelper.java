/*
 * Keeps the app's local SQLite database "hopponManager" at version 7, which holds location
 * history, SOS contacts, ride requests, recurring ride instances, notification counts and sent
 * invites. onCreate makes six tables, and any version increase drops them all and runs onCreate
 * again, so upgrades discard stored data. Location methods read and write LocationPlace objects
 * and match rows by place name, although lat_long is the column marked unique. Ride requests are
 * kept as JSON text under a request id. Getters that return a Cursor leave it open for the caller,
 * while the list and single-value getters close their own cursor.
 */
package in.co.peltato.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class HopponDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade drop and recreate all six tables.
     */
    private static final int DATABASE_VERSION = 7;
    private static final String DATABASE_NAME = "hopponManager";
    private final String tag = "DatabaseHandler";
    Context context;

    public HopponDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both the CURRENT_TIMESTAMP default and the text saveLocation writes use the yyyy-MM-dd
        // HH:mm:ss layout, so ORDER BY timestamp sorts them as text. Because lat_long is UNIQUE, a
        // second place with the same coordinates collides with the first.
        String createTable = "CREATE TABLE location_history"
                + "("
                + "id INTEGER PRIMARY KEY,"
                + "place_name TEXT,"
                + "lat_long TEXT NOT NULL UNIQUE,"
                + "is_favourite INTEGER DEFAULT 0,"
                + "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP,"
                + "label TEXT DEFAULT 'other'"
                + ")";

        db.execSQL(createTable);


        // place_name here holds the contact's name, as insertSosContact and updateSosContact store
        // it; number is unique, so one row per phone number.
        createTable = "CREATE TABLE sosContact"
                + "("
                + "id INTEGER PRIMARY KEY,"
                + "place_name TEXT,"
                + "number TEXT NOT NULL UNIQUE,"
                + "uri TEXT,"
                + "timestamp DATETIME DEFAULT CURRENT_TIMESTAMP"
                + ")";
        db.execSQL(createTable);

        // No key or constraint, so saveRideRequest checks for an existing id itself before
        // choosing between update and insert.
        createTable = "CREATE TABLE rideRequests"
                + "("
                + "rideRequestId TEXT,"
                + "rideRequestJson TEXT,"
                + "rideRequestStartTime BIGINT,"
                + "rideRequestActive INTEGER"
                + ")";
        db.execSQL(createTable);

        // This class reads recurringRideRequests and inviteSent but writes none of these three
        // tables.
        createTable = "CREATE TABLE rideNotifications"
                + "("
                + "rideRequestId TEXT,"
                + "notificationsCount INTEGER"
                + ")";
        db.execSQL(createTable);

        createTable = "CREATE TABLE recurringRideRequests"
                + "("
                + "rideRequestId TEXT,"
                + "rideRequestJson TEXT,"
                + "recurringInstance TEXT"
                + ")";
        db.execSQL(createTable);

        createTable = "CREATE TABLE inviteSent"
                + "("
                + "contactId INTEGER"
                + ")";
        db.execSQL(createTable);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Any increase, e.g. 6 to 7, empties every table.
        if (oldVersion < newVersion) {
            db.execSQL("DROP TABLE IF EXISTS location_history");
            db.execSQL("DROP TABLE IF EXISTS sosContact");
            db.execSQL("DROP TABLE IF EXISTS rideRequests");
            db.execSQL("DROP TABLE IF EXISTS rideNotifications");
            db.execSQL("DROP TABLE IF EXISTS recurringRideRequests");
            db.execSQL("DROP TABLE IF EXISTS inviteSent");
            onCreate(db);
        }

    }

    /**
     * A new place name gets a row with is_favourite 0 and the current local time. A known name
     * only has its timestamp refreshed, and the coordinates stored first are kept.
     */
    public void saveLocation(LocationPlace place) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Built per call, so it uses the default time zone at that moment.
        final SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        if (!locationExists(place)) {
            ContentValues values = new ContentValues();
            values.put("place_name", place.placeName);
            values.put("lat_long", place.latLong);
            values.put("is_favourite", 0);
            values.put("timestamp", sdf.format(date));
            // With REPLACE, if these coordinates are already stored under a different name, that
            // older row is deleted and this one inserted with a new id.
            db.insertWithOnConflict("location_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            ContentValues values = new ContentValues();
            values.put("timestamp", sdf.format(date));
            // Matches by name, so every row with that name gets the new time.
            db.update("location_history", values, "place_name=?", new String[]{String.valueOf(place.placeName)});

        }
    }

    /**
     * Does the same as saveLocation's update branch but without the existence check; a name with
     * no row changes nothing.
     */
    public void touchLocation(LocationPlace place) {
        final SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("timestamp", sdf.format(date));
        db.update("location_history", values, "place_name=?", new String[]{String.valueOf(place.placeName)});
    }

    /**
     * Compares names only, so two places with the same name but different coordinates count as
     * one.
     */
    public boolean locationExists(LocationPlace place) {
        SQLiteDatabase db = this.getWritableDatabase();
        return (DatabaseUtils.queryNumEntries(db, "location_history", "place_name=?", new String[]{String.valueOf(place.placeName)}) > 0);
    }

    /**
     * Returns at most the three most recently touched places as LocationPlace items in a raw List,
     * or an empty list when there are none.
     */
    public List getRecentLocations() {
        List places = new ArrayList();
        String selectQuery = " SELECT * FROM location_history ORDER BY timestamp DESC LIMIT 3";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                LocationPlace locationPlace = new LocationPlace();
                // Columns are read by position, 0 to 2 being id, place_name and lat_long in CREATE
                // TABLE order, so reordering that table breaks this. The integer id comes back as
                // decimal text and parseInt restores it.
                locationPlace.id = Integer.parseInt(cursor.getString(0));
                locationPlace.placeName = cursor.getString(1);
                locationPlace.latLong = cursor.getString(2);
                // Adding location to list
                places.add(locationPlace);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return places;
    }

    /**
     * saveLocation always stores 0, so only rows whose flag has been changed to 1 appear here.
     */
    public List getFavouriteLocations() {
        List places = new ArrayList();
        String selectQuery = " SELECT * FROM location_history WHERE is_favourite=1 ORDER BY timestamp DESC LIMIT 3";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                LocationPlace locationPlace = new LocationPlace();
                locationPlace.id = Integer.parseInt(cursor.getString(0));
                locationPlace.placeName = cursor.getString(1);
                locationPlace.latLong = cursor.getString(2);
                // Adding location to list
                places.add(locationPlace);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return places;
    }

    /**
     * Deletes every row with that id and does nothing when none exist.
     */
    public void deleteRideRequest(String rideRequestId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("rideRequests", "rideRequestId=?", new String[]{String.valueOf(rideRequestId)});
    }

    /**
     * Updates the JSON and start time on every row with this id, or inserts one row when there is
     * none; rideRequestActive is never set, so it stays NULL.
     */
    public void saveRideRequest(String rideRequestId, String rideRequestJson, Long rideRequestStartTime) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] whereArgs = new String[]{String.valueOf(rideRequestId)};
        // getWritableDatabase is called again here, and SQLiteOpenHelper returns the same open
        // database as db.
        if (DatabaseUtils.queryNumEntries(getWritableDatabase(), "rideRequests", "rideRequestId=?", whereArgs) > 0) {
            ContentValues values = new ContentValues();
            values.put("rideRequestJson", rideRequestJson);
            values.put("rideRequestStartTime", rideRequestStartTime);
            db.update("rideRequests", values, "rideRequestId=?", whereArgs);
        } else {
            ContentValues values = new ContentValues();
            values.put("rideRequestId", rideRequestId);
            values.put("rideRequestJson", rideRequestJson);
            values.put("rideRequestStartTime", rideRequestStartTime);
            // The table has no constraint, so REPLACE never fires and this is a plain insert.
            db.insertWithOnConflict("rideRequests", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    // updating single contact
    public int updateSosContact(int id, String name, String number, String uri) {
        // Returns the number of rows changed, which is 0 when no row has that id or the update
        // throws.
        int count = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("place_name", name);
            values.put("number", number);
            values.put("uri", uri);

            // updating row
            count = db.updateWithOnConflict("sosContact", values, "id = ?", new String[]{String.valueOf(id)}, SQLiteDatabase.CONFLICT_ABORT);
        } catch (Exception ignored) {
            // CONFLICT_ABORT makes a number already held by another row throw, but any other
            // exception also lands here and shows the same message; a Toast needs a thread with a
            // Looper.
            Toast.makeText(context, "Number Already exists", Toast.LENGTH_SHORT).show();
        }
        return count;
    }

    public void insertSosContact(String name, String number, String uri) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("place_name", name);
        values.put("number", number);
        values.put("uri", uri);
        // Because number is UNIQUE, saving a stored number again deletes the old row and inserts a
        // new one with a new id and a fresh default timestamp, so it moves to the top of
        // getSosContacts.
        db.insertWithOnConflict("sosContact", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Newest contact first.
     */
    public Cursor getSosContacts() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("SELECT  * FROM sosContact ORDER BY timestamp DESC", null);
    }

    /**
     * Earliest start first; rows with a NULL start time sort before all others in SQLite.
     */
    public Cursor getRideRequests() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("SELECT * FROM rideRequests ORDER BY rideRequestStartTime", null);
    }

    public Cursor getRecurringRideRequests() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("SELECT * FROM recurringRideRequests", null);
    }

    /**
     * Uses the first matching row. Returns null when no row matches or when the stored text is not
     * valid JSON, in which case the stack trace is printed.
     */
    public JSONObject getRecurringRideRequest(String recurringInstance) {
        String selectQuery = "SELECT  * FROM recurringRideRequests where recurringInstance=?";
        SQLiteDatabase db = this.getWritableDatabase();
        JSONObject rideRequestJson = null;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(recurringInstance)});

        if (cursor.moveToFirst()) {
            try {
                rideRequestJson = new JSONObject(cursor.getString(cursor.getColumnIndex("rideRequestJson")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return rideRequestJson;
    }

    /**
     * Returns the instance from the first row with this request id, or null when there is none.
     */
    public String getRecurringInstance(String rideRequestId) {
        String selectQuery = "SELECT  recurringInstance FROM recurringRideRequests where rideRequestId=?";
        SQLiteDatabase db = this.getWritableDatabase();
        String recurringInstance = null;
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(rideRequestId)});

        if (cursor.moveToFirst()) {
            recurringInstance = cursor.getString(cursor.getColumnIndex("recurringInstance"));
        }
        cursor.close();
        return recurringInstance;
    }

    public boolean isInviteSent(Integer contactId){
        SQLiteDatabase db = this.getWritableDatabase();
        // contactId is placed into the SQL text; a null gives "contactId=null", which matches no
        // row in SQL, so the result is false.
        return (DatabaseUtils.queryNumEntries(db, "inviteSent", "contactId=" + contactId) > 0);
    }


}
