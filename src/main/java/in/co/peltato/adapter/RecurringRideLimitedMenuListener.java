/*
 * Handles picks from the reduced popup menu shown for rides without recurrence. Every pick is
 * logged as an analytics event with the item's title. Only item three acts: it runs DeleteRideTask
 * directly on the ride with false, with no instance-choice dialog. Returning true marks every pick
 * as handled.
 */
package in.co.peltato.adapter;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import in.co.peltato.R;

final class RecurringRideLimitedMenuListener implements PopupMenu.OnMenuItemClickListener {
    final RecurringRideMenuListener parent;

    RecurringRideLimitedMenuListener(RecurringRideMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.parent.adapter.tracker.sendEventHit(this.parent.adapter.activity.getString(R.string.popup), this.parent.adapter.activity.getString(R.string.click)+ menuItem.getTitle(), RecurringRideLimitedMenuListener.class.getSimpleName());
        if (menuItem.getItemId() == R.id.three) {
            (new DeleteRideTask(this.parent.adapter, (byte) 0)).execute(this.parent.ride, Boolean.valueOf(false));
        }
        return true;
    }
}
