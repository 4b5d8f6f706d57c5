/*
 * Toolbar back button on the notifications screen: it logs a toolbar click-back analytics event,
 * then calls the activity's onBackPressed.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class NotificationsBackClickListener implements View.OnClickListener {
    final UserNotifications context;
    NotificationsBackClickListener(UserNotifications context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        context.tracker.logEvent(context.getString(R.string.toolbar), context.getString(R.string.clickBack), this.getClass().getSimpleName());
        context.onBackPressed();
    }
}
