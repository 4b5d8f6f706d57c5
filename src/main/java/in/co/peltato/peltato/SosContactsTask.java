/*
 * Runs SOS contact requests through SoSActivity.sendSosRequest off the main thread and applies the
 * reply to that activity. The action string picks both the request and how the reply is handled. A
 * fetch fills the contact slots, storing contacts in the local database and their server ids in
 * preferences. Add and edit store the returned id under the slot's preference key and confirm with
 * a toast. onPreExecute shows a loading dialog held by the activity.
 */
package in.co.peltato.peltato;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds, edits or fetches SOS contacts. Params are name, phone, photo uri, Context, preference key and
 * action.
 */
final class SosContactsTask extends AsyncTask<Object, Object, Object> {
    final SoSActivity activity;
    Context context = null;
    String name = null;
    String phone = null;
    String photoUri = null;
    /**
     * Preference key of the slot being changed. After an add or edit it is compared with
     * firstContactKey and secondContactKey.
     */
    String key = null;
    /**
     * Set only for edit, from the id saved under key. If none is saved, an empty id is sent.
     */
    String savedId = null;
    String action = null;


    private SosContactsTask(final SoSActivity aci) {
        super();
        this.activity = aci;
    }

    SosContactsTask(final SoSActivity aci, byte b) {
        this(aci);
    }

    @Override
    protected final Object doInBackground(Object[] data) {

        // All six parameters are needed, in this order. A null entry throws from toString.
        this.name = data[0].toString();
        this.phone = data[1].toString();
        this.photoUri = data[2].toString();
        this.context = ((Context) data[3]);
        this.key = data[4].toString();
        this.action = data[5].toString();
        String responseString = null;
        // An unknown action leaves the reply null, and onPostExecute then matches neither branch
        // and does nothing.
        if (this.action.equalsIgnoreCase("addSOSContacts")) {
            responseString = this.activity.sendSosRequest("", this.name, this.phone, this.photoUri, this.context, this.action);
        } else if (this.action.equalsIgnoreCase("editSOSContacts")) {
            this.savedId = this.activity.preferences.getString(this.key, "");
            responseString = this.activity.sendSosRequest(this.savedId, this.name, this.phone, this.photoUri, this.context, this.action);
        } else if (this.action.equalsIgnoreCase("getSOSContacts")) {
            // Fetch uses the same call as add, with an empty id.
            responseString = this.activity.sendSosRequest("", this.name, this.phone, this.photoUri, this.context, this.action);
        }

        return responseString;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String responseString = (String) result;
        super.onPostExecute(responseString);
        if (this.action.equalsIgnoreCase("getSOSContacts")) {
            try {
                JSONObject sosContactsJson = new JSONObject(responseString);
                JSONArray returnedArray = sosContactsJson.getJSONArray("objects");
                // The first active contact takes slot one. Every later active contact goes to the
                // second branch, because the counter never passes 1. For example, with active
                // contacts A, B and C, A fills slot one, then B and C each write the second key,
                // which ends with C's id. All three are inserted into the local database.
                int sosContactTracker = 0;
                if (returnedArray != null) {
                    try {
                        for (int i = 0; i < returnedArray.length(); i++) {
                            JSONObject object = returnedArray.getJSONObject(i);

                            String contactName = object.getString(AppUtils.contactNameKey);
                            String contactNumber = object.getString(AppUtils.numberKey);
                            String contactImageUri = object.getString(AppUtils.imgUriKey);
                            String contactId = String.valueOf(object.getInt(AppUtils.idKey));
                            Integer contactStatus = object.getInt(AppUtils.isActiveKey);


                            // Contacts whose isActive value is not 1 are skipped.
                            if (contactStatus == 1 && contactName != "" && contactNumber != null && contactImageUri != "" && sosContactTracker == 0) {
                                this.activity.firstContactHolder.setVisibility(View.VISIBLE);
                                this.activity.addFirstContactText.setVisibility(View.GONE);
                                this.activity.addSecondContactText.setVisibility(View.GONE);
                                this.activity.secondPickButton.setVisibility(View.VISIBLE);
                                try {
                                    activity.localDb.insertSosContact(contactName, contactNumber, contactImageUri.toString());
                                } catch (Exception ex) {
                                    String a = Log.getStackTraceString(ex);
                                }
                                // Only the server id goes to preferences. Name, number and image
                                // go to the local database.
                                this.activity.preferences.edit().putString(this.activity.firstContactKey, contactId).apply();
                                sosContactTracker++;
                            } else if (contactStatus == 1 && contactName != "" && contactNumber != null && contactImageUri != "" && sosContactTracker == 1) {
                                this.activity.addSecondContactText.setVisibility(View.GONE);
                                try {
                                    activity.localDb.insertSosContact(contactName, contactNumber, contactImageUri.toString());
                                } catch (Exception ex) {
                                    String a = Log.getStackTraceString(ex);
                                }
                                this.activity.preferences.edit().putString(this.activity.secondContactKey, contactId).apply();
                            }
                        }

                        // Views are filled from the local database, not from the reply, and only
                        // when it has at least one row.
                        Cursor c = activity.localDb.getSosContacts();
                        if (c.moveToFirst()) {
                            SoSActivity.fillContactViews(activity, c);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Reached when the reply is not JSON or has no objects array.
                String errorString = this.activity.context.getResources().getString(R.string.server_register_error);
                AppUtils.showToast(errorString, this.activity.context);
            }
        } else if (this.action.equalsIgnoreCase("addSOSContacts") || this.action.equalsIgnoreCase("editSOSContacts")) {
            try {
                JSONObject sosJson = new JSONObject(responseString);
                String contactName = sosJson.getString(AppUtils.contactNameKey);
                String contactId = String.valueOf(sosJson.getInt(AppUtils.idKey));

                // A key that matches neither slot saves no id but still shows the success toast.
                if (this.key.equalsIgnoreCase(activity.firstContactKey)) {
                    this.activity.preferences.edit().putString(this.activity.firstContactKey, contactId).apply();
                } else if (this.key.equalsIgnoreCase(activity.secondContactKey)) {

                    this.activity.preferences.edit().putString(this.activity.secondContactKey, contactId).apply();
                }

                // For example, contactName "Mom" shows "Mom is added to your SOS contacts!". Edits
                // show the same wording.
                String toastMessage = contactName + " is added to your SOS contacts!";
                AppUtils.showToast(toastMessage, this.activity.context);

            } catch (Exception e) {
                String errorString = this.activity.context.getResources().getString(R.string.server_register_error);
                AppUtils.showToast(errorString, this.activity.context);
            }

        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The dialog is stored in the activity's progressDialog field, not in this task.
        this.activity.progressDialog = ProgressDialog.show(this.activity, "", "Loading...");

    }
}
