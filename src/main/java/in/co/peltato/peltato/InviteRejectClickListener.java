/*
 * Handles a tap on an invite row's reject button by logging an analytics event and starting an
 * InviteActionTask with the action "reject". It passes the reject view as the button the task
 * disables and the accept view as the one it hides.
 */
package in.co.peltato.peltato;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import in.co.peltato.R;

final class InviteRejectClickListener implements View.OnClickListener {
    final TextView rejectButton;
    final TextView acceptButton;
    /**
     * Row index at bind time, used by requestAction to find the request id.
     */
    final int position;
    final NotificationsAdapter adapter;
    InviteRejectClickListener(NotificationsAdapter adapter, TextView rejectButton, TextView acceptButton, int position) {
        this.adapter = adapter;
        this.rejectButton = rejectButton;
        this.acceptButton = acceptButton;
        this.position = position;
    }
    @Override
    public final void onClick(View v) {
        this.adapter.notifications.tracker.logEvent(this.adapter.notifications.getString(R.string.button),this.adapter.notifications.getString(R.string.clickreject), this.getClass().getSimpleName());
        try {
            new InviteActionTask(this.adapter, this.rejectButton, this.acceptButton).execute(this.adapter.context, "reject", position);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }
}
