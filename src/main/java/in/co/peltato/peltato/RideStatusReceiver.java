/*
 * Receives pushed ride messages for the accepted-ride screen and updates that activity's shared
 * fields. The JSON body's type picks the path. postridestatus reloads the RideRequest and its
 * latest match, then either moves to payment, refreshes the screen or shows the cancellation
 * dialog. userCoordinates records the driver's newest position and, the first time only, places
 * the driver marker on the map. MarkerUpdateRunnable reads lastLatLng and driverMarker on each
 * timer tick.
 */
package in.co.peltato.peltato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import in.co.peltato.common.AppUtils;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.model.RideRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class RideStatusReceiver extends BroadcastReceiver {
    final RiderCallAccepted activity;

    public RideStatusReceiver(final RiderCallAccepted aci) {
        this.activity = aci;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        try {
            // A malformed body throws JSONException, which the outer catch only logs.
            JSONObject data = new JSONObject(intent.getStringExtra(AppUtils.msgReceivedBody));
            data.toString();
            if (data.getString("type").trim().equalsIgnoreCase("postridestatus")) {

                // Status messages for other ride requests are ignored.
                if (intent.getStringExtra(AppUtils.rideRequestIdExtra).equalsIgnoreCase(activity.rideRequestId)) {

                    // The request is reloaded by id. The status checks below read the reloaded
                    // object, not the message.
                    activity.rideRequest = new RideRequest(activity.rideRequestId, context);

                    try {
                        // If the latest match cannot be parsed, the previous rideDetails stays and
                        // the status checks still run.
                        activity.rideDetails = new MatchingRide(activity.rideRequest.getLatestMatch());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Finished rides open PayYourAmount with the request id and finish this
                    // screen. refreshRideState is still called on the same activity afterwards.
                    if (activity.rideRequest.status.equalsIgnoreCase(AppUtils.statusFinished)) {
                        Intent intent1 = new Intent(activity.context, PayYourAmount.class);
                        intent1.putExtra("rideRequestId", activity.rideRequest.id);
                        activity.startActivity(intent1);
                        activity.finish();
                        activity.refreshRideState();
                    } else if (activity.rideRequest.status.equalsIgnoreCase(AppUtils.statusOnboarded)) {
                        activity.refreshRideState();
                    } else {
                        // For any other request status, the message's own ridematch_status
                        // decides. Only a cancelled match acts: this receiver is unregistered
                        // first, so no later message reaches the screen, and then the dialog is
                        // shown.
                        JSONObject rideMatchJson = data.getJSONObject("rideresponsedata");
                        String matchStatus = rideMatchJson.getString("ridematch_status");
                        if (matchStatus.equalsIgnoreCase(AppUtils.statusCancelled)) {
                            activity.unregisterReceiver(activity.statusReceiver);
                            activity.showRideCancelledDialog(context);
                        }
                    }
                }
            } else if (data.getString("type").trim().equalsIgnoreCase("userCoordinates")) {
                try {
                    // Coordinates are matched against the current match's matchingRideId, using
                    // the riderequsetid key that LocationUpdateTask writes.
                    if (activity.rideDetails.matchingRideId.trim().equalsIgnoreCase(data.getString("riderequsetid").trim())) {
                        Long timestamp = data.getLong("timestamp");

                        // lastDriverTimestamp keeps the newest driver timestamp seen; older or equal
                        // messages are dropped so the marker never moves back.
                        if (timestamp > activity.lastDriverTimestamp) {

                            // Once a position exists, only the position and timestamp change.
                            // MarkerUpdateRunnable moves the existing marker on its next tick.
                            if (activity.lastLatLng != null) {
                                activity.lastLatLng = new LatLng(data.getDouble("latitude"), data.getDouble("longitude"));
                                activity.lastDriverTimestamp = timestamp;
                            } else {
                                // The first accepted fix creates the driver marker and adds the
                                // position to the map bounds. It uses the vehicle icon scaled to
                                // 50 by 50 pixels. If loading the icon throws, the marker keeps
                                // the default icon.
                                activity.lastLatLng = new LatLng(data.getDouble("latitude"), data.getDouble("longitude"));
                                activity.lastDriverTimestamp = timestamp;
                                MarkerOptions driverMarkerOptions = new MarkerOptions();
                                activity.boundsBuilder.include(activity.lastLatLng);
                                driverMarkerOptions.position(activity.lastLatLng);
                                try {
                                    Bitmap mdImage = BitmapFactory.decodeResource(context.getResources(), activity.rideDetails.details.getVehicleIcon().intValue());
                                    mdImage = Bitmap.createScaledBitmap(mdImage, 50, 50, false);
                                    driverMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(mdImage));
                                } catch (Exception a) {
                                    String b = Log.getStackTraceString(a);
                                }
                                activity.driverMarker = activity.map.addMarker(driverMarkerOptions);
                            }
                        }
                    }
                } catch (JSONException e) {
                    String a = Log.getStackTraceString(e);
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
