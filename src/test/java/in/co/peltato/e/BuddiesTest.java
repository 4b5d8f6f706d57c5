package in.co.peltato.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.co.peltato.ChatActivity;
import in.co.peltato.R;
import in.co.peltato.StandIns;
import in.co.peltato.c.ChatDatabaseHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.PushNotifier;
import in.co.peltato.model.SessionStore;
import in.co.peltato.peltato.DrawerActivity;

@RunWith(RobolectricTestRunner.class)
public class BuddiesTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * A user the server knows, with the session a login would store.
     */
    private void signIn(String id) throws Exception {
        JSONObject user = StandIns.api.addUser(id, "Asha Rao");
        StandIns.storeSession(id, user.getString("longaccess"));
    }

    /** The friend's app starts a chat with the user, which makes them buddies on the server. */
    private void friendStartsChat(String friend, String name, String with) throws Exception {
        // The friend is a server user too; its token signs the request.
        JSONObject user = StandIns.api.addUser(friend, name).put("phonenumber", "9876500001");
        HttpURLConnection http = (HttpURLConnection) new URL(AppUtils.baseUrl + AppUtils.initChatPath).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        // The same userId:token:suffix form as the stored session.
        http.setRequestProperty("Authorization", friend + ":" + user.getString("longaccess") + ":x");
        OutputStream out = http.getOutputStream();
        out.write(new JSONObject().put(AppUtils.userIdKey, friend).put(AppUtils.friendIdKey, with).toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        // returnCode 1 means the server took the chat; anything else stops the test before a
        // screen opens.
        assertEquals(1, new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("returnCode"));
    }

    /**
     * The Buddies list is the RecyclerView holding a syncContact view; the first one found
     * depth-first is taken.
     */
    private static RecyclerView buddies(View view) {
        if (view instanceof RecyclerView && view.findViewById(R.id.syncContact) != null) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = buddies(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Matches against the joined list text, so part of any text counts.
     */
    private static boolean shows(RecyclerView list, String text) {
        return StandIns.visibleTexts(list).toString().contains(text);
    }

    @Test
    public void buddiesTabSyncsShowsAndReloadsOnAnIncomingChat() throws Exception {
        signIn("buddy-me-1");
        friendStartsChat("buddy-ravi-1", "Ravi Kumar", "buddy-me-1");
        friendStartsChat("buddy-meena-1", "Meena Iyer", "buddy-me-1");
        // The app must be subscribed before the friend publishes, since a message that is not
        // retained reaches only subscribers already there.
        PushNotifier.connect(app);
        // signed in to MQTT as the login does
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return PushNotifier.getService().isConnected();
            }
        }));
        // viewPagerItem 1 opens the home screen on the Buddies tab.
        DrawerActivity home = Robolectric.buildActivity(DrawerActivity.class, new Intent().putExtra("viewPagerItem", 1)).setup().get();
        final RecyclerView list = buddies(home.getWindow().getDecorView());
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shows(list, "Ravi Kumar") && shows(list, "Meena Iyer");
            }
        }));
        // With two buddies, child 2 is the row after them, whose loading view must be hidden once
        // both are in.
        assertFalse(list.getChildAt(2).findViewById(R.id.loading).getVisibility() == View.VISIBLE);

        // A client id of its own, so the broker does not drop another connection that uses the
        // same id.
        MqttClient ravi = new MqttClient("tcp://127.0.0.1:1883", "buddy-ravi-1-phone", new MemoryPersistence());
        ravi.connect();
        // QoS 2, not retained, on the signed-in user's notification topic.
        ravi.publish("user/buddy-me-1/notifications", new JSONObject().put("type", "chat").put("data", new JSONObject()
                .put("message", "Leaving in 5").put("time", String.valueOf(System.currentTimeMillis()))
                .put("userId", "buddy-ravi-1").put("publisherName", "Ravi Kumar")).toString().getBytes(StandardCharsets.UTF_8), 2, false);
        ravi.disconnect();
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shows(list, "Leaving in 5");
            }
        }));
        // Ravi's new chat puts him on the first row with an unread count of 1.
        View row = list.getChildAt(0);
        assertTrue(StandIns.visibleTexts(row).contains("Ravi Kumar"));
        assertTrue(StandIns.visibleTexts(row).contains("1"));

        // Tapping the row must open the chat with that buddy.
        row.performClick();
        Intent chat = StandIns.nextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("buddy-ravi-1", chat.getStringExtra("friendUserId"));
    }

    @Test
    public void noBuddiesShowsTheSyncPromptAndAnotherUsersChatsAreGone() throws Exception {
        ChatDatabaseHelper db = new ChatDatabaseHelper(app);
        // A chat left by an earlier user. With buddy-other-2 set as the previous user, signing in
        // as someone else must drop it.
        db.saveChat("someone", "Old chat", System.currentTimeMillis(), "Someone Else", "", "", 0, 0, 0, 0);
        db.close();
        new SessionStore(app).setPreviousUserId("buddy-other-2");
        signIn("buddy-me-2");
        DrawerActivity home = Robolectric.buildActivity(DrawerActivity.class, new Intent().putExtra("viewPagerItem", 1)).setup().get();
        final RecyclerView list = buddies(home.getWindow().getDecorView());
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The only row is the sync prompt, which shows when the user has no buddies.
                return list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.syncContact).getVisibility() == View.VISIBLE;
            }
        }));
        assertFalse(shows(list, "Someone Else"));
    }
}
