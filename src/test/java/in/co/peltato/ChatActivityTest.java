package in.co.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import in.co.peltato.c.ChatDatabaseHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.f.ChatItem;
import in.co.peltato.f.ChatMessage;
import in.co.peltato.model.PushNotifier;
import in.co.peltato.model.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private Context app;
    private String me;
    private String friend;
    private MqttClient friendClient;
    /**
     * The Paho callback thread adds to this list while the test thread reads it, so it has to be
     * thread-safe.
     */
    private final List<JSONObject> friendGot = new CopyOnWriteArrayList<JSONObject>();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Only a connected client is disconnected, because Paho throws when disconnecting a client
        // that is not connected.
        if (friendClient != null && friendClient.isConnected()) {
            friendClient.disconnect();
        }
    }

    /** A signed-in user and a friend with a chat row (as the chat list sync stores it) and one line from the friend. */
    private void chatWith(String id) throws Exception {
        // The id suffix keeps users, topics and client ids distinct between tests that share one
        // broker.
        me = "chat-me-" + id;
        friend = "chat-friend-" + id;
        JSONObject user = StandIns.api.addUser(me, "Asha Rao");
        StandIns.api.addUser(friend, "Ravi Kumar").put("phonenumber", "9876543210");
        StandIns.storeSession(me, user.getString("longaccess"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppUtils.userNameKey, "Asha Rao").commit();
        ChatDatabaseHelper db = new ChatDatabaseHelper(app);
        // The chat row and the friend's line are dated one minute before the test starts.
        db.saveChat(friend, "Say hello..", System.currentTimeMillis() - 60000, "Ravi Kumar", "9876543210",
                "http://img/ravi.png", 0, 0, 0, 0);
        db.close();
        new ChatMessage("Are you driving tomorrow?", System.currentTimeMillis() - 60000, friend, 0, 2).save(1, app, 2);
    }

    /** The friend's own MQTT client, listening on the friend's topic. */
    private void friendListens() throws Exception {
        // The client id differs from the app's id, so the broker keeps both connections; the
        // takeover test relies on the opposite.
        friendClient = new MqttClient("tcp://127.0.0.1:1883", friend + "-phone", new MemoryPersistence());
        friendClient.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) {
            }

            public void messageArrived(String topic, MqttMessage message) throws Exception {
                friendGot.add(new JSONObject(new String(message.getPayload(), StandardCharsets.UTF_8)));
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        friendClient.connect();
        // QoS 2 delivers each chat exactly once, so the tests can assert on the count in
        // friendGot.
        friendClient.subscribe("user/" + friend + "/notifications", 2);
    }

    /** Signs in to MQTT as the login does and waits until the session is up. */
    private void connectPush() throws Exception {
        PushNotifier.connect(app);
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return PushNotifier.getService() != null && PushNotifier.getService().isConnected();
            }
        }));
    }

    private ChatActivity open() {
        Intent intent = new Intent(app, ChatActivity.class).putExtra("friendUserId", friend);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private void send(ChatActivity chat, String text) {
        chat.messageEditText.setText(text);
        chat.sendButton.performClick();
    }

    private int stateOf(String text) {
        ChatDatabaseHelper db = new ChatDatabaseHelper(app);
        // -1 means no row has this exact text. The tests expect 0 while a message is unsent, 1
        // once it is delivered and 2 for a received message.
        Cursor c = db.getWritableDatabase().rawQuery("SELECT messageState FROM chatHistory WHERE message=?", new String[]{text});
        int state = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        db.close();
        return state;
    }

    private String shown(ChatActivity chat) {
        ListView list = chat.chatListView;
        // The list is measured and laid out by hand so its child rows exist before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return StandIns.visibleTexts(list).toString();
    }

    @Test
    public void historyThenSendAndReceiveOverMqtt() throws Exception {
        chatWith("1");
        friendListens();
        connectPush();
        final ChatActivity chat = open();
        assertTrue(shown(chat).contains("Are you driving tomorrow?"));
        // The test waits for the chat to be synced before sending.
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return new ChatItem(friend, app).isSynced;
            }
        }));

        // Whitespace-only text must not be sent, so the message count stays unchanged.
        send(chat, "   ");
        assertEquals(2, chat.messages.size());
        send(chat, "Yes, at 9");
        // After a send the input field must be empty.
        assertEquals(0, chat.messageEditText.length());
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions are awaited because delivery to the friend and the state update
                // may finish in either order.
                return friendGot.size() == 1 && stateOf("Yes, at 9") == 1;
            }
        }));
        JSONObject data = friendGot.get(0).getJSONObject("data");
        assertEquals("chat", friendGot.get(0).getString("type"));
        assertEquals("Yes, at 9", data.getString("message"));
        assertEquals(me, data.getString("userId"));
        assertEquals("Asha Rao", data.getString("publisherName"));

        String reply = new JSONObject().put("type", "chat").put("data", new JSONObject().put("message", "See you at the gate")
                .put("time", String.valueOf(System.currentTimeMillis())).put("userId", friend).put("publisherName", "Ravi Kumar")).toString();
        // The friend replies on the app user's topic, not retained, as another device would.
        friendClient.publish("user/" + me + "/notifications", reply.getBytes(StandardCharsets.UTF_8), 2, false);
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shown(chat).contains("See you at the gate");
            }
        }));
        // A received message is stored with state 2.
        assertEquals(2, stateOf("See you at the gate"));
    }

    @Test
    public void messageSentWhileTheConnectionIsDownGoesOutWhenItComesBack() throws Exception {
        chatWith("2");
        friendListens();
        connectPush();
        ChatActivity chat = open();
        // another client signing in under the same id makes the broker drop the app's connection
        MqttClient takeover = new MqttClient("tcp://127.0.0.1:1883", me, new MemoryPersistence());
        takeover.connect();
        // The loop waits up to 5 seconds, polling every 20 ms, for the app's client to see the
        // dropped connection.
        long end = System.currentTimeMillis() + 5000;
        while (PushNotifier.getService().isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(PushNotifier.getService().isConnected());

        send(chat, "Running late");
        // While offline the message is stored with state 0, and it must go out once the connection
        // comes back.
        assertEquals(0, stateOf("Running late"));
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return stateOf("Running late") == 1 && friendGot.size() == 1;
            }
        }));
        assertEquals("Running late", friendGot.get(0).getJSONObject("data").getString("message"));
    }

    @Test
    public void messageSentBeforeAnyMqttSessionGoesOutOnceTheConnectItStartsIsUp() throws Exception {
        // There is no connectPush here: the send itself must start the MQTT connection.
        chatWith("9");
        friendListens();
        ChatActivity chat = open();
        send(chat, "On my way");
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return stateOf("On my way") == 1 && friendGot.size() == 1;
            }
        }));
    }

    @Test
    public void muteBlockAndClearChat() throws Exception {
        chatWith("3");
        ChatActivity chat = open();
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return new ChatItem(friend, app).isSynced;
            }
        }));

        shadowOf(chat).clickMenuItem(R.id.action_mute);
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return new ChatItem(friend, app).isMuted;
            }
        }));
        assertEquals("Unmute", chat.muteMenuItem.getTitle().toString());
        assertEquals("Chat muted", ShadowToast.getTextOfLatestToast());
        // Muting must keep the phone, photo and name that the chat row was saved with.
        ChatItem saved = new ChatItem(friend, app);
        assertEquals("9876543210", saved.phoneNumber);
        assertEquals("http://img/ravi.png", saved.photoUrl);
        assertEquals("Ravi Kumar", saved.friendName);

        shadowOf(chat).clickMenuItem(R.id.action_block);
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return new ChatItem(friend, app).isBlocked;
            }
        }));
        assertEquals("Unblock", chat.blockMenuItem.getTitle().toString());
        send(chat, "Hello?");
        // While the friend is blocked, sending stores nothing.
        assertEquals(-1, stateOf("Hello?"));
        assertEquals("You have blocked Ravi Kumar. Please unblock the user to send a message.", ShadowToast.getTextOfLatestToast());

        shadowOf(chat).clickMenuItem(R.id.action_block);
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !new ChatItem(friend, app).isBlocked;
            }
        }));
        // The unblock is awaited before unmuting, so the final check sees both flags cleared.
        shadowOf(chat).clickMenuItem(R.id.action_mute);
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                ChatItem item = new ChatItem(friend, app);
                return !item.isBlocked && !item.isMuted;
            }
        }));
        assertEquals("Mute", chat.muteMenuItem.getTitle().toString());
        assertEquals("Block", chat.blockMenuItem.getTitle().toString());

        shadowOf(chat).clickMenuItem(R.id.action_clearchat);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm click before checking that the history is gone.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, chat.messages.size());
        assertEquals(-1, stateOf("Are you driving tomorrow?"));
        // After clearing, the last message becomes the "Say hi.." text instead of the friend's
        // line.
        assertEquals("Say hi..", new ChatItem(friend, app).lastMessage.message);
    }

    @Test
    public void emojiPanelCopyPasteAndCall() throws Exception {
        chatWith("4");
        ChatActivity chat = open();

        // without the overlay permission the emoji button asks for it first
        chat.findViewById(R.id.emojiButton).performClick();
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertFalse(chat.emojiShowing);
        ShadowSettings.setCanDrawOverlays(true);
        // The overlay permission is granted before the result arrives, so the activity's check on
        // that result passes and the panel opens.
        shadowOf(chat).receiveResult(asked, android.app.Activity.RESULT_OK, null);
        assertTrue(chat.emojiShowing);
        java.lang.reflect.Field popup = ChatActivity.class.getDeclaredField("emojiPopup");
        popup.setAccessible(true);
        in.co.peltato.widgets.EmojiPopup panel = (in.co.peltato.widgets.EmojiPopup) popup.get(chat);
        assertTrue(panel.getParent() != null);
        GridView grid = panel.gridViews.get(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The first grid cell is U+1F600, two chars in a Java string.
        assertEquals("\uD83D\uDE00", chat.messageEditText.getText().toString());
        chat.findViewById(R.id.emojiButton).performClick();
        assertFalse(chat.emojiShowing);

        // a long press on a message copies it, a long press on the input pastes
        shown(chat);
        // Child 1 of the laid-out list is the row that holds the friend's line.
        chat.chatListView.getChildAt(1).findViewById(R.id.rl_msg_view).performLongClick();
        PopupMenu copy = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(copy).getOnMenuItemClickListener().onMenuItemClick(copy.getMenu().findItem(R.id.copy));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // startsWith allows for extra text copied after the message.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("Are you driving tomorrow?"));
        clipboard.setPrimaryClip(ClipData.newPlainText("Clip", " at 9"));
        chat.messageEditText.performLongClick();
        PopupMenu paste = ShadowPopupMenu.getLatestPopupMenu();
        // On the input field the same R.id.copy item is titled "Paste".
        assertEquals("Paste", paste.getMenu().findItem(R.id.copy).getTitle().toString());
        shadowOf(paste).getOnMenuItemClickListener().onMenuItemClick(paste.getMenu().findItem(R.id.copy));
        // The clip text " at 9" is pasted after the emoji already in the field.
        assertEquals("\uD83D\uDE00 at 9", chat.messageEditText.getText().toString());

        // call: asks for the phone permission first, then dials the friend
        shadowOf(chat).clickMenuItem(R.id.callIcon);
        // Without CALL_PHONE, the first tap starts a request with code 100 instead of dialing.
        assertEquals(100, shadowOf(chat).getNextStartedActivityForResult().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        shadowOf(chat).clickMenuItem(R.id.callIcon);
        Intent call = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is the one saved with the friend's chat row in chatWith.
        assertEquals("tel:9876543210", call.getDataString());
    }
}
