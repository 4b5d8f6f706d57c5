/*
 * Posted to the main looper by RideNotifications.buildAcceptedRemoteViews. It uses Picasso's
 * RemoteViews overload: once the driver's picture is loaded and circle-cropped, Picasso sets it
 * into imgpic and re-notifies the given Notification under id 10101, so the ride notification
 * already shown is updated in place.
 */
package in.co.peltato.gcmCloud;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;

import in.co.peltato.R;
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
        Picasso.with(context)
                .load(rideInfo.driver.getProfilePictureUrl())
                .transform(new CircleTransform()).into(views, R.id.imgpic, 10101, notification);
    }
}
