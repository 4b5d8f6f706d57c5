/*
 * Sends an accept or reject request for one invite off the UI thread and updates the notifications
 * screen with the result. onPreExecute hides the list and the secondary button and dims the
 * pressed one. doInBackground posts the request through NotificationsAdapter.requestAction.
 * onPostExecute parses the JSON reply, adjusts the stored invite counts, drops the row and
 * restores the views, reaching the screen through adapter.notifications.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class InviteActionTask extends AsyncTask
{
    Context context = null;
    String action = null;
    Integer position = null;
    TextView actionButton;
    TextView secondaryView;
    final NotificationsAdapter adapter;

    InviteActionTask(NotificationsAdapter adapter, TextView one, TextView two) {
        this.adapter = adapter;
        this.actionButton = one;
        this.secondaryView = two;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Publishing first makes onProgressUpdate relabel the button on the UI thread while the
        // request runs.
        publishProgress();
        // Expected params, in order: the context, the action string and the Integer row position.
        this.context = (Context) params[0];
        this.action = params[1].toString();
        this.position =    (Integer) params[2];
        return this.adapter.requestAction(this.context, this.action, this.position);
    }

    @Override
    protected final void onPostExecute(Object o) {
        String result = (String) o;
        try {
            // An empty reply, which requestAction returns when the post throws, fails to parse and
            // lands in the catch with the generic server error.
            JSONObject serverResponse = new JSONObject(result);
            String message = serverResponse.getString("message");
            if (serverResponse.getInt("returnCode") == 0) {
                // A returnCode of 0 means success, and the pending invite request count drops by
                // one, e.g. from 1 to 0.
                this.adapter.notifications.userPrefs.setInviteRequestCount(Integer.valueOf(this.adapter.notifications.userPrefs.getInviteRequestCount().intValue() - 1));
                this.adapter.notifications.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                new StringBuilder().append(this.position);
                // JSONArray.remove exists only from API 19, so older devices restart the
                // notifications activity to rebuild the list instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    this.adapter.notifications.notifications.remove(this.position);
                } else {
                    Intent intent = new Intent(this.adapter.notifications.context, UserNotifications.class);
                    this.adapter.notifications.startActivity(intent);
                    this.adapter.notifications.finish();
                }
                if (this.action == "accept") {
                    this.adapter.notifications.userPrefs.setInviteCount(Integer.valueOf(this.adapter.notifications.userPrefs.getInviteCount().intValue() - 1));
                }
                // With no requests left, e.g. after the count fell from 1 to 0, NotifyFriends
                // replaces this screen.
                if (this.adapter.notifications.userPrefs.getInviteRequestCount().intValue() <= 0) {
                    Intent myIntent = new Intent(this.adapter.notifications.context, NotifyFriends.class);
                    this.adapter.notifications.startActivity(myIntent);
                    this.adapter.notifications.finish();
                }
            }
            // Shows the server's message for any reply that parsed, whether it succeeded or not.
            AppUtils.showToast(message, this.context);
        } catch (Exception e) {
            AppUtils.showToast(this.adapter.notifications.context.getResources().getString(R.string.server_register_error), this.adapter.notifications.context);
        }
        // Runs after success and failure alike. It undoes onPreExecute and refreshes the list so
        // the rows rebind with their shifted positions.
        this.adapter.notifications.listParent.setVisibility(View.VISIBLE);
        secondaryView.setVisibility(View.VISIBLE);
        this.actionButton.setEnabled(true);
        this.actionButton.setAlpha(1.0f);
        this.adapter.notifications.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The list is hidden while the request runs and is shown again when it finishes.
        this.adapter.notifications.listParent.setVisibility(View.GONE);
        this.actionButton.setEnabled(false);
        this.actionButton.setAlpha(0.7f);
        secondaryView.setVisibility(View.GONE);
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        this.actionButton.setText("Updating ...");
    }
}
