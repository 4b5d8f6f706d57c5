/*
 * Handles each downstream GCM message by copying the bundle's keys into instance fields and
 * dispatching on its "type" value. "media" posts a Picasso load to the main thread that delivers
 * into imageTarget; "text" posts a system notification that opens NotificationActivity; "" and
 * "invite_response" run helper Runnables on new threads; "mqttSpecial" restarts the MQTT push
 * connection. The helpers are built once with this service and read its shared fields, so those
 * fields must be filled before a helper runs, and each new message overwrites them.
 */
package in.co.peltato.gcmCloud;

import org.eclipse.paho.client.mqttv3.MqttException;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.squareup.picasso.Target;
import com.google.android.gms.gcm.GcmListenerService;

import in.co.peltato.R;
import in.co.peltato.model.PushNotifier;
import in.co.peltato.peltato.NotificationActivity;

public class MyGcmListenerService extends GcmListenerService {

    final int notificationId = 1000;

    /**
     * Null until the first message arrives; onMessageReceived sets it to this service so
     * MediaImageLoader can hand it to Picasso.
     */
    Context context = null;

    String message=null, name=null;
    /**
     * Shown as the picture of the invite layout by buildInviteRemoteViews.
     */
    Bitmap bitmap = null;
    String title = null, type = null, imageUrl = null, fbProfileLink = null, requestId = null;

    // Builds the layout of a plain text notification.
    static RemoteViews buildTextRemoteViews(Context context, String title, String message) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_text);
        views.setTextViewText(R.id.title, title);
        views.setTextViewText(R.id.message, message);
        return views;
    }

    // Builds the invite layout with the loaded picture and accept/reject buttons.
    RemoteViews buildInviteRemoteViews(Context context, String title, PendingIntent acceptIntent,
            PendingIntent rejectIntent) {
        // The title comes from the parameter, while the message and the bitmap are read from the
        // shared fields.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_invite);
        views.setImageViewBitmap(R.id.imgpic, bitmap);
        views.setTextViewText(R.id.message, message);
        views.setTextViewText(R.id.title, title);
        views.setOnClickPendingIntent(R.id.reject, rejectIntent);
        views.setOnClickPendingIntent(R.id.accept, acceptIntent);
        return views;
    }

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {

         // Overwritten for every message; a helper that runs later reads whatever the most recent
         // message stored.
         message = data.getString("message");
         title = data.getString("title");
         type = data.getString("type");
         imageUrl = data.getString("img_url");
         fbProfileLink = data.getString("fb_profile_link");
        name = data.getString("name");
        requestId = data.getString("request_id");
        context = this;
        // Both branches are empty, so topic messages and direct messages are handled the same way.
        if (from.startsWith("/topics/gennotification")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }

        // Every message must carry a "type" key: getString returns null without it, and calling
        // equalsIgnoreCase on null throws. The branches are not chained with else, but the type
        // values differ, so at most one of them runs.
        if(data.getString("type").equalsIgnoreCase("media")) {
            //  Load the image on the main thread
            final Handler h = new Handler(Looper.getMainLooper());
            h.post(new MediaImageLoader(this));
            }

        if(data.getString("type").equalsIgnoreCase("text")) {
            // These locals copy the fields so that the intent and the notification built below use
            // one consistent pair of values.
            String message = this.message;
            String title = this.title;
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.putExtra("message", message);
            intent.putExtra("title", title);
            intent.putExtra("type", type);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of an existing matching
            // PendingIntent; FLAG_ONE_SHOT lets it fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder noti = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri);
            noti.setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);

            // Id 0 is fixed, so each new text notification replaces the previous one.
            notificationManager.notify(0, noti.build());
        }
        // Matches an empty type string, not a missing key, and runs inviteTask on its own thread.
        if(data.getString("type").equalsIgnoreCase("")) {
            new Thread(inviteTask).start();
        }

        if(data.getString("type").equalsIgnoreCase("invite_response")) {
            new Thread(inviteResponseTask).start();
        }

         if(data.getString("type").equalsIgnoreCase("mqttSpecial")) {
            try {
                // The client is disconnected first, and connect runs only if PushNotifier then
                // reports the disconnected state; an MqttException is printed and otherwise
                // ignored.
                PushNotifier.getService().disconnect();
                if(PushNotifier.isDisconnected())
                    PushNotifier.connect(context);
            }
            catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Built once when the service object is created, each holding this service so it can read the
     * shared fields later.
     */
    final Target imageTarget=new PictureNotificationCallback(MyGcmListenerService.this);
    final Runnable inviteTask = new InviteNotificationTask(MyGcmListenerService.this);
    final Runnable inviteResponseTask = new SplashNotificationTask(MyGcmListenerService.this);
}
