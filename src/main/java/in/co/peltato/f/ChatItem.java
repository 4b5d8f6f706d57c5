/*
 * Builds one chat-list entry by reading a single row of the chatList table through
 * ChatDatabaseHelper, copying its contact fields and flags, and wrapping that row's last-message
 * columns in a ChatMessage. toJson then exposes the name, last message text, chat id and photo URL
 * as a JSONObject, so it relies on the constructor having found and read a row.
 */
package in.co.peltato.f;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import in.co.peltato.c.ChatDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChatItem {

    public String friendName;
    public int unseenCount;
    /**
     * These three flags stay null unless a row is read; they are then true when the stored integer
     * is nonzero.
     */
    public Boolean isMuted = null;
    public Boolean isBlocked = null;
    public Boolean isSynced = null;
    public Context context;
    public String phoneNumber = null;
    public String chatId = null;
    public String photoUrl = null;
    public ChatMessage lastMessage = null;
    private Integer state = null;

    /**
     * Loads the row whose chatlistID equals chatListId. With no match, every field stays null or 0,
     * and lastMessage stays null.
     */
    public ChatItem(String chatListId, Context context) {

        unseenCount = 0;
        lastMessage = null;
        this.friendName = null;
        this.context = context;
        this.chatId = null;
        this.phoneNumber = null;
        this.photoUrl = null;
        this.isMuted = null;
        this.isBlocked = null;
        this.isSynced = null;

        ChatDatabaseHelper chatDb = new ChatDatabaseHelper(context);
        String query = "SELECT * FROM chatList where chatlistID=?";

        SQLiteDatabase db = chatDb.getWritableDatabase();

        // String.valueOf turns a null chatListId into the text "null", so the query then matches
        // only a row with that literal id.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(chatListId)});


        // Only the first matching row is read; any further rows with the same chatlistID are
        // ignored.
        if (cursor.moveToFirst()) {
            // A failure partway through leaves the fields read so far set and lastMessage null,
            // because lastMessage is built last.
            try {
                this.friendName = cursor.getString(cursor.getColumnIndex("friend_name"));
                this.unseenCount = cursor.getInt(cursor.getColumnIndex("unseen_Count"));
                this.photoUrl = cursor.getString(cursor.getColumnIndex("friend_photo_url"));
                this.chatId = cursor.getString(cursor.getColumnIndex("chatlistID"));
                this.phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                String lastMsgContent = cursor.getString(cursor.getColumnIndex("last_msg"));
                int sentByMe = cursor.getInt(cursor.getColumnIndex("sentByMe"));
                int messageState = 0;
                try {
                    messageState = cursor.getInt(cursor.getColumnIndex("messageState"));
                } catch (Exception e) {
                    // the messageState column may be missing; the state then stays 0
                }
                long lastMsgStamp = cursor.getLong(cursor.getColumnIndex("last_msg_stamp"));
                this.isMuted = (cursor.getInt(cursor.getColumnIndex("isMuted")) != 0);
                this.isBlocked = (cursor.getInt(cursor.getColumnIndex("isBlocked")) != 0);
                this.isSynced = (cursor.getInt(cursor.getColumnIndex("isSynced")) != 0);



                // messageState becomes the ChatMessage type, which picks its deliveryStatus: 2
                // gives DELIVERED, 1 gives NOTIFIED, and anything else gives SENT. The chat id
                // passed on is the argument, not the chatlistID column.
                this.lastMessage = new ChatMessage(lastMsgContent, lastMsgStamp, chatListId, sentByMe, messageState);


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Runs whether or not a row matched, since read errors are caught above.
        chatDb.close();

    }

    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", this.friendName);
            // Requires lastMessage to be non-null. A null friendName, chatId or photoUrl leaves
            // that key out, since put with a null value removes the key.
            jsonObject.put("message", this.lastMessage.message);
            jsonObject.put("userId", this.chatId);
            jsonObject.put("photo", this.photoUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
