/*
 * SOS button handler on the accepted-ride screen. It records an analytics event, then opens the
 * help dialog, passing the activity's own activity field as its host.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class SosClickListener implements View.OnClickListener {
    final RiderCallAccepted activity;

    SosClickListener(final RiderCallAccepted aci) {
        this.activity = aci;
    }

    @Override
    public final void onClick(final View arg0) {
        activity.analytics.trackEvent(activity.getString(R.string.button),
                activity.getString(R.string.clicksos), this.getClass().getSimpleName());

        String riderequastid = activity.rideDetails.matchingRideId;

        new StringBuilder().append(riderequastid).append(" Check");

        activity.showHelpDialog(activity.activity);
    }
}
