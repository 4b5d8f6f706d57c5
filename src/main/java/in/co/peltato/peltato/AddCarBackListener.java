/*
 * Handles the toolbar back click on the AddCar screen: it records an analytics event tagged with
 * this class's simple name, then hands off to the activity's onBackPressed.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class AddCarBackListener implements View.OnClickListener {
    final AddCar activity;

    AddCarBackListener(AddCar addCar) {
        this.activity = addCar;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.tracker.trackEvent(this.activity.getString(R.string.toolbar), this.activity.getString(R.string.clickBack), getClass().getSimpleName());
        this.activity.onBackPressed();
    }
}
