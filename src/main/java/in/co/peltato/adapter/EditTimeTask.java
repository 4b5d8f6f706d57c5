/*
 * Sends a ride time change on a background thread and refreshes the recurring rides list from the
 * reply. execute takes the RideRequest, a Boolean all-instances flag and a Long time, and
 * doInBackground passes them to editTime. onPostExecute dismisses the progress dialog shown by
 * onPreExecute and toasts returnMessage. On returnCode 1 it also syncs userrides into preferences,
 * reloads rides from the database and notifies the adapter.
 */
package in.co.peltato.adapter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import in.co.peltato.R;

import org.json.JSONObject;

final class EditTimeTask extends AsyncTask {
    final RecurringRidesAdapter adapter;
    private Boolean allInstances = null;
    ProgressDialog progressDialog = null;
    private in.co.peltato.model.RideRequest ride = null;
    private long timeMillis = 0L;

    private EditTimeTask(RecurringRidesAdapter adapter) {
        this.adapter = adapter;
    }

    EditTimeTask(RecurringRidesAdapter adapter, byte marker) {
        this(adapter);
    }

    private String editInBackground(Object... params) {
        // Any exception, including a ClassCastException from wrong parameter types, leaves this
        // empty string. JSON parsing then fails, and the server error toast is shown.
        String result = "";
        try {
            this.ride = (in.co.peltato.model.RideRequest) params[0];
            this.allInstances = (Boolean) params[1];
            // A null third argument would throw when unboxed and be caught below, leaving the
            // empty result.
            this.timeMillis = (Long) params[2];
            result = this.ride.editTime(this.adapter.context, this.allInstances, Long.valueOf(this.timeMillis));
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.editInBackground(params);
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
