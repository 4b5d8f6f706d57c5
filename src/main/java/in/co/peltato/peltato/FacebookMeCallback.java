package in.co.peltato.peltato;

import com.facebook.AccessToken;

import in.co.peltato.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class FacebookMeCallback
    implements com.facebook.am
{

	private final MainActivity activity;
	private final AccessToken token;
    FacebookMeCallback(MainActivity this$0, AccessToken access_token)
    {
        activity = this$0;
        token = access_token;
    }

    /**
     * Starts login with the stored token when one exists, otherwise with the new access token;
     * both pass the profile id.
     */
    public final void a(JSONObject jsonobject)
    {
        jsonobject.toString();
        	try
	        {
	        	// Any stored value other than the empty string takes this branch, including null.
	        	if(!"".equals(activity.localStore.getStoredToken())){
	        		new LoginTask(activity).execute(new Object[] {
	        			activity.localStore.getStoredToken(), AppUtils.hashedKey, "facebook", MainActivity.appContext, jsonobject.getString("id"), ""
	        		});
	        	}else{
	        		new LoginTask(activity).execute(new Object[] {
	        			token.d, AppUtils.shortKey, "facebook", MainActivity.appContext, jsonobject.getString("id"), ""
	        		});
	        		String shortkey=AppUtils.shortKey;
	        	}
	        }
	        catch(JSONException e)
	        {
	            e.printStackTrace();
	        }
    }
}
