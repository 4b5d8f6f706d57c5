/*
 * Forwards a click on its view to the PrivacyAndTerms activity's onBackPressed, so it acts like
 * the system back key.
 */
package in.co.peltato.peltato;

import android.view.View;

final class PrivacyBackClickListener implements View.OnClickListener {

    final PrivacyAndTerms activity;

    PrivacyBackClickListener(PrivacyAndTerms activity){ this.activity = activity; }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
