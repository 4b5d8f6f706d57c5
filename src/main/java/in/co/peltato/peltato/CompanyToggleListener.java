/*
 * Toggles the driver's designation and organisation line between one line and wrapped text on each
 * click. Each click also reapplies the text and a trailing drawable.
 */
package in.co.peltato.peltato;

import android.graphics.drawable.Drawable;
import android.view.View;

final class CompanyToggleListener implements View.OnClickListener {
    final RiderCallAccepted accepted;
    /**
     * Drawable shown at the end of the text. setCompoundDrawables uses its existing bounds, so
     * they must be set before the click.
     */
    final Drawable drawable;


    CompanyToggleListener(final RiderCallAccepted accepted, final Drawable drawable) {
        this.accepted = accepted;
        this.drawable=drawable;
    }

    @Override
    public final void onClick(final View arg0) {
        if (accepted.companyText.getTag() == "single") {
            accepted.companyText.setSingleLine(false);
            accepted.companyText.setTag("expanded");
        } else {
            accepted.companyText.setSingleLine(true);
            accepted.companyText.setTag("single");
        }
        // For example, designation "Lead" and organisation "Operations" give "Lead, Operations".
        accepted.companyText.setText(accepted.rideDetails.driver.getDesignation() + ", " + accepted.rideDetails.driver.getOrganisation());
        accepted.companyText.setCompoundDrawablePadding(5);
        accepted.companyText.setCompoundDrawables(null, null, drawable, null);
    }
}
