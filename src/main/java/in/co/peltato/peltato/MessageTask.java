/*
 * Runs the SOS alert request from CallScreen's session store in the background while a modal
 * spinner blocks the screen, then toasts the server's message.
 */
package in.co.peltato.peltato;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an SOS alert on a background thread behind a modal progress dialog. It expects
 * three parameters, each converted with toString().
 */
final class MessageTask extends AsyncTask<Object, Integer, String> {
	final CallScreen callScreen;
    /**
     * Hosts the progress dialog and the success toast, so it has to be a live Activity that can
     * show a dialog.
     */
    Activity activity;
	ProgressDialog progressDialog = null;

    MessageTask(CallScreen callScreen, Activity activity) {
    	this.callScreen = callScreen;
        this.activity = activity;
    }

    @Override
    protected final String doInBackground(Object... params) {
        SessionStore session = callScreen.userSession;
        // The three execute arguments are passed in this order to sendSosAlert, so fewer than
        // three fails before any request.
        return session.sendSosAlert(params[0].toString(),
                params[1].toString(), params[2].toString(), activity);
    }

    @Override
    protected final void onPostExecute(String result) {
        super.onPostExecute(result);

        final JSONObject myJson;
        // Dismissed before parsing so the spinner closes even when the reply is not valid JSON;
        // the dialog exists because onPreExecute runs first.
        progressDialog.dismiss();
        try {
            myJson = new JSONObject(result);
            AppUtils.showToast(myJson.getString("message"), activity);
        } catch (JSONException e) {
            AppUtils.showToast(CallScreen.appContext.getResources().getString(R.string.server_register_error), CallScreen.appContext);
        }
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = new ProgressDialog(activity, R.style.MyTheme);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
    }

}
