/*
 * Keeps the signed-in user's session and profile values in the app's default shared preferences,
 * and runs the two syncs that fill local SQLite tables from the server. Each getter re-reads its
 * preference key and refreshes a mirror field. Each setter writes through with apply() and then
 * updates that field, so the preferences, not the fields, hold the truth. syncChatList first asks
 * isChatRefreshDue, which wipes the chat tables when the stored previous user id differs from the
 * current one, and it records the current id as the previous one when it finishes.
 * syncRideRequests rebuilds the ride, recurring-ride and notification tables from one server reply
 * and then stamps the sync time.
 */
package in.co.peltato.model;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import in.co.peltato.network.HttpRequests;
import in.co.peltato.c.ChatDatabaseHelper;
import in.co.peltato.c.HopponDatabaseHelper;
import in.co.peltato.common.AppUtils;

public final class SessionStore {
    /**
     * Every accessor below reads and writes through this one instance, so edits made elsewhere on
     * the same default preferences are seen on the next getter call.
     */
    public SharedPreferences prefs;

    /**
     * The fields from here down mirror preference values and are refreshed only when their getter
     * or setter runs, so between calls they can lag behind the preferences if another instance
     * writes the same keys.
     */
    private String userId = null;
    private String previousUserId = null;
    private String sessionToken = null;
    public String authToken = null;
    private String profilePicture = null;
    public String userName = null;
    public String gender = null;
    public String deviceId = null;
    private String userEmail = null;
    private String officialEmail = null;
    private String organizationName = null;
    private String designation = null;
    private String phoneNumber = null;
    private String appUpdateStatus = null;
    private String changedEmail = null;
    private String changedOfficialEmail = null;
    private String carColor = null;
    private String carName = null;
    private String carNumber = null;
    public String primaryRideId = null;
    private Integer dataSyncStatus = null;
    public Integer emailValidation = null;
    public Integer officialEmailValidation = null;
    private Integer phoneValidation = null;
    private Integer activeStatus = null;
    public Integer driverStatus = null;
    private Integer carAddedStatus = null;
    private Integer matchCount = null;
    public Integer profileStatus = null;
    private Integer inviteCount = null;
    private Integer inviteRequestCount = null;
    private Integer landingScreenSeen = null;
    public Integer corporateInviteStatus = null;
    private Integer unreadCount = null;
    private Integer adminInviteStatus = null;
    private Integer friendCount = null;
    private Integer lastVisit = null;
    /**
     * Millisecond wall-clock time of the last ride sync, set at the end of syncRideRequests
     * whether or not the reply parsed.
     */
    public Long lastRideSyncTime = null;
    /**
     * Millisecond time of the last chat list fetch that came back with returnCode 1.
     */
    private Long lastChatSyncTime = null;
    public Integer tutorialStep = null;
    public String birthday = null;
    public Integer sosContactAdded = null;

    public SessionStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Decides whether the chat list should be fetched again. On a user change it empties
     * chatHistory and chatList, ignores any database error, and reports the fetch as due. For the
     * same user the fetch is due only once 86,400,000 ms have passed since the stored time; a sync
     * 10 hours ago gives 36,000,000, so this returns false.
     */
    private Boolean isChatRefreshDue(Context context) {
        boolean refreshNeeded = true;
        // The comparison ignores case. A fresh install has both ids empty, so it takes the time
        // check rather than the wipe.
        if (!getPreviousUserId().equalsIgnoreCase(getUserId())) {
            try {
                ChatDatabaseHelper helper = new ChatDatabaseHelper(context);
                SQLiteDatabase db = helper.getWritableDatabase();
                db.execSQL("delete from chatHistory");
                db.execSQL("delete from chatList");
                helper.close();
            } catch (Exception localCheckException) {}
        } else {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // The default of 0 makes a user who has never synced always due.
            lastChatSyncTime = prefs.getLong(AppUtils.lastChatListCheckTimeKey, 0);
            // the chat list is refreshed at most once a day for the same user
            if (currentTime - lastChatSyncTime < 86400000) {
                refreshNeeded = false;
            }
        }
        return refreshNeeded;
    }

    /**
     * Looks up a recurring ride by its recurringInstance key, the "source-destination" text built
     * in syncRideRequests. It returns 0 when no such ride is stored, 1 when the stored ride is
     * snoozed, and 2 otherwise.
     */
    public static Integer getRecurringRideStatus(String source, Context context) {
        Integer recurringRide = 0;
        HopponDatabaseHelper dbHelper = new HopponDatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Boolean rideExists = (DatabaseUtils.queryNumEntries(db, "recurringRideRequests",
                "recurringInstance=?", new String[]{String.valueOf(source)}) > 0);
        if (rideExists) {
            // The row is read into a SavedRide before the helper is closed.
            SavedRide ride = new SavedRide(dbHelper.getRecurringRideRequest(source));
            dbHelper.close();
            recurringRide = ride.isSnoozed ? 1 : 2;
        } else {
            dbHelper.close();
        }
        return recurringRide;
    }

    /**
     * Posts the trip id and the two coordinate strings as a form to the SOS contact action path.
     * It returns the raw response text, or an empty string when the request throws.
     */
    public static String sendSosAlert(String rideRequestId, String latitude, String longitude, Activity ac) {
        String result = "";
        Map<String, String> postParams = new HashMap();
        postParams.put(AppUtils.tripIdKey, rideRequestId);
        postParams.put(AppUtils.longitudeKey, longitude);
        postParams.put(AppUtils.latitudeKey, latitude);
        try {
            result = HttpRequests.postFormOptionalBody(AppUtils.baseUrl + AppUtils.sosContactActionPath, postParams, ac, true);
        } catch (Exception localException) {
            result = "";
        }
        return result;
    }

    /**
     * Turns the literal text "null" into an empty string. A Java null is passed through unchanged.
     */
    public static String nullToEmpty(String string) {
        if ("null".equals(string)) {
            string = "";
        }
        return string;
    }

    /**
     * Each getter re-reads its key on every call, so the result reflects the latest write even
     * from another instance. A missing string key gives "" and a missing int key gives 0.
     */
    public final String getAuthToken() {
        authToken = prefs.getString(AppUtils.authKey, "");
        return authToken;
    }

    public final String getUserId() {
        userId = prefs.getString(AppUtils.userIdKey, "");
        return userId;
    }

    /**
     * Reads the value stored under authTokenKey, a different key from the one getAuthToken reads.
     */
    public final String getPassword() {
        return prefs.getString(AppUtils.authTokenKey, "");
    }

    public final Integer getEmailValidation() {
        emailValidation = prefs.getInt(AppUtils.userIsEmailValidatedKey, 0);
        return emailValidation;
    }

    public final Integer getCorporateInviteStatus() {
        corporateInviteStatus = prefs.getInt(AppUtils.userHasCorporateInviteKey, 0);
        return corporateInviteStatus;
    }

    /**
     * Setters without a mirror field only write through apply(), which updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    public final void setUserType(Integer type) {
        prefs.edit().putInt(AppUtils.userTypeKey, type).apply();
    }

    public final Integer getUserType() {
        return prefs.getInt(AppUtils.userTypeKey, 0);
    }

    public final Integer getLaunchSource() {
        return prefs.getInt(AppUtils.launchSourceKey, 0);
    }

    public final void setEmailVerificationCode(String code) {
        prefs.edit().putString(AppUtils.emailVerificationCodeKey, code).apply();
    }

    public final void setOnboarded(Integer status) {
        prefs.edit().putInt(AppUtils.userOnboardedKey, status).apply();
    }

    public final void setPaytmLinked(Integer status) {
        prefs.edit().putInt(AppUtils.paytmLinkedKey, status).apply();
    }

    public final void setPhoneSubmitted(Integer status) {
        prefs.edit().putInt(AppUtils.phoneSubmittedKey, status).apply();
    }

    public final void setHasPersonalInvite(Integer status) {
        prefs.edit().putInt(AppUtils.hasPersonalInviteKey, status).apply();
    }

    public final Integer getPersonalInviteStatus() {
        return prefs.getInt(AppUtils.hasPersonalInviteKey, 0);
    }

    public final Integer getProfileStatus() {
        profileStatus = prefs.getInt(AppUtils.userIsProfileScreenValidatedKey, 0);
        return profileStatus;
    }

    /**
     * Every setter already applies its change; this waits until those writes are on disk.
     */
    public final void persist() {
        prefs.edit().commit();
    }

    /**
     * Fetches the user's chat list when isChatRefreshDue says so or manualSync is true, and
     * upserts each entry into the chat database. It returns the raw server reply, or null when no
     * request was made or setup failed. Every path ends by saving the current user id as the
     * previous one, which lets the next call tell a user change apart from a repeat.
     */
    public final String syncChatList(Context context, Boolean manualSync) {
        Boolean responseReceived = false;
        String result = null;
        // Runs before manualSync is checked, so a user change always clears the old user's chats,
        // even on a manual sync.
        Boolean refreshNeeded = isChatRefreshDue(context);
        if ((refreshNeeded || manualSync)) {
            JSONObject postVars;
            ChatDatabaseHelper helper;
            try {
                postVars = new JSONObject();
                postVars.put(AppUtils.userIdKey, getUserId());
                helper = new ChatDatabaseHelper(context);
            } catch (Exception localException) {
                // Records the user id even here, so a setup failure does not cause the chat tables
                // to be wiped again on the next call.
                setPreviousUserId(getUserId());
                return result;
            }
            try {
                result = HttpRequests.postJson(context, AppUtils.baseUrl + AppUtils.chatListPath, postVars, true);
                JSONObject resultObject = new JSONObject(result);
                // Only a returnCode of 1 counts as success. Any other code leaves the tables and
                // the stored sync time untouched, so the next due check still finds the refresh
                // due.
                responseReceived = resultObject.getInt("returnCode") == 1;
                if (responseReceived) {
                    Long currentTime = Calendar.getInstance().getTimeInMillis();
                    // The sync time is saved before the list is walked. A parse error on a later
                    // entry therefore still counts as a completed sync for the daily check, and
                    // the entries written so far stay in place.
                    prefs.edit().putLong(AppUtils.lastChatListCheckTimeKey, currentTime).apply();
                    lastChatSyncTime = currentTime;
                    JSONArray chatList = resultObject.getJSONArray("chatlist");
                    Boolean chatExists = false;
                    Integer chatMuteStatus = 0;
                    Integer chatBlockStatus = 0;
                    Boolean blockedStatus;
                    for (int i = 0; i < chatList.length(); i++) {
                        JSONObject chatItem = chatList.getJSONObject(i);
                        // friendid, name, fbprofilepicture, isMuted and isBlocked are required,
                        // and a missing one ends the whole loop through the outer catch. Only
                        // phoneNumber is optional and falls back to "".
                        String chatId = chatItem.getJSONObject("friendid").getString("id");
                        String chatName = chatItem.getJSONObject("friendid").getString("name");
                        String chatPhone = "";
                        try {
                            chatPhone = chatItem.getJSONObject("friendid").getString("phoneNumber");
                        } catch (Exception e) {
                            chatPhone = "";
                        }
                        String chatPicture = chatItem.getJSONObject("friendid").getString("fbprofilepicture");
                        Boolean muteStatus = chatItem.getBoolean("isMuted");
                        if (muteStatus) {
                            chatMuteStatus = 1;
                        } else {
                            chatMuteStatus = 0;
                        }
                        blockedStatus = chatItem.getBoolean("isBlocked");
                        if (blockedStatus) {
                            chatBlockStatus = 1;
                        } else {
                            chatBlockStatus = 0;
                        }
                        // An existing contact only has its picture, name, phone and the two flags
                        // refreshed. A new one is saved with the placeholder text "Say hello.."
                        // stamped with the current time.
                        chatExists = helper.chatExists(chatId);
                        if (chatExists) {
                            helper.updateChatContact(chatId, chatPicture, chatName, chatPhone, chatMuteStatus, chatBlockStatus);
                        } else {
                            helper.saveChat(chatId, "Say hello..",
                                    new Date().getTime(),
                                    chatName, chatPhone, chatPicture,
                                    2, 0, chatMuteStatus, chatBlockStatus);
                        }
                        helper.markChatSynced(chatId);
                    }
                }
            } catch (Exception localCheckException) {
            }

            // Closed in its own try so that a failed request or parse still releases the helper.
            try {
                helper.close();
            } catch (Exception localCloseException) {
            }
        }
        setPreviousUserId(getUserId());
        return result;
    }

    public final void setEmailValidation(Integer status) {
        prefs.edit().putInt(AppUtils.userIsEmailValidatedKey, status).apply();
        emailValidation = status;
    }

    /**
     * Changing the id here does not touch the chat tables. The wipe happens on the next
     * syncChatList, when this id differs from the stored previous one.
     */
    public final void setUserId(String string) {
        prefs.edit().putString(AppUtils.userIdKey, string).apply();
        userId = string;
    }

    /**
     * Rebuilds the local ride data from one server reply in four steps: ride requests, recurring
     * rides, orphaned ride notifications, then the sync time. Each step has its own try, so a
     * failure in one does not stop the next.
     */
    public final void syncRideRequests(JSONObject resultObject, Context context) {
        HopponDatabaseHelper helper = new HopponDatabaseHelper(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // The table is cleared in a transaction that only a fully parsed ride list commits, so
            // a reply without "riderequests", or with an entry that is no ride object, keeps the
            // stored rides.
            db.beginTransaction();
            db.execSQL("delete from rideRequests");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONArray riderequests = new JSONArray(resultObject.getString("riderequests"));
            for (int i = 0; i < riderequests.length(); i++) {
                JSONObject riderequest = riderequests.getJSONObject(i);
                RideRequest rideRequest = new RideRequest(riderequest, context);
                helper.saveRideRequest(rideRequest.id, riderequest.toString(), rideRequest.getStartTimeSeconds());
                // A seeker ride with the finished status becomes the primary ride id. When several
                // rides match, the last one in the list wins, because each match overwrites the
                // preference.
                if ((rideRequest.getRole().equalsIgnoreCase(AppUtils.seekerRole)) && (rideRequest.status.equalsIgnoreCase(AppUtils.statusFinished))) {
                    String primaryRideId = nullToEmpty(rideRequest.id);
                    prefs.edit().putString(AppUtils.primaryRideIdKey, primaryRideId).apply();
                    this.primaryRideId = primaryRideId;
                }
            }
            // Commits through getWritableDatabase() again, which returns the same open database
            // the transaction began on.
            helper.getWritableDatabase().setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Ends the transaction on every path; unless setTransactionSuccessful ran above, the
            // delete is rolled back.
            helper.getWritableDatabase().endTransaction();
        }
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Unlike the ride table, this delete is not inside a transaction, so a reply without
            // "recurringrides" leaves the recurring table empty.
            db.execSQL("delete from recurringRideRequests");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            JSONArray recurringrides = new JSONArray(resultObject.getString("recurringrides"));
            for (int i = 0; i < recurringrides.length(); i++) {
                JSONObject riderequest = recurringrides.getJSONObject(i);
                SavedRide recurringRideRequest = new SavedRide(riderequest);
                // The lookup key joins the two address names with a hyphen; for example, "Home"
                // and "Office" give "Home-Office". getRecurringRideStatus queries by this key.
                String recurringInstance = recurringRideRequest.sourceAddressName + "-" + recurringRideRequest.destinationAddressName;
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("rideRequestId", recurringRideRequest.id);
                values.put("rideRequestJson", riderequest.toString());
                values.put("recurringInstance", recurringInstance);
                // A row that clashes with an existing one on a unique constraint replaces it
                // instead of failing the insert.
                db.insertWithOnConflict("recurringRideRequests", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
        }
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Runs after the ride table is rebuilt and drops notifications whose ride no longer
            // exists. If the ride step rolled back, the old rides remain and keep their
            // notifications.
            db.execSQL("delete from rideNotifications where rideRequestId not in (select distinct rideRequestId from rideRequests)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        helper.close();
        Long currentTime = Calendar.getInstance().getTimeInMillis();
        // Stamped on every call, even when parsing failed, so the stored time marks the last
        // attempt rather than the last success.
        prefs.edit().putLong(AppUtils.lastCheckTimeKey, currentTime).apply();
        lastRideSyncTime = currentTime;
    }

    /**
     * Read by isChatRefreshDue. It stays empty until setPreviousUserId is first called.
     */
    public final String getPreviousUserId() {
        previousUserId = prefs.getString(AppUtils.previousLoginUserIdKey, "");
        return previousUserId;
    }

    public final void setOfficialEmailValidation(Integer status) {
        prefs.edit().putInt(AppUtils.userIsOfficialEmailValidatedKey, status).apply();
        officialEmailValidation = status;
    }

    /**
     * syncChatList calls this at the end of every run. Calling it elsewhere with the current id
     * would stop the chat wipe that a user change should trigger.
     */
    public final void setPreviousUserId(String string) {
        prefs.edit().putString(AppUtils.previousLoginUserIdKey, string).apply();
        previousUserId = string;
    }

    public final String getSessionToken() {
        sessionToken = prefs.getString(AppUtils.hashedKey, "");
        return sessionToken;
    }

    /**
     * putInt takes a primitive int, so passing null to any Integer setter throws a
     * NullPointerException on unboxing.
     */
    public final void setPhoneValidation(Integer count) {
        prefs.edit().putInt(AppUtils.userIsPhoneValidatedKey, count).apply();
        phoneValidation = count;
    }

    public final void setSessionToken(String string) {
        prefs.edit().putString(AppUtils.hashedKey, string).apply();
        sessionToken = string;
    }

    public final String getProfilePicture() {
        profilePicture = prefs.getString(AppUtils.userProfilePicKey, "");
        return profilePicture;
    }

    public final void setActiveStatus(Integer count) {
        prefs.edit().putInt(AppUtils.userIsActiveKey, count).apply();
        activeStatus = count;
    }

    public final void setProfilePicture(String string) {
        profilePicture = nullToEmpty(string);
        prefs.edit().putString(AppUtils.userProfilePicKey, string).apply();
    }

    public final String getUserName() {
        userName = prefs.getString(AppUtils.userNameKey, "");
        return userName;
    }

    public final void setCarAddedStatus(Integer count) {
        prefs.edit().putInt(AppUtils.userIsCarAddedKey, count).apply();
        carAddedStatus = count;
    }

    /**
     * The email, organisation, designation, phone and changed-email setters turn the literal text
     * "null" into "" before storing it. The car setters below store their value as given.
     */
    public final void setUserEmail(String string) {
        string = nullToEmpty(string);
        prefs.edit().putString(AppUtils.userEmailKey, string).apply();
        userEmail = string;
    }

    public final String getGender() {
        gender = prefs.getString(AppUtils.userGenderKey, "");
        return gender;
    }

    public final void setDataSyncStatus(Integer count) {
        prefs.edit().putInt(AppUtils.userIsDataSyncedKey, count).apply();
        dataSyncStatus = count;
    }

    public final void setOfficialEmail(String string) {
        string = nullToEmpty(string);
        prefs.edit().putString(AppUtils.userOfficialEmailKey, string).apply();
        officialEmail = string;
    }

    public final String getUserEmail() {
        userEmail = prefs.getString(AppUtils.userEmailKey, "");
        return userEmail;
    }

    public final void setMatchCount(Integer count) {
        prefs.edit().putInt(AppUtils.matchCountKey, count).apply();
        matchCount = count;
    }

    public final void setOrganizationName(String string) {
        string = nullToEmpty(string);
        prefs.edit().putString(AppUtils.userOrgNameKey, string).apply();
        organizationName = string;
    }

    public final String getOfficialEmail() {
        officialEmail = prefs.getString(AppUtils.userOfficialEmailKey, "");
        return officialEmail;
    }

    public final void setProfileStatus(Integer status) {
        prefs.edit().putInt(AppUtils.userIsProfileScreenValidatedKey, status).apply();
        profileStatus = status;
    }

    public final void setDesignation(String string) {
        string = nullToEmpty(string);
        prefs.edit().putString(AppUtils.userDesignationKey, string).apply();
        designation = string;
    }

    public final String getOrganizationName() {
        organizationName = prefs.getString(AppUtils.userOrgNameKey, "");
        return organizationName;
    }

    public final void setInviteCount(Integer count) {
        prefs.edit().putInt(AppUtils.inviteCountKey, count).apply();
        inviteCount = count;
    }

    public final void setPhoneNumber(String string) {
        string = nullToEmpty(string);
        prefs.edit().putString(AppUtils.userPhoneNumberKey, string).apply();
        phoneNumber = string;
    }

    public final String getDesignation() {
        designation = prefs.getString(AppUtils.userDesignationKey, "");
        return designation;
    }

    public final void setInviteRequestCount(Integer count) {
        prefs.edit().putInt(AppUtils.inviteRequestCountKey, count).apply();
        inviteRequestCount = count;
    }

    public final void setChangedEmail(String string) {
        string = nullToEmpty(string);
        prefs.edit().putString(AppUtils.userEmailChangedKey, string).apply();
        changedEmail = string;
    }

    public final String getPhoneNumber() {
        phoneNumber = prefs.getString(AppUtils.userPhoneNumberKey, "");
        return phoneNumber;
    }

    public final void setLandingScreenSeen(Integer count) {
        prefs.edit().putInt(AppUtils.userSeenLandingScreenKey, count).apply();
        landingScreenSeen = count;
    }

    public final void setChangedOfficialEmail(String string) {
        string = nullToEmpty(string);
        prefs.edit().putString(AppUtils.changedOfficialEmailKey, string).apply();
        changedOfficialEmail = string;
    }

    public final String getChangedEmail() {
        changedEmail = prefs.getString(AppUtils.userEmailChangedKey, "");
        return changedEmail;
    }

    public final void setCorporateInviteStatus(Integer count) {
        prefs.edit().putInt(AppUtils.userHasCorporateInviteKey, count).apply();
        corporateInviteStatus = count;
    }

    public final void setCarColor(String string) {
        prefs.edit().putString(AppUtils.carColorKey, string).apply();
        carColor = string;
    }

    public final String getChangedOfficialEmail() {
        changedOfficialEmail = prefs.getString(AppUtils.changedOfficialEmailKey, "");
        return changedOfficialEmail;
    }

    public final void setAdminInviteStatus(Integer count) {
        prefs.edit().putInt(AppUtils.adminInviteStatusKey, count).apply();
        adminInviteStatus = count;
    }

    public final void setCarName(String string) {
        prefs.edit().putString(AppUtils.carNameKey, string).apply();
        carName = string;
    }

    public final String getCarColor() {
        carColor = prefs.getString(AppUtils.carColorKey, "");
        return carColor;
    }

    public final void setFriendCount(Integer count) {
        prefs.edit().putInt(AppUtils.userFriendCountKey, count).apply();
        friendCount = count;
    }

    public final void setCarNumber(String string) {
        prefs.edit().putString(AppUtils.carNumberKey, string).apply();
        carNumber = string;
    }

    public final String getCarName() {
        carName = prefs.getString(AppUtils.carNameKey, "");
        return carName;
    }

    /**
     * Its getter falls back to "noUpdate" when nothing was stored, unlike the other string keys,
     * which default to "".
     */
    public final void setAppUpdateStatus(String status) {
        prefs.edit().putString(AppUtils.versionActionKey, status).apply();
        appUpdateStatus = status;
    }

    public final String getCarNumber() {
        carNumber = prefs.getString(AppUtils.carNumberKey, "");
        return carNumber;
    }

    public final Integer getPhoneValidation() {
        phoneValidation = prefs.getInt(AppUtils.userIsPhoneValidatedKey, 0);
        return phoneValidation;
    }

    public final Integer getActiveStatus() {
        activeStatus = prefs.getInt(AppUtils.userIsActiveKey, 0);
        return activeStatus;
    }

    public final Integer getCarAddedStatus() {
        carAddedStatus = prefs.getInt(AppUtils.userIsCarAddedKey, 0);
        return carAddedStatus;
    }

    public final Integer getDataSyncStatus() {
        dataSyncStatus = prefs.getInt(AppUtils.userIsDataSyncedKey, 0);
        return dataSyncStatus;
    }

    public final Integer getMatchCount() {
        matchCount = prefs.getInt(AppUtils.matchCountKey, 0);
        return matchCount;
    }

    public final String getAppUpdateStatus() {
        appUpdateStatus = prefs.getString(AppUtils.versionActionKey, "noUpdate");
        return appUpdateStatus;
    }

    public final Integer getInviteCount() {
        inviteCount = prefs.getInt(AppUtils.inviteCountKey, 0);
        return inviteCount;
    }

    public final Integer getInviteRequestCount() {
        inviteRequestCount = prefs.getInt(AppUtils.inviteRequestCountKey, 0);
        return inviteRequestCount;
    }

    public final Integer getAdminInviteStatus() {
        adminInviteStatus = prefs.getInt(AppUtils.adminInviteStatusKey, 0);
        return adminInviteStatus;
    }

    public final Integer getFriendCount() {
        friendCount = prefs.getInt(AppUtils.userFriendCountKey, 0);
        return friendCount;
    }
}
