/*
 * Handles the About screen's toolbar back button: it logs a toolbar click-back event tagged with
 * this listener's class name, then runs the activity's normal back handling.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class AboutBackListener implements View.OnClickListener {
    final About aboutActivity;

    AboutBackListener(About about) {
        aboutActivity = about;
    }

    @Override
    public final void onClick(View v) {
        aboutActivity.tracker.sendEventHit(aboutActivity.getString(R.string.toolbar), aboutActivity.getString(R.string.clickBack),
        		this.getClass().getSimpleName());
        aboutActivity.onBackPressed();
    }
}
