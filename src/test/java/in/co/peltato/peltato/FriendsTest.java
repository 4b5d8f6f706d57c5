package in.co.peltato.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.co.peltato.R;
import in.co.peltato.StandIns;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;

/**
 * Friends and invite flows, run against the server that StandIns.start() brings up. Each test
 * signs in with its own user ids, so records left by other tests do not collide with it.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Signs the user in on this device, with the invite counts the login stores. */
    private JSONObject signIn(String id, String name, String phone, int invitesLeft, int requestsPending) throws Exception {
        // addUser with an id that already exists hands back that user's record, which is how later
        // checks read isactive. The phone number is put on that record, so it is what the server
        // reports for this user.
        JSONObject user = StandIns.api.addUser(id, name).put("phonenumber", phone);
        SessionStore session = new SessionStore(app);
        // The invite counts are kept only on the device. The server does not supply them here, so
        // each test sets the counts it needs.
        StandIns.storeSession(id, user.getString("longaccess"));
        session.setInviteCount(invitesLeft);
        session.setInviteRequestCount(requestsPending);
        return user;
    }

    /** The friend's app starts a chat with the user, which makes them friends on the server. */
    private void friendStartsChat(String friend, String name, String phone, String with) throws Exception {
        // isactive is set to 1 before the chat starts, so this friend is already an active member
        // when the user sees them.
        JSONObject user = StandIns.api.addUser(friend, name).put("phonenumber", phone).put("isactive", 1);
        HttpURLConnection http = (HttpURLConnection) new URL(AppUtils.baseUrl + AppUtils.initChatPath).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        // The Authorization header uses the "userid:longaccess:digest" shape the app sends. The
        // last part is filler here.
        http.setRequestProperty("Authorization", friend + ":" + user.getString("longaccess") + ":x");
        OutputStream out = http.getOutputStream();
        out.write(new JSONObject().put(AppUtils.friendIdKey, with).toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        // The init-chat call reports success as returnCode 1. The friend-request call below
        // reports it as 0.
        assertEquals(1, new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("returnCode"));
    }

    /** Another member's app asks the member with this phone number for an invite. */
    private void asks(String from, String phone) throws Exception {
        // The asker's id doubles as its display name, so a name such as "Arjun Nair" is also the
        // id that later reads the record back.
        JSONObject user = StandIns.api.addUser(from, from);
        HttpURLConnection http = (HttpURLConnection) new URL(AppUtils.baseUrl + AppUtils.friendRequestPath).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Authorization", from + ":" + user.getString("longaccess") + ":x");
        OutputStream out = http.getOutputStream();
        // The body is form-style "key=value" with no Content-Type set, unlike the JSON body of
        // friendStartsChat. setDoOutput(true) makes HttpURLConnection send it as a POST.
        out.write((AppUtils.phoneKey + "=" + phone).getBytes(StandardCharsets.UTF_8));
        out.close();
        assertEquals(0, new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("returnCode"));
    }

    /**
     * Returns the visible texts as a list string, e.g. "[Ravi Kumar, 9845000102, Requested]". Both
     * contains() checks and exact comparisons run against this string.
     */
    private static String shown(View view) {
        return StandIns.visibleTexts(view).toString();
    }

    private static View row(ListView list, String name) {
        // The main looper is drained first so the adapter's rows are attached before they are
        // searched.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only attached children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIns.visibleTexts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        // Returns null when no row shows the name, and callers then fail on it.
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fails the test when the condition never holds within idleUntil's wait, instead of
        // carrying on with stale views.
        assertTrue(StandIns.idleUntil(condition));
    }

    private static Callable<Boolean> toastShown() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        };
    }

    /** The user's friends on Peltato, as the app pulls them from the server, opened from Welcome's "Invite friends". */
    private ListView activeFriends() throws Exception {
        // The chat list is synced before Welcome opens, so the friends screen lists those who
        // started chats.
        new SessionStore(app).syncChatList(app, true);
        // A friend invited the user's phone, as the Paytm phone step stores it.
        new SessionStore(app).setHasPersonalInvite(1);
        // The community button is Welcome's "Invite friends". The test asserts that it leads to
        // ActiveFriendsOnPeltato.
        WelcomeToPeltato welcome = Robolectric.buildActivity(WelcomeToPeltato.class).setup().get();
        welcome.findViewById(R.id.submit_button_community).performClick();
        Activity screen = StandIns.open(org.robolectric.Shadows.shadowOf(welcome).getNextStartedActivity());
        assertEquals(ActiveFriendsOnPeltato.class, screen.getClass());
        return (ListView) screen.findViewById(R.id.list);
    }

    private ListView pendingInvites() throws Exception {
        final UserNotifications screen = Robolectric.buildActivity(UserNotifications.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Either outcome ends the wait: a filled list, or the empty-state layout. A server
                // reply with no requests therefore does not stall the test.
                return screen.listView.getAdapter() != null || screen.noNotificationsLayout.getVisibility() == View.VISIBLE;
            }
        });
        return screen.listView;
    }

    @Test
    public void aFriendRequestIsAcceptedFromThePendingInvites() throws Exception {
        signIn("friends-neha-1", "Neha Singh", "9845000101", 0, 0);
        friendStartsChat("friends-ravi-1", "Ravi Kumar", "9845000102", "friends-neha-1");
        friendStartsChat("friends-meena-1", "Meena Iyer", "9845000103", "friends-neha-1");
        ListView friends = activeFriends();
        final View ravi = row(friends, "Ravi Kumar");
        // The row text is the failure message, so a failing run shows what the row held.
        assertTrue(shown(ravi), shown(ravi).contains("9845000102") && shown(ravi).contains("REQUEST"));
        assertTrue(shown(row(friends, "Meena Iyer")).contains("REQUEST"));
        ravi.findViewById(R.id.buttonrequestinvite).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shown(ravi).contains("Requested");
            }
        });
        // The match is case-sensitive, so "Requested" does not count as "REQUEST".
        assertFalse(shown(ravi).contains("REQUEST"));
        // The friends list is opened again to show that the Requested state comes back from the
        // server.
        assertEquals("[Ravi Kumar, 9845000102, Requested]", shown(row(activeFriends(), "Ravi Kumar")));

        // Ravi, on his phone: one request pending, two invites left
        signIn("friends-ravi-1", "Ravi Kumar", "9845000102", 2, 1);
        ListView pending = pendingInvites();
        View neha = row(pending, "Neha Singh");
        assertEquals("[Neha Singh, 9845000101, Reject, Accept]", shown(neha));
        // The toast is cleared before the click, so toastShown waits for this action's toast and
        // not an earlier one.
        ShadowToast.reset();
        neha.findViewById(R.id.activity_notification_accept).performClick();
        waitFor(toastShown());
        assertEquals("Neha Singh is now on Peltato", ShadowToast.getTextOfLatestToast());
        // Accepting makes the requester an active member on the server.
        assertEquals(1, StandIns.api.addUser("friends-neha-1", "").getInt("isactive"));
        // Accepting spends one invite: the count goes from 2 to 1.
        assertEquals(1, new SessionStore(app).getInviteCount().intValue());
        // no requests left: on to inviting more friends
        assertEquals(NotifyFriends.class.getName(), StandIns.nextStartedActivity().getComponent().getClassName());
        pending = pendingInvites();
        // With the only request accepted, the reopened screen shows its empty-state view.
        assertEquals(View.VISIBLE, ((Activity) pending.getContext()).findViewById(R.id.no_new_notification).getVisibility());
    }

    @Test
    public void invitesAreDeclinedFromTheNotificationOrTheListAndMistakesAreTurnedDown() throws Exception {
        signIn("friends-neha-2", "Neha Singh", "9845000201", 0, 0);
        // Sam has an empty phone number, so a request to him finds no member.
        friendStartsChat("friends-sam-2", "Sam Thomas", "", "friends-neha-2");
        final View sam = row(activeFriends(), "Sam Thomas");
        ShadowToast.reset();
        sam.findViewById(R.id.buttonrequestinvite).performClick();
        waitFor(toastShown());
        assertEquals("No Peltato member has this number", ShadowToast.getTextOfLatestToast());
        // After the refusal the row is unchanged, and an empty phone number adds no text to the
        // row.
        assertEquals("[Sam Thomas, REQUEST]", shown(sam));

        signIn("friends-ravi-2", "Ravi Kumar", "9845000202", 3, 2);
        asks("Arjun Nair", "9845000202");
        // This number is written as "+91 98450 00202" and still reaches the same member as
        // "9845000202".
        asks("Kavya Reddy", "+91 98450 00202");
        // Index 1 relies on the server listing requests in the order they were made, which puts
        // Kavya second.
        JSONObject kavya = new JSONObject(in.co.peltato.network.HttpRequests.getText(AppUtils.baseUrl + AppUtils.requestedInvitePath, app))
                .getJSONArray("objects").getJSONObject(1);
        assertEquals("Kavya Reddy", kavya.getString(AppUtils.inviteeNameKey));
        // the Reject button of the invite notification
        Intent reject = new Intent(app, InviteStatus.class).putExtra("request_id", kavya.getString(AppUtils.idParamKey)).putExtra("status", "reject");
        ShadowToast.reset();
        // This intent carries the same extras as the invite notification's Reject button.
        Robolectric.buildActivity(InviteStatus.class, reject).setup();
        waitFor(toastShown());
        assertEquals("Request from Kavya Reddy declined", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The same reject sent a second time is turned down rather than applied again.
        Robolectric.buildActivity(InviteStatus.class, reject).setup();
        waitFor(toastShown());
        assertEquals("This invite request is no longer pending", ShadowToast.getTextOfLatestToast());

        ListView pending = pendingInvites();
        // Only Arjun's request is left after Kavya's reject.
        assertEquals(1, pending.getAdapter().getCount());
        ShadowToast.reset();
        row(pending, "Arjun Nair").findViewById(R.id.activity_notification_reject).performClick();
        waitFor(toastShown());
        assertEquals("Request from Arjun Nair declined", ShadowToast.getTextOfLatestToast());
        // Declining leaves the asker inactive.
        assertEquals(0, StandIns.api.addUser("Arjun Nair", "").getInt("isactive"));
        // Declining does not spend an invite, so the count stays at 3.
        assertEquals(3, new SessionStore(app).getInviteCount().intValue());
        // The declined row leaves the open list without the screen being reopened.
        assertEquals(0, pending.getAdapter().getCount());
    }

    @Test
    public void aTurnedDownAcceptKeepsTheListAndTheNotificationsRejectDoesNotWaitForTheServer() throws Exception {
        // No invites are left either on the device or on the server record, and two requests are
        // pending.
        signIn("friends-ravi-3", "Ravi Kumar", "9845000302", 0, 2).put("inviteCount", 0);
        asks("Farah Khan", "9845000302");
        asks("Gopal Rao", "9845000302");
        ListView pending = pendingInvites();
        ShadowToast.reset();
        row(pending, "Farah Khan").findViewById(R.id.activity_notification_accept).performClick();
        waitFor(toastShown());
        assertEquals("You have no invites left", ShadowToast.getTextOfLatestToast());
        // After the refused accept the list stays visible and Farah's row keeps its buttons.
        assertEquals(View.VISIBLE, ((Activity) pending.getContext()).findViewById(R.id.ll_list_parent).getVisibility());
        assertTrue(shown(row(pending, "Farah Khan")).contains("Reject"));

        // Gopal's request is turned down from its notification while the server is busy with another call
        JSONObject gopal = new JSONObject(in.co.peltato.network.HttpRequests.getText(AppUtils.baseUrl + AppUtils.requestedInvitePath, app))
                .getJSONArray("objects").getJSONObject(1);
        // busy signals that the lock is held. done releases it, and the 5-second cap lets the
        // thread end even if the test fails first.
        final CountDownLatch busy = new CountDownLatch(1), done = new CountDownLatch(1);
        new Thread(() -> {
            // Holding StandIns.api's monitor keeps server calls that lock it waiting until done is
            // counted down.
            synchronized (StandIns.api) {
                busy.countDown();
                try {
                    done.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
        }).start();
        // The activity is built only once the lock is held. Otherwise the reject could finish
        // before the server is busy.
        busy.await();
        ShadowToast.reset();
        Robolectric.buildActivity(InviteStatus.class, new Intent(app, InviteStatus.class)
                .putExtra("request_id", gopal.getString(AppUtils.idParamKey)).putExtra("status", "reject")).setup();
        // No toast has appeared yet, so building the activity did not wait for the server's
        // answer.
        assertNull(ShadowToast.getLatestToast());
        done.countDown();
        waitFor(toastShown());
        assertEquals("Request from Gopal Rao declined", ShadowToast.getTextOfLatestToast());
    }
}
