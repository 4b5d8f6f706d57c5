/*
 * Handles a tap on the toolbar's contact area: logs a toolbar back-click event through the
 * activity's tracker, then runs the activity's own back handling.
 */
package in.co.peltato;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final ChatActivity activity;

    BackClickListener(ChatActivity chatActivity) {
        super();
        activity = chatActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.tracker.sendEventHit(activity.getString(R.string.toolbar),
                activity.getString(R.string.clickBack),
                this.getClass().getSimpleName());
        activity.onBackPressed();
    }
}
