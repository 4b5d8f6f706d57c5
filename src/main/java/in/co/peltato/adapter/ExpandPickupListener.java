/*
 * Click handler bound to one row's pickup text view. It holds the ride and a precomputed distance,
 * so every tap can rebuild the text from them.
 */
package in.co.peltato.adapter;

import android.view.View;
import android.widget.TextView;

import in.co.peltato.model.MatchingRide;

/**
 * Toggles the pickup text between single-line and expanded. The text is then rewritten as
 * "(distance) location".
 */
final class ExpandPickupListener implements View.OnClickListener {
    final RideListController parent;
    final TextView textView;
    final int distance;
    final MatchingRide ride;

    ExpandPickupListener(RideListController parent, TextView textView, int distance, MatchingRide ride) {
        this.parent = parent;
        this.textView = textView;
        this.distance = distance;
        this.ride = ride;
    }

    @Override
    public final void onClick(View view) {
        // Tag identity decides the state. Only the exact literal single expands the view; a null
        // tag or any other tag collapses it to one line and stores single.
        if (textView.getTag() == "single") {
            this.textView.setSingleLine(false);
            this.textView.setTag("expanded");
        } else {
            this.textView.setSingleLine(true);
            this.textView.setTag("single");
        }
        // For distance 12 and place name Market, the text becomes (12) Market.
        this.textView.setText(new StringBuilder().append("(").append(this.distance).append(") ").append(this.ride.pickup.location.getPlaceName()).toString());
    }
}
