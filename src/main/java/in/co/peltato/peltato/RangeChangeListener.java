/*
 * Reacts to the capacity range bar in NewRangeSeekBar: it blanks the tick label under the selected
 * pin, shows numbers on the others and stores the selected value as the ride request's capacity.
 * Every failure inside is caught and printed, so a bad label never stops the screen.
 */
package in.co.peltato.peltato;

import in.co.peltato.R;

final class RangeChangeListener implements com.appyvet.rangebar.RangeBar.OnRangeBarChangeListener {
    final NewRangeSeekBar activity;

    RangeChangeListener(NewRangeSeekBar activity) {
        this.activity = activity;
    }

    @Override
    public final void onRangeChangeListener(com.appyvet.rangebar.RangeBar rangeBar, int leftPinIndex, int index, String leftPinValue, String rangeLabel) {
        try {
            this.activity.analytics.trackEvent(this.activity.getString(R.string.rangeBar), this.activity.getString(R.string.rangebar1), getClass().getSimpleName());
            new StringBuilder().append(index);
            new StringBuilder().append(rangeLabel);
                // rangeLabel is the selected pin's text. For an auto only two ticks are used,
                // tickLabel1 for 1 and tickLabel3 for 2, so tickLabel2 is left alone; other
                // vehicles use all three labels, one per value.
                if (rangeLabel.equalsIgnoreCase("1")) {
                    // vehicleType must be set before the bar moves; a null value throws here and
                    // the catch below skips the rest, capacity included.
                    if (this.activity.vehicleType.equalsIgnoreCase("auto")) {
                        this.activity.tickLabel1.setText("");
                        this.activity.tickLabel3.setText("2");
                    } else {
                        this.activity.tickLabel1.setText("");
                        this.activity.tickLabel2.setText("2");
                        this.activity.tickLabel3.setText("3");
                    }
                }
                if (rangeLabel.equalsIgnoreCase("2")) {
                    if (this.activity.vehicleType.equalsIgnoreCase("auto")) {
                        this.activity.tickLabel1.setText("1");
                        this.activity.tickLabel3.setText("");
                    } else {
                        this.activity.tickLabel1.setText("1");
                        this.activity.tickLabel2.setText("");
                        this.activity.tickLabel3.setText("3");
                    }
                }
                // Value 3 only occurs with three ticks, so this case does not check the vehicle
                // type.
                if (rangeLabel.equalsIgnoreCase("3")) {
                    this.activity.tickLabel1.setText("1");
                    this.activity.tickLabel2.setText("2");
                    this.activity.tickLabel3.setText("");
                }

            // This runs after the labels are updated, so label "2" sets capacity 2; a label that
            // is not an integer makes Integer.valueOf throw, leaving capacity unchanged.
            this.activity.rideRequest.capacity = Integer.valueOf(rangeLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
