package in.co.peltato.adapter;

import android.view.View;
import android.widget.TextView;

import in.co.peltato.common.AppUtils;
import in.co.peltato.model.MatchingRide;

/**
 * Toggles the tapped page's address text. Accepted rides show the pickup location, and other rides show
 * the drop-off location.
 */
final class ToggleRideTextListener implements View.OnClickListener {
    final CallRequestAdapter parent;
    final MatchingRide ride;

    ToggleRideTextListener(CallRequestAdapter parent, MatchingRide ride) {
        this.parent = parent;
        this.ride = ride;
    }

    @Override
    public final void onClick(View view) {
        // The adapter's field holds the last page built; the tapped page's view is the one clicked.
        this.parent.addressText = (TextView) view;
        // A reference comparison on the tag. A null or other tag collapses the text.
        if (this.parent.addressText.getTag() == "single") {
            this.parent.addressText.setSingleLine(false);
            this.parent.addressText.setTag("expanded");
        } else {
            this.parent.addressText.setSingleLine(true);
            this.parent.addressText.setTag("single");
        }
        if (this.ride.status.equalsIgnoreCase(AppUtils.statusAccepted)) {
            this.parent.addressText.setText(this.ride.pickup.location.getPlaceName());
        } else {
            this.parent.addressText.setText(this.ride.dropOff.location.getPlaceName());
        }
    }
}
