/*
 * Posts a recurring ride for the NewRangeSeekBar screen. The post button is disabled and dimmed
 * before the request and relabeled once the background work starts, and the server's JSON reply
 * decides the outcome. With returnCode 1, the returned user rides are synced into the session
 * store, DrawerActivity opens and this screen finishes. Any other code, or any failure to read the
 * reply, restores the button.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same flow as PostRideTask but sends through addRecurringRide; changes to one usually belong in
 * both.
 */
final class PostRecurringRideTask extends AsyncTask
{
    final NewRangeSeekBar seekBar;

    private PostRecurringRideTask(NewRangeSeekBar bar)
    {
        super();
        seekBar = bar;
    }

    PostRecurringRideTask(NewRangeSeekBar bar, byte b)
    {
        this(bar);
    }

    private String sendRecurringRide()
    {
        // publishProgress makes onProgressUpdate run on the UI thread, so the label changes as the
        // request starts.
        publishProgress(new Integer[0]);
        String s = "";
        try
        {
            // A JSONException leaves the empty string, which the JSONObject constructor in
            // onPostExecute rejects, so the flow ends in the error toast.
            s = seekBar.addRecurringRide(seekBar.context);
        }
        catch(JSONException jsonexception)
        {
        }
        return s;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return sendRecurringRide();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        String s = (String) result;
        super.onPostExecute(s);
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            int returnCode = jsonobject.getInt("returnCode");
            // The server message is shown before the code is checked, so it appears on both
            // success and failure; if returnMessage is missing, getString throws and even a
            // returnCode of 1 ends in the catch.
            AppUtils.showToast(jsonobject.getString("returnMessage"), seekBar.context);
            if(returnCode == 1)
            {
                seekBar.sessionStore.syncRideRequests(jsonobject.getJSONObject("userrides"), seekBar.context);
                seekBar.startActivity(new Intent(seekBar.context, DrawerActivity.class));
                seekBar.finish();
            } else
            {
                seekBar.postRideButton.setText("POST RIDE");
                seekBar.postRideButton.setEnabled(true);
                seekBar.postRideButton.setAlpha(1.0F);
            }
        }
        catch(Exception exception)
        {
            // This is also reached when userrides is missing after a success code; the button is
            // restored so the user can try again.
            seekBar.postRideButton.setText("POST RIDE");
            seekBar.postRideButton.setEnabled(true);
            seekBar.postRideButton.setAlpha(1.0F);
            AppUtils.showToast(seekBar.context.getResources().getString(R.string.server_register_error), seekBar.context);
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        seekBar.postRideButton.setEnabled(false);
        seekBar.postRideButton.setAlpha(0.7F);
    }

    @Override
    protected final void onProgressUpdate(Object values[])
    {
        values = (Integer[])values;
        super.onProgressUpdate(values);
        seekBar.postRideButton.setText("POSTING RIDE ...");
    }
}
