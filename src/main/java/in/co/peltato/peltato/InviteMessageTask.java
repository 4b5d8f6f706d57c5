/*
 * Posts an invite status in the background and shows the server's reply as a toast. doInBackground
 * sends the second and third execute arguments through InviteStatus.postInviteStatus, using the
 * first argument as the context.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class InviteMessageTask extends AsyncTask
{


	private final InviteStatus activity;
    Context context;

    private InviteMessageTask(InviteStatus this$0)
    {
        super();
        activity = this$0;
        context = null;
    }

    /**
     * The byte argument is ignored; this is the constructor other classes can call, because the
     * one-argument constructor is private.
     */
    InviteMessageTask(InviteStatus this_, byte thing)
    {
        this(this_);
    }

    protected final Object doInBackground(Object aobj[])
    {
        String first = (String)aobj[1];
        String second = (String)aobj[2];
        context = (Context)aobj[0];
        return InviteStatus.postInviteStatus(first, second, context);
    }

    protected final void onPostExecute(Object obj)
    {
        try {
            JSONObject jsonobject = new JSONObject((String)obj);
 	        AppUtils.showToast(jsonobject.getString("message"), context);
        }
        catch (Exception exception) {
        	// A reply that is null, not JSON, or lacks "message" falls back to the generic server
        	// error text.
        	AppUtils.showToast(activity.context.getResources().getString(R.string.server_register_error), activity.context);
        }
    }

    protected final void onProgressUpdate(Object aobj[])
    {
    }
}
