package in.co.peltato.gcmCloud;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.bm;
import android.support.v4.app.bo;

import com.d.a.bj;

import in.co.peltato.R;
import in.co.peltato.peltato.NotificationActivity;

/**
 * Callback that posts a big-picture notification once the image has been loaded
 */
final class PictureNotificationCallback implements bj
{
    final MyGcmListenerService service;

    PictureNotificationCallback(final MyGcmListenerService service)
    {
        this.service = service;
    }

    @Override
    public final void a(final Bitmap bitmap)
    {
        final Intent intent = new Intent(service.context, NotificationActivity.class);
        intent.putExtra("message", service.message);
        intent.putExtra("title", service.title);
        intent.putExtra("type", service.type);
        intent.putExtra("url", service.imageUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the tap can open the activity once; a later
        // notification reusing code 0 targets the same slot.
        final PendingIntent pendingIntent = PendingIntent.getActivity(service.context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final bm notificationStyle = new bm();
        // The bitmap is set directly on the style so the expanded view shows the loaded picture;
        // it arrives only once loading succeeds.
        notificationStyle.a = bitmap;
        notificationStyle.a(service.message);
        final bo notificationBuilder = new bo(service.context).a(R.drawable.ic_notification).a(service.title).b(service.message).a(notificationStyle);
        notificationBuilder.z = 0;
        final bo updatedBuilder = notificationBuilder.a();
        updatedBuilder.j = 128;
        final bo soundBuilder = updatedBuilder.a(soundUri);
        soundBuilder.d = pendingIntent;
        ((NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0 , soundBuilder.b());
    }

    /**
     * Load failure and preparation callbacks post nothing, so a failed image yields no
     * notification at all.
     */
    @Override
    public final void a()
    {}

    @Override
    public final void b()
    {}
}
