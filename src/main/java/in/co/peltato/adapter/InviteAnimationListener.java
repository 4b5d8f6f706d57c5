/*
 * Sends the invite when the row's slide-out animation starts, using the adapter, views and
 * position held by the owning InviteButtonListener; the start and repeat callbacks do nothing.
 */
package in.co.peltato.adapter;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

final class InviteAnimationListener implements Animation.AnimationListener {
    final InviteButtonListener owner;
    InviteAnimationListener(
            InviteButtonListener inviteButtonListener) {
        owner = inviteButtonListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

        try {
            InviteTask inviteTask = new InviteTask(
                    this.owner.adapter,
                    this.owner.adapter.activity,
                    this.owner.button,
                    this.owner.status
            );
            // The contact is serialised before the removal below, so the task gets the right entry
            // even though later entries shift down afterwards.
            inviteTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    this.owner.adapter.contacts
                            .getJSONObject(
                                    this.owner.position - 1).toString());
            // JSONArray.remove is only available from API 19
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                // Removing the entry and refreshing drops the row. The button and status are reset
                // because getView does not reset them, and a recycled view would otherwise keep
                // the inviting status. A JSON error, such as a position past the end, only prints
                // the trace.
                this.owner.adapter.contacts.remove(this.owner.position - 1);
                this.owner.button.setVisibility(View.VISIBLE);
                this.owner.status.setVisibility(View.GONE);
                this.owner.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

}
