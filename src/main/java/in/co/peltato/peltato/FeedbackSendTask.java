/*
 * Sends a help-center feedback message off the main thread and then moves on to the thank-you
 * screen. onPreExecute shows the progress bar and disables the type spinner and the text field.
 * doInBackground calls HelpCenter.submitFeedback. onPostExecute re-enables both inputs and then
 * parses the reply.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class FeedbackSendTask extends AsyncTask
{


	private final HelpCenter activity;
	Context context;
    String feedbackTypeId;
    String message;
    private final OrganizationListCallback adapter;

    public FeedbackSendTask(HelpCenter helpCenter, OrganizationListCallback adapter)
    {
        super();
        activity = helpCenter;
        context = null;
        feedbackTypeId = null;
        message = null;
        this.adapter = adapter;
    }

    /**
     * Expects the execute arguments in the order context, feedback type id, message; the message
     * is read through toString.
     */
    protected final Object doInBackground(Object aobj[])
    {
        context = (Context)aobj[0];
        feedbackTypeId = (String)aobj[1];
        message = aobj[2].toString();
        return HelpCenter.submitFeedback(feedbackTypeId, message, context);
    }

    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        String email;
        Intent intent;
        activity.progressBar.setVisibility(View.GONE);
	    HelpCenter.setViewEnabled(activity.feedbackText, true);
	    HelpCenter.setViewEnabled(activity.feedbackSpinner, true);
        JSONObject json;
        // The reply must be a JSON object with an "email" field, which is passed to
        // ThanksForYourFeedback as the helpcenteremail extra before HelpCenter finishes. A null or
        // malformed reply shows the server error toast instead and leaves the form open.
        try {
	        json = new JSONObject((String)obj);
	        email = json.getString("email");
	        intent = new Intent(activity, ThanksForYourFeedback.class);
	        intent.putExtra("helpcenteremail", email);
	        activity.startActivity(intent);
	        activity.finish();
        }
        catch(Exception e) {
        	AppUtils.showToast(activity.context.getResources().getString(R.string.server_register_error), activity.context);
        }
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
        activity.progressBar.setVisibility(View.VISIBLE);
        HelpCenter.setViewEnabled(activity.feedbackSpinner, false);
        HelpCenter.setViewEnabled(activity.feedbackText, false);
    }
}
