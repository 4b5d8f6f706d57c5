/*
 * Opens the AddCar screen from NewRangeSeekBar so the user can edit their car, and waits for its
 * result.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

import in.co.peltato.R;

final class EditCarListener implements View.OnClickListener {
    final NewRangeSeekBar activity;

    EditCarListener(NewRangeSeekBar activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.analytics.trackEvent(this.activity.getString(R.string.button), this.activity.getString(R.string.clickedit), getClass().getSimpleName());

        Intent intent = new Intent(this.activity, AddCar.class);
        // These extras tell AddCar it was started from this screen; request code 10 is what the
        // reply will carry back to this activity.
        intent.putExtra("fromRangeSeekbar", true);
        intent.putExtra("type", 10);

        this.activity.startActivityForResult(intent, 10);
    }
}
