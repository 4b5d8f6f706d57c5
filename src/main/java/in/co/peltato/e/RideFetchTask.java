/*
 * Fetches the user's rides from the server for RecurringRideFragment behind a non-cancelable
 * spinner dialog. doInBackground sends the user id through the fragment's sendRequest.
 * onPostExecute parses the reply and, on return code 1, stores the rides, reloads the fragment's
 * lists and refreshes the adapter.
 */
package in.co.peltato.e;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class RideFetchTask
        extends AsyncTask {

    ProgressDialog dialog = null;
    final RecurringRideFragment fragment;

    public RideFetchTask(RecurringRideFragment recurringRideFragment) {
        this.fragment = recurringRideFragment;
    }

    /**
     * Returns null when reading the user id or building the request throws, and an empty string
     * when the network call fails.
     */
    private String fetchRides() {
        String response = null;
        try {
            String userId = fragment.userPrefs.getUserId();
            response = fragment.sendRequest(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String result = fetchRides();
        return result;
    }

    @Override
    protected final void onPostExecute(Object result) {

        // A screen destroyed meanwhile (turned or left) has taken its dialog and list with it;
        // the rides are fetched again when the list next resumes.
        if (!fragment.isAdded())
            return;
        dialog.dismiss();
        String response = (String) result;
        try {
            // A null or empty response, a missing "userrides" object or a missing returnCode all
            // throw here and show the error toast. userrides is read before returnCode is checked,
            // so a reply without it shows the toast whatever its code.
            JSONObject responseJSON = new JSONObject(response);
            JSONObject rides = responseJSON.getJSONObject("userrides");
            int returnCode = responseJSON.getInt("returnCode");
            // Any other return code leaves the list unchanged and shows no message.
            if (returnCode == 1) {
                fragment.userPrefs.syncRideRequests(rides, fragment.activity);
                fragment.loadRides();
                fragment.recyclerView.setVisibility(View.VISIBLE);
                fragment.adapter.setRecurringRides(fragment.rides);
            }
        } catch (Exception e) {
            AppUtils.showToast(fragment.activity.getResources().getString(R.string.server_register_error), fragment.activity);
        }
    }

    @Override
    protected final void onPreExecute() {
        dialog = new ProgressDialog(fragment.activity, R.style.MyTheme);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
    }
}
