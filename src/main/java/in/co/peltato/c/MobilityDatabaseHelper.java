/*
 * Logs GPS fixes to a SQLite database named "mobilitystudy" and reads them back as delimited text.
 * insertMobilityRecord adds one row per fix to pikupmobility and then closes the database.
 * getMobilityRecords reopens it through the helper and turns each row into one string. The
 * jsonTableformat table is created and dropped with the other but never read or written here. An
 * upgrade drops both tables and rebuilds them empty.
 */
package in.co.peltato.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public final class MobilityDatabaseHelper extends SQLiteOpenHelper {

    public MobilityDatabaseHelper(Context ctx) {
        super(ctx, "mobilitystudy", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // jsonformat is declared with no type, so SQLite stores whatever value is given as it is.
        String gpstable = "CREATE TABLE pikupmobility" + "(latitude DOUBLE,longitude DOUBLE,accuracy FLOAT,speed DOUBLE,time_stamp TEXT)";
        String jsontable = "CREATE TABLE jsonTableformat" + "(jsonformat)";
        db.execSQL(gpstable);
        db.execSQL(jsontable);
    }

    public void insertMobilityRecord(double latitude, double longitude, float accuracy, double speed, String time_stamp) {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("latitude", latitude);
        contentValues.put("longitude", longitude);
        contentValues.put("accuracy", accuracy);
        contentValues.put("speed", speed);
        // A null time_stamp becomes the text "null" rather than a SQL NULL.
        contentValues.put("time_stamp", String.valueOf(time_stamp));
        sqLiteDatabase.insert("pikupmobility", null, contentValues);
        // After this close, the next getWritableDatabase or getReadableDatabase call on the helper
        // opens the database again.
        sqLiteDatabase.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS pikupmobility");
        db.execSQL("DROP TABLE IF EXISTS jsonTableformat");
        onCreate(db);
    }

    /**
     * Returns null, not an empty list, when the table has no rows, so callers must check for null.
     */
    public ArrayList getMobilityRecords() {
        StringBuffer stringBuffer = null;
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        ArrayList arrayList = new ArrayList();
        String selectQuery = "SELECT latitude,longitude,accuracy,speed,time_stamp FROM pikupmobility";
        Cursor mobilityCursor = sqLiteDatabase.rawQuery(selectQuery, null);
        int i = 0;
        if (mobilityCursor.moveToFirst()) {
            do {
                i = i + 1;
                if (mobilityCursor.getCount() >= i) {
                    double latitude = mobilityCursor.getDouble(mobilityCursor.getColumnIndex("latitude"));
                    double longitude = mobilityCursor.getDouble(mobilityCursor.getColumnIndex("longitude"));
                    float accuracy = mobilityCursor.getFloat(mobilityCursor.getColumnIndex("accuracy"));
                    double speed = mobilityCursor.getDouble(mobilityCursor.getColumnIndex("speed"));
                    String time_stamp = mobilityCursor.getString(mobilityCursor.getColumnIndex("time_stamp"));
                    // one record as "lat,lng,accuracy,speed,time|"
                    stringBuffer = new StringBuffer().append(String.valueOf(latitude) + "," + String.valueOf(longitude) + "," + String.valueOf(accuracy) + "," + String.valueOf(speed) + "," + String.valueOf(time_stamp + "|"));
                    // Example: a row with latitude 12.5, longitude 77.25, accuracy 5.0, speed 0.0
                    // and time_stamp "t1" becomes "12.5,77.25,5.0,0.0,t1|"; a null time_stamp
                    // gives "null|" at the end.
                    arrayList.add(stringBuffer.toString());
                }
            } while (mobilityCursor.moveToNext());
            mobilityCursor.close();
            return arrayList;
        }
        return null;
    }
}
