/*
 * Toggles a ride's company text view between one line and wrapped text on each tap. Each tap
 * rewrites the text as organisation, a comma and designation, with the given drawable at its right
 * end.
 */
package in.co.peltato.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import in.co.peltato.model.MatchingRide;

final class ExpandCompanyListener implements View.OnClickListener {
    final RideListController parent;
    final TextView textView;
    final MatchingRide ride;
    final Drawable drawable;

    ExpandCompanyListener(RideListController parent, TextView textView, MatchingRide ride, Drawable drawable) {
        this.parent = parent;
        this.textView = textView;
        this.ride = ride;
        this.drawable = drawable;
    }

    @Override
    public final void onClick(View view) {
        // The tag is compared by reference with the literal, so a null tag or any other tag takes
        // the else branch and collapses the view to one line.
        if (textView.getTag() == "single") {
            this.textView.setSingleLine(false);
            this.textView.setTag("expanded");
        } else {
            this.textView.setSingleLine(true);
            this.textView.setTag("single");
        }
        this.textView.setText(new StringBuilder().append(this.ride.driver.getOrganisation()).append(", ").append(this.ride.driver.getDesignation()).toString());
        textView.setCompoundDrawablePadding(5);
        this.textView.setCompoundDrawables(null, null, drawable, null);
    }
}
