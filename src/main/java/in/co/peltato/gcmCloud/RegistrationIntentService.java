package in.co.peltato.gcmCloud;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.network.HttpRequests;

/**
 * This {@link IntentService} does the actual handling of the GCM Token.
 */
public class RegistrationIntentService extends IntentService {

    private static final String[] topics = new String[] {"gennotification"};

    SharedPreferences preferences = null;
    public RegistrationIntentService() {
        super("RegIntentService");
    }

    /**
     * Sends the GCM token to the app's server and records whether the server accepted it.
     */
    private String sendTokenToServer(String token, Context context) {
        String response = "";
        Map<String, String> params = new HashMap<String, String>();
        params.put(AppUtils.gcmIdKey, token);
        try {
            response = HttpRequests.postFormOptionalBody(AppUtils.baseUrl + AppUtils.addGcmIdPath, params, context, true);
            int returnCode = new JSONObject(response).getInt("returnCode");
            if (returnCode == 0)
                this.preferences.edit().putBoolean("sentTokenToServer", true).apply();
            else this.preferences.edit().putBoolean("sentTokenToServer", false).apply();
        } catch (Exception e) {
            response = "";
        }

        return response;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),  GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            sendTokenToServer(token, this);

            // Subscribe to topic channels
            subscribeTopics(token);

        } catch (Exception e) {
            // Record that the token was not sent to the server.
            this.preferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Notify UI that registration has completed, so the progress indicator can be hidden.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Subscribe to the GCM topics listed in the topics array.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : topics) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

}
