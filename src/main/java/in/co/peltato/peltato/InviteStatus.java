/*
 * Shows the result of acting on an invite whose status and request id arrive as intent extras.
 * onCreate styles the toolbar, cancels notification id 0 and starts InviteMessageTask at once to
 * post the action. The user can then skip to the drawer or invite more friends through the
 * attached listeners. The static postInviteStatus sends the request as form fields.
 */
package in.co.peltato.peltato;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.network.HttpRequests;

import java.util.HashMap;
import java.util.Map;

public class InviteStatus extends android.support.v7.app.AppCompatActivity {
    TextView skipText = null, inviteMoreText = null;
    /**
     * Both values come straight from the starting intent and are null if the extra was not
     * supplied.
     */
    String status = null, requestId = null;
    Context context = null;
    private Toolbar toolbar = null;

    /**
     * Starts the request in the background without waiting for it; the task shows the server's
     * message when it finishes.
     */
    private void runInviteTask(Context context, String requestId, String status) {
        new InviteMessageTask(this, (byte) 0).execute(context, requestId, status);
    }

    /**
     * Puts the status under the action key and the request id under the request-id key, then posts
     * them as a form to the invite-action path. Any exception gives "".
     */
    public static String postInviteStatus(String requestId, String status, Context context){
        String response = "";

        Map<String, String> params = new HashMap<>();
        params.put(AppUtils.actionKey, status);
        params.put(AppUtils.requestIdKey, requestId);

        try {
            String url = AppUtils.baseUrl + AppUtils.inviteActionPath;
            response = HttpRequests.postFormOptionalBody(url, params, context, true);
        } catch (Exception e) {
            response = "";
        }
        return response;
    }

    @Override
    public void onBackPressed() {
        // The drawer screen is started before this activity finishes, so back always leads to
        // DrawerActivity.
        startActivity(new Intent(InviteStatus.this, DrawerActivity.class));
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invit_status);
        context = InviteStatus.this;

        // getStringExtra returns null for a missing extra, and that value is passed on unchanged
        // to the task.
        status = (String) getIntent().getStringExtra("status");
        requestId = (String) getIntent().getStringExtra("request_id");

        skipText = (TextView) findViewById(R.id.skipText);
        inviteMoreText = (TextView) findViewById(R.id.inviteMore);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        String text = getResources().getString(R.string.activity_invite_action);
        toolbar.setTitle(text);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
        // The post starts during onCreate without waiting, so the buttons below are wired up while
        // the request is still running.
        runInviteTask(context ,requestId , status);
        toolbar.setNavigationOnClickListener(new InviteBackListener(InviteStatus.this));
        skipText.setOnClickListener(new InviteDrawerListener(InviteStatus.this));
        inviteMoreText.setOnClickListener(new NotifyFriendsListener(InviteStatus.this));
    }
}
