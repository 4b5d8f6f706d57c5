/*
 * Toolbar back-button handler for SoSActivity. It logs a back-click analytics event labelled with
 * this class's simple name, then performs normal back navigation.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class SoSBackListener implements View.OnClickListener {
    final SoSActivity activity;

    SoSBackListener(final SoSActivity aci) {
        this.activity = aci;
    }

    @Override
    public final void onClick(final View arg0) {
        activity.analytics.trackEvent(activity.getString(R.string.toolbar), activity.getString(R.string.clickBack), this.getClass().getSimpleName());
        activity.onBackPressed();
    }
}
