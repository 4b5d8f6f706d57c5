/*
 * Holds one chat message and stores it. save writes the chat's last-message summary through
 * ChatDatabaseHelper and then inserts the message into chatHistory, returning the row id.
 * updateState later takes that id to change the stored messageState. The constructor maps its type
 * argument to a DeliveryStatus value, and formatTime renders the timestamp as a clock time or
 * TODAY, as YESTERDAY, or as a date.
 */
package in.co.peltato.f;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import in.co.peltato.c.ChatDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public final class ChatMessage {

    public String message;
    public long timestamp = 0;
    public String chatId;
    public int sentByMe;
    public int deliveryStatus;
    public int count = 0;
    public String extra = null;
    public int state;
    public String senderName;
    /**
     * Read only by the constructor to choose deliveryStatus; save and updateState take the stored
     * state as arguments instead.
     */
    private int type;

    public ChatMessage(String message, long timestamp, String chatId, int sentByMe, int type) {
        this.message = message;
        this.timestamp = timestamp;
        this.chatId = chatId;
        this.sentByMe = sentByMe;
        this.type=type;

        // Any value other than 2 or 1, including 0 or negatives, falls through to SENT.
        if(this.type==2)
            deliveryStatus = DeliveryStatus.DELIVERED;
        else if(this.type==1)
            deliveryStatus = DeliveryStatus.NOTIFIED;
        else
            deliveryStatus = DeliveryStatus.SENT;
    }


    /**
     * Returns the chatHistory row id, or -1 if SQLite reports an insert error. messageType is what
     * gets stored as messageState, independent of this object's type.
     */
    public final long save(Integer unseenCount, Context context, Integer messageType) {

        ChatDatabaseHelper chatDb = new ChatDatabaseHelper(context);
        // The chat-list summary is updated before the history insert, so it changes even if the
        // insert then fails.
        chatDb.updateChatLastMessage(message, chatId, timestamp, unseenCount, sentByMe);

        SQLiteDatabase db = chatDb.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("chatlistID", chatId);
        contentValues.put("sentByMe", sentByMe);
        contentValues.put("timestamp", timestamp);
        contentValues.put("message", message);
        contentValues.put("messageState", messageType);
        // With CONFLICT_REPLACE, a row that clashes on a unique key is deleted and this one
        // inserted in its place, so a repeat save replaces the row rather than failing.
        long id = db.insertWithOnConflict("chatHistory", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        chatDb.close();

        return id;
    }

    /**
     * Compares year, month and day in the default time zone. Example: with today the 10th, a
     * message at 14:05 on the 10th gives "14:05", or "TODAY" when shouldDisplayToday is true. One
     * on the 9th gives "YESTERDAY", and one on the 3rd gives "03/" plus month and year.
     */
    public final String formatTime(boolean shouldDisplayToday) {

        Calendar messageCalendar = Calendar.getInstance();
        Calendar currentcalendar = Calendar.getInstance();

        currentcalendar.setTimeZone(TimeZone.getDefault());
        messageCalendar.setTimeInMillis(timestamp);
        messageCalendar.setTimeZone(TimeZone.getDefault());

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        if(currentcalendar.get(Calendar.YEAR)==messageCalendar.get(Calendar.YEAR) && currentcalendar.get(Calendar.MONTH)==messageCalendar.get(Calendar.MONTH) && currentcalendar.get(Calendar.DAY_OF_MONTH)==messageCalendar.get(Calendar.DAY_OF_MONTH))
            return shouldDisplayToday ? "TODAY" : sdf.format(messageCalendar.getTime());

        // the previous day, also across month and year boundaries
        Calendar yesterdayCalendar = (Calendar) currentcalendar.clone();
        yesterdayCalendar.add(Calendar.DAY_OF_MONTH, -1);
        if(yesterdayCalendar.get(Calendar.YEAR)==messageCalendar.get(Calendar.YEAR) && yesterdayCalendar.get(Calendar.MONTH)==messageCalendar.get(Calendar.MONTH) && yesterdayCalendar.get(Calendar.DAY_OF_MONTH)==messageCalendar.get(Calendar.DAY_OF_MONTH))
            return "YESTERDAY";



        // Reached for anything neither today nor yesterday, which includes timestamps later than
        // today.
        sdf = new SimpleDateFormat("dd/MM/yyyy");

        return sdf.format(messageCalendar.getTime());

    }

    /**
     * id should be the row id returned by save. The given type is written as messageState, but
     * deliveryStatus in memory becomes NOTIFIED whatever type is passed.
     */
    public final void updateState(Context context, long id, Integer type) {
        ChatDatabaseHelper chatDb = new ChatDatabaseHelper(context);


        SQLiteDatabase db = chatDb.getWritableDatabase();
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put("messageState",type);
        db.update("chatHistory", dataToInsert, "id="+id, null);
        chatDb.close();
        this.deliveryStatus = DeliveryStatus.NOTIFIED;
    }

}
