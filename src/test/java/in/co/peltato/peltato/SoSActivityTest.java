package in.co.peltato.peltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import in.co.peltato.R;
import in.co.peltato.StandIns;
import in.co.peltato.common.AppUtils;
import in.co.peltato.network.HttpRequests;

@RunWith(RobolectricTestRunner.class)
public class SoSActivityTest {
    /**
     * The numbers come in three formats. The assertions expect each one cut to its last ten
     * digits: "+91 98450 12345" becomes 9845012345, and "080-4123 4567 89" becomes 4123456789.
     */
    private static final String[][] people = {{"Sunita Rao", "+91 98450 12345"}, {"Arjun Nair", "080-4123 4567 89"},
            {"Leela Das", "9900112233"}};
    private Application app;

    /** The device's contacts: one phone row per person, picked by its data uri. */
    public static final class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            // The uri's last path segment is an index into people and also serves as the contact
            // id. A segment that is not a number, or not 0 to 2, throws here.
            int id = Integer.parseInt(uri.getLastPathSegment());
            rows.addRow(new Object[]{String.valueOf(id), people[id][1], people[id][0]});
            return rows;
        }

        public String getType(Uri uri) {
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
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
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registered under the contacts authority so the app's query on the picked data uri
        // reaches this provider.
        Robolectric.buildContentProvider(Contacts.class).create(info);
    }

    private void signIn(String id) throws Exception {
        JSONObject user = StandIns.api.addUser(id, "Vikram Singh");
        StandIns.storeSession(id, user.getString("longaccess"));
    }

    private SoSActivity open() throws Exception {
        final SoSActivity screen = Robolectric.buildActivity(SoSActivity.class).setup().get();
        // Loading is over once the progress dialog is gone or was never made.
        StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.progressDialog == null || !screen.progressDialog.isShowing();
            }
        });
        return screen;
    }

    /** Taps a slot's pick button and picks a person in the contacts app. */
    private void pick(final SoSActivity screen, int button, int person, int requestCode) throws Exception {
        // Reset so the wait below ends only on the toast this pick raises. A toast left from an
        // earlier pick would end it at once.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(requestCode, picker.requestCode);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/" + person)));
        // The toast ends the save. Without one the wait returns false and the test fails.
        assertTrue(StandIns.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        }));
    }

    private List<String> shown(Activity screen) {
        return StandIns.visibleTexts(screen.getWindow().getDecorView());
    }

    /** The active SOS contacts the server keeps for the user. */
    private String onServer() throws Exception {
        JSONArray all = new JSONObject(HttpRequests.getText(AppUtils.baseUrl + AppUtils.sosContactPath, app)).getJSONArray("objects");
        StringBuilder active = new StringBuilder();
        for (int i = 0; i < all.length(); i++) {
            // Only entries with isActive equal to 1 count; all others are skipped.
            if (all.getJSONObject(i).getInt(AppUtils.isActiveKey) == 1) {
                active.append(all.getJSONObject(i).getString(AppUtils.contactNameKey)).append(' ')
                        .append(all.getJSONObject(i).getString(AppUtils.numberKey)).append(';');
            }
        }
        // Each active entry reads "name number;", for example "Sunita Rao 9845012345;".
        return active.toString();
    }

    /** The names the first and the second slot show. */
    private static String slots(SoSActivity screen) {
        // These two views show the slots' names.
        return ((TextView) screen.findViewById(R.id.et_location)).getText() + ";" + ((TextView) screen.findViewById(R.id.et_location2)).getText();
    }

    @Test
    public void contactsPickedAreSavedShownAgainInTheirSlotsAndReplaced() throws Exception {
        signIn("sos-1");
        SoSActivity screen = open();
        pick(screen, R.id.pick_image, 0, 1001);
        assertEquals("Sunita Rao is added to your SOS contacts!", ShadowToast.getTextOfLatestToast());
        // The second pick lies in a later second: the local table's timestamps are whole seconds.
        Thread.sleep(1000);
        pick(screen, R.id.pick_image2, 1, 1002);
        assertTrue(shown(screen).containsAll(List.of("Sunita Rao", "9845012345", "Arjun Nair", "4123456789")));
        assertEquals("Sunita Rao 9845012345;Arjun Nair 4123456789;", onServer());

        screen = open();
        assertEquals("Sunita Rao;Arjun Nair", slots(screen));
        assertTrue(shown(screen).containsAll(List.of("9845012345", "4123456789")));
        assertFalse(shown(screen).contains("Add first contact"));
        assertFalse(shown(screen).contains("Add second contact"));

        // Replacing the first slot drops Sunita from the active list. The server lists Leela after
        // Arjun, yet the screen puts her in the first slot, as the slot check below expects.
        pick(screen, R.id.pick_image, 2, 1003);
        assertEquals("Arjun Nair 4123456789;Leela Das 9900112233;", onServer());
        screen = open();
        assertEquals("Leela Das;Arjun Nair", slots(screen));
        pick(screen, R.id.pick_image2, 0, 1004);
        assertEquals("Leela Das 9900112233;Sunita Rao 9845012345;", onServer());
        assertEquals("Leela Das;Sunita Rao", slots(open()));
    }

    @Test
    public void contactAlreadyAddedIsNotTakenAgain() throws Exception {
        signIn("sos-2");
        SoSActivity screen = open();
        pick(screen, R.id.pick_image, 0, 1001);
        pick(screen, R.id.pick_image2, 1, 1002);
        // Sunita is already in the first slot, so picking her for the second is refused and the
        // server's list stays as it was.
        pick(screen, R.id.pick_image2, 0, 1004);

        assertEquals("This Contact is already added as SOS contact", ShadowToast.getTextOfLatestToast());
        assertEquals("Sunita Rao 9845012345;Arjun Nair 4123456789;", onServer());
    }

    @Test
    public void aNewDeviceGetsTheContactsFromTheServer() throws Exception {
        signIn("sos-3");
        SoSActivity screen = open();
        pick(screen, R.id.pick_image, 2, 1001);
        // Deleting the local database leaves the server as the only source for the next open.
        app.deleteDatabase(new in.co.peltato.c.HopponDatabaseHelper(app).getDatabaseName());

        List<String> shown = shown(open());
        assertTrue(shown.containsAll(List.of("Leela Das", "9900112233")));
    }
}
