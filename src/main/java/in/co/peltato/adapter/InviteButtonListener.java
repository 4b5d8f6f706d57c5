/*
 * Starts an invite for the contact at a list position when a row's invite button is clicked. On
 * API 19 and above it swaps the button for an "INVITING ..." status and slides the row out, and
 * InviteAnimationListener then sends the invite, removes the entry and refreshes. Below that
 * version it starts an InviteTask directly, and the task's onPreExecute makes the same swap.
 */
package in.co.peltato.adapter;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

final class InviteButtonListener implements View.OnClickListener {
    /**
     * The list position counts the header row, so the contact index is position minus one.
     */
    final int position;
    final TextView button;
    final TextView status;
    final ContactsAdapter adapter;

    InviteButtonListener(ContactsAdapter adapter,
                         TextView button,
                         TextView status,
                         int position) {
        this.adapter = adapter;
        this.button = button;
        this.status = status;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // On API 19+ the row slides out and the invite is sent once the animation starts
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            Animation slide = AnimationUtils.loadAnimation(this.adapter.activity,
                    android.R.anim.slide_out_right);
            slide.setDuration(1000);
            button.setVisibility(View.GONE);
            status.setVisibility(View.VISIBLE);
            status.setText("INVITING ...");
            ((View) v.getParent()).startAnimation(slide);
            slide.setAnimationListener(new InviteAnimationListener(this));
        }
        else{
            // On older versions the row stays in place because the entry cannot be removed from
            // the array there.
            try {
                InviteTask inviteTask = new InviteTask(
                        adapter,
                        this.adapter.activity,
                        button,
                        status
                );
                // The thread pool executor lets several invites run in parallel instead of queuing
                // on AsyncTask's serial default.
                inviteTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        this.adapter.contacts.getJSONObject(
                                this.position - 1).toString());
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
