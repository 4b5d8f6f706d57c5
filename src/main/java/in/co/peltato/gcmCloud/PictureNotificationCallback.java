/*
 * Posts a big-picture notification once Picasso hands over a loaded bitmap, reading message,
 * title, type and imageUrl from the owning MyGcmListenerService. The bitmap fills the expanded
 * view, and the message appears both as the content text and as the summary under the picture.
 * Tapping opens NotificationActivity with those four values as extras. The notification is posted
 * under id 0, the same id the invite and splash tasks use, so it replaces whichever of them is
 * showing.
 */
package in.co.peltato.gcmCloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.co.peltato.R;
import in.co.peltato.peltato.NotificationActivity;

/**
 * Callback that posts a big-picture notification once the image has been loaded
 */
final class PictureNotificationCallback implements Target
{
    final MyGcmListenerService service;

    PictureNotificationCallback(final MyGcmListenerService service)
    {
        this.service = service;
    }

    @Override
    public final void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from)
    {
        final Intent intent = new Intent(service.context, NotificationActivity.class);
        intent.putExtra("message", service.message);
        intent.putExtra("title", service.title);
        intent.putExtra("type", service.type);
        intent.putExtra("url", service.imageUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the tap can open the activity once; a later
        // notification reusing code 0 targets the same slot, and FLAG_UPDATE_CURRENT gives it
        // the later extras.
        final PendingIntent pendingIntent = PendingIntent.getActivity(service.context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationCompat.BigPictureStyle notificationStyle = new NotificationCompat.BigPictureStyle();
        notificationStyle.bigPicture(bitmap);
        notificationStyle.setSummaryText(service.message);
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service.context).setSmallIcon(R.drawable.ic_notification).setContentTitle(service.title).setContentText(service.message).setStyle(notificationStyle);
        // VISIBILITY_PRIVATE keeps the title and text off a secure lock screen, which shows only
        // that a notification exists.
        notificationBuilder.setVisibility(Notification.VISIBILITY_PRIVATE);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(128);
        notificationBuilder.setSound(soundUri);
        notificationBuilder.setContentIntent(pendingIntent);
        ((NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0 , notificationBuilder.build());
    }

    /**
     * A failed load posts nothing, so no notification appears without its image.
     */
    @Override
    public final void onBitmapFailed(final Drawable errorDrawable)
    {}

    /**
     * Nothing is shown while loading; the notification appears only from onBitmapLoaded.
     */
    @Override
    public final void onPrepareLoad(final Drawable placeHolderDrawable)
    {}
}
