/*
 * Handles the CheckBalance toolbar back button by logging a toolbar click-back event tagged with
 * this class name and then running the activity's normal back handling.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class CheckBalanceBackListener implements View.OnClickListener {
	final CheckBalance checkBalance;
	
	CheckBalanceBackListener(CheckBalance checkBalance){
		this.checkBalance = checkBalance;
	}

	@Override
	public final void onClick(View v) {
		checkBalance.eventTracker.sendEventHit(checkBalance.getString(R.string.toolbar), checkBalance.getString(R.string.clickBack),
				this.getClass().getSimpleName());
		checkBalance.onBackPressed();
	}
	
}
