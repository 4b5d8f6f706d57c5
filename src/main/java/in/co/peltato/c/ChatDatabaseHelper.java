/*
 * Stores chat threads in a local SQLite database named "peltatoChat" at schema version 4, using
 * Android's SQLiteOpenHelper. onCreate builds the chatHistory and chatList tables, and onUpgrade
 * drops both and rebuilds them, which loses their rows. Every chatList writer finds its rows by
 * the chatlistID text column, not by the autoincrement id. saveChat either inserts a new row or,
 * when chatExists finds the id, hands off to updateChatLastMessage. getChatList returns an open
 * cursor and leaves closing it to the caller.
 */
package in.co.peltato.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ChatDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes the framework call onUpgrade, and for a move to 4 that empties
     * both tables.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "peltatoChat";
    private final String tag = "DatabaseHandler";
    Context context;

    public ChatDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable = "CREATE TABLE chatHistory"
                + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sentByMe INTEGER,"
                + "chatlistID TEXT,"
                + "timestamp BIGINT,"
                + "message TEXT ,"
                + "messageState INTEGER DEFAULT 0 "
                + ")";
        db.execSQL(createTable);

        // chatlistID has no UNIQUE constraint, so one row per chat depends on saveChat checking
        // chatExists before it inserts. The counters and flags default to 0 when an insert leaves
        // them out; saveChat never sets isSynced, so a new chat stays 0 until markChatSynced runs.
        createTable = "CREATE TABLE chatList"
                + "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "chatlistID TEXT,"
                + "sentByMe INTEGER,"
                + "last_msg_stamp BIGINT,"
                + "friend_name TEXT ,"
                + "last_msg TEXT ,"
                + "unseen_Count INTEGER DEFAULT 0,"
                + "phone_number TEXT ,"
                + "friend_photo_url TEXT ,"
                + "isMuted INTEGER DEFAULT 0,"
                + "isBlocked INTEGER DEFAULT 0,"
                + "isSynced INTEGER DEFAULT 0"
                + ")";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        // Rebuilds only when the target is exactly 4 and the old version is lower, e.g. 3 to 4;
        // any other pair of versions leaves the tables as they are.
        if (newVersion == 4 && oldVersion < 4) {
            db.execSQL("DROP TABLE IF EXISTS chatHistory");
            db.execSQL("DROP TABLE IF EXISTS chatList");
            onCreate(db);
        }
    }

    /**
     * Newest conversation first by last_msg_stamp.
     */
    public Cursor getChatList() {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery("SELECT * FROM chatList ORDER BY last_msg_stamp DESC", null);
    }


    /**
     * String.valueOf turns a null id into the text "null", which is then matched like any other
     * id; the result is true once one or more rows match.
     */
    public Boolean chatExists(String chatId) {
        SQLiteDatabase db = this.getWritableDatabase();
        return (DatabaseUtils.queryNumEntries(db, "chatList", "chatlistID=?", new String[]{String.valueOf(chatId)}) > 0);
    }

    /**
     * For an existing chat only the last message, stamp, unseen count and sentByMe change; the
     * name, phone, photo, mute and block arguments are used only on first insert, and
     * updateChatContact is the way to change them later.
     */
    public void saveChat(String chatId, String lastMessage, long lastMsgStamp,
                         String friendName, String phoneNumber, String friend_photo_url, Integer sentByMe, Integer unseenCount, Integer isMuted, Integer isBlocked) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (chatExists(chatId)) {
            updateChatLastMessage(lastMessage, chatId, lastMsgStamp, unseenCount, sentByMe);
        } else {
            ContentValues values = new ContentValues();
            values.put("chatlistID", chatId);
            values.put("last_msg", lastMessage);
            values.put("last_msg_stamp", lastMsgStamp);
            values.put("friend_name", friendName);
            values.put("phone_number", phoneNumber);
            values.put("friend_photo_url", friend_photo_url);
            values.put("sentByMe", sentByMe);
            values.put("unseen_Count", unseenCount);
            values.put("isMuted", isMuted);
            values.put("isBlocked", isBlocked);
            // No id is supplied and chatlistID is not unique, so no constraint can conflict and
            // this behaves as a plain insert.
            db.insertWithOnConflict("chatList", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * unseen_Count is overwritten with the given value, not added to, so the caller computes the
     * new total; a chatlistID with no row changes nothing.
     */
    public void updateChatLastMessage(String lastMessage, String chatlistID, Long last_msg_stamp, int unseen_Count, int sentByMe) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("last_msg", lastMessage);
        values.put("last_msg_stamp", last_msg_stamp);
        values.put("unseen_Count", unseen_Count);
        values.put("sentByMe", sentByMe);
        db.update("chatList", values, "chatlistID=?", new String[]{String.valueOf(chatlistID)});
    }

    /**
     * Overwrites the contact fields on every row with this chatlistID and never inserts a missing
     * chat.
     */
    public void updateChatContact(String chatlistID, String friend_photo_url, String friend_name, String phone_number, Integer isMuted, Integer isBlocked) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("friend_photo_url", friend_photo_url);
        values.put("friend_name", friend_name);
        values.put("phone_number", phone_number);
        values.put("isMuted", isMuted);
        values.put("isBlocked", isBlocked);
        db.update("chatList", values, "chatlistID=?", new String[]{String.valueOf(chatlistID)});
    }

    /**
     * Sets the flag to 1; nothing in this class sets it back to 0.
     */
    public void markChatSynced(String chatlistID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isSynced", 1);
        db.update("chatList", values, "chatlistID=?", new String[]{String.valueOf(chatlistID)});
    }


}
