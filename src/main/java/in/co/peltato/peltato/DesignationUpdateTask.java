/*
 * Sends a designation update in the background. onPreExecute locks the input and the button, and
 * doInBackground stores its three parameters and calls the static update. onPostExecute unlocks
 * the views and reads the JSON reply. A returnCode of 0 saves the designation in the session and
 * goes back; any other code restores the button label.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class DesignationUpdateTask extends
		AsyncTask {

	private DesignationUpdateTask(DesignationUpdate activity) {
		context = null;
		designation = null;
		updateKey = null;
		this.activity = activity;
	}

	DesignationUpdateTask(DesignationUpdate activity, byte ignored) {
		this(activity);
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		activity.nextButton.setEnabled(false);
		activity.designationInput.setEnabled(false);
		activity.nextButton.setAlpha(0.7F);
		activity.designationInput.setAlpha(0.7F);
	}

	protected final void onProgressUpdate(Object aobj[]) {
		activity.nextButton.setText("UPDATING ...");
	}

	protected final Object doInBackground(Object aobj[]) {
		// The empty progress call switches the button to its busy label before the network request
		// starts.
		publishProgress(new Integer[0]);
		// These fields are read again in onPostExecute; AsyncTask makes writes in doInBackground
		// visible there.
		context = (Context) aobj[0];
		designation = aobj[1].toString();
		updateKey = aobj[2].toString();
		return DesignationUpdate.updateDesignation(designation, context);
	}

	protected final void onPostExecute(Object obj) {
		obj = (String) obj;
		activity.nextButton.setEnabled(true);
		activity.designationInput.setEnabled(true);
		activity.nextButton.setAlpha(1.0F);
		activity.designationInput.setAlpha(1.0F);
		try {
			JSONObject jsonObj = new JSONObject(((String) (obj)));
			int code = jsonObj.getInt("returnCode");
			obj = jsonObj.getString("message");
			// The message toast uses the Context passed to execute, not the activity's own
			// context.
			AppUtils.showToast(((String) (obj)), context);
			if (code == 0) {
				// The session stores the text as entered, untrimmed.
				activity.session.setDesignation(designation);
				activity.nextButton.setText("UPDATED");
				activity.onBackPressed();
			} else {
				activity.nextButton.setText("NEXT");
			}
			// Returning here means the generic error toast below is shown only on the exception
			// path.
			return;
		} catch (Exception e) {
			activity.nextButton.setText("NEXT");
		}
		AppUtils.showToast(activity.context.getResources().getString(
				R.string.server_register_error),
				activity.context);
	}

	Context context;
	final DesignationUpdate activity;
	String designation;
	String updateKey;
	String placeholder;
}
