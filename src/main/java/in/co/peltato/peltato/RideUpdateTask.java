/*
 * Sends an SOS alert with the ride request id and coordinates in the background, showing a spinner
 * meanwhile. LocationCheckListener supplies the three parameters. onPostExecute closes the spinner
 * and toasts the reply's message or the generic error text.
 */
package in.co.peltato.peltato;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;

import org.json.JSONObject;

final class RideUpdateTask extends AsyncTask<Object, Object, Object> {

    /**
     * The RiderCallAccepted screen, used only for the error string and toast. The plain activity
     * field hosts the spinner and the request.
     */
    final RiderCallAccepted activity2;
    String rideRequestId = null;
    String latitude = null;
    String longitude = null;
    ProgressDialog progressDialog = null;
    Activity activity;


    RideUpdateTask(final RiderCallAccepted aci, final Activity atv) {
        super();
        activity2 = aci;
        this.activity = atv;
    }

    @Override
    protected final Object doInBackground(Object[] data) {
        // Parameters are ride request id, latitude and longitude in that order, each sent in
        // string form.
        String responseString = SessionStore.sendSosAlert(data[0].toString(), data[1].toString(), data[2].toString(),activity);
        return responseString;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String bMsg = (String) result;
        super.onPostExecute(bMsg);

        // Dismissed before parsing, so the spinner closes on both good and unreadable replies.
        progressDialog.dismiss();

        try {
            JSONObject loginInfo = new JSONObject(bMsg);
            // This reply carries its text under message, not returnMessage as the ride tasks
            // expect.
            String toastMessage = loginInfo.getString("message");
            AppUtils.showToast(toastMessage,activity);
        } catch (Exception e) {
            String errorString = activity2.context.getResources().getString(R.string.server_register_error);
            AppUtils.showToast(errorString,activity2.context);
        }
    }

    @Override
    protected final void onPreExecute() {
        // The spinner cannot be cancelled, so the user waits for the reply.
        progressDialog = new ProgressDialog(activity, R.style.MyTheme);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }
}
