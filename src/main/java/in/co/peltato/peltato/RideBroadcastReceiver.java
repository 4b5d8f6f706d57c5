/*
 * Updates an open MatchingRidesNew screen when a ride push message arrives as a broadcast. It
 * parses the message body and ignores events for other ride requests. For a matching request it
 * rebuilds the RideRequest by the activity's id and puts its matches into the adapter. It then may
 * show the start-ride control, move on to RiderCallAccepted, or fall back to DrawerActivity when a
 * deletion leaves no matches.
 */
package in.co.peltato.peltato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.co.peltato.common.AppUtils;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.model.RideRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RideBroadcastReceiver extends BroadcastReceiver {
    /**
     * The screen whose rides, adapter and rideRequest this receiver reads and replaces.
     */
    final MatchingRidesNew activity;

    public RideBroadcastReceiver(MatchingRidesNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            JSONObject jsonObject = new JSONObject(intent.getStringExtra(AppUtils.msgReceivedBody));
            // The three update types share one path. The type is trimmed and compared ignoring
            // case, so " RequestRide " also matches.
            if (jsonObject.getString("type").trim().equalsIgnoreCase("requestride") || jsonObject.getString("type").trim().equalsIgnoreCase("postridestatus") || jsonObject.getString("type").trim().equalsIgnoreCase("offererstarted")) {
                // The ride id in the extra is compared, ignoring case, with the id the screen
                // shows, so broadcasts for other requests do nothing.
                if (intent.getStringExtra(AppUtils.rideRequestIdExtra).equalsIgnoreCase(activity.rideRequestId)) {
                    // A new RideRequest is built from the id on each broadcast, and its matches
                    // replace the adapter's list.
                    RideRequest ride = new RideRequest(activity.rideRequestId, activity.context);
                    activity.rides = ride.matches;
                    activity.adapter.setRides(activity.rides);

                    try {
                        // The two seeker checks are independent. An accepted seeker-to-seeker
                        // match shows the start control first, and if the latest match is also
                        // onboarded, the screen then moves straight to RiderCallAccepted.
                        if (ride.getRole().equalsIgnoreCase(AppUtils.seekerRole)) {
                            MatchingRide matchingRide = new MatchingRide(ride.getLatestMatch());
                            if (ride.status.equalsIgnoreCase(AppUtils.statusAccepted) && matchingRide.matchType.equalsIgnoreCase(AppUtils.seekerToSeeker)) {
                                activity.rideRequest = new RideRequest(activity.rideRequestId, activity.context);
                                activity.showStartRide();
                            }
                            if (matchingRide.matchStatus.equalsIgnoreCase(AppUtils.statusOnboarded)) {
                                Intent callAcceptedIntent = new Intent(activity.context, RiderCallAccepted.class);
                                callAcceptedIntent.putExtra("rideRequestId", activity.rideRequest.id);
                                activity.startActivity(callAcceptedIntent);
                                activity.finish();
                            }
                        } else if (ride.getRole().equalsIgnoreCase(AppUtils.offererRole) && ride.status.equalsIgnoreCase(AppUtils.statusAccepted)) {
                            activity.showStartRide();
                        } else if (activity.rideRequest.getRole().equalsIgnoreCase(AppUtils.offererRole)) {
                            JSONArray matches = activity.rideRequest.matches;
                            for (int i = 0; i < matches.length(); i++) {
                                try {
                                    MatchingRide matchingRide = new MatchingRide(matches.getJSONObject(i));
                                    if (matchingRide.status.equalsIgnoreCase(AppUtils.statusAccepted)) {
                                        activity.showStartRide();
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (jsonObject.getString("type").trim().equalsIgnoreCase("delete")) {
                (new StringBuilder()).append(activity.rideRequest.matches.length()).append(" ch1");
                if (intent.getStringExtra(AppUtils.rideRequestIdExtra).equalsIgnoreCase(activity.rideRequestId)) {
                    RideRequest ride = new RideRequest(activity.rideRequestId, activity.context);
                    // If matches remain after the deletion, the list is refreshed. With zero
                    // matches, the screen hands over to DrawerActivity and finishes.
                    if (ride.matches.length() > 0) {
                        activity.rides = ride.matches;
                        activity.adapter.setRides(activity.rides);
                    } else {
                        Intent drawerIntent = new Intent(activity.context, in.co.peltato.peltato.DrawerActivity.class);
                        activity.startActivity(drawerIntent);
                        activity.finish();
                    }
                }
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
    }
}
