/*
 * ListView adapter for the invite requests on the UserNotifications screen, plus the call that
 * sends one accept or reject request to the server. getView fills each row from the invites JSON
 * array and wires its buttons to listeners that start InviteActionTask. That task calls back into
 * requestAction on a worker thread. Rows are counted from the activity's notifications array but
 * filled from invites, and NotificationsLoadTask sets both to the same array.
 */
package in.co.peltato.peltato;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.network.HttpRequests;
import in.co.peltato.common.AppUtils;
import in.co.peltato.common.CircleTransform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

final class NotificationsAdapter extends BaseAdapter
{
    public NotificationsAdapter( UserNotifications parent, Context context, JSONArray invites ) {
        this.notifications = parent;
        this.context        = context;
        this.invites        = invites;
    }

    @Override
    public final int getCount() {
        // Counts the activity's array, not invites; the two match because the load task assigns
        // both the same array.
        return this.notifications.notifications.length( );
    }

    @Override
    @SuppressLint( { "ViewHolder", "InflateParams" } )
    public final View getView( int position, View convertView, ViewGroup parent ) {
        this.currentView = convertView;
        // Reuses a recycled row when the list passes one and inflates a new one only when it does
        // not.
        if ( convertView == null ) {
            this.currentView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate( R.layout.listinvite_contacts, null );
        }
        TextView txtname = (TextView) this.currentView.findViewById( R.id.txtname );
        TextView textPhone = (TextView) this.currentView.findViewById( R.id.textView6 );
        ImageView image = (ImageView) this.currentView.findViewById( R.id.circularImage );
        Button buttonrequest = (Button) this.currentView.findViewById(R.id.buttonrequestinvite);
        TextView acceptResquest = (TextView) this.currentView.findViewById(R.id.activity_notification_accept);
        TextView rejectButton = (TextView) this.currentView.findViewById(R.id.activity_notification_reject);
        LinearLayout rejectAcceptButton = (LinearLayout) this.currentView.findViewById(R.id.activity_notification_reject_accept);
        // Each row is forced into the accept/reject state, whatever a recycled view showed before.
        rejectAcceptButton.setVisibility(View.VISIBLE);
        buttonrequest.setVisibility(View.GONE);
        try {
            // A missing key throws JSONException. That skips the rest of the text and picture
            // binding but still reaches the listener setup below.
            txtname.setText(this.invites.getJSONObject(position).getString(AppUtils.inviteeNameKey));
            textPhone.setText(this.invites.getJSONObject(position).getString(AppUtils.inviteePhoneKey));
            if (this.invites.getJSONObject(position).getString(AppUtils.fbProfilePictureKey) != null) {
                // Picasso loads the picture asynchronously and crops it to a circle before it goes
                // into the image view.
                com.squareup.picasso.Picasso.with(this.notifications.context).load(this.invites.getJSONObject(position).getString(AppUtils.fbProfilePictureKey)).transform(new CircleTransform()).into(image, null);
            }
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
        // New listeners on every bind carry the current position, so once a row is removed, the
        // rebind gives each row its new index.
        acceptResquest.setOnClickListener(new AcceptClickListener(this, acceptResquest, rejectButton, position));
        rejectButton.setOnClickListener(new InviteRejectClickListener(this, rejectButton, acceptResquest, position));
        return this.currentView;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    final UserNotifications notifications;
    Context context;
    JSONArray invites;
    View currentView = null;

    /**
     * Runs on InviteActionTask's worker thread. It reads the request id at position from the
     * activity's notifications array and posts it with the action as form fields. It returns the
     * server's body, or an empty string if the post throws.
     */
    public final String requestAction(Context context, String action, Integer position) {
        String response = "";
        String requestId = null;
        try {
            // If the row has no id, requestId stays null and goes into the form map as it is.
            requestId = this.notifications.notifications.getJSONObject(position).getString(AppUtils.idParamKey);
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }

        new StringBuilder().append(action).append(" ").append(requestId);
        Map postParams = new HashMap();
        postParams.put(AppUtils.actionParamKey, action);
        postParams.put(AppUtils.requestIdParamKey, requestId);
        try {
            return HttpRequests.postFormOptionalBody(AppUtils.baseUrl + AppUtils.inviteActionPath, postParams, context, true);
        } catch (Exception e2) {
            return response;
        }
    }
}
