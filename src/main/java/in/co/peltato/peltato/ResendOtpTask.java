package in.co.peltato.peltato;

import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

/**
 * Asks for the OTP to be sent again, and disables the resend button while the request runs.
 */
final class ResendOtpTask extends AsyncTask
{
    public ResendOtpTask( ActivityDailog context) {
        this.dailog = context;
    }

    @Override
    protected final Object doInBackground( Object[] params ) {
        // this happens on worker thread
        this.publishProgress( );
        return ActivityDailog.requestOtp( );
    }

    @Override
    protected final void onPostExecute( Object o ) {
        // this happens on UI thread so use UI stuff here
        String result = (String) o;
        // The button is re-enabled before parsing, so it recovers even when the reply cannot be
        // read.
        this.dailog.resendOtpButton.setEnabled(true);
        this.dailog.resendOtpButton.setAlpha(1.0F);
        this.dailog.resendOtpButton.setText("RESEND OTP");
        try {
            final JSONObject serverResponse = new JSONObject(result);

            AppUtils.showToast( serverResponse.getString("returnMessage"), ActivityDailog.context );

            // The SMS receiver is turned on only when the return code is 1.
            if ( serverResponse.getInt("returnCode") == 1 ) {
                ActivityDailog.enableSmsReceiver( );
            }
        } catch ( Exception e) {
            // A null or malformed reply shows the generic server error toast.
            AppUtils.showToast( ActivityDailog.context.getResources( ).getString(R.string.server_register_error), ActivityDailog.context );
        }
    }

    @Override
    protected final void onPreExecute( ) {
        super.onPreExecute();
        // this happens on UI thread so use UI stuff here
        this.dailog.resendOtpButton.setEnabled(false);
        this.dailog.resendOtpButton.setAlpha(0.7F);
    }

    @Override
    protected final void onProgressUpdate( Object[] values ) {
        // this happens on UI thread so use UI stuff here
        this.dailog.resendOtpButton.setText("SENDING OTP...");
    }

    final ActivityDailog dailog;
}
