/*
 * Describes the offerer's vehicle for a ride, built either from explicit values or from a JSON
 * object whose key names depend on where it came from, and maps the ride type to a drawable.
 */
package in.co.peltato.model;

import android.util.Log;

import in.co.peltato.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class VehicleInfo {
    private String rideType = null;
    private String carNumber = null;
    public String carColor = null;
    private String carName = null;
    private final String type = "Vehicle";

    public VehicleInfo() {
    }

    public VehicleInfo(String rideType) {
        this.rideType = rideType;
    }

    public VehicleInfo(String rideType, String carNumber, String carColor, String carName) {
        this.rideType = rideType;
        this.carNumber = carNumber;
        this.carColor = carColor;
        this.carName = carName;
    }

    /**
     * sourceObject picks the key set: "rideRequest" reads offerer-prefixed keys and "matchingRide"
     * reads mrr_-prefixed ones, while any other value leaves every field null. Car number, colour
     * and name are read only when the ride type is exactly "car", matched case-sensitively.
     */
    public VehicleInfo(JSONObject requestObject, String sourceObject) {
        try {
            if (sourceObject == "rideRequest") {
                // Here a missing ride type stops parsing and leaves all fields null. On the match
                // path a missing type becomes "" instead, so no car keys are read.
                this.rideType = requestObject.getString("offererRideType");
                if (this.rideType.equals("car")) {
                    this.carNumber = requestObject.getString("offererCarNumber");
                    this.carColor = requestObject.getString("offererCarColor");
                    this.carName = requestObject.getString("offererCarName");
                }
            } else if (sourceObject == "matchingRide") {
                try {
                    this.rideType = requestObject.getString("mrr_offererRideType");
                } catch (Exception e) {
                    this.rideType = "";
                }
                if (this.rideType.equals("car")) {
                    this.carNumber = requestObject.getString("mrr_offererCarNumber");
                    this.carColor = requestObject.getString("mrr_offererCarColor");
                    this.carName = requestObject.getString("mrr_offererCarName");
                }
            }
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    public final String getRideType() {
        return rideType == null ? "" : rideType;
    }

    public final String getCarNumber() {
        return carNumber == null ? "" : carNumber;
    }

    public final String getCarName() {
        return carName == null ? "" : carName;
    }

    public final Integer getVehicleIcon() {
        // The ride type is matched case-insensitively to car, cab, auto or bike. Any other type,
        // including "", gets the seeker icon.
        return getRideType().equalsIgnoreCase("car") ? R.drawable.ic_car_new_icon : getRideType().equalsIgnoreCase("cab") ? R.drawable.taxi : getRideType().equalsIgnoreCase("auto") ? R.drawable.auto : getRideType().equalsIgnoreCase("bike") ? R.drawable.ic_bike : R.drawable.ic_seeker;
    }


}
