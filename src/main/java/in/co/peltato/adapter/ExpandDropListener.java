/*
 * Click handler bound to one row's drop-off text view. It holds the ride and a precomputed
 * distance, so every tap can rebuild the text from them.
 */
package in.co.peltato.adapter;

import android.view.View;
import android.widget.TextView;

import in.co.peltato.model.MatchingRide;

/**
 * Same toggle as ExpandPickupListener, but the text shows the drop-off location instead of the
 * pickup location.
 */
final class ExpandDropListener implements View.OnClickListener {
    final RideListController parent;
    final TextView textView;
    final int distance;
    final MatchingRide ride;

    ExpandDropListener(RideListController parent, TextView textView, int distance, MatchingRide ride) {
        this.parent = parent;
        this.textView = textView;
        this.distance = distance;
        this.ride = ride;
    }

    @Override
    public final void onClick(View view) {
        if (textView.getTag() == "single") {
            this.textView.setSingleLine(false);
            this.textView.setTag("expanded");
        } else {
            this.textView.setSingleLine(true);
            this.textView.setTag("single");
        }
        // With distance 3 and place name Station, the text becomes (3) Station. Distance is the
        // int fixed at construction and is printed without units.
        this.textView.setText(new StringBuilder().append("(").append(this.distance).append(") ").append(this.ride.dropOff.location.getPlaceName()).toString());
    }
}
