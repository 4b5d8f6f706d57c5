/*
 * Handles a tap on a ride's call control. It logs a button event through the adapter's tracker,
 * then places the call.
 */
package in.co.peltato.adapter;

import android.view.View;

import in.co.peltato.R;
import in.co.peltato.model.MatchingRide;

final class CallClickListener implements View.OnClickListener {
    final CallRequestAdapter parent;
    final MatchingRide ride;

    CallClickListener(CallRequestAdapter parent, MatchingRide ride) {
        this.parent = parent;
        this.ride = ride;
    }

    @Override
    public final void onClick(View view) {
        this.parent.tracker.sendEventHit(this.parent.activity.getResources().getString(R.string.button), this.parent.activity.getResources().getString(R.string.clickcall), getClass().getSimpleName());
        // The number comes from the driver of the ride captured at construction, not from the
        // tapped view.
        this.parent.call(this.ride.driver.getPhoneNumber());
    }
}
