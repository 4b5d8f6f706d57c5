/*
 * Handles a tap on an invite row's accept button by logging an analytics event and starting an
 * InviteActionTask with the action "accept" and the row position. The task disables the accept
 * view and hides the reject view while the request runs.
 */
package in.co.peltato.peltato;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import in.co.peltato.R;

final class AcceptClickListener implements View.OnClickListener {
    final TextView acceptView;
    final TextView rejectView;
    /**
     * Row index from bind time; requestAction uses it to look up the request id in the activity's
     * notifications array.
     */
    final int position;
    final NotificationsAdapter adapter;
    AcceptClickListener(NotificationsAdapter adapter, TextView acceptView, TextView rejectView, int position) {
        this.adapter = adapter;
        this.acceptView = acceptView;
        this.rejectView = rejectView;
        this.position = position;
    }
    @Override
    public final void onClick(View v) {
        this.adapter.notifications.tracker.logEvent(this.adapter.notifications.getString(R.string.button), this.adapter.notifications.getString(R.string.clickaccept), this.getClass().getSimpleName());
        try {
            new InviteActionTask(this.adapter, this.acceptView, this.rejectView).execute(this.adapter.context, "accept", position);
        } catch ( Exception e) {
            Log.getStackTraceString(e);
        }
    }
}
