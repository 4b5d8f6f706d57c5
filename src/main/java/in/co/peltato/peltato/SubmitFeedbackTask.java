/*
 * Sends a status for one corider row in the background and updates the list from the reply.
 * onPreExecute dims and disables both row buttons. doInBackground relabels the primary button and
 * calls owner.sendRequest. onPostExecute shows the reply as a toast, removes the rider on success
 * and, once the adapter is empty, deletes the stored ride request and returns to DrawerActivity.
 */
package in.co.peltato.peltato;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.c.HopponDatabaseHelper;

import org.json.JSONObject;

final class SubmitFeedbackTask extends AsyncTask
{


	private final CoriderListAdapter owner;
    int requestId;
    String submittedData;
    Context context = null;
    String lastResult;
    String lastError;
    TextView primaryButton;
    private TextView secondaryButton;

    public SubmitFeedbackTask(CoriderListAdapter this$0, Context context, TextView primaryButton, TextView secondaryButton)
    {
        super();
        owner = this$0;
        submittedData = null;
        lastResult = null;
        lastError = null;
        requestId = 0;
        this.context = context;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    protected final Object doInBackground(Object aobj[])
    {
        // publishProgress runs onProgressUpdate on the main thread, so the "Submitting ..." label
        // appears before the network call; the view cannot be changed safely from this background
        // thread.
        publishProgress(new Integer[0]);
        submittedData = aobj[0].toString();
        // The row index is read through toString, so an Integer or a numeric String both work. It
        // is stored in requestId because onPostExecute needs it to know which rider to remove.
        requestId = Integer.valueOf(aobj[1].toString()).intValue();
        return owner.sendRequest(submittedData, requestId);
    }

    protected final void onPostExecute(Object obj)
    {
    	String postResult = (String)obj;
        try
        {
            JSONObject jsonobject = new JSONObject(postResult);
            int i = jsonobject.getInt("returnCode");
            AppUtils.showToast(jsonobject.getString("returnMessage"), owner.complete.appContext);
            // A returnCode of 1 means success: the rider at requestId is removed and all of the
            // app's notifications are cancelled. Any other code only shows returnMessage.
            if(i == 1)
            try {
                owner.riders.remove(requestId);
                NotificationManager notificationmanager = (NotificationManager)owner.complete.appContext.getSystemService("notification");
                notificationmanager.cancelAll();
            } catch(Exception e) {
            	Log.getStackTraceString(e);	
            }
            // No riders left: drop the stored request and go back to the main screen
            if(owner.complete.coriderAdapter.isEmpty()||owner.complete.coriderAdapter==null){
                HopponDatabaseHelper db = new HopponDatabaseHelper(context);
                // The request deleted is the one whose id matches the activity's current rideInfo.
                db.deleteRideRequest(owner.complete.rideInfo.id);
                Intent i1 = new Intent(owner.complete,DrawerActivity.class);
                try{
                    db.close();
                }catch(Exception e){
                    
                }
                // The drawer starts in a new task and the corider screen finishes, so the user is
                // not sent back to an empty list.
                i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.complete.startActivity(i1);
                owner.complete.finish();
            }
        }
        catch (Exception exception1)
        {
        	AppUtils.showToast(owner.complete.appContext.getResources().getString(R.string.server_register_error), owner.complete.appContext);
        } 
        // Runs after both success and a parse failure, so the list redraws after any removal.
        owner.complete.coriderAdapter.notifyDataSetChanged();
    }

    protected final void onPreExecute()
    {
        primaryButton.setEnabled(false);
        primaryButton.setAlpha(0.7F);
        secondaryButton.setEnabled(false);
        secondaryButton.setAlpha(0.7F);
    }

    protected final void onProgressUpdate(Object aobj[])
    {
        primaryButton.setText("Submitting ...");
    }
}
