/*
 * Deletes a ride request on a background thread and refreshes the recurring rides list from the
 * reply. onPreExecute shows a non-cancelable progress dialog. doInBackground casts its parameters
 * to a RideRequest and a Boolean all-instances flag and calls deleteRide. onPostExecute dismisses
 * the dialog and toasts the server's returnMessage; when returnCode is 1, it also syncs the
 * returned userrides into the adapter's preferences, reloads rides from the database and notifies
 * the adapter.
 */
package in.co.peltato.adapter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import in.co.peltato.R;

import org.json.JSONObject;

final class DeleteRideTask extends AsyncTask {
    final RecurringRidesAdapter adapter;
    private Boolean allInstances = null;
    ProgressDialog progressDialog = null;
    private in.co.peltato.model.RideRequest ride = null;

    private DeleteRideTask(RecurringRidesAdapter adapter) {
        this.adapter = adapter;
    }

    DeleteRideTask(RecurringRidesAdapter adapter, byte marker) {
        this(adapter);
    }

    private String deleteInBackground(Object... params) {
        // Starts as an empty string, so a failed call yields text that new JSONObject rejects,
        // which sends onPostExecute to its error toast.
        String result = "";
        try {
            this.ride = (in.co.peltato.model.RideRequest) params[0];
            this.allInstances = (Boolean) params[1];
            result = this.ride.deleteRide(this.adapter.context, this.allInstances);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.deleteInBackground(params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        this.progressDialog.dismiss();
        try {
            JSONObject json = new JSONObject(response);
            in.co.peltato.common.AppUtils.showToast(json.getString("returnMessage"), this.adapter.context);
            // Only returnCode 1 changes local data; any other code just shows the server's
            // message.
            if (json.getInt("returnCode") == 1) {
                this.adapter.userPrefs.syncRideRequests(json.getJSONObject("userrides"), this.adapter.context);
                RecurringRidesAdapter.reloadRidesFromDatabase(this.adapter);
                this.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            in.co.peltato.common.AppUtils.showToast(this.adapter.activity.getResources().getString(R.string.server_register_error), this.adapter.activity);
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
