/*
 * Fetches the wallet balance off the main thread and shows it on the CheckBalance screen. The
 * background step keeps the Context passed as the first execute argument in a field, and
 * onPostExecute reuses it for strings and toasts. The reply must be JSON with returnCode and
 * returnMessage, plus walletbalance on success.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class BalanceFetchTask extends AsyncTask<Object, Integer, String> {
	final CheckBalance checkBalance;
	Context context = null;
	String requestValue = null;

	private BalanceFetchTask(CheckBalance checkBalance) {
		this.checkBalance = checkBalance;
	}

	/**
	 * Package-visible constructor; the byte argument is not read and only selects this overload
	 * over the private one.
	 */
	BalanceFetchTask(CheckBalance checkBalance, byte ignored) {
		this(checkBalance);
	}

	@Override
	protected final String doInBackground(Object... params) {
		this.context = (Context) params[0];
		return CheckBalance.fetchBalance(context);
	}
	
	@Override
	protected final void onPostExecute(String requestResult) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(requestResult);
			int returnStatus = jsonObject.getInt("returnCode");
			// Only returnCode 0 updates the balance, e.g. walletbalance "150" is shown as the
			// rupees string, a space, then 150; the server's returnMessage is toasted either way.
			if (returnStatus == 0)
				checkBalance.balanceView.setText(
						context.getString(R.string.rupees) + " " + jsonObject
								.getString("walletbalance"));
			AppUtils.showToast(jsonObject.getString("returnMessage"),
					context);
		} catch (JSONException e) {
			e.printStackTrace();
			AppUtils.showToast(checkBalance.getResources().getString(R.string.server_register_error),
					checkBalance.context);
			checkBalance.balanceView.setTextSize(12);
			checkBalance.balanceView.setText("Unable to Fetch");
		}
		
		// Runs after success and after a parse failure alike, so the spinner is always replaced by
		// the balance text.
		checkBalance.progressAnimator.end();
		checkBalance.progressAnimator.cancel();
		checkBalance.progressBar.setVisibility(View.GONE);
		checkBalance.balanceView.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onProgressUpdate(Integer... values){
		
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
