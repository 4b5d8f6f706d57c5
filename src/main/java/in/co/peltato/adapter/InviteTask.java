/*
 * Sends one contact invite from a background thread and updates the row's button and status views
 * with the result. onPreExecute hides the button and shows "INVITING ...", and doInBackground
 * keeps the contact JSON and calls ContactsAdapter.sendInvite. When the returned returnCode is 0,
 * onPostExecute records the contact's contactId in the inviteSent table and shows "INVITED". Any
 * other code restores the button and shows the server message, and a parse or database error
 * restores the button without a message.
 */
package in.co.peltato.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import in.co.peltato.c.HopponDatabaseHelper;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class InviteTask extends AsyncTask<String, Integer, Object> {
    Activity activity;
    TextView button;
    TextView status;
    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the main
     * thread.
     */
    String contactJson = null;
    final ContactsAdapter adapter;
    protected InviteTask(ContactsAdapter adapter,Activity activity, TextView button,
                         TextView status) {
        this.adapter = adapter;
        this.activity = activity;
        this.button = button;
        this.status = status;
    }

    @Override
    protected Object doInBackground(String[] params) {
        contactJson = params[0].toString();
        return ContactsAdapter.sendInvite(activity,contactJson);
    }

    @Override
    protected void onPostExecute(Object results) {
        String resultString = (String) results;
        try{
            // An empty reply from sendInvite makes this constructor throw, so the request ends in
            // the catch block below.
            JSONObject response = new JSONObject(resultString);
            if (response.getInt("returnCode") == 0) {
                JSONObject inviteContact = new JSONObject(contactJson);
                HopponDatabaseHelper dbHelper = new HopponDatabaseHelper(
                        adapter.context);
                Integer contactId = inviteContact.getInt("contactId");
                // The insert runs only when isInviteSent is false for the id. CONFLICT_REPLACE
                // also replaces any existing row that collides on a constraint.
                if(!dbHelper.isInviteSent(contactId)){
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("contactId", contactId);
                    db.insertWithOnConflict("inviteSent", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
                dbHelper.close();
                this.status.setText("INVITED");
            } else {
                this.button.setVisibility(View.VISIBLE);
                this.status.setVisibility(View.GONE);
                AppUtils.showToast(response.getString("message"), adapter.context);
            }
        }catch(Exception e){
            this.button.setVisibility(View.VISIBLE);
            this.status.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onPreExecute() {
        this.button.setVisibility(View.GONE);
        this.status.setVisibility(View.VISIBLE);
        this.status.setText("INVITING ...");
    }
}
