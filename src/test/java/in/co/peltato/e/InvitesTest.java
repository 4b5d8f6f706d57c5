package in.co.peltato.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import in.co.peltato.R;
import in.co.peltato.StandIns;
import in.co.peltato.c.HopponDatabaseHelper;
import in.co.peltato.peltato.DrawerActivity;

/**
 * Invites tab tests over a contacts provider of 25 contacts, whose _id is their index in names.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitesTest {
    /** The device's contacts, in name order: 25 rows, one of them named by its number only. */
    static final String[] names = {"+91 98450 00000", "Aarti Shah", "Abhay Joshi", "Anil Menon", "Bina Kapoor", "Chetan Rao",
            "Deepa Iyer", "Farhan Ali", "Gita Nair", "Harish Kumar", "Isha Gupta", "Jatin Das", "Kavya Reddy", "Lalit Jain",
            "Manish Verma", "Neha Singh", "Om Prakash", "Pooja Sethi", "Rahul Bose", "Sana Khan", "Tarun Malik",
            "Uma Pillai", "Varun Mehra", "Yash Patel", "Zoya Mirza"};
    private Application app;

    /** The contacts provider: contacts (all, or one by _id), and each contact's phones and e-mails by contact_id. */
    public static final class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * args is null for all contacts, else args[0] is the wanted _id; the selection text and
         * sort order are not read, since rows already come in name order.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor rows = new MatrixCursor(new String[]{"_id", "display_name", "photo_uri"});
                for (int id = 0; id < names.length; id++) {
                    if (args == null || args[0].equals(String.valueOf(id))) {
                        rows.addRow(new Object[]{id, names[id], null});
                    }
                }
                return rows;
            }
            // For phones and e-mails args[0] is the contact_id; a query without args fails here.
            int id = Integer.parseInt(args[0]);
            MatrixCursor rows = new MatrixCursor(new String[]{"data1", "data2"});
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                // One phone per contact, type 2, e.g. id 19 gives "98450 00019".
                rows.addRow(new Object[]{String.format("98450 %05d", id), 2});
            } else if (id % 2 == 0) {
                rows.addRow(new Object[]{names[id].toLowerCase().replace(' ', '.') + "@mail.example", 1});
            }
            return rows;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // Registered under the contacts authority, so the app's ContactsContract queries reach
        // Contacts.
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(Contacts.class).create(info);
    }

    private void signIn(String id, boolean validSession) throws Exception {
        JSONObject user = StandIns.api.addUser(id, "Kiran Shetty");
        // With validSession false the stored token is one the server never issued, so the server
        // refuses the app's calls.
        StandIns.storeSession(id, validSession ? user.getString("longaccess") : "stale");
    }

    /** The Invites tab of the home screen. */
    private ListView invitesTab(DrawerActivity home) {
        return find(home.getWindow().getDecorView());
    }

    private static ListView find(View view) {
        // The Invites list is told apart by its ContactsAdapter.
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof in.co.peltato.adapter.ContactsAdapter) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of all rows the adapter holds (header, contacts, loading row). */
    private static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view builds every row the adapter holds, on screen or not.
            all.append(StandIns.visibleTexts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return all.toString();
    }

    private static boolean loadingRowShown(ListView list) {
        // The last adapter row is the loading row.
        int last = list.getAdapter().getCount() - 1;
        return list.getAdapter().getView(last, null, list).findViewById(R.id.loading).getVisibility() == View.VISIBLE;
    }

    private ListView open() throws Exception {
        // viewPagerItem 2 opens the Invites tab.
        DrawerActivity home = Robolectric.buildActivity(DrawerActivity.class, new Intent().putExtra("viewPagerItem", 2)).setup().get();
        return invitesTab(home);
    }

    /** Taps INVITE on the contact's row, as shown on the screen. */
    private void tapInvite(ListView list, String name) {
        // Only rows laid out as children are searched, as a user can only tap what is shown; a
        // name off screen fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIns.visibleTexts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).findViewById(R.id.buttonrequestinvite).performClick();
                return;
            }
        }
        throw new AssertionError(name + " is not on the screen");
    }

    private boolean inviteSent(final int contactId) throws Exception {
        return StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A new helper on each poll reads what the app has written since the last one, and
                // is closed after each read.
                HopponDatabaseHelper db = new HopponDatabaseHelper(app);
                boolean sent = db.isInviteSent(contactId);
                db.close();
                return sent;
            }
        });
    }

    private void waitForRows(final ListView list, final int count) throws Exception {
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Measured and laid out at 480x800 on every poll, because a ListView makes its row
                // children only in layout, and tapInvite needs them.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                return list.getAdapter().getCount() == count;
            }
        }));
    }

    @Test
    public void contactsComeTwentyAPageAndAnInvitedContactLeavesTheList() throws Exception {
        signIn("invites-1", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ListView list = open();
        // header + rows 1-20 (the number-only name left out) + the loading row
        waitForRows(list, 1 + 19 + 1);
        String firstPage = rows(list);
        assertTrue(firstPage.contains("[Aarti Shah, 98450 00001, INVITE]") && firstPage.contains("[Sana Khan, 98450 00019, INVITE]"));
        // Tarun Malik is id 20, the first of the next page; the number-only contact is never
        // listed.
        assertFalse(firstPage.contains("Tarun Malik") || firstPage.contains("+91"));
        assertTrue(loadingRowShown(list));

        // Selecting the loading row brings the next page: all 24 named contacts, and the loading
        // row goes away.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitForRows(list, 1 + 24);
        assertTrue(rows(list).contains("[Zoya Mirza, 98450 00024, INVITE]"));
        assertFalse(loadingRowShown(list));

        // Back to the top, so Bina Kapoor's row is laid out and can be tapped.
        list.setSelection(0);
        waitForRows(list, 1 + 24);
        tapInvite(list, "Bina Kapoor");
        // 4 is Bina Kapoor's contact id.
        assertTrue(inviteSent(4));
        // Only the invited row leaves the list; its neighbour stays.
        assertFalse(rows(list).contains("Bina Kapoor"));
        assertTrue(rows(list).contains("Anil Menon"));

        list = open();
        // A new screen still leaves out the invited contact: the 20 on the first page, less the
        // number-only one and Bina, give 18, plus the loading row.
        waitForRows(list, 1 + 18 + 1);
        assertFalse(rows(list).contains("Bina Kapoor"));
        assertTrue(rows(list).contains("Anil Menon"));
    }

    @Test
    public void nothingLoadsUntilContactsArePermittedAndAFailedInviteIsNotRecorded() throws Exception {
        signIn("invites-2", false);
        DrawerActivity home = Robolectric.buildActivity(DrawerActivity.class, new Intent().putExtra("viewPagerItem", 2)).setup().get();
        ListView list = invitesTab(home);
        // Without READ_CONTACTS only the header row is there, and the app asks for the permission.
        waitForRows(list, 1);
        ShadowActivity.PermissionsRequest prompt = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, prompt.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The permission is granted to the app first, then the result is reported to the activity
        // as the system would report it.
        home.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitForRows(list, 1 + 19 + 1);

        tapInvite(list, "Aarti Shah");
        // the session has expired: the server turns the invite down
        final ListView tab = list;
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the row is gone and no AsyncTask is running, so the server's refusal
                // has come back.
                return !rows(tab).contains("Aarti Shah") && ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0;
            }
        }));
        // One more idle runs whatever the finished task posted to the main thread.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 1 is Aarti Shah's contact id; the refused invite must not be recorded.
        assertFalse(new HopponDatabaseHelper(app).isInviteSent(1));
        list = open();
        waitForRows(list, 1 + 19 + 1);
        // Reopened, the tab offers Aarti Shah again.
        assertTrue(rows(list).contains("[Aarti Shah, 98450 00001, INVITE]"));
    }
}
