/*
 * Mutes a ride request on a background thread and refreshes the recurring rides list from the
 * server reply. The first execute parameter is cast to RideRequest, and muteRide is called on it.
 * onPostExecute closes the spinner shown by onPreExecute and toasts returnMessage. When returnCode
 * is 1 it also syncs userrides into the adapter's preferences, reloads rides from the database and
 * notifies the adapter.
 */
package in.co.peltato.adapter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import in.co.peltato.R;

import org.json.JSONObject;

final class MuteRideTask extends AsyncTask {
    final RecurringRidesAdapter adapter;
    ProgressDialog progressDialog = null;
    private in.co.peltato.model.RideRequest ride = null;

    private MuteRideTask(RecurringRidesAdapter adapter) {
        this.adapter = adapter;
    }

    MuteRideTask(RecurringRidesAdapter adapter, byte marker) {
        this(adapter);
    }

    private String muteInBackground(Object... params) {
        // An exception in the call leaves the empty string, which JSON parsing rejects, so the
        // user sees the server error toast instead.
        String result = "";
        try {
            this.ride = (in.co.peltato.model.RideRequest) params[0];
            result = this.ride.muteRide(this.adapter.context);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.muteInBackground(params);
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
        // setCancelable(false) stops the back button from closing the spinner before onPostExecute
        // dismisses it.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.show();
    }
}
