/*
 * Loads one page of up to 20 device contacts for NotifyFriendsFragment to invite. In the
 * background it walks the visible contacts that have a phone number, sorted by name. It collects
 * the rows in the current page that have a usable name, have a phone or email, and have no invite
 * recorded in the local database. onPostExecute appends the page to the fragment's contacts,
 * advances contactsOffset by 20 and passes the list to the adapter. The paging state lives on the
 * fragment and is shared with ContactsScrollListener.
 */
package in.co.peltato.e;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import in.co.peltato.c.HopponDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ContactsLoadTask
        extends AsyncTask {

    Context context = null;
    /**
     * Filled only by this run, and moved into the fragment's array on the main thread in
     * onPostExecute.
     */
    JSONArray results = null;
    final NotifyFriendsFragment fragment;

    ContactsLoadTask(NotifyFriendsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
        results = new JSONArray();
    }

    private String loadContacts() {
        final Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
        final String name = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        final String sortOrder = "display_name COLLATE LOCALIZED ASC";
        // Keeps contacts that are in a visible group, have a phone number and have a non-empty
        // display name.
        final String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1'" + " AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + " =1 AND " + name + " !=" + "'' AND " + name + " IS NOT NULL";
        int idIndex = 0;
        Cursor cursor = fragment.getContext().getContentResolver().query(contactsUri, null, selection, null, sortOrder);

        if (cursor != null) {
            idIndex = cursor.getColumnIndex("_id");
        }

        // Rows are numbered from 1, so the page with offset 20 covers rows 21 to 40.
        int rowNumber = 1;
        // Marks the last page. With 35 contacts and offset 20, 20 + 20 = 40 >= 35, so no further
        // page is requested.
        if ((fragment.contactsOffset + 20) >= cursor.getCount()) {
            fragment.canLoadMore = false;
        }
        HopponDatabaseHelper databaseOperations;
        if (cursor.moveToFirst()) {
            for (; !cursor.isAfterLast(); rowNumber++) {
                int contactId = cursor.getInt(idIndex);
                // Only contacts within the current page of 20 are collected
                if (rowNumber > fragment.contactsOffset && rowNumber <= (fragment.contactsOffset + 20)) {
                    databaseOperations = new HopponDatabaseHelper(context);
                    // Name, phones and emails come from separate queries on the fragment. A
                    // contact passes if it has any phone or email and getContactName did not blank
                    // its name.
                    if (fragment.getContactPhones(contactId).length() + fragment.getContactEmails(contactId).length() > 0 && !fragment.getContactName(contactId).equalsIgnoreCase("")) {
                        if (!databaseOperations.isInviteSent(contactId)) {
                            JSONObject contact = new JSONObject();
                            try {
                                contact.put("contactId", contactId);
                                contact.put("name", fragment.getContactName(contactId));
                                contact.put("email", fragment.getContactEmails(contactId));
                                contact.put("phone", fragment.getContactPhones(contactId));
                                contact.put("photo", fragment.getContactPhoto(contactId));
                                results.put(contact);
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            // Counts page rows skipped because an invite was already sent.
                            // ContactsScrollListener compares this count with contactsOffset when
                            // the list is empty.
                            fragment.existingCount = fragment.existingCount + 1;
                        }
                    }
                    databaseOperations.close();
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return "";
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String result = loadContacts();
        return result;
    }

    @Override
    protected final void onPostExecute(Object data) {
        if (fragment.contacts == null) {
            fragment.contacts = new JSONArray();
        }
        for (int i = 0; i < results.length(); i++) {
            try {
                fragment.contacts.put(results.getJSONObject(i));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // The offset moves by a full page even when fewer than 20 contacts were added, because it
        // counts rows, not results.
        fragment.contactsOffset = fragment.contactsOffset + 20;
        fragment.adapter.setContacts(fragment.contacts, fragment.canLoadMore);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

}
