/*
 * Loads the feedback categories for the help-center spinner in the background. onPostExecute
 * parses the "objects" array from HelpCenter.loadHelpData, refills the activity's spinnerItems and
 * feedbackTypes lists and hands both to onListsLoaded. It then hides the spinner's progress
 * indicator and shows the spinner, whether or not parsing worked.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

final class FeedbackTypesLoader extends AsyncTask
{

	Context context;
	private final OrganizationListCallback adapter;
	private final HelpCenter activity;

	public FeedbackTypesLoader(HelpCenter helpCenter, OrganizationListCallback adapter)
    {
        super();
        activity = helpCenter;
        context = null;
        this.adapter = adapter;
    }

    protected final Object doInBackground(Object aobj[])
    {
        context = (Context)aobj[0];
        return HelpCenter.loadHelpData(context);
    }

    protected final void onPostExecute(Object obj)
    {
        int i = 0;
        String msg = (String)obj;
        try
        {
            JSONObject json = new JSONObject(msg);
            JSONArray jsonarray = json.getJSONArray("objects");
            // Both lists are cleared before the loop so that earlier loads are dropped. A parse
            // failure partway through leaves them partly filled, skips onListsLoaded and shows the
            // error toast.
            activity.feedbackTypes.clear();
            activity.spinnerItems.clear();
            // Each entry adds its label and its integer id as a string at the same index. For
            // example, {"category":"Bug","feedbacktypeid":3} adds "Bug" to spinnerItems and "3" to
            // feedbackTypes.
            while(i < jsonarray.length())
            {
                JSONObject obj1 = jsonarray.getJSONObject(i);
                activity.spinnerItems.add(obj1.getString("category"));
                activity.feedbackTypes.add((new StringBuilder()).append("").append(obj1.getInt("feedbacktypeid")).toString());
                i++;
            }
            activity.onListsLoaded(activity.spinnerItems, activity.feedbackTypes);
        }
        catch(Exception e) {
        	AppUtils.showToast(activity.context.getResources().getString(R.string.server_register_error), activity.context);
        }
        activity.spinnerProgress.setVisibility(View.GONE);
		activity.feedbackSpinner.setVisibility(View.VISIBLE);
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
        activity.spinnerProgress.setVisibility(View.VISIBLE);
    }
}
