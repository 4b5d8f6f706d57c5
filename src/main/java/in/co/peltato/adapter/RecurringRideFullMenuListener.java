/*
 * Handles picks from the full popup menu of a recurring ride. Each pick is first logged as an
 * analytics event with the item's title. Item one then opens a 12-hour time picker set to the
 * current time that reports to EditTimeSetListener. Item two runs MuteRideTask on the ride, and
 * item three opens the instance-choice dialog with the action "deleteRide". Any other item is only
 * logged, and true is returned for every pick.
 */
package in.co.peltato.adapter;

import android.app.TimePickerDialog;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import in.co.peltato.R;

import java.util.Calendar;

final class RecurringRideFullMenuListener implements PopupMenu.OnMenuItemClickListener {
    final RecurringRideMenuListener parent;

    RecurringRideFullMenuListener(RecurringRideMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.parent.adapter.tracker.sendEventHit(this.parent.adapter.activity.getString(R.string.popup), this.parent.adapter.activity.getString(R.string.click)+ menuItem.getTitle(), RecurringRideFullMenuListener.class.getSimpleName());

        Calendar now;
        if (menuItem.getItemId() == R.id.one) {
            now = Calendar.getInstance();
            new TimePickerDialog(this.parent.adapter.context, new EditTimeSetListener(this.parent.adapter, this.parent.ride), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show();
        } else if (menuItem.getItemId() == R.id.two) {
            (new MuteRideTask(this.parent.adapter, (byte) 0)).execute(this.parent.ride);
        } else if (menuItem.getItemId() == R.id.three) {
            RecurringRidesAdapter.showInstanceChoiceDialog(this.parent.adapter, this.parent.adapter.context, this.parent.ride, "deleteRide");
        }
        return true;
    }
}
