/*
 * Calls the driver of the ride bound at construction when the view is tapped, through the list
 * controller's call method, with no event logging.
 */
package in.co.peltato.adapter;

import android.view.View;

import in.co.peltato.model.MatchingRide;

final class CallListener implements View.OnClickListener {
    final RideListController parent;
    final MatchingRide ride;

    CallListener(RideListController parent, MatchingRide ride) {
        this.parent = parent;
        this.ride = ride;
    }

    @Override
    public final void onClick(View view) {
        this.parent.call(this.ride.driver.getPhoneNumber());
    }
}
