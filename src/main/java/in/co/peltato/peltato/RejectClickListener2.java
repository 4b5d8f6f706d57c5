package in.co.peltato.peltato;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import in.co.peltato.R;

/**
 * Sends a reject for one invite row after logging the tap.
 */
final class RejectClickListener2 implements View.OnClickListener {
    final TextView acceptView;
    final TextView rejectView;
    final int position;
    final NotificationsAdapter adapter;
    RejectClickListener2(NotificationsAdapter adapter, TextView one, TextView two, int position) {
        this.adapter = adapter;
        this.acceptView = one;
        this.rejectView = two;
        this.position = position;
    }
    @Override
    public final void onClick(View v) {
        this.adapter.notifications.tracker.logEvent(this.adapter.notifications.getString(R.string.button),this.adapter.notifications.getString(R.string.clickreject), this.getClass().getSimpleName());
        try {
            // The rejected view is passed first so that it shows the Updating label and gets
            // disabled.
            new InviteActionTask(this.adapter, this.acceptView, this.rejectView).execute(this.adapter.context, "reject", position);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }
}
