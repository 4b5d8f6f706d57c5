/*
 * Lists device contacts the user can invite, in pages of 20, after asking for permission to read
 * contacts. onViewCreated sets up the adapter and, if access is already granted, starts
 * ContactsLoadTask. ContactsScrollListener starts the later pages, and onRequestPermissionsResult
 * starts the first page when access is granted later. The fields below hold the paging state these
 * classes share. Each helper method runs its own content-provider query for one contact id and
 * returns an empty value on failure.
 */
package in.co.peltato.e;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

import in.co.peltato.R;
import in.co.peltato.adapter.ContactsAdapter;

import org.json.JSONArray;

public final class NotifyFriendsFragment extends Fragment {

    /**
     * Grows by one page for each finished load, and is passed to the adapter after every page.
     */
    JSONArray contacts = null;
    /**
     * False when access is denied or the last page has been loaded. It is passed to the adapter
     * along with the list.
     */
    boolean canLoadMore = true;
    private ListView listView = null;
    ContactsAdapter adapter = null;
    /**
     * Running count of paged contacts skipped because an invite was already recorded.
     */
    Integer existingCount = 0;
    ContactsLoadTask loadTask = null;
    /**
     * Number of contact rows already paged through. It grows by 20 after each load.
     */
    Integer contactsOffset = 0;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater,
                                   ViewGroup viewGroup,
                                   Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_notify_friends, viewGroup, false);
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode,
                                                 final String[] permissions,
                                                 final int[] grantResults) {
        switch (requestCode) {
            // 103 is the request code that onViewCreated passes to requestPermissions.
            case 103: {
                final boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // On grant, paging is turned back on, the adapter is told more rows may come, and
                // the first page is loaded.
                if (granted && android.support.v4.app.ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    canLoadMore = true;
                    adapter.setContacts(contacts, canLoadMore);
                    loadTask = (ContactsLoadTask) new ContactsLoadTask(this, getContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        listView = (ListView) view.findViewById(R.id.list);
        final ObservableScrollView scrollView = (ObservableScrollView) view.findViewById(R.id.scrollView);
        MaterialViewPagerHelper.registerScrollView(getActivity(), scrollView, null);
        contacts = new JSONArray();
        final int permissionCheck = android.support.v4.app.ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_CONTACTS);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Loading stays off until access is granted. Runtime permission requests exist only
            // from Android 6.0 (M) onward.
            canLoadMore = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, 103);
            }
        }
        adapter = new ContactsAdapter(getActivity(), contacts, canLoadMore);
        listView.setAdapter(adapter);
        // Checked again instead of reusing permissionCheck. While the request is pending this is
        // false, so the first load waits for onRequestPermissionsResult.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadTask = (ContactsLoadTask) new ContactsLoadTask(this, getContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        listView.setOnScrollListener(new ContactsScrollListener(this));
    }

    /**
     * Returns the contact's display name, or an empty string in these cases: there is no row, the
     * query fails, the name is empty, or it begins with a digit or "+". An empty name makes charAt
     * throw, which also yields "". For example, "+1 555" and "9 Lives" both give "".
     */
    final String getContactName(int ID) {
        String nameContact = "";
        try {
            Cursor cursor = getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"display_name"}, "_id=?", new String[]{String.valueOf(ID)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                nameContact = cursor.getString(cursor.getColumnIndex("display_name"));
                cursor.close();
            }
            cursor.close();
        } catch (Exception ex2) {
        }

        // Names that start with a digit or "+" are just numbers, not real names
        try {
            char firstChar = nameContact.charAt(0);
            Boolean startsWithNumber = Boolean.valueOf(firstChar >= '0' && firstChar <= '9');
            if (startsWithNumber || nameContact.substring(0, 1).trim().equalsIgnoreCase("+")) {
                nameContact = "";
            }
        } catch (Exception ex3) {
            nameContact = "";
        }

        return nameContact;
    }

    /**
     * Returns the contact's photo_uri column as stored, or an empty string if the contact is not
     * found or the query throws.
     */
    final String getContactPhoto(int ID) {
        String photoString = "";
        try {
            Cursor cursor = getContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"photo_uri"}, "_id=?", new String[]{String.valueOf(ID)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                photoString = cursor.getString(cursor.getColumnIndex("photo_uri"));
                cursor.close();
            }
            cursor.close();
        } catch (Exception ex) {
        }
        return photoString;
    }

    /**
     * Collects every email address stored for the contact id, read from the data1 column in cursor
     * order. data2 is fetched but not read. An empty array means none were found or the query
     * failed.
     */
    final JSONArray getContactEmails(int ID) {
        JSONArray addresses = new JSONArray();
        try {
            Cursor cursor = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{"data1", "data2"}, "contact_id=?", new String[]{String.valueOf(ID)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int addressIndex = cursor.getColumnIndex("data1");
                while (cursor.isAfterLast() == false) {
                    String address = cursor.getString(addressIndex);
                    addresses.put(address);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception ex) {
        }
        return addresses;
    }

    /**
     * Collects every phone number stored for the contact id, read from the data1 column in cursor
     * order. An empty array means none were found or the query failed.
     */
    final JSONArray getContactPhones(int ID) {
        JSONArray phones = new JSONArray();
        try {
            Cursor cursor = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"data1", "data2"}, "contact_id=?", new String[]{String.valueOf(ID)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int phoneIndex = cursor.getColumnIndex("data1");
                while (cursor.isAfterLast() == false) {
                    String phone = cursor.getString(phoneIndex);
                    phones.put(phone);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception ex) {
        }

        return phones;
    }

}
