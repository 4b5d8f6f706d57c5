/*
 * Handles a click in the muted ride's popup menu. Every click is logged with the item's title, and
 * only item two, the one retitled "Unmute", starts UnmuteSavedRideTask for the parent's saved
 * ride.
 */
package in.co.peltato.adapter;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import in.co.peltato.R;

final class UnmuteMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final MuteMenuClickListener parent;

    UnmuteMenuItemListener(MuteMenuClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        this.parent.adapter.tracker.sendEventHit(this.parent.adapter.activity.getString(R.string.popup), this.parent.adapter.activity.getString(R.string.click) + item.getTitle(), this.getClass().getSimpleName());
        if (item.getItemId() == R.id.two) {
            new UnmuteSavedRideTask(this.parent.adapter, (byte) 0).execute(this.parent.savedRide);
        }
        // Returns true so the click counts as handled.
        return true;
    }
}
