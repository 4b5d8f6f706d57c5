/*
 * Sends a friend request for one phone number from a background thread through
 * FriendsAdapter.sendFriendRequest and shows the outcome in the row's button and status views.
 * When returnCode is 0 it shows "Requested" and appends the phone to a comma-separated list in the
 * default shared preferences. Otherwise it restores the button and shows the server's message, or
 * a generic error string when the reply cannot be read.
 */
package in.co.peltato.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class RequestFriendTask extends AsyncTask<Object, Integer, Object> {
	Activity activity;
	TextView button;
	TextView status;
	String phone =null;
	final FriendsAdapter adapter;
	protected RequestFriendTask(FriendsAdapter adapter,
                                Activity activity,
                                TextView button,
                                TextView status) {
		this.adapter = adapter;
		this.activity = activity;
		this.button = button;
		this.status = status;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// publishProgress makes onProgressUpdate set "Requesting ..." on the main thread, because
		// the status view must not be touched from this thread.
		publishProgress();
		phone = params[0].toString();

			return FriendsAdapter.sendFriendRequest(activity,
					phone);
	}

	@Override
	protected void onPostExecute(Object results) {
		String resultString = (String) results;
		try{
			JSONObject response = new JSONObject(resultString);
			if (response.getInt("returnCode") == 0) {
				this.status.setText("Requested");
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = sharedPref.edit();
				String existingPhones = sharedPref.getString("requestedPhoneList", "");
				// Each success appends "phone," with no duplicate check, so the list grows as "a,"
				// then "a,b," and keeps a trailing comma.
				existingPhones+= phone+",";
				editor.putString("requestedPhoneList",existingPhones);
				// apply writes to disk asynchronously, so the main thread is not blocked.
				editor.apply();
			} else {
				this.button.setVisibility(View.VISIBLE);
				this.status.setVisibility(View.GONE);
				AppUtils.showToast(response.getString("message"), adapter.context);
			}
		}catch(Exception e){
			this.button.setVisibility(View.VISIBLE);
			this.status.setVisibility(View.GONE);
			AppUtils.showToast(adapter.context.getResources().getString(
					R.string.server_register_error), adapter.context);
		}
	
	}

	@Override
	protected void onPreExecute() {
		this.button.setVisibility(View.GONE);
		this.status.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onProgressUpdate(Integer[] values) {
		this.status.setText("Requesting ...");
	}
}
