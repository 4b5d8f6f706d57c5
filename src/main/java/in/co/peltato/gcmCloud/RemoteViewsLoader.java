package in.co.peltato.gcmCloud;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.d.a.ae;
import com.d.a.aj;
import com.d.a.ap;
import com.d.a.ax;
import com.d.a.az;
import com.d.a.bb;
import com.d.a.bo;

import in.co.peltato.common.CircleTransform;
import in.co.peltato.model.MatchingRide;

// Loads the driver's photo into the notification's remote views.
final class RemoteViewsLoader implements Runnable {
    final Context context;
    final MatchingRide rideInfo;
    final RemoteViews views;
    final Notification notification;
    RemoteViewsLoader(Context context, MatchingRide rideInfo, RemoteViews views, Notification notification){
        this.context = context;
        this.rideInfo = rideInfo;
        this.views=views;
        this.notification = notification;
    }
    @Override public void run() {
        bb builder = aj.a(context)
                .a(rideInfo.driver.getPhotoUrl())
                .a(new CircleTransform());
        long started = System.nanoTime();
        if (views == null) {
            throw new IllegalArgumentException("RemoteViews must not be null.");
        }
        if (notification == null) {
            throw new IllegalArgumentException("Notification must not be null.");
        }
        if (builder.c) {
            throw new IllegalStateException("Fit cannot be used with RemoteViews.");
        }
        if (builder.h != null || builder.d != 0 || builder.i != null) {
            throw new IllegalArgumentException("Cannot use placeholder or error drawables with remote views.");
        }
        az request = builder.a(started);
        String key = bo.a(request, new StringBuilder());
        ax action = new ax(builder.a, request, views, notification, builder.f, builder.g, key, builder.j, builder.e);
        if (ae.a(builder.f)) {
            Bitmap bitmap = builder.a.b(action.i);
            if (bitmap != null) {
                action.a(bitmap, ap.MEMORY);
                return;
            }
        }
        if (builder.d != 0) {
            action.a(builder.d);
        }
        builder.a.a(action);
    }
}
