/*
 * Toolbar back button on the profile screen: it logs a toolbar click-back analytics event, then
 * calls the activity's onBackPressed.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class ProfileBackClickListener implements View.OnClickListener {
    final UserProfile context;
    ProfileBackClickListener(UserProfile context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        context.tracker.logEvent(context.getString(R.string.toolbar), context.getString(R.string.clickBack), this.getClass().getSimpleName());
        context.onBackPressed();
    }
}
