/*
 * Opens the screen for a tapped ride request, chosen by the ride's role and status, after checking
 * that a location is available. If no location is available, it shows the GPS settings dialog and
 * goes nowhere. Otherwise it starts the chosen activity with the ride id and finishes the current
 * one.
 */
package in.co.peltato.adapter;

import android.content.Intent;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.LocationTracker;
import in.co.peltato.peltato.CallScreen;
import in.co.peltato.peltato.DriverRideComplete;
import in.co.peltato.peltato.MatchingRidesNew;
import in.co.peltato.peltato.PayYourAmount;
import in.co.peltato.peltato.RiderCallAccepted;

final class RideDetailsClickListener implements View.OnClickListener {
    final RecurringRidesAdapter adapter;
    final in.co.peltato.model.RideRequest ride;

    RideDetailsClickListener(RecurringRidesAdapter adapter, in.co.peltato.model.RideRequest ride) {
        this.adapter = adapter;
        this.ride = ride;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.tracker.sendEventHit(this.adapter.logTag + this.adapter.activity.getString(R.string.recyclerViewItem), this.adapter.activity.getString(R.string.click), this.getClass().getSimpleName());
        LocationTracker locationTracker = new LocationTracker(this.adapter.context);
        if (!locationTracker.locationAvailable) {
            locationTracker.showGpsSettingsDialog();
        } else {
            Intent intent;
            // For seeker rides, onboarded goes to RiderCallAccepted, finished or paid both go to
            // PayYourAmount, and any other status goes to MatchingRidesNew. Statuses are compared
            // case-insensitively.
            if (this.ride.getRole().equalsIgnoreCase(in.co.peltato.common.AppUtils.seekerRole)) {
                if (this.ride.status.equalsIgnoreCase(in.co.peltato.common.AppUtils.statusOnboarded)) {
                    intent = new Intent(this.adapter.context, RiderCallAccepted.class);
                } else {
                    if (!this.ride.status.equalsIgnoreCase(in.co.peltato.common.AppUtils.statusFinished)) {
                        if (!this.ride.status.equalsIgnoreCase(in.co.peltato.common.AppUtils.statusPaid)) {
                            intent = new Intent(this.adapter.context, MatchingRidesNew.class);
                        } else {
                            intent = new Intent(this.adapter.context, PayYourAmount.class);
                        }
                    } else {
                        intent = new Intent(this.adapter.context, PayYourAmount.class);
                    }
                }
            } else {
                // For offerer rides, onboarded goes to CallScreen, finished goes to
                // DriverRideComplete, and any other status goes to MatchingRidesNew.
                if (this.ride.getRole().equalsIgnoreCase(in.co.peltato.common.AppUtils.offererRole)) {
                    if (this.ride.status.equalsIgnoreCase(in.co.peltato.common.AppUtils.statusOnboarded)) {
                        intent = new Intent(this.adapter.context, CallScreen.class);
                    } else {
                        if (this.ride.status.equalsIgnoreCase(in.co.peltato.common.AppUtils.statusFinished)) {
                            intent = new Intent(this.adapter.context, DriverRideComplete.class);
                        } else {
                            intent = new Intent(this.adapter.context, MatchingRidesNew.class);
                        }
                    }
                } else {
                    intent = null;
                }
            }
            // Only the ride id is passed to the next screen, under the key rideRequestId.
            intent.putExtra("rideRequestId", this.ride.id);
            this.adapter.activity.startActivity(intent);
            // finish removes this list activity from the back stack, so pressing Back on the new
            // screen does not return here.
            this.adapter.activity.finish();
        }
    }
}
