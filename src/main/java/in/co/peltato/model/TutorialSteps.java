/*
 * Builds tutorial content from a JSON list cached in the default preferences. Entries named Seeker
 * or Offerer, in any case, only supply image arrays for those roles. Every other entry is appended
 * to three parallel lists, so the item, description and image array for one step share an index.
 */
package in.co.peltato.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import in.co.peltato.common.AppUtils;

public final class TutorialSteps {
    private SharedPreferences prefs;
    public ArrayList tutorialItems = null;
    public ArrayList tutorialDescriptions = null;
    public ArrayList tutorialImages = null;
    public JSONArray seekerImages = null;
    public JSONArray offererImages = null;

    public TutorialSteps(Context context) {
        int index = 0;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            tutorialItems = new ArrayList();
            tutorialDescriptions = new ArrayList();
            tutorialImages = new ArrayList<JSONArray>();
            // An unset key gives "", which fails to parse, so the lists stay empty and both role
            // image arrays stay null. A bad entry in the middle of the list keeps the steps read
            // before it.
            JSONArray tutSteps = new JSONArray(prefs.getString(AppUtils.tutListKey, ""));
            for (int i = 0; i < tutSteps.length(); i++) {
                JSONObject tutStep = tutSteps.getJSONObject(i);
                if (tutStep.getString("tutitem").equalsIgnoreCase("Seeker")) {
                    seekerImages = tutStep.getJSONArray("tutimg");
                } else if (tutStep.getString("tutitem").equalsIgnoreCase("Offerer")) {
                    offererImages = tutStep.getJSONArray("tutimg");
                } else {
                    tutorialItems.add(index, tutStep.getString("tutitem"));
                    tutorialDescriptions.add(index, tutStep.getString("tutdesc"));
                    tutorialImages.add(index, tutStep.getJSONArray("tutimg"));
                    // Counts only the non-role entries, so it always equals the size of each of
                    // the three lists.
                    index++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
