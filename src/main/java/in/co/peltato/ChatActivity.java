package in.co.peltato;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.co.peltato.network.HttpRequests;
import in.co.peltato.c.ChatDatabaseHelper;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.common.CircleTransform;
import in.co.peltato.f.ChatItem;
import in.co.peltato.f.ChatMessage;
import in.co.peltato.f.MessageState;
import in.co.peltato.model.SessionStore;
import in.co.peltato.peltato.DrawerActivity;
import in.co.peltato.peltato.MatchingRidesNew;
import in.co.peltato.widgets.EmojiPopup;
import in.co.peltato.widgets.SizeNotifierListener;
import in.co.peltato.widgets.SizeNotifierRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen for one friend: shows local history, sends messages through push notifications, and
 * hosts an emoji panel that replaces the soft keyboard at the same height.
 */
public class ChatActivity extends AppCompatActivity implements ChatRefreshable, SizeNotifierListener {

    // declaring members
    ListView chatListView = null;
    EditText messageEditText = null;
    /**
     * Mixes day separators and messages in display order; the adapter holds this list, so
     * reloading it also needs a new adapter.
     */
    ArrayList messages = null;
    ImageView sendButton = null;
    private ImageView emojiButton = null;
    ChatMessageAdapter adapter = null;
    private EmojiPopup emojiPopup = null;
    SizeNotifierRelativeLayout sizeNotifierLayout = null;
    /**
     * True while the emoji panel is meant to be shown, even if adding it to the window failed.
     */
    boolean emojiShowing = false;
    /**
     * Last measured keyboard height in pixels; 0 until measured or read back from preferences.
     */
    private int keyboardHeight = 0;
    private boolean keyboardShowing = false;
    SessionStore userSession = null;
    private ChatMessageReceiver messageReceiver = null;
    WindowManager.LayoutParams emojiPopupParams = null;
    private Toolbar toolbar = null;
    Activity activity = null;
    ImageView contactPhoto = null;
    ChatItem chatInfo = null;
    AnalyticsHelper tracker = null;
    MenuItem muteMenuItem = null;
    MenuItem blockMenuItem = null;
    private MenuItem callMenuItem = null;

    /*
    sendListener: implements the OnClickListener interface to handle user clicks on
    the send icon. In the onClick method, we send the message to other user and update our local DB
     */
    private View.OnClickListener sendListener = new SendClickListener(this);

    /*
    textWatcher: Implements the TextWatcher interface. It checks whether the edittext is empty and
     chooses the appropriate image resource (which is different for two states
     */
    private final TextWatcher textWatcher = new SendIconTextWatcher(this);

    /*
    postToServer: POSTs the friend's ID to the webservice's init chat path and returns the response
     */
    String postToServer(Context con, String frndID) throws JSONException, java.io.IOException {
        // Builds the request with the current user and the friend; any network failure is
        // swallowed and an empty string is returned.
        JSONObject json = new JSONObject();
        json.put(AppUtils.userIdKey, userSession.getUserId());
        json.put(AppUtils.friendIdKey, frndID);
        String response = "";
        try {
            response = HttpRequests.postJson(con, AppUtils.baseUrl + AppUtils.initChatPath, json, true);
        } catch (Exception e) {
        }
        return response;
    }

    /**
     * updateChatSettings method calls the webservice to update the mute/block status of a particular user.
     */
    String updateChatSettings(Boolean muteStatus, Boolean blockStatus) throws JSONException {
        // Sends the whole desired mute and block state, so the caller passes the current value of
        // the flag it is not changing.
        JSONObject json = new JSONObject();
        json.put(AppUtils.userIdKey, userSession.getUserId());
        json.put(AppUtils.friendIdKey, chatInfo.chatId);
        json.put(AppUtils.isMutedKey, muteStatus);
        json.put(AppUtils.isBlockedKey, blockStatus);
        String url = AppUtils.baseUrl + AppUtils.friendStateUpdatePath;
        String response = "";
        try {
            response = HttpRequests.postJson(activity, url, json, true);
        } catch (Exception e) {
        }
        // Empty when the request threw, so callers cannot tell a failure from an empty reply.
        return response;
    }

    /*
     * show / hide emoji popup. Adjust layout.
     */
    void setEmojiPanelVisible(boolean visible) {
        emojiShowing = visible;
        if (visible) {
            if (emojiPopup == null) {
                // The popup is created once and reused, keeping its params so later size changes
                // can update it.
                if (this == null) {
                    return;
                }
                emojiPopup = new EmojiPopup(this);
                emojiPopup.setListener(new EmojiInputListener(this));
                emojiPopupParams = new WindowManager.LayoutParams();
                emojiPopupParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                // From API 21 the popup goes in as its own system-level window, which is why the
                // emoji button asks for the overlay permission first on API 23+. Older versions
                // attach it as a panel to this activity's window token.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    emojiPopupParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                } else {
                    emojiPopupParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                    emojiPopupParams.token = getWindow().getDecorView().getWindowToken();
                }
                // Not focusable, so the EditText keeps focus and typing still works while the
                // panel is up.
                emojiPopupParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }

            // Falls back to the saved height, or 200dp the first time, so the panel has a size
            // before the keyboard has been measured.
            if (keyboardHeight <= 0) {
                SharedPreferences mPrefs = App.getAppContext().getSharedPreferences("emoji", Context.MODE_PRIVATE);
                keyboardHeight = mPrefs.getInt("kbd_height", AndroidUtilities.dp(200));
            }

            int currentHeight = keyboardHeight;
            WindowManager wm = (WindowManager) App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            emojiPopupParams.height = currentHeight;
            emojiPopupParams.width = AndroidUtilities.displaySize.x;

            // Removing it first avoids adding the same view twice when the panel is shown again.
            try {
                if (emojiPopup.getParent() != null) {
                    wm.removeViewImmediate(emojiPopup);
                }
            } catch (Exception e) {
                e.getMessage();
            }
            try {
                wm.addView(emojiPopup, emojiPopupParams);
            } catch (Exception e) {
                e.getMessage();
                emojiShowing = false;
                return;
            }

            // With the keyboard hidden, the content is padded up by the panel's height so the
            // input row stays above it.
            if (!keyboardShowing && sizeNotifierLayout != null) {
                sizeNotifierLayout.setPadding(0, 0, 0, currentHeight);
            }

        } else {
            if (emojiPopup != null) {
                try {
                    if (emojiPopup.getParent() != null) {
                        WindowManager wm = (WindowManager) App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
                        wm.removeViewImmediate(emojiPopup);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            if (sizeNotifierLayout != null) {
                // Posted, so the padding reset runs after the current layout pass.
                sizeNotifierLayout.post(new ResetPaddingRunnable(this));
            }
        }
    }

    /*
    scrollToBottom: Scroll the chatListView to the bottom.
     */
    final void scrollToBottom() {
        chatListView.post(new ScrollToBottomRunnable(this));
    }


    /*
    loadMessages: Loads messages from our local db to the ArrayList
     */
    private void loadMessages() {
        // Opening a chat marks it as read by setting its unseen count to 0 before the history
        // loads.
        ChatDatabaseHelper databaseHelper = new ChatDatabaseHelper(activity);
        String chatListId = chatInfo.chatId;
        Integer c = 0;

        // update unseen count
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues newValues = new ContentValues();
        newValues.put("unseen_Count", c);

        /*
        Update the database
         */
        String where = "chatlistID=?";
        db.update("chatList", newValues, where, new String[]{String.valueOf(chatListId)});

        // Then load messages from the chat history table and display
        String q = "SELECT * FROM chatHistory where chatlistID=? ORDER BY timestamp ASC";
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        Cursor c2 = database.rawQuery(q, new String[]{String.valueOf(chatInfo.chatId)});

        // prevTimestamp starts at 0, so the first message always gets a day separator (unless it
        // falls on the same calendar day as time 0).
        long timestamp = 0;
        long prevTimestamp = 0;
        messages = new ArrayList();
        if (c2.moveToFirst()) {
            do {
                try {
                    String chatId = c2.getString(c2.getColumnIndex("chatlistID"));
                    String message = c2.getString(c2.getColumnIndex("message"));
                    int sentByMe = c2.getInt(c2.getColumnIndex("sentByMe"));
                    timestamp = c2.getLong(c2.getColumnIndex("timestamp"));
                    int state = c2.getInt(c2.getColumnIndex("messageState"));
                    // get date string

                    Date d1 = new Date();
                    Date d2 = new Date();
                    d1.setTime(prevTimestamp);
                    d2.setTime(timestamp);

                    // Dates are compared as yyyyMMdd strings in the default time zone; a new
                    // string means a new day. Example: 20240101 then 20240102 inserts a separator.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    String date1 = formatter.format(d1);
                    String date2 = formatter.format(d2);

                    if (!date1.equals(date2)) {
                        // The separator carries the message's own fields so it can show that day's
                        // date.
                        ChatMessage cm = new ChatMessage(message, timestamp, chatId, sentByMe, state);
                        cm.state = MessageState.DAY_SEPARATOR;
                        messages.add(cm);
                    }
                    ChatMessage cm = new ChatMessage(message, timestamp, chatId, sentByMe, state);

                    if (cm.sentByMe == 1) {
                        cm.state = MessageState.SENT;
                    } else {
                        cm.state = MessageState.RECEIVED;
                        cm.senderName = chatInfo.friendName;
                    }

                    messages.add(cm);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                prevTimestamp = timestamp;
            } while (c2.moveToNext());
        }
        c2.close();

        databaseHelper.close();
    }

    /**
     * Menu items are only set once onCreateOptionsMenu has run.
     */
    final void updateMenuTitles() {
        if (chatInfo.isMuted) {
            muteMenuItem.setTitle("Unmute");
        } else {
            muteMenuItem.setTitle("Mute");
        }

        if (chatInfo.isBlocked) {
            blockMenuItem.setTitle("Unblock");
        } else {
            blockMenuItem.setTitle("Block");
        }

    }

    // Called when the layout size changes: tracks the keyboard height and keeps the emoji popup in step
    @Override
    public final void onSizeChanged(int height) {

        Rect localRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);

        WindowManager wm = (WindowManager) App.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null || wm.getDefaultDisplay() == null) {
            return;
        }

        // Heights of 50dp or less are not taken as a keyboard. Real heights are saved so later
        // sessions start with the right panel size.
        if ((height > AndroidUtilities.dp(50)) && keyboardShowing) {
            keyboardHeight = height;
            SharedPreferences mPrefs = App.getAppContext().getSharedPreferences("emoji", Context.MODE_PRIVATE);
            mPrefs.edit().putInt("kbd_height", keyboardHeight).commit();
        }

        if (emojiShowing) {
            int currentHeight = keyboardHeight;
            // The popup is relaid only when the screen width or the keyboard height has changed.
            if ((emojiPopupParams.width != AndroidUtilities.displaySize.x) || (emojiPopupParams.height != currentHeight)) {
                emojiPopupParams.width = AndroidUtilities.displaySize.x;
                emojiPopupParams.height = currentHeight;
                wm.updateViewLayout(emojiPopup, emojiPopupParams);

                if (!keyboardShowing) {
                    sizeNotifierLayout.post(new KeyboardPaddingRunnable(this));
                }
            }

        }

        final boolean oldValue = keyboardShowing;
        // Any positive height counts as the keyboard being up.
        keyboardShowing = height > 0;
        // The keyboard came up while the emoji padding was still set, so the panel gives way to
        // the keyboard.
        if (keyboardShowing && (sizeNotifierLayout.getPaddingBottom() > 0)) {
            setEmojiPanelVisible(false);
        } else if (!keyboardShowing && (keyboardShowing != oldValue) && emojiShowing) {
            setEmojiPanelVisible(false);
        }
    }

    public void call(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.putExtra("Call_0", 1);
        intent.setData(Uri.parse("tel:" + phoneNumber));

        // Without CALL_PHONE this only asks for it; the call is not placed, and the user has to
        // tap call again once it is granted.
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CALL_PHONE);

            // The permission is requested right away, without an explanation.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CALL_PHONE},
                    100);
        } else {
            startActivityForResult(intent, 1);
        }
    }

    /**
     * hideEmojiPanel checks if emoji panel is visible and calls the setEmojiPanelVisible() method to hide it.
     */
    public final void hideEmojiPanel() {
        if (emojiShowing) {
            setEmojiPanelVisible(false);
        }
    }


    /**
     * refreshViews redraws the emoji grids and the chat list
     * by calling their invalidateViews method.
     */
    @Override
    public final void refreshViews() {
        if (emojiPopup != null) {
            ArrayList<GridView> adapters = emojiPopup.gridViews;
            for (GridView adapter : adapters) {
                if (adapter != null) {
                    adapter.invalidateViews();
                }
            }
        }
        if (chatListView != null) {
            chatListView.invalidateViews();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 102 is the overlay-permission screen started by the emoji button.
        if (requestCode == 102) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The panel is toggled once the permission has been granted.
                if (Settings.canDrawOverlays(activity)) {
                    boolean showing = !emojiShowing;
                    setEmojiPanelVisible(showing);
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // If the emoji panel is visible, hide it
        if (emojiShowing) {
            hideEmojiPanel();
        } else {
            // go back and reopen the screen this chat was started from
            super.onBackPressed();
            // After the default back handling, this opens either the matching-rides screen for the
            // same request or the drawer at the page given in the intent, then finishes.
            Intent intent = null;
            if (getIntent().getBooleanExtra("fromMatchingRide", false)) {
                intent = new Intent(this, MatchingRidesNew.class);
                intent.putExtra("rideRequestId", getIntent().getStringExtra("rideRequestId"));
            } else {
                intent = new Intent(this, DrawerActivity.class);
                intent.putExtra("viewPagerItem",getIntent().getIntExtra("viewPagerItem",-1));
            }
            startActivity(intent);
            finish();
        }
    }

    /*
    onCreate: This is the default method called when Android creates an activity. We perform the
    following function here.

    1. Get a handle to the current activity
    2. Get the friend user ID from the intent that was used to start this activity
    3. Initialize the AnalyticsHelper and use it to log user events
    4. Create a ChatItem object using the friend user ID
    5. Render the toolbar, this includes setting the toolbar title, displaying the image of
    the chat contact (initiate an async call to download the profile photo and set the image view
    in the toolbar).
    6. Fire a SQL query against the local DB and create adapter items for each row of data.
    7. Add layout listeners to show and hide the emoji panels.
    8. Call the ChatServerTask class to sync messages with the server.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Helper classes reach the context through this field.
        activity = this;

        // For lollipop and above versions, draw the status bar background in the app's status bar colour
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = activity.getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(activity.getResources().getColor(R.color.statusBar_color));
        }

        // Set up analytics
        tracker = new AnalyticsHelper();
        tracker.initTracker(this);

        // Get the user ID of the friend.
        String friendID = getIntent().getStringExtra("friendUserId");
        // Built from the friend ID; its name, photo, phone, mute, block and sync flags drive the
        // rest of the screen.
        chatInfo = new ChatItem(friendID, activity);

        // Find the toolbar as a view, it will be used later on
        toolbar = (Toolbar) findViewById(R.id.toolbar_chats);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        TextView actionBarTitle = (TextView) toolbar.findViewById(R.id.action_bar_title_1);
        contactPhoto = (ImageView) toolbar.findViewById(R.id.conversation_contact_photo);
        LinearLayout view = (LinearLayout) toolbar.findViewById(R.id.conversation_image);
        ImageView back = (ImageView) toolbar.findViewById(R.id.back);
        back.setImageDrawable(AppUtils.getBackIconDrawable(activity));
        view.setOnClickListener(new BackClickListener(this));


        // Set the title of the toolbar
        actionBarTitle.setText(chatInfo.friendName);

        // set the contact photo
        try {
            // If the image load fails to start, the placeholder is shown right away.
            Picasso.with(activity).load(chatInfo.photoUrl).transform(new CircleTransform()).into(new ContactPhotoCallback(this));
        } catch (Exception e) {
            contactPhoto.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_unidentitied_user, null));
        }


        // Set the toolbar
        setSupportActionBar(toolbar);

        // Get handles to the statusBar
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        // Cached for use by the emoji/layout helpers; set to 0 when the system dimension is
        // missing.
        if (resourceId > 0) {
            AndroidUtilities.statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } else {
            AndroidUtilities.statusBarHeight = 0;
        }

        messages = new ArrayList(); // We will use this ArrayList to populate chatListView
        chatListView = (ListView) findViewById(R.id.chat_list_view); // listView for displaying messages

        // Create an object of session store. It stores information such as the current user ID
        userSession = new SessionStore(activity);
        messageEditText = (EditText) findViewById(R.id.chat_edit_text1); // editText to receive user input
        sendButton = (ImageView) findViewById(R.id.enter_chat1); // send icon

        // Add onClick listener to compose a message
        messageEditText.setOnClickListener(new EditTextClickListener(this));

        // Add an onLong click popup listener to show options such as copy/paste
        messageEditText.setOnLongClickListener(new LongClickPopupListener(this));

        // Load messages from local DB
        loadMessages();

        // Get handle to emojiButton and set the onClick Listener
        emojiButton = (ImageView) findViewById(R.id.emojiButton);
        emojiButton.setOnClickListener(new EmojiButtonClickListener(this));

        // Set the chat adapter which handles chat UI rendering and other interaction on  chat items
        adapter = new ChatMessageAdapter(messages, this);
        chatListView.setAdapter(adapter); // associate this adapter with our list view
        scrollToBottom();

        // The action when user presses the send icon
        sendButton.setOnClickListener(sendListener);

        // The action when user edit's the text. We use it to render the send icon
        messageEditText.addTextChangedListener(textWatcher);

        sizeNotifierLayout = (SizeNotifierRelativeLayout) findViewById(R.id.chat_layout);
        // Keyboard size changes arrive in onSizeChanged.
        sizeNotifierLayout.listener = this;

        // Register an observer for this chat activity
        ObserverRegistry.getInstance().register(this, 999);

        // A chat that has not synced yet is fetched from the server in the background.
        if (!(chatInfo.isSynced)) {
            new ChatServerTask(this, activity).execute(chatInfo.chatId);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chat_menu, menu);
        muteMenuItem = menu.findItem(R.id.action_mute);
        blockMenuItem = menu.findItem(R.id.action_block);
        callMenuItem = menu.findItem(R.id.callIcon);
        // The call item is hidden when the phone value is empty or the literal text "null".
        if (chatInfo.phoneNumber.equalsIgnoreCase("") || chatInfo.phoneNumber.equalsIgnoreCase("null")) {
            callMenuItem.setVisible(false);
        }
        updateMenuTitles();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deregister this chat activity from the observer
        ObserverRegistry.getInstance().unregister(this, 999);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Boolean wantToMute, wantToBlock;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.callIcon:
                call(chatInfo.phoneNumber);
                break;
            case R.id.action_mute:
                wantToMute = !(chatInfo.isMuted);
                wantToBlock = chatInfo.isBlocked;
                // The task gets the full wanted state; only mute flips here.
                new UpdateUserSettingsTask(ChatActivity.this, wantToMute, wantToBlock).execute();
                break;
            case R.id.action_block:
                wantToMute = chatInfo.isMuted;
                wantToBlock = !(chatInfo.isBlocked);
                new UpdateUserSettingsTask(ChatActivity.this, wantToMute, wantToBlock).execute();
                break;
            case R.id.action_clearchat:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Clear Chat");
                builder.setMessage("Do you want to clear this chat?").setCancelable(false)
                        .setPositiveButton("Yes", new ClearChatListener(this)
                        ).setNegativeButton("No", null);
                AlertDialog alert = builder.create();
                alert.show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hide emoji window if it is visible
        hideEmojiPanel();
        // Call unregisterReceiver to deregister the BroadcastReceiver
        try {
            // Throws if the receiver was never registered (for example when registration failed in
            // onResume), which is why the call is wrapped.
            unregisterReceiver(messageReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.sendEventHit(getString(R.string.onresume), getString(R.string.running), getClass().getSimpleName());

        // Create the receiver and register it to activity
        try {
            messageReceiver = new ChatMessageReceiver(this);
            IntentFilter filter = new IntentFilter(AppUtils.msgReceivedAction);
            this.registerReceiver(messageReceiver, filter);
        } catch (Exception e) {

        }

        // Reload messages from the local database
        try {
            // Reloads so messages saved while paused show up; the new adapter replaces the old one
            // because messages is now a new list.
            loadMessages();
            adapter = new ChatMessageAdapter(messages, this);
            chatListView.setAdapter(adapter); // associate this adapter with our list view
        } catch (Exception e) {

        }

    }


}
