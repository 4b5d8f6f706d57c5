/*
 * Fetches organisation or designation suggestions in the background for OrganizationDetails and
 * hands them to a callback. execute must receive a Context, the search text and a type, and
 * fetchSuggestions does the request. onPostExecute fills one of the activity's two suggestion
 * lists from the 'objects' array, empties the other, and passes both lists to the listener. A
 * parsing error shows the generic server error toast.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.os.AsyncTask;

import in.co.peltato.R;

import in.co.peltato.common.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

final class OrganizationListLoadTask extends AsyncTask {

    Context context=null;
    String type = null;
    private final OrganizationListCallback listener;
    final OrganizationDetails activity;

    public OrganizationListLoadTask(OrganizationDetails activity, OrganizationListCallback listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Parameter order is Context, search text, type. The type is kept in a field because
        // onPostExecute needs it to choose which list to fill.
        String string=(String)params[1];
        context=(Context)params[0];
        type=(String)params[2].toString();
        String result = activity.fetchSuggestions(string,context,type);
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {

        super.onPostExecute(result);
        try{

            JSONObject returnedObject = new JSONObject((String) result);

            // The type is compared ignoring case. A type matching neither organisationType nor
            // designationType is parsed but otherwise ignored, and the listener is not called.
            if(type.equalsIgnoreCase(activity.organisationType)) {
                JSONArray jsonArray = returnedObject.getJSONArray("objects");

                // Both lists are cleared so the callback receives only fresh results. For example,
                // three objects yield three organisation names and an empty designation list.
                activity.organizationSuggestions.clear();
                activity.designationSuggestions.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject auxiliaryObject = jsonArray.getJSONObject(i);
                    activity.organizationSuggestions.add(auxiliaryObject.getString("orgname"));
                }

                listener.onListsLoaded(activity.organizationSuggestions, activity.designationSuggestions);
            } else if(type.equalsIgnoreCase(activity.designationType)) {
                JSONArray jsonArray = returnedObject.getJSONArray("objects");

                activity.designationSuggestions.clear();
                activity.organizationSuggestions.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject auxiliaryObject = jsonArray.getJSONObject(i);
                    activity.designationSuggestions.add(auxiliaryObject.getString("designation"));
                }

                listener.onListsLoaded(activity.organizationSuggestions, activity.designationSuggestions);
            }

        } catch (Exception e){
            AppUtils.showToast(activity.activity.getResources().getString(R.string.server_register_error),activity.activity);
        }

    }

    @Override
    protected void onProgressUpdate(Object[] values) {
    }
}
