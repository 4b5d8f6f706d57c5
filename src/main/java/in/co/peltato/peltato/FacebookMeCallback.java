/*
 * Turns the Graph API profile response into a LoginTask that carries the user's Facebook id. The
 * credential sent with it depends on whether the activity's local store already holds a session
 * token.
 */
package in.co.peltato.peltato;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import in.co.peltato.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class FacebookMeCallback
    implements GraphRequest.GraphJSONObjectCallback
{

	private final MainActivity activity;
	private final AccessToken token;
    FacebookMeCallback(MainActivity mainActivity, AccessToken accessToken)
    {
        activity = mainActivity;
        token = accessToken;
    }

    public final void onCompleted(JSONObject jsonobject, GraphResponse response)
    {
        jsonobject.toString();
        	try
	        {
	        	// A stored session token is sent with AppUtils.hashedKey; when the stored token is
	        	// empty, the Facebook access token is sent with AppUtils.shortKey instead.
	        	if(!"".equals(activity.localStore.getSessionToken())){
	        		new LoginTask(activity).execute(new Object[] {
	        			activity.localStore.getSessionToken(), AppUtils.hashedKey, "facebook", MainActivity.appContext, jsonobject.getString("id"), ""
	        		});
	        	}else{
	        		new LoginTask(activity).execute(new Object[] {
	        			token.getToken(), AppUtils.shortKey, "facebook", MainActivity.appContext, jsonobject.getString("id"), ""
	        		});
	        	}
	        }
	        catch(JSONException e)
	        {
	            // A response without "id" is only printed, so no login task is started.
	            e.printStackTrace();
	        }
    }
}
