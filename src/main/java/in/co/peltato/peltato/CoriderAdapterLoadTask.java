/*
 * Builds the co-rider list adapter off the main thread from the activity's rider array and stores
 * it on the activity. On the main thread it then reveals the content area and attaches the adapter
 * to the list view.
 */
package in.co.peltato.peltato;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONException;

final class CoriderAdapterLoadTask extends AsyncTask {
    
	CoriderAdapterLoadTask(DriverRideComplete activity) {
        this.activity = activity;
    }

    private CoriderListAdapter buildAdapter() {
    	ArrayList riders = new ArrayList();
    	// Entries that fail to parse as JSON objects are logged and skipped, so the adapter can
    	// hold fewer rows than the array has.
    	for (int i=0; i<activity.riderArray.length(); i++)
    		try {
				riders.add(activity.riderArray.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	activity.coriderAdapter = new CoriderListAdapter(activity, activity.context, riders);
        return activity.coriderAdapter;
    }

    
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    protected final Object doInBackground(Object[] params) {
    	return buildAdapter();
    }

    protected final void onPostExecute(Object result) {
    	CoriderListAdapter adapter = (CoriderListAdapter)result;
    	// onPostExecute already runs on the main thread, so runOnUiThread runs the visibility
    	// switch at once, before the adapter is set.
    	activity.runOnUiThread(new UiVisibilityRunnable(this));
    	activity.listView.setAdapter(adapter);
    }
    
    final DriverRideComplete activity;
    
}
