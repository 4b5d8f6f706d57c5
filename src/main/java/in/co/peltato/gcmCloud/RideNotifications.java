/*
 * Turns ride push events, given as a request code and JSON data, into system notifications.
 * showRideNotification compares requestCode against AppUtils constants: most codes pass a target
 * activity and a text to postSimpleNotification, codes 103 and 114 add a custom expanded view from
 * buildAcceptedRemoteViews, and code 115 builds a chat notification that PhotoNotificationLoader
 * finishes on the main thread. Ride notifications share id 10101 and PendingIntent request code
 * 10101, so each replaces the last and cancelRideNotification removes it; chat uses 10110. A code
 * that matches no branch posts nothing.
 */
package in.co.peltato.gcmCloud;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import in.co.peltato.ChatActivity;
import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.peltato.CallScreen;
import in.co.peltato.peltato.DrawerActivity;
import in.co.peltato.peltato.MatchingRidesNew;
import in.co.peltato.peltato.PayYourAmount;
import in.co.peltato.peltato.RiderCallAccepted;
import in.co.peltato.peltato.SplashScreen;

import org.json.JSONException;
import org.json.JSONObject;

public final class RideNotifications {
    /**
     * rideRequestId is added as an extra to the intent opened by the notification. data is parsed
     * into a MatchingRide only where the driver's name or ride details are needed. Whenever the
     * method completes, it returns an empty string.
     */
    public static String showRideNotification(Context context, JSONObject data, int requestCode, String rideRequestId) {
        // Assigned only in the code-115 branch.
        final Intent intent;
        // Used only by the JELLY_BEAN-and-newer builders of codes 103, 114 and 115;
        // postSimpleNotification and the code-115 path through PhotoNotificationLoader look up or
        // set their own sound.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        // Build intent for notification content

        if (requestCode == AppUtils.requestCode101) { // Riders are available for your request!

            // Code 101 shows a fixed string and opens MatchingRidesNew with the request id.
            postSimpleNotification(context, rideRequestId, new Intent(context, MatchingRidesNew.class), context.getResources().getString(R.string.notification_matchingRide));

        } else if (requestCode == AppUtils.requestCode109) { // No near by ride available for your request!

            // Code 109 passes an empty request id, so SplashScreen receives "" as its
            // "rideRequestId" extra.
            postSimpleNotification(context, "", new Intent(context, SplashScreen.class), context.getResources().getString(R.string.seek_ride_noride_available));

        }else if (requestCode == AppUtils.requestCode102){ // one of the riders accepted your request

            MatchingRide matchingRide = new MatchingRide(data);
            // The empty literal adds nothing: the driver's name is joined directly to the resource
            // text, so any space between them must come from the string resource.
            postSimpleNotification(context, rideRequestId, new Intent(context, MatchingRidesNew.class), matchingRide.driver.getUserName()+""+context.getResources().getString(R.string.notification_accepted));

        }else if (requestCode == AppUtils.requestCode113){ // one of the riders requested for your request

            MatchingRide matchingRide = new MatchingRide(data);
            postSimpleNotification(context, rideRequestId, new Intent(context, MatchingRidesNew.class), matchingRide.driver.getUserName()+""+context.getResources().getString(R.string.notification_requested));

        } else if (requestCode == AppUtils.requestCode108){ // one of the riders rejected your request

            MatchingRide matchingRide = new MatchingRide(data);
            postSimpleNotification(context, rideRequestId, new Intent(context, MatchingRidesNew.class), matchingRide.driver.getUserName()+""+context.getResources().getString(R.string.notification_rejected));

        }else if (requestCode == AppUtils.requestCode104){ // your ride finished and payment is to be done

            postSimpleNotification(context, rideRequestId, new Intent(context, PayYourAmount.class), context.getResources().getString(R.string.noti_payment_complete));
        }else if (requestCode == AppUtils.requestCode107){ // Your ride has been finished.

            MatchingRide matchingRide = new MatchingRide(data);
            // For code 107 the text is picked by a case-insensitive comparison of matchType with
            // AppUtils.seekerToSeeker; both choices open PayYourAmount.
            postSimpleNotification(context, rideRequestId, new Intent(context, PayYourAmount.class),  matchingRide.matchType.equalsIgnoreCase(AppUtils.seekerToSeeker) ?
                    context.getResources().getString(R.string.rider_rider_finished): context.getResources().getString(R.string.trip_finished_pay));

        }else if (requestCode == AppUtils.requestCode112){ // ride cancelled

            MatchingRide matchingRide = new MatchingRide(data);
            postSimpleNotification(context, rideRequestId, new Intent(context, DrawerActivity.class), matchingRide.driver.getUserName()+""+context.getResources().getString(R.string.notification_cancelled));

        } else if (requestCode == AppUtils.requestCode116) { // upcoming ride

            postSimpleNotification(context, rideRequestId, new Intent(context, MatchingRidesNew.class), context.getResources().getString(R.string.notification_upcoming_ride));

        } else if (requestCode == AppUtils.requestCode105) { // payment is done, It's time to rate your co-rider

            MatchingRide matchingRide = new MatchingRide(data);
            // Code 105 opens CallScreen with the driver's name before the paid text.
            postSimpleNotification(context, rideRequestId, new Intent(context, CallScreen.class), matchingRide.driver.getUserName()+""+context.getResources().getString(R.string.notification_rider_paid));

        }else if(requestCode == AppUtils.requestCode103 || requestCode == AppUtils.requestCode114){

            Intent forIntent;
            if (requestCode == AppUtils.requestCode114 || requestCode == AppUtils.requestCode103)
                forIntent = new Intent(context, RiderCallAccepted.class);
            else
                forIntent = new Intent(context, MatchingRidesNew.class);

            forIntent.putExtra("rideRequestId", rideRequestId);
            // The activity receives the request id and the marker "intent" = "Matched".
            forIntent.putExtra("intent", "Matched");

            // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing instance at the top of
            // the task instead of creating a new one.
            forIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 10101 with FLAG_UPDATE_CURRENT: a later ride notification that targets
            // the same activity reuses this PendingIntent and replaces its extras, so tapping
            // opens the newest rideRequestId.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 10101, forIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification generalNotification;
            // Priority and bigContentView take effect only from JELLY_BEAN (API 16); older devices
            // get a collapsed notification without an explicit sound, though DEFAULT_ALL below
            // still adds the default one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                NotificationCompat.Builder generalBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setAutoCancel(true);
                generalBuilder.setContentIntent(pendingIntent);
                generalBuilder.setPriority(Notification.PRIORITY_MAX);
                generalBuilder.setSound(defaultSoundUri)
                        .setContentTitle(context.getString(R.string.comp_name));
                MatchingRide rideRequest = new MatchingRide(data);

                // Content text is set only for 103 (onboarded) and 114 (trip started); the title
                // is always the app name.
                if(requestCode == AppUtils.requestCode103)
                    generalBuilder.setContentText( rideRequest.driver.getUserName() + " " + context.getString(R.string.notification_onboarded));
                else if(requestCode == AppUtils.requestCode114)
                    generalBuilder.setContentText( rideRequest.driver.getUserName() + " " + context.getString(R.string.notification_trip_started));

                generalNotification = generalBuilder.build();
                // The expanded view is attached after build. The same Notification object goes to
                // the RemoteViewsLoader posted inside buildAcceptedRemoteViews, which re-posts it
                // under 10101 once the photo arrives.
                generalNotification.bigContentView = buildAcceptedRemoteViews(context, generalNotification, data, requestCode);
            } else {
                NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(context);
                MatchingRide rideRequest = new MatchingRide(data);

                if(requestCode == AppUtils.requestCode103)
                    notBuilder.setContentText( rideRequest.driver.getUserName() + " " + context.getString(R.string.notification_onboarded));
                else if(requestCode == AppUtils.requestCode114)
                    notBuilder.setContentText( rideRequest.driver.getUserName() + " " + context.getString(R.string.notification_trip_started));


                notBuilder.setContentIntent(pendingIntent);
                generalNotification = notBuilder
                        .setSmallIcon(R.drawable.ic_notification)
                        .setAutoCancel(true)
                        .setContentTitle(context.getString(R.string.comp_name))
                        .build();
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // OR-ing keeps any flags already set and adds default sound, vibration and lights.
            generalNotification.defaults |= Notification.DEFAULT_ALL;
            // Replaces any earlier ride notification, including one from postSimpleNotification.
            notificationManager.notify(10101, generalNotification);

        }else if(requestCode ==AppUtils.requestCode115){
            intent = new Intent(context, ChatActivity.class);
            try {
                // getString throws JSONException when "userId", "name" or "message" is missing;
                // the catch below prints it and nothing is posted.
                intent.putExtra("friendUserId", data.getString("userId"));
                // One-element holder shared with PhotoNotificationLoader and PhotoLoadCallback,
                // which store the notification they build.
                Notification notification[] = new Notification[1];
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 10110 keeps the chat PendingIntent separate from the ride one, so
                // neither overwrites the other's extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 10110, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    NotificationCompat.Builder oneToOneBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setAutoCancel(true);
                    oneToOneBuilder.setContentIntent(pendingIntent);
                    oneToOneBuilder.setPriority(Notification.PRIORITY_MAX);
                    oneToOneBuilder.setSound(defaultSoundUri)
                            .setContentTitle(data.getString("name"))
                            .setContentText(data.getString("message"))
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(data.getString("message")));

                    // Picasso must run on the main thread, so posting is handed to
                    // PhotoNotificationLoader; the chat notification appears only after the photo
                    // loads or fails, or immediately if "photo" is empty.
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new PhotoNotificationLoader(data, context, oneToOneBuilder, notification));

                }
                else { // below 4.1
                    // Below API 16 no photo is loaded, and the notification is posted right away.
                    NotificationCompat.Builder oneToOneBuilder = new NotificationCompat.Builder(context);
                    oneToOneBuilder.setContentIntent(pendingIntent);
                    notification[0] = oneToOneBuilder
                            .setSmallIcon(R.drawable.ic_notification)
                            .setAutoCancel(true)
                            .setContentTitle(data.getString("name"))
                            .setContentText(data.getString("message"))
                            .build();

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notification[0].defaults |= Notification.DEFAULT_ALL;
                    notificationManager.notify(10110, notification[0]);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // No branch produces a value; callers always get "".
        return "";
    }

    /**
     * Removes only id 10101, the ride notifications; the 10110 chat notification stays. Any
     * exception is swallowed, so the call never fails.
     */
    public static void cancelRideNotification(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(10101);
        } catch (Exception e) {
        }
    }

    /**
     * Called only from the API 16+ branch, where bigContentView exists.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static RemoteViews buildAcceptedRemoteViews(Context context, Notification generalNotification, JSONObject data,
                                                        int requestCode) {
        // Code 114 sets the trip-started text and shows ll_lower_view; code 103 sets the onboarded
        // text and the SOS image. Any other code would keep the layout defaults.
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.notification_rider_request_accepted);
        if (requestCode == AppUtils.requestCode114) {
            view.setTextViewText(R.id.accept_upper, "Your co-rider has started the trip");
            view.setViewVisibility(R.id.ll_lower_view, View.VISIBLE);
        } else if (requestCode == AppUtils.requestCode103) {
            view.setTextViewText(R.id.accept_upper, "Your co-rider has onboarded you");
            view.setImageViewResource(R.id.iv_call_sos, R.drawable.sos_button);
        }
        MatchingRide matchingRide = new MatchingRide(data);
        // If any MatchingRide accessor throws, the view is returned partly filled, and the photo
        // load at the end is never posted.
        try {
            view.setTextViewText(R.id.activity_driver_mgmt_name, matchingRide.driver.getUserName() + " will pick you");
            view.setTextViewText(R.id.activity_driver_mgmt_company, matchingRide.driver.getOrganisation() + " , " + matchingRide.driver.getDesignation());
            view.setTextViewText(R.id.activity_driver_mgmt_address, matchingRide.pickup.location.getPlaceName());
            view.setTextViewText(R.id.activity_driver_mgmt_mutual_friends, matchingRide.driver.getFriendsText());

            // Hides the friends section when the driver has no connections; otherwise it keeps its
            // layout visibility.
            if(matchingRide.driver.hasConnections()==false)
                view.setViewVisibility(R.id.friendsSection, View.GONE);

            // Passing 0 for all four sides removes the compound drawables from the company text.
            view.setTextViewCompoundDrawables(R.id.activity_driver_mgmt_company, 0, 0, 0, 0);

            view.setTextViewText(R.id.activity_driver_mgmt_eta, matchingRide.getFormattedTime());
            view.setTextViewText(R.id.activity_driver_mgmt_point_type, "Reach the pickup point by " + matchingRide.getFormattedTime() + ":");
            view.setTextViewText(R.id.rider_peltato_distance, "(" + matchingRide.pickup.getDistance() + "");

            // Only rides of type "car", compared case-insensitively, show carrow and the "car name
            // | capacity" line; other types leave those views as the layout defines them.
            if (matchingRide.details.getRideType().equalsIgnoreCase("car")) {
                view.setViewVisibility(R.id.carrow,View.VISIBLE);
                view.setTextViewText(R.id.activity_driver_mgmt_seats_required, matchingRide.details.getCarName() + " | " + matchingRide.capacity);
            }

            Handler h = new Handler(Looper.getMainLooper());
            // Posted rather than run directly because Picasso needs the main thread;
            // RemoteViewsLoader later fills imgpic and re-notifies 10101.
            h.post(new RemoteViewsLoader(context, matchingRide, view, generalNotification));

            return view;
        } catch (Exception e) {
            e.printStackTrace();
            return view;
        }
    }

    /**
     * Builds and posts the standard ride notification: the app name as title, content as text
     * (expanded with BigTextStyle on API 16+), a tap intent carrying rideRequestId, and id 10101.
     * Example: code 101 followed by 102 both target MatchingRidesNew, so the second call replaces
     * both the shown notification and the PendingIntent's extras.
     */
    private static void postSimpleNotification(Context context, String rideRequestId, Intent forIntent, String content) {
        Notification generalNotification;
        forIntent.putExtra("rideRequestId", rideRequestId);
        // Build intent for notification content
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        forIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 10101, forIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.Builder generalBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true);
            generalBuilder.setContentIntent(pendingIntent);
            generalBuilder.setPriority(Notification.PRIORITY_MAX);
            generalNotification = generalBuilder.setSound(defaultSoundUri)
                    .setContentTitle(context.getString(R.string.comp_name))
                    .setContentText(content)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(content))
                    .build();
        } else {
            // The pre-API-16 build has no priority, explicit sound or big style; the default sound
            // comes only from DEFAULT_ALL below.
            NotificationCompat.Builder generalBuilder = new NotificationCompat.Builder(context);
            generalBuilder.setContentIntent(pendingIntent);
            generalNotification = generalBuilder
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.comp_name))
                    .setContentText(content)
                    .build();
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        generalNotification.defaults |= Notification.DEFAULT_ALL;
        // Fixed id 10101, so only the newest ride notification is ever shown.
        notificationManager.notify(10101, generalNotification);
    }
}
