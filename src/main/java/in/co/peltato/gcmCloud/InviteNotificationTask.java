/*
 * Fetches an image from the service's imageUrl into the service's shared bitmap field, then posts
 * an invite notification built from the owning MyGcmListenerService's context, requestId and
 * title, all read when run executes. Tapping the notification opens UserNotifications. On Jelly
 * Bean and later, the expanded view comes from the service's buildInviteRemoteViews, which is
 * given accept and reject PendingIntents that open InviteStatus with the request id and a status
 * extra.
 */
package in.co.peltato.gcmCloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import in.co.peltato.R;
import in.co.peltato.c.HopponDatabaseHelper;
import in.co.peltato.peltato.InviteStatus;
import in.co.peltato.peltato.UserNotifications;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the notification image and posts an invite notification with accept and reject actions
 */
final class InviteNotificationTask implements Runnable
{
    final MyGcmListenerService service;

    InviteNotificationTask(final MyGcmListenerService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        // Any exception while opening, decoding or closing the stream is swallowed, so the
        // notification below is still posted; an exception before the assignment leaves
        // service.bitmap with its earlier value.
        try
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // ARGB_8888 with inScaled off decodes the image at full colour depth and its own pixel
            // size, with no adjustment for screen density.
            options.inScaled = false;
            final InputStream inputStream = new URL(service.imageUrl).openStream();
            service.bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        }
        catch (final Exception ignored)
        {}
        new HopponDatabaseHelper(service.context);
        final Intent notificationIntent = new Intent(service.context, UserNotifications.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final Intent acceptInvite = new Intent(service.context, InviteStatus.class);
        acceptInvite.putExtra("request_id", service.requestId);
        acceptInvite.putExtra("status", "accept");
        acceptInvite.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final Intent rejectInvite = new Intent(service.context, InviteStatus.class);
        rejectInvite.putExtra("request_id", service.requestId);
        rejectInvite.putExtra("status", "reject");
        rejectInvite.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request codes 0, 1 and 2 keep the three PendingIntents apart: the accept and reject
        // Intents differ only in extras, which Android ignores when matching, so a shared code
        // would merge them into one PendingIntent. FLAG_CANCEL_CURRENT replaces any earlier one,
        // so the current requestId is delivered.
        final PendingIntent pendingIntent = PendingIntent.getActivity(service.context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        final PendingIntent acceptPendingIntent = PendingIntent.getActivity(service.context, 1, acceptInvite, PendingIntent.FLAG_CANCEL_CURRENT);
        final PendingIntent rejectPendingIntent = PendingIntent.getActivity(service.context, 2, rejectInvite, PendingIntent.FLAG_CANCEL_CURRENT);
        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service.context).setSmallIcon(R.drawable.ic_notification).setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);
        final Notification notification = notificationBuilder.setContentText(service.context.getString(R.string.invite_request_string)).setSound(soundUri).setContentTitle(service.title).build();
        // Each |= adds a flag on top of the defaults the builder already set, leaving earlier bits
        // in place.
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= 0x10;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            notification.bigContentView = service.buildInviteRemoteViews(service.context, service.title, acceptPendingIntent, rejectPendingIntent);
        }
        ((NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
    }
}
