/*
 * Main-thread Runnable that finishes a chat notification from a builder that RideNotifications has
 * already filled. If the payload's "photo" value is non-empty, Picasso loads it with
 * CircleTransform into a PhotoLoadCallback, which sets the icon and posts; otherwise the
 * notification is posted right away with the ic_unidentitied_user icon. The one-element
 * notifications array is shared with the caller and the callback and receives the built
 * Notification.
 */
package in.co.peltato.gcmCloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.squareup.picasso.Picasso;

import in.co.peltato.R;
import in.co.peltato.common.CircleTransform;

import org.json.JSONException;
import org.json.JSONObject;

final class PhotoNotificationLoader implements Runnable {
    final JSONObject payload;
    final Context context;
    final NotificationCompat.Builder builder;
    /**
     * Single-slot holder; index 0 receives whichever Notification gets built and posted.
     */
    final Notification[] notifications;
    PhotoNotificationLoader(JSONObject payload, Context context, NotificationCompat.Builder builder, Notification[] notifications) {
        this.payload = payload;
        this.context = context;
        this.builder = builder;
        this.notifications = notifications;
    }

    @Override public void run() {
        try {
            // get throws JSONException when "photo" is missing; it is caught below, and then no
            // notification is posted.
            if (!payload.get("photo").equals("")) {
                // Posting happens later inside PhotoLoadCallback, once the image loads or fails.
                Picasso.with(context)
                        .load(payload.getString("photo"))
                        .transform(new CircleTransform())
                        .into(new PhotoLoadCallback(this));
            } else {
                this.builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_unidentitied_user));
                notifications[0] = builder.build();
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The placeholder path posts with the same defaults and id 10110 that the callback
                // uses.
                notifications[0].defaults |= Notification.DEFAULT_ALL;
                notificationManager.notify(10110, notifications[0]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
