/*
 * Toggles the pickup line on the accepted-ride screen between one line and wrapped text on each
 * click, then rebuilds its text from the shared ride details.
 */
package in.co.peltato.peltato;

import android.view.View;

final class AddressToggleListener implements View.OnClickListener {
    final RiderCallAccepted activity;

    AddressToggleListener(final RiderCallAccepted aci) {
        this.activity = aci;
    }

    @Override
    public final void onClick(final View arg0) {
        // The tag holds the display state. Any tag other than "single", including no tag,
        // collapses the text to one line.
        if (activity.distanceText.getTag() == "single") {
            activity.distanceText.setSingleLine(false);
            activity.distanceText.setTag("expanded");
        } else {
            activity.distanceText.setSingleLine(true);
            activity.distanceText.setTag("single");
        }
        // For example, a distance of 120 gives "(120 m) " followed by the place name.
        activity.distanceText.setText("(" + activity.rideDetails.pickup.getDistance() + " m) " + activity.rideDetails.pickup.location.getPlaceName());
    }
}
