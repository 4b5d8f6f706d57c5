/*
 * Runs a ride confirmation in the background from PayYourAmount, where two TextViews act as the
 * answer buttons. Both buttons are disabled and faded before the request, and the tapped one reads
 * 'Submitting ...' while it runs. Afterwards both are re-enabled and their texts reset to 'NO' and
 * 'YES' whatever the result. The server's returnMessage is toasted before the return code is
 * checked.
 */
package in.co.peltato.peltato;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import in.co.peltato.R;

import in.co.peltato.c.HopponDatabaseHelper;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

/**
 * Sends the ride rating; on returnCode 1 it deletes the local ride, clears notifications, and
 * returns to DrawerActivity.
 */
final class RideConfirmTask extends AsyncTask {

    String rating = null;
    Context context;
    final PayYourAmount activity;
    /**
     * Only tappedButton's text changes while submitting; otherButton is just disabled. The final
     * reset writes badRatingView and goodRatingView directly rather than through these fields.
     */
    TextView tappedButton;
    TextView otherButton;

    public RideConfirmTask(PayYourAmount activity, Context context, TextView tappedButton, TextView otherButton) {
        super();
        this.activity = activity;
        this.context = context;
        this.tappedButton = tappedButton;
        this.otherButton = otherButton;
    }

    @Override
    protected Object doInBackground(Object[] values) {
        publishProgress();

        rating = values[0].toString();

        // values[0] is the rating; toString() fails on null before the request is made.
        return activity.postRideStatus(context, rating);
    }

    @Override
    protected void onPostExecute(Object result) {
        String res = (String) result;

        try {
            JSONObject object = new JSONObject(res);
            AppUtils.showToast(object.getString("returnMessage"), activity.activity);
            if(object.getInt("returnCode") == 1) {
                HopponDatabaseHelper databaseHelper = new HopponDatabaseHelper(activity.activity);
                databaseHelper.deleteRideRequest(activity.rideRequest.id);
                // The helper is closed right after the delete, so its connection is not left open
                // when the activity is replaced.
                databaseHelper.close();

                // Clearing notifications is wrapped on its own, so a failure there still lets the
                // user reach DrawerActivity.
                try {
                    NotificationManager notificationManager = (NotificationManager) activity.activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                } catch(Exception e){
                    Log.getStackTraceString(e);
                }

                Intent intent = new Intent(activity.activity, DrawerActivity.class);


                    activity.startActivity(intent);
                    activity.finish();
            }
        } catch (Exception e) {
            AppUtils.showToast(activity.getResources().getString(R.string.server_register_error), activity.activity);
        }

        // These resets run after every outcome, including a parse failure and after finish(), so
        // the buttons are always re-enabled once the task completes.
        tappedButton.setEnabled(true);
        tappedButton.setAlpha(1f);
        otherButton.setEnabled(true);
        otherButton.setAlpha(1f);
        activity.badRatingView.setText("NO");
        activity.goodRatingView.setText("YES");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        tappedButton.setEnabled(false);
        tappedButton.setAlpha(0.7f);
        otherButton.setEnabled(false);
        otherButton.setAlpha(0.7f);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        tappedButton.setText("Submitting ...");
    }
}
