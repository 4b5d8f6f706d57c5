package in.co.peltato.gcmCloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.d.a.bj;

import in.co.peltato.R;

final class PhotoLoadCallback implements bj {
    final PhotoNotificationLoader task;

    PhotoLoadCallback(PhotoNotificationLoader builder) {
        this.task = builder;
    }

    @Override
    public void a() {
        this.task.builder.g = BitmapFactory.decodeResource(this.task.context.getResources(), R.drawable.ic_unidentitied_user);
        this.task.notifications[0] = this.task.builder.b();
        NotificationManager notificationManager = (NotificationManager) task.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.task.notifications[0].defaults |= Notification.DEFAULT_ALL;
        notificationManager.notify(10110, this.task.notifications[0]);
    }

    @Override
    public void a(Bitmap bitmap) {
        this.task.builder.g = bitmap;
        this.task.notifications[0] = this.task.builder.b();
        NotificationManager notificationManager = (NotificationManager) task.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.task.notifications[0].defaults |= Notification.DEFAULT_ALL;
        notificationManager.notify(10110, this.task.notifications[0]);
    }

    @Override
    public void b() {

    }
}
