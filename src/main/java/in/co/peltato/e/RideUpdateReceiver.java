/*
 * Reloads RecurringRideFragment's rides whenever an app message broadcast arrives whose JSON
 * "type" is anything other than "userCoordinates", compared trimmed and ignoring case.
 */
package in.co.peltato.e;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.co.peltato.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class RideUpdateReceiver extends BroadcastReceiver {

    final RecurringRideFragment fragment;

    public RideUpdateReceiver(RecurringRideFragment recurringRideFragment) {
        this.fragment = recurringRideFragment;
    }

    public final void onReceive(final Context context, final Intent intent) {
        try {
            final JSONObject jsonObject = new JSONObject(intent.getStringExtra(AppUtils.msgReceivedBody));
            final String type = jsonObject.getString("type");
            // A body that is not JSON or has no "type" is logged and ignored. The adapter is not
            // null-checked because the receiver is registered only in onResume, which runs after
            // onViewCreated has created the adapter.
            if (!type.trim().equalsIgnoreCase("userCoordinates")) {
                fragment.loadRides();
                // loadRides has handed the snoozed rides over; the ride list goes here.
                fragment.adapter.setRecurringRides(fragment.rides);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
