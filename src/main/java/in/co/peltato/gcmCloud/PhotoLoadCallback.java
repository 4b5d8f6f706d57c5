/*
 * Picasso Target that completes the chat notification started by PhotoNotificationLoader. On
 * success it sets the loaded, circle-cropped bitmap as the large icon; on failure it uses the
 * ic_unidentitied_user drawable. Either way it builds from the loader's shared builder, stores the
 * result in notifications[0], and posts it with id 10110. onPrepareLoad does nothing.
 */
package in.co.peltato.gcmCloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import android.graphics.drawable.Drawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.co.peltato.R;

final class PhotoLoadCallback implements Target {
    final PhotoNotificationLoader task;

    PhotoLoadCallback(PhotoNotificationLoader loader) {
        this.task = loader;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        this.task.builder.setLargeIcon(BitmapFactory.decodeResource(this.task.context.getResources(), R.drawable.ic_unidentitied_user));
        this.task.notifications[0] = this.task.builder.build();
        NotificationManager notificationManager = (NotificationManager) task.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // DEFAULT_ALL is OR-ed in after build, which adds the default sound, vibration and lights
        // to the built notification.
        this.task.notifications[0].defaults |= Notification.DEFAULT_ALL;
        // Id 10110 matches the other chat paths, so a newer chat message replaces the earlier one.
        notificationManager.notify(10110, this.task.notifications[0]);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        this.task.builder.setLargeIcon(bitmap);
        this.task.notifications[0] = this.task.builder.build();
        NotificationManager notificationManager = (NotificationManager) task.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.task.notifications[0].defaults |= Notification.DEFAULT_ALL;
        notificationManager.notify(10110, this.task.notifications[0]);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
