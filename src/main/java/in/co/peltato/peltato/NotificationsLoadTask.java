/*
 * Fetches one page of invite notifications in the background and merges it into the
 * UserNotifications screen. The first page stores the returned objects array and creates the list
 * adapter. Later pages, started by NotificationsScrollListener, are appended with concatArrays and
 * pushed into the existing adapter. The task records the server's total count and next-page
 * endpoint, and it clears the loading flag at the end so another page can be requested.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

final class NotificationsLoadTask extends AsyncTask
{
    NotificationsLoadTask( UserNotifications parent) {
        this.notifications = parent;
    }

    @Override
    protected final Object doInBackground( Object[] params ) {
        // this happens on worker thread
        this.context   = (Context) params[0];
        // params[0] must be the context; the string that fetchNotifications returns is handed on
        // to onPostExecute.
        return this.notifications.fetchNotifications( this.context );
    }

    @Override
    protected final void onPostExecute( Object o ) {
        // this happens on UI thread so use UI stuff here
        // e.g. populate lists or display message to user
        String result = (String) o;
        this.notifications.progressLayout.setVisibility( View.GONE );
        try {
            final JSONObject serverResponse = new JSONObject(result);
            if ( this.notifications.notifications == null ) {
                this.notifications.notifications = serverResponse.getJSONArray("objects");
            } else {
                this.notifications.notifications = UserNotifications.concatArrays(
                        new JSONArray[] { this.notifications.notifications, serverResponse.getJSONArray("objects") } );
            }

            final JSONObject metaResponse = serverResponse.getJSONObject("meta");
            // offset holds the server's total row count, not the number loaded; the scroll
            // listener compares the loaded count against it.
            this.notifications.offset = metaResponse.getInt("total_count");

            try {
                // Drops the first character of the next link. A missing link throws here and is
                // caught, so the page still shows and endpoint keeps its previous value.
                this.notifications.endpoint = metaResponse.getString("next").substring(1);
            } catch ( Exception e ) {
                e.printStackTrace( );
            }

            if ( this.notifications.offset != 0 ) {
                //  Display notifications list; a later page goes into the adapter already shown,
                //  so the list keeps its scroll position
                this.notifications.listParent.setVisibility( View.VISIBLE );
                if ( this.notifications.adapter == null ) {
                    this.notifications.adapter   = new NotificationsAdapter( this.notifications, this.notifications.context, this.notifications.notifications );
                    this.notifications.listView.setAdapter( this.notifications.adapter );
                } else {
                    this.notifications.adapter.invites = this.notifications.notifications;
                    this.notifications.adapter.notifyDataSetChanged( );
                }
            } else {
                //  And Notify he/she is not having any notifications
                this.notifications.noNotificationsLayout.setVisibility( View.VISIBLE );
                this.notifications.listParent.setVisibility( View.GONE );
            }
        } catch (Exception e) {
            // An unparsable reply or a missing objects or meta key ends here with the generic
            // server error.
            AppUtils.showToast( this.notifications.context.getResources( ).getString(R.string.server_register_error), this.notifications.context );
        }
        // Cleared on every outcome, so scrolling can request a page again after a failure.
        this.notifications.loading = false;
    }

    @Override
    protected final void onPreExecute( ) {
        super.onPreExecute();
        // this happens on UI thread so use UI stuff here
        if ( this.notifications.offset == 0 ) {
            this.notifications.progressLayout.setVisibility( View.VISIBLE );
        }
    }

    @Override
    protected final void onProgressUpdate( Object[] values ) {
    }

    final UserNotifications notifications;
    Context context = null;
}
