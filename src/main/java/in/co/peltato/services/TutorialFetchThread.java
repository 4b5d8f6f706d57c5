package in.co.peltato.services;

import android.content.Context;

import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;
import in.co.peltato.network.HttpRequests;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the tutorial list off the main thread and then stops the owning service.
 */
final class TutorialFetchThread extends Thread {
    final TutorialService service;

    TutorialFetchThread(TutorialService s,String name) {
        super(name);
        service=s;
    }

    @Override
    public final void run() {
        SessionStore settings = new SessionStore(service.getBaseContext());
        Context context = service.getBaseContext();
        String response = "";
        try {
            String url = AppUtils.baseUrl + AppUtils.tutListPath;
            response = HttpRequests.getText(url, context);
            JSONObject responseObj = new JSONObject(response);

            // Only returnCode 0 replaces the stored list; any error or failed request keeps the
            // previous one.
            if (responseObj.getInt("returnCode") == 0) {
                // Success. Store the tutorial list in the preferences
                JSONArray tutList = responseObj
                        .getJSONArray("tutlist");
                // apply writes in the background, so the thread does not wait on disk.
                settings.prefs.edit().putString(AppUtils.tutListKey, tutList.toString()).apply();
            }
        } catch (Exception e) {
            // Failure. So no need to do anything.
        }
        // Reached after success and failure alike, so the service always stops after one attempt.
        service.stopSelf();
    }
}
