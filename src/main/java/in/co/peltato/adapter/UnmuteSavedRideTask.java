/*
 * A background task that takes a SavedRide as its only execute parameter and reports the server
 * reply through the recurring rides adapter. onPreExecute shows a non-cancelable progress dialog.
 * onPostExecute dismisses it and toasts returnMessage; on returnCode 1 it also syncs the returned
 * userrides into preferences, reloads rides from the database and refreshes the list.
 */
package in.co.peltato.adapter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import in.co.peltato.R;

import org.json.JSONObject;

/**
 * Runs for the unmute menu item: it calls resumeRide on the saved ride in the background and
 * handles the reply like the other ride tasks.
 */
final class UnmuteSavedRideTask extends AsyncTask {
    final RecurringRidesAdapter adapter;
    ProgressDialog progressDialog = null;
    in.co.peltato.model.SavedRide savedRide = null;

    private UnmuteSavedRideTask(RecurringRidesAdapter adapter) {
        this.adapter = adapter;
    }

    UnmuteSavedRideTask(RecurringRidesAdapter adapter, byte marker) {
        this(adapter);
    }

    private String fetchInBackground(Object... params) {
        // params[0] must be a SavedRide; the cast sits outside the try, so a wrong type is not
        // caught here.
        this.savedRide = (in.co.peltato.model.SavedRide) params[0];
        // Unlike the other tasks, the default here is null. Parsing null in onPostExecute throws,
        // and its catch shows the error toast, so a failed call still ends there.
        String result = null;
        try {
            result = this.savedRide.resumeRide(this.adapter.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.fetchInBackground(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        this.progressDialog.dismiss();
        try {
            JSONObject json = new JSONObject(response);
            in.co.peltato.common.AppUtils.showToast(json.getString("returnMessage"), this.adapter.context);
            if (json.getInt("returnCode") == 1) {
                this.adapter.userPrefs.syncRideRequests(json.getJSONObject("userrides"), this.adapter.context);
                RecurringRidesAdapter.reloadRidesFromDatabase(this.adapter);
                this.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // This error toast uses the adapter's context, where the other tasks use its activity.
            in.co.peltato.common.AppUtils.showToast(this.adapter.context.getResources().getString(R.string.server_register_error), this.adapter.context);
        }
    }

    @Override
    protected final void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.adapter.context, R.style.MyTheme);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        this.progressDialog.show();
    }
}
