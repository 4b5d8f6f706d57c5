/*
 * Handles the CheckBalance proceed button: logs a button click event, then opens whatever screen
 * AppUtils.resolveStartIntent picks from the session.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

final class CheckBalanceProceedListener implements View.OnClickListener {
	final CheckBalance checkBalance;
	
	CheckBalanceProceedListener(CheckBalance checkBalance) {
		this.checkBalance = checkBalance;
	}

	@Override
	public final void onClick(View v) {
		checkBalance.eventTracker.sendEventHit(checkBalance.getString(R.string.button), checkBalance.getString(R.string.click),
				this.getClass().getSimpleName());
		Intent intent = AppUtils.resolveStartIntent(checkBalance.userSession, checkBalance.context);
		checkBalance.startActivity(intent);
		// Closing this screen keeps Back from returning to the balance view.
		checkBalance.finish();
	}

}
