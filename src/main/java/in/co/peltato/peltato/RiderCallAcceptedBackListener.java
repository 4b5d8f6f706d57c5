package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

/**
 * Toolbar back button for RiderCallAccepted.
 */
final class RiderCallAcceptedBackListener implements View.OnClickListener {
    /**
     * The RiderCallAccepted screen this button belongs to; its analytics tracker records the tap,
     * and its onBackPressed decides what back does.
     */
    final RiderCallAccepted activity;

    /**
     * Constructor of the toolbar back button listener
     * @param aci the RiderCallAccepted activity instance
     */
    RiderCallAcceptedBackListener(final RiderCallAccepted aci) {
        this.activity = aci;
    }

    /**
     * the onClick method
     * @param arg0 the view which is clicked
     */
    @Override
    public final void onClick(final View arg0) {
        // Logs the back tap to analytics before delegating, so the event is recorded even if the
        // activity finishes during onBackPressed.
        activity.analytics.trackEvent(activity.getString(R.string.toolbar), activity.getString(R.string.clickBack), this.getClass().getSimpleName());
        activity.onBackPressed();
    }
}
