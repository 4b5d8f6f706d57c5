package in.co.peltato.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import in.co.peltato.model.MatchingRide;

/**
 * Toggles the tapped page's company line as "designation, organisation", the reverse order of
 * ExpandCompanyListener.
 */
final class ToggleRideDrawableListener implements View.OnClickListener {
    final CallRequestAdapter parent;
    final MatchingRide ride;
    final Drawable drawable;

    ToggleRideDrawableListener(CallRequestAdapter parent, MatchingRide ride, Drawable drawable) {
        this.parent = parent;
        this.ride = ride;
        this.drawable = drawable;
    }

    @Override
    public final void onClick(View view) {
        // The adapter's field holds the last page built; the tapped page's view is the one clicked.
        this.parent.companyName = (TextView) view;
        if (this.parent.companyName.getTag() == "single") {
            this.parent.companyName.setSingleLine(false);
            this.parent.companyName.setTag("expanded");
        } else {
            this.parent.companyName.setSingleLine(true);
            this.parent.companyName.setTag("single");
        }
        this.parent.companyName.setText(this.ride.driver.getDesignation() + ", " + this.ride.driver.getOrganisation());
        this.parent.companyName.setCompoundDrawablePadding(5);
        // The drawable must have bounds already set, or it will not be drawn.
        this.parent.companyName.setCompoundDrawables(null, null, this.drawable, null);
    }
}
