/*
 * Handles the CouponCodeActivity toolbar back button: it sends a toolbar click-back event through
 * the activity's analytics helper, tagged with this listener's class name, and then performs the
 * normal back navigation.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class CouponBackClickListener implements View.OnClickListener {
	final CouponCodeActivity couponCodeActivity;
	
	CouponBackClickListener(CouponCodeActivity couponCodeActivity) {
		this.couponCodeActivity = couponCodeActivity;
	}

	@Override
	public final void onClick(View v) {
		couponCodeActivity.analytics.sendEventHit(couponCodeActivity.getString(R.string.toolbar), couponCodeActivity.getString(R.string.clickBack),
				this.getClass().getSimpleName());
		couponCodeActivity.onBackPressed();
	}

}
