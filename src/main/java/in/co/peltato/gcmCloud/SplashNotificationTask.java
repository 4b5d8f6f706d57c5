/*
 * Fetches an image from the service's imageUrl into the service's shared bitmap field, then posts
 * a plain notification with the service's title and message that opens SplashScreen when tapped.
 * On Jelly Bean and later, the expanded view comes from the static buildTextRemoteViews helper,
 * which is given the same title and message. The notification uses id 0, the id the invite and
 * picture notifications also post under, so each one replaces the last.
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
import in.co.peltato.peltato.SplashScreen;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the notification image and posts a notification that opens the splash screen
 */
final class SplashNotificationTask implements Runnable
{
    final MyGcmListenerService service;

    SplashNotificationTask(final MyGcmListenerService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        // Exceptions from the download are swallowed, so the text notification is still posted; an
        // exception before the assignment leaves service.bitmap unchanged.
        try
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inScaled = false;
            final InputStream inputStream = new URL(service.imageUrl).openStream();
            service.bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        }
        catch (final Exception ignored)
        {}
        final Intent notificationIntent = new Intent(service.context, SplashScreen.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the tap launch SplashScreen only once.
        final PendingIntent pendingIntent = PendingIntent.getActivity(service.context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service.context).setSmallIcon(R.drawable.ic_notification).setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);
        final Notification notification = notificationBuilder.setContentText(service.message).setSound(soundUri).setContentTitle(service.title).build();
        // Each |= adds a default on top of those the builder set.
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= 0x10;
        // bigContentView exists only from Jelly Bean, so older devices show just the collapsed
        // title and message.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            notification.bigContentView = MyGcmListenerService.buildTextRemoteViews(service.context, service.title, service.message);
        }
        ((NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
    }
}
