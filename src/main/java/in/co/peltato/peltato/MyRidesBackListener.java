/*
 * Logs a toolbar back tap in MyRidesSlidingLayout, then runs the activity's normal back handling,
 * so the toolbar arrow acts like the system Back key.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class MyRidesBackListener implements View.OnClickListener {
    final MyRidesSlidingLayout activity;

    MyRidesBackListener(MyRidesSlidingLayout activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.tracker.trackEvent(this.activity.getString(R.string.toolbar), this.activity.getString(R.string.clickBack), getClass().getSimpleName());
        this.activity.onBackPressed();
    }
}
