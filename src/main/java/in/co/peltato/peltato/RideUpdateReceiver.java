/*
 * Applies broadcast ride updates to an open CallScreen. The intent carries a JSON body under
 * AppUtils.msgReceivedBody, and its type field, trimmed and compared ignoring case, picks one of
 * three branches: a co-rider cancellation, a reload of the ride request, or a position update for
 * a matched rider. The first two act only when the intent's ride request id equals
 * CallScreen.rideRequestId; the position branch works on CallScreen's static rideRequest and its
 * timestamps, lastUpdates and coriderMarkers lists, which share the index of each entry in
 * rideRequest.matches.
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

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.MatchingRide;
import in.co.peltato.model.RideRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class RideUpdateReceiver extends BroadcastReceiver {
	final CallScreen callScreen;
	
	public RideUpdateReceiver(CallScreen callScreen) {
		this.callScreen = callScreen;
	}

	@Override
    public final void onReceive(Context context, Intent intent) {
        JSONObject callbackJson = null;
        try {
            callbackJson = new JSONObject(intent.getStringExtra(AppUtils.msgReceivedBody));
            if (callbackJson.getString("type").trim().equalsIgnoreCase("postridestatus")) {
            		String trip_id = intent.getStringExtra(AppUtils.rideRequestIdExtra);
            		if (trip_id.equalsIgnoreCase(CallScreen.rideRequestId)) {
            			// Only a ridematch_status equal to AppUtils.statusCancelled reacts: the
            			// screen handles the cancellation and then the pager is rebuilt from the
            			// ride's matches.
            			JSONObject participantResponse = callbackJson.getJSONObject("rideresponsedata");
            			String state = participantResponse.getString("ridematch_status");
                        if (state.equalsIgnoreCase(AppUtils.statusCancelled)) {
                            // refresh the ride request
                        	callScreen.onCoriderCancelled(context);
                        	callScreen.pagerAdapter.updateRides(CallScreen.rideRequest.matches);
                        }
                    }
                }
                else if (callbackJson.getString("type").trim().equalsIgnoreCase("gratification")) {
                    String trip_id = intent.getStringExtra(AppUtils.rideRequestIdExtra);
                    if (trip_id.equalsIgnoreCase(CallScreen.rideRequestId)) {
                    	// Reloads the ride request by id so the pager shows its current matches.
                    	CallScreen.rideRequest = new RideRequest(CallScreen.rideRequestId, context);
                        callScreen.pagerAdapter.updateRides(CallScreen.rideRequest.matches);
                    }
                }
             // if it is for mapping
                else if (callbackJson.getString("type").trim().equalsIgnoreCase("userCoordinates")) {
                	// cycle through all matching rides
                	try {
                		// The lists are written with set, so each must already hold an index for
                		// every match; every match whose id equals the message's riderequsetid
                		// field is updated, not just the first.
                		for(int i = 0; i < CallScreen.rideRequest.matches.length(); i++) {
                			JSONObject match = CallScreen.rideRequest.matches.getJSONObject(i);
                			MatchingRide matchingRide = new MatchingRide(match);
                			if(matchingRide.matchingRideId.trim().equalsIgnoreCase(callbackJson.getString("riderequsetid").trim())) {
                				Long thisTimeStamp = callbackJson.getLong("timestamp");
                				Long lastTimeStamp = callScreen.timestamps.get(i);
                				// Strictly newer updates only: with 1000 stored, a timestamp of
                				// 1500 is applied while a repeat of 1000 is ignored.
                				if(thisTimeStamp > lastTimeStamp) {
                					// this current record is latest
                					if(callScreen.lastUpdates.get(i) != null) {
                						// update this json object in our records
                						callScreen.lastUpdates.set(i, new LatLng(callbackJson.getDouble("latitude"), callbackJson.getDouble("longitude")));
                						// now update the time
                						callScreen.timestamps.set(i, thisTimeStamp);
                					} else {
                						// update this json object in our records
                						callScreen.lastUpdates.set(i, new LatLng(callbackJson.getDouble("latitude"), callbackJson.getDouble("longitude")));
                						// now update the time
                						callScreen.timestamps.set(i, thisTimeStamp);

                						// first location for this rider: add a marker for it
                	        			MarkerOptions carOptions = new MarkerOptions();
                	        			// include it in the boundsBuilder
                	    				callScreen.boundsBuilder.include(callScreen.lastUpdates.get(i));
                	        			// A marker is created only on a rider's first update, when
                	        			// the stored position was null; later updates only replace
                	        			// the stored position and timestamp.
                	        			carOptions.position(callScreen.lastUpdates.get(i));
                						try {
                							Bitmap scaledBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_seeker);
                							// The icon is scaled to 50 by 50 pixels; if decoding
                							// or scaling throws, the marker is still added,
                							// without the custom icon.
                							scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 50, 50,
                				                    false);
                							carOptions.icon(BitmapDescriptorFactory.fromBitmap(scaledBitmap));
                	        			} catch(Exception e) {
                	        				Log.getStackTraceString(e);
                	        			}
                	        			// Keeps the added marker at the rider's index in
                	        			// coriderMarkers.
                	        			callScreen.coriderMarkers.set(i, callScreen.map.addMarker(carOptions));
                					}
                				}
                			}
                		}
                	} catch(JSONException e) {
                		// A malformed entry or missing field stops the scan of the remaining
                		// matches but not the receiver.
                		Log.getStackTraceString(e);
                	}
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }
}
