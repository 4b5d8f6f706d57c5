/*
 * Requests a new phone code from the server through VerifyPaytmCode.resendVerificationCode, with
 * params Context then phone number. The activity's resend view is disabled before the request and
 * shows progress text while it runs. It is re-enabled with its "Send again" label before the
 * server message, or a fallback error, is shown.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class PaytmOtpSendTask extends AsyncTask<Object, Integer, Object> {
    final VerifyPaytmCode activity;
    Context context = null;
    String phone = null;

    private PaytmOtpSendTask(VerifyPaytmCode verifyPaytmCode) {
        this.activity = verifyPaytmCode;
    }

    PaytmOtpSendTask(VerifyPaytmCode verifyPaytmCode, byte b) {
        this(verifyPaytmCode);
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] params) {
        publishProgress(new Integer[0]);
        this.context = (Context) params[0];
        this.phone = params[1].toString();
        return VerifyPaytmCode.resendVerificationCode(this.phone, this.context);
    }

    @Override // android.os.AsyncTask
    protected final void onProgressUpdate(Integer... values) {
        this.activity.resendView.setText("Sending OTP ...");
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        this.activity.resendView.setEnabled(true);
        this.activity.resendView.setText("Send again");
        try {
            // Messages go through the static VerifyPaytmCode.appContext, not through the context
            // field stored by doInBackground.
            AppUtils.showMessage(new JSONObject(response).getString("message"), VerifyPaytmCode.appContext);
        } catch (Exception e) {
            AppUtils.showMessage(this.activity.getResources().getString(R.string.server_register_error), VerifyPaytmCode.appContext);
        }
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.resendView.setEnabled(false);
    }
}
