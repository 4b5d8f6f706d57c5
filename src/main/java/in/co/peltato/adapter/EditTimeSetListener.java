/*
 * Receives the hour and minute picked for a ride's new time and stores them on the shared adapter.
 * It then opens the one-or-all instances dialog, whose confirm listeners read those fields.
 */
package in.co.peltato.adapter;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class EditTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final RecurringRidesAdapter adapter;
    final in.co.peltato.model.RideRequest ride;

    EditTimeSetListener(RecurringRidesAdapter adapter, in.co.peltato.model.RideRequest ride) {
        this.adapter = adapter;
        this.ride = ride;
    }

    @Override
    public final void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
        this.adapter.pickedHour = hourOfDay;
        this.adapter.pickedMinute = minute;
        // time of day in seconds
        this.adapter.pickedTime = hourOfDay * 60 * 60 + minute * 60;
        RecurringRidesAdapter.showInstanceChoiceDialog(this.adapter, this.adapter.context, this.ride, "editTime");
    }
}
