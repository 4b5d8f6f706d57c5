/*
 * Lets the user choose up to two emergency contacts from the phone's contacts, shows them in two
 * slots, stores them in the local SOS table and sends each add or edit to the server. onCreate
 * shows the stored rows. If the table is empty, it starts a SosContactsTask fetch of type
 * "getSOSContacts" instead, and fillContactViews gives that task a way back into showContacts.
 * pick and pick2 open the contact picker with codes 1001 or 1003 for the first slot and 1002 or
 * 1004 for the second, choosing add or edit by how many rows the table holds. onActivityResult
 * then fills the views, writes the row and starts a SosContactsTask whose last argument is one of
 * the request types sendSosRequest handles. Phone numbers are cut to digits by lastTenDigits
 * before they are shown, stored or compared.
 */
package in.co.peltato.peltato;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.c.HopponDatabaseHelper;
import in.co.peltato.network.HttpRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Screen for choosing up to two SOS contacts, kept in the local database and sent to the server.
 * A local row's id decides which slot a contact shows in: row id 1 fills the first slot, row id 2
 * the second, the rows the two replaces change.
 */
public class SoSActivity extends android.support.v7.app.AppCompatActivity {

    private final String tag = SoSActivity.class.getSimpleName();
    private ImageView secondContactPhoto = null;
    private ImageView firstContactPhoto = null;
    private TextView secondContactName = null;
    private TextView firstContactName = null;
    private TextView firstContactNumber = null;
    private TextView secondContactNumber = null;
    Context context = null;
    /**
     * sendSosRequest dismisses this dialog after a successful HTTP call, so it must be set before
     * that call runs. Otherwise the dismiss throws inside the try and the returned body is
     * replaced by "".
     */
    ProgressDialog progressDialog = null;
    private android.support.v7.app.ActionBar actionBar = null;
    private ImageView statusBarView = null;
    private Toolbar toolbar = null;
    /**
     * Slot keys passed as the fifth SosContactsTask argument for an add or edit of that slot; the
     * initial fetch passes a blank string there instead.
     */
    String firstContactKey = "first_SOS_Contact";
    String secondContactKey = "second_SOS_Contact";
    private RelativeLayout firstContactView = null;
    private RelativeLayout secondContactView = null;
    TextView addFirstContactText = null;
    TextView addSecondContactText = null;
    RelativeLayout firstContactHolder = null;
    ImageView secondPickButton = null;
    private ImageView firstPickButton = null;
    /**
     * Created in onCreate and closed in onStop; every read and write of SOS rows in this class
     * goes through it.
     */
    HopponDatabaseHelper localDb = null;
    SharedPreferences preferences = null;
    AnalyticsHelper analytics = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relaxes StrictMode on this thread so that disk or network work started from the main
        // thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_sos_add);
        context = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        analytics = new AnalyticsHelper();
        analytics.initTracker(this);
        statusBarView = (ImageView) findViewById(R.id.statusBar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTitle(getResources().getString(R.string.activity_sos_registration_toolbar_text));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getBackIconDrawable(context));
        toolbar.setNavigationOnClickListener(new SoSBackListener(SoSActivity.this));
        // Only on KitKat does the status bar strip get AppUtils' darker colour; every other
        // version uses the statusBar_color resource.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            statusBarView.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
        } else {
            statusBarView.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
        }
        localDb = new HopponDatabaseHelper(context);
        // The bindings cross over: the first slot's photo is circularImage2, while the ids ending
        // in 2 for number and name belong to the second slot. Keep each field matched to the
        // layout when editing.
        secondContactPhoto = (ImageView) findViewById(R.id.circularImage);
        firstContactPhoto = (ImageView) findViewById(R.id.circularImage2);
        firstContactNumber = (TextView) findViewById(R.id.tv_contactnumber);
        secondContactNumber = (TextView) findViewById(R.id.tv_contactnumber2);
        secondContactName = (TextView) findViewById(R.id.et_location2);
        firstContactName = (TextView) findViewById(R.id.et_location);
        firstContactHolder = (RelativeLayout) findViewById(R.id.relativeLayout2);
        firstContactView = (RelativeLayout) findViewById(R.id.rl_contact_view1);
        secondContactView = (RelativeLayout) findViewById(R.id.rl_contact_view2);
        addFirstContactText = (TextView) findViewById(R.id.tv_add_sos_contact1);
        addSecondContactText = (TextView) findViewById(R.id.tv_add_sos_contact2);
        // Both "add" prompts start visible, and showContacts or onActivityResult hides each one
        // once its slot is filled.
        addFirstContactText.setVisibility(View.VISIBLE);
        addSecondContactText.setVisibility(View.VISIBLE);
        secondPickButton = (ImageView) findViewById(R.id.pick_image2);
        firstPickButton = (ImageView) findViewById(R.id.pick_image);
        // Stored rows take priority. Only an empty table triggers the server fetch, which passes
        // blanks for name, number, photo uri and slot key.
        Cursor contacts = localDb.getSosContacts();
        if (contacts.moveToFirst()) {
            showContacts(contacts);
        } else {
            try {
                // Argument order for SosContactsTask in this class is always name, number, photo
                // uri, context, slot key, request type.
                new SosContactsTask(this, (byte) 0).execute(" ", " ", " ", context, " ", "getSOSContacts");
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        }
        // showContacts has finished reading the cursor by this point, so it can be closed; any
        // error from close is ignored.
        try {
            contacts.close();
        } catch (Exception e) {
        }
    }

    /**
     * Builds the parameters from requestType, compared ignoring case. "addSOSContacts" sends name,
     * number and image uri, and "editSOSContacts" sends the same three plus contactId under
     * deleteIdKey. "getSOSContacts" sends a GET with no parameters, and any other type posts an
     * empty list. It returns the response body, or "" when anything in the request or the dismiss
     * throws.
     */
    public final String sendSosRequest(String contactId, String name, String number, String imgUri, Context context, String requestType) {
        String result = "";
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        if (requestType.equalsIgnoreCase("addSOSContacts")) {
            params.add(new BasicNameValuePair(AppUtils.contactNameKey, name));
            params.add(new BasicNameValuePair(AppUtils.numberKey, number));
            params.add(new BasicNameValuePair(AppUtils.imgUriKey, imgUri));
        } else if (requestType.equalsIgnoreCase("editSOSContacts")) {
            params.add(new BasicNameValuePair(AppUtils.deleteIdKey, contactId));
            params.add(new BasicNameValuePair(AppUtils.contactNameKey, name));
            params.add(new BasicNameValuePair(AppUtils.numberKey, number));
            params.add(new BasicNameValuePair(AppUtils.imgUriKey, imgUri));
        }
        try {
            if (requestType.equalsIgnoreCase("getSOSContacts")) {
                result = HttpRequests.getText(AppUtils.baseUrl + AppUtils.sosContactPath, context);
            } else {
                result = HttpRequests.postParamsAsJson(AppUtils.baseUrl + AppUtils.sosContactPath, params, context);
            }
            // Reached only when the request returns without throwing; on an exception the dialog
            // is left showing.
            progressDialog.dismiss();
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns here with no view, row or server change.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1001:
                // managedQuery hands the cursor's lifecycle to the activity, which is why none of
                // these picker cursors is closed in this method.
                Cursor cursor = managedQuery(data.getData(), null, null, null, null);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    // The number is trimmed, then reduced to its last ten digits, so a picked "+91
                    // 98765 43210" is shown, stored and sent as "9876543210".
                    String phoneNumber = lastTenDigits(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim());
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    Uri contactUri = contactPhotoUri(id);
                    // Filling the first slot reveals the second slot's prompt and pick button, so
                    // a second contact can be added next.
                    firstContactHolder.setVisibility(View.VISIBLE);
                    addSecondContactText.setVisibility(View.VISIBLE);
                    secondPickButton.setVisibility(View.VISIBLE);
                    try {
                        firstContactPhoto.setImageURI(contactUri);
                        // setImageURI leaves no drawable when the contact has no photo, so the
                        // placeholder icon is used instead.
                        if (firstContactPhoto.getDrawable() == null) {
                            firstContactPhoto.setImageResource(R.drawable.ic_unidentitied_user);
                        }
                    } catch (Exception e) {
                        Log.getStackTraceString(e);
                    }
                    firstContactName.setText(name);
                    firstContactNumber.setText(phoneNumber);
                    // Adds a row to the empty table, so it gets row id 1, the first slot's row.
                    localDb.insertSosContact(name, phoneNumber, contactUri.toString());
                    addFirstContactText.setVisibility(View.GONE);
                    firstContactView.setVisibility(View.VISIBLE);
                    firstPickButton.setImageResource(R.drawable.ic_mode_edit_white_24dp);
                    // Tells the server about the new first-slot contact, tagged with
                    // firstContactKey.
                    new SosContactsTask(this, (byte) 0).execute(name, phoneNumber, contactUri.toString(), context, firstContactKey, "addSOSContacts");
                }
                break;

            case 1002:
                // Second-slot add: pick2 uses code 1002 whenever the table holds at most one row.
                cursor = managedQuery(data.getData(), null, null, null, null);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String phoneNumber = lastTenDigits(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim());
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    Uri contactUri = contactPhotoUri(id);
                    secondContactPhoto.setImageURI(contactUri);
                    if (secondContactPhoto.getDrawable() == null) {
                        secondContactPhoto.setImageResource(R.drawable.ic_unidentitied_user);
                    }
                    secondContactNumber.setText(phoneNumber);
                    secondContactName.setText(name);
                    secondPickButton.setImageResource(R.drawable.ic_mode_edit_white_24dp);
                    localDb.insertSosContact(name, phoneNumber, contactUri.toString());
                    addSecondContactText.setVisibility(View.GONE);
                    secondContactView.setVisibility(View.VISIBLE);
                    // Tells the server about the new second-slot contact, tagged with
                    // secondContactKey.
                    new SosContactsTask(this, (byte) 0).execute(name, phoneNumber, contactUri.toString(), context, secondContactKey, "addSOSContacts");
                }
                break;
            case 1003:
                // Edit of the first slot, reached from pick when at least one row is stored.
                cursor = managedQuery(data.getData(), null, null, null, null);
                String firstContatctNUmber = "";
                String secondContactNumber = "";
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    Cursor sosContacts = localDb.getSosContacts();
                    // Collects the number column (index 2) of the first two rows in cursor order,
                    // leaving "" for a missing row.
                    if (sosContacts.moveToFirst()) {
                        int count = 0;
                        do {
                            String id1 = sosContacts.getString(0);
                            if (count == 0) {
                                firstContatctNUmber = sosContacts.getString(2);
                            } else if (count == 1) {
                                secondContactNumber = sosContacts.getString(2);
                            }
                            count++;
                        } while (sosContacts.moveToNext());
                    }
                    sosContacts.close();
                    String phoneNumber = lastTenDigits(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim());
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    Uri contactUri = contactPhotoUri(id);
                    // The picked number must differ from both stored numbers, including the one
                    // being replaced. For example, with "9876543210" and "9123456789" stored,
                    // picking a contact whose number reduces to "9123456789" shows the toast and
                    // nothing else changes.
                    if (!firstContatctNUmber.trim().equalsIgnoreCase(phoneNumber.trim()) && !secondContactNumber.trim().equalsIgnoreCase(phoneNumber.trim())) {
                        firstContactHolder.setVisibility(View.VISIBLE);
                        secondPickButton.setVisibility(View.VISIBLE);
                        try {
                            firstContactPhoto.setImageURI(contactUri);
                            if (firstContactPhoto.getDrawable() == null) {
                                firstContactPhoto.setImageResource(R.drawable.ic_unidentitied_user);
                            }
                        } catch (Exception e) {
                            Log.getStackTraceString(e);
                        }
                        firstContactNumber.setText(phoneNumber);
                        firstContactName.setText(name);
                        // Overwrites row id 1, the row showContacts puts in the first slot.
                        localDb.updateSosContact(1, name, phoneNumber, contactUri.toString());
                        firstPickButton.setImageResource(R.drawable.ic_mode_edit_white_24dp);
                        // Sent as an edit so that the server replaces the first-slot contact
                        // rather than adding a third.
                        new SosContactsTask(this, (byte) 0).execute(name, phoneNumber, contactUri.toString(), context, firstContactKey, "editSOSContacts");
                    } else {
                        AppUtils.showToast("This Contact is already added as SOS contact", context);
                    }
                }
                break;

            case 1004:
                // Edit of the second slot, reached from pick2 when more than one row is stored; it
                // uses the same duplicate check as code 1003.
                cursor = managedQuery(data.getData(), null, null, null, null);
                String firstContatctNUmber1 = "";
                String secondContactNumber1 = "";
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    Cursor sosContacts = localDb.getSosContacts();

                    if (sosContacts.moveToFirst()) {
                        int count = 0;
                        do {
                            String id1 = sosContacts.getString(0);
                            if (count == 0) {
                                firstContatctNUmber1 = sosContacts.getString(2);
                            } else if (count == 1) {
                                secondContactNumber1 = sosContacts.getString(2);
                            }
                            count++;
                        } while (sosContacts.moveToNext());
                    }
                    sosContacts.close();
                    String phoneNumber = lastTenDigits(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER)).trim());
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    Uri contactUri = contactPhotoUri(id);
                    if (!firstContatctNUmber1.trim().equalsIgnoreCase(phoneNumber.trim()) && !secondContactNumber1.trim().equalsIgnoreCase(phoneNumber.trim())) {
                        secondContactPhoto.setImageURI(contactUri);
                        if (secondContactPhoto.getDrawable() == null) {
                            secondContactPhoto.setImageResource(R.drawable.ic_unidentitied_user);
                        }
                        // The local secondContactNumber declared in case 1003 is still in scope
                        // across the whole switch block, so the field has to be reached through
                        // this.
                        this.secondContactNumber.setText(phoneNumber);
                        secondContactName.setText(name);
                        secondPickButton.setImageResource(R.drawable.ic_mode_edit_white_24dp);
                        // Overwrites row id 2, the row showContacts puts in the second slot.
                        localDb.updateSosContact(2, name, phoneNumber, contactUri.toString());
                        new SosContactsTask(this, (byte) 0).execute(name, phoneNumber, contactUri.toString(), context, secondContactKey, "editSOSContacts");
                    } else {
                        AppUtils.showToast("This Contact is already added as SOS contact", context);
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Back opens DrawerActivity and finishes this screen, rather than only returning to whatever
     * screen was below.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(SoSActivity.this, DrawerActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Appends the contact id and the photo directory to the contacts content URI. It returns null
     * when the id cannot be parsed as a long, for example null or "abc".
     */
    private static Uri contactPhotoUri(String contactId)
    {
        Uri photoUri = null;
        try {
            Uri baseUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
            photoUri = Uri.withAppendedPath(baseUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        } catch(Exception e)
        {
            Log.getStackTraceString(e);
        }
        return photoUri;
    }

    /**
     * Any stored row sends the picker result to code 1003, which edits the first slot. An empty
     * table sends it to 1001, which adds it. If reading the table or starting the picker throws,
     * the method logs and returns early.
     */
    public void pick(View view) {
        analytics.sendEventHit(getString(R.string.button), getString(R.string.click)+"pickContacts1", getClass().getSimpleName());
        Cursor sosContacts = null;
        try {

            sosContacts = localDb.getSosContacts();
            if (sosContacts.getCount() > 0) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 1003);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 1001);
            }
        } catch (Exception e) {
            Log.getStackTraceString(e);
            return;
        }

        try {
            sosContacts.close();
        } catch (Exception e) {
        }
    }

    /**
     * More than one stored row means the second slot already exists, so the result goes to 1004 to
     * edit it. With zero or one row it goes to 1002 to add, so one stored row gives an add.
     */
    public void pick2(View view) {
        analytics.sendEventHit(getString(R.string.button), getString(R.string.click)+"pickContacts2", getClass().getSimpleName());
        Cursor sosContacts = localDb.getSosContacts();
        if (sosContacts.getCount() > 1) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 1004);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 1002);
        }
        try {
            sosContacts.close();
        } catch (Exception e) {
        }
    }

    /**
     * Fills the two slots from cursor rows. Columns used are 0 = id, 1 = name, 2 = number, 3 = photo uri.
     * Row id 1 fills the first slot and row id 2 the second; other rows are not shown.
     */
    private void showContacts(Cursor sosContacts) {
        if (sosContacts.moveToFirst()) {
            do {
                String id = sosContacts.getString(0);
                if (id.equals("1")) {
                    addFirstContactText.setVisibility(View.GONE);
                    // Rows come newest first, so row id 2 may have filled the second slot already.
                    addSecondContactText.setVisibility(secondContactView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    firstContactHolder.setVisibility(View.VISIBLE);
                    // The second slot's pick button becomes visible only once the first slot has a
                    // contact.
                    secondPickButton.setVisibility(View.VISIBLE);
                    try {
                        Uri uri = Uri.parse(sosContacts.getString(3));
                        firstContactPhoto.setImageURI(uri);
                        // An unreadable or empty photo uri leaves no drawable, so the placeholder
                        // icon is shown.
                        if (firstContactPhoto.getDrawable() == null) {
                            firstContactPhoto.setImageResource(R.drawable.ic_unidentitied_user);
                        }
                    } catch (Exception e) {
                        Log.getStackTraceString(e);
                    }
                    firstContactView.setVisibility(View.VISIBLE);
                    firstContactNumber.setText(sosContacts.getString(2));
                    firstContactName.setText(sosContacts.getString(1));
                    firstPickButton.setImageResource(R.drawable.ic_mode_edit_white_24dp);
                } else if (id.equals("2")) {
                    // Unlike the first slot, the second slot's photo is set outside a try, so a
                    // failure here propagates to the caller.
                    Uri contactUri = Uri.parse(sosContacts.getString(3));
                    addSecondContactText.setVisibility(View.GONE);
                    secondContactPhoto.setImageURI(contactUri);
                    if (secondContactPhoto.getDrawable() == null) {
                        secondContactPhoto.setImageResource(R.drawable.ic_unidentitied_user);
                    }
                    secondContactView.setVisibility(View.VISIBLE);
                    secondContactNumber.setText(sosContacts.getString(2));
                    secondContactName.setText(sosContacts.getString(1));
                    secondPickButton.setImageResource(R.drawable.ic_mode_edit_white_24dp);
                }
            } while (sosContacts.moveToNext());
        }
    }

    // Lets the contacts task fill the views from a cursor.
    static void fillContactViews(SoSActivity activity, Cursor cursor) {
        activity.showContacts(cursor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends an analytics event each time the screen comes to the front.
        analytics.sendEventHit(getString(R.string.onresume), getString(R.string.running), getClass().getSimpleName());
    }

    // Keeps at most the last ten digits of a phone number, dropping other characters.
    private static String lastTenDigits(String number){
        String quotedString="";
        String request = number;
        // Reverses the number so the scan meets the trailing digits first. After the first ten
        // digits are kept, the rest are skipped. For "+91 98765 43210" the reversed digits are
        // "0123456789" and "19" is dropped, and reversing back gives "9876543210". Shorter input
        // such as "12-34" yields "1234", and input with no digits yields "".
        request = new StringBuilder(request).reverse().toString().trim();
        int cc = 0;
        for (int i = 0; i < request.length(); i ++) {
            char chr = request.charAt(i);
            new StringBuilder(" ").append(chr).append("  ").append((int)chr);
            if (chr >= '0' && chr <= '9' && cc < 10) {
                quotedString += chr;
                cc++;
            }
        }
        quotedString = new StringBuilder(quotedString).reverse().toString().trim();
        return quotedString;
    }
    @Override
    protected void onStop() {
        // Closes the database helper whenever the screen stops; any error from close is ignored.
        super.onStop();
        try {
            localDb.close();
        } catch (Exception e) {
        }
    }

}
