/*
 * Sends new car details from the add-car screen to the server and acts on the JSON reply. On
 * returnCode 0 it saves the car in the session, then either finishes or forwards the trip data to
 * NewRangeSeekBar. The submit button is disabled and dimmed before the request and re-enabled only
 * when the reply is a failure or cannot be read.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class CarDetailsSubmitTask extends AsyncTask {
    /**
     * These four fields start null and are filled on the background thread from the execute
     * arguments.
     */
    Context context;
    String colour;
    String model;
    String number;
    final AddCar addCar;

    private CarDetailsSubmitTask(AddCar addcar) {
        this.addCar = addcar;
        this.context = null;
        this.number = null;
        this.model = null;
        this.colour = null;
    }

    protected final Object doInBackground(Object[] params) {
        // Publishing an empty progress array still triggers onProgressUpdate, which relabels the
        // button while the post runs.
        Integer[]progrees = new Integer[0];
        publishProgress(progrees);
        // The plate goes through toString(), but model and colour are cast, so params[1] and
        // params[2] must be Strings and params[3] a Context.
        this.number = params[0].toString();
        this.model = (String) params[1];
        this.colour = (String) params[2];
        this.context = (Context) params[3];
        return AddCar.postCarDetails(this.number, this.model, this.colour, this.context);
    }

    protected final void onPostExecute(Object result) {
        String s = (String) result;
        try {
            JSONObject responseObject = new JSONObject(s);
            // Success is returnCode 0 here, unlike the returnCode 1 that CancelTripTask checks.
            if (responseObject.getInt("returnCode") == 0) {
                this.addCar.submitButton.setText("Car Details Added");
                // The car-added status is set to 1, the same value CarListFetchTask stores for a
                // fetched car.
                this.addCar.session.setCarAddedStatus(Integer.valueOf(1));
                // Colour, model and plate are stored in the session's car colour, name and
                // number fields, and the intent below reads them back under the vehicle
                // keys.
                this.addCar.session.setCarColor(this.addCar.colorInput.getText().toString());
                this.addCar.session.setCarName(this.addCar.modelInput.getText().toString());
                this.addCar.session.setCarNumber(this.number);
                // If this screen was opened with fromRangeSeekbar true, it only finishes.
                // Otherwise it copies the trip extras it received into a new NewRangeSeekBar
                // intent, adds the stored car, then finishes.
                if (this.addCar.intent.getBooleanExtra("fromRangeSeekbar", false)) {
                    this.addCar.finish();
                } else {
                    Intent intent = new Intent(this.addCar.context, NewRangeSeekBar.class);
                    intent.putExtra(AppUtils.recurringKey, this.addCar.intent.getBooleanExtra(AppUtils.recurringKey, false));
                    intent.putExtra("userid", "" + this.addCar.session.getUserId());
                    intent.putExtra("tripMode", AppUtils.offererRole);
                    intent.putExtra("polyline", this.addCar.intent.getStringExtra("polyline"));
                    intent.putExtra("offererDistance", this.addCar.intent.getStringExtra("offererDistance"));
                    intent.putExtra("sourceAddress", this.addCar.intent.getStringExtra("sourceAddress"));
                    // A missing coordinate extra is forwarded as 0.0, and a missing string extra
                    // is forwarded as null.
                    intent.putExtra("sourceLatitude", this.addCar.intent.getDoubleExtra("sourceLatitude", 0.0d));
                    intent.putExtra("sourceLongitude", this.addCar.intent.getDoubleExtra("sourceLongitude", 0.0d));
                    intent.putExtra("destinationAddress", this.addCar.intent.getStringExtra("destinationAddress"));
                    intent.putExtra("destinationLatitude", this.addCar.intent.getDoubleExtra("destinationLatitude", 0.0d));
                    intent.putExtra("destinationLongitude", this.addCar.intent.getDoubleExtra("destinationLongitude", 0.0d));
                    // The vehicle type is fixed to "car", as the trip mode above is fixed to the
                    // offerer role.
                    intent.putExtra("vehicleType", "car");
                    intent.putExtra("vehicleColour", this.addCar.session.getCarColor());
                    intent.putExtra("vehicleModel", this.addCar.session.getCarName());
                    intent.putExtra("vehicleNumber", this.addCar.session.getCarNumber());
                    intent.putExtra("rideFrom", this.addCar.intent.getStringExtra("rideFrom"));
                    intent.putExtra("interCity", this.addCar.intent.getBooleanExtra("interCity", false));
                    this.addCar.startActivity(intent);
                    this.addCar.finish();
                }
            } else {
                // A non-zero returnCode keeps the screen open and makes the button usable again
                // for another try.
                this.addCar.submitButton.setText("Submit");
                this.addCar.submitButton.setEnabled(true);
                this.addCar.submitButton.setAlpha(1.0f);
            }
            // The server's message is toasted on both branches; on success this runs after
            // startActivity and finish have been called.
            AppUtils.showToast(responseObject.getString("message"), this.addCar.context);
        } catch (JSONException e) {
            this.addCar.submitButton.setText("Submit");
            this.addCar.submitButton.setEnabled(true);
            this.addCar.submitButton.setAlpha(1.0f);
            AppUtils.showToast(this.addCar.context.getResources().getString(R.string.server_register_error), this.addCar.context);
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        this.addCar.submitButton.setEnabled(false);
        this.addCar.submitButton.setAlpha(0.7f);
    }

    /**
     * The values are ignored; this only sets the in-progress label.
     */
    protected final void onProgressUpdate(Object[] values) {
        this.addCar.submitButton.setText("Adding Car Details ...");
    }

    CarDetailsSubmitTask(AddCar addcar, byte b) {
        this(addcar);
    }
}
