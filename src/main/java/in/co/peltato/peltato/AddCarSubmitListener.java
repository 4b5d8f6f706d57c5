/*
 * Handles the add-car submit button. With a network connection it logs the click, checks the
 * model, colour and plate fields in that order, and starts a CarDetailsSubmitTask with their text.
 * Without a connection it shows the AppUtils no-internet dialog on the activity.
 */
package in.co.peltato.peltato;

import android.util.Log;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.network.HttpRequests;
import in.co.peltato.common.AppUtils;

final class AddCarSubmitListener implements View.OnClickListener {
    final AddCar car;

    AddCarSubmitListener(AddCar car) {
        this.car = car;
    }

    public final void onClick(View v) {
        // Connectivity is checked first, so with no connection nothing is logged and no field is
        // checked.
        if (HttpRequests.isConnected(this.car.context)) {
            this.car.tracker.logEvent(this.car.getString(R.string.button), this.car.getString(R.string.click), getClass().getSimpleName());
            // Only the first empty field gets a message; for example, an empty model and an empty
            // colour show just the model prompt. A field holding only spaces passes, since isEmpty
            // does not trim.
            if (!this.car.modelInput.getText().toString().isEmpty()) {
                if (!this.car.colorInput.getText().toString().isEmpty()) {
                    if (!this.car.carNumberInput.getText().toString().isEmpty()) {
                        try {
                            // Arguments go in the order plate, model, colour, context, which are
                            // the indices CarDetailsSubmitTask.doInBackground reads.
                            new CarDetailsSubmitTask(this.car, (byte) 0).execute(this.car.carNumberInput.getText().toString(), this.car.modelInput.getText().toString(), this.car.colorInput.getText().toString(), this.car.context);
                        } catch (Exception e) {
                            Log.getStackTraceString(e);
                        }
                    } else {
                        this.car.showMessage("Please enter car number");
                    }
                } else {
                    this.car.showMessage("Please enter car Color");
                }
            } else {
                this.car.showMessage("Please enter car Model");
            }
        } else {
            AppUtils.showNoInternetFinishDialog(this.car.activity);
        }
    }
}
