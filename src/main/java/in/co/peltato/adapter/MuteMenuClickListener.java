package in.co.peltato.adapter;

import android.support.v7.widget.dx;
import android.view.View;

import in.co.peltato.R;

/**
 * Shows the popup menu for a muted saved ride, where the only visible entry is the unmute action.
 */
final class MuteMenuClickListener implements View.OnClickListener {
    final RecurringRidesAdapter adapter;
    final in.co.peltato.model.SavedRide savedRide;

    MuteMenuClickListener(RecurringRidesAdapter adapter, in.co.peltato.model.SavedRide savedRide) {
        this.adapter = adapter;
        this.savedRide = savedRide;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.tracker.sendEventHit(this.adapter.logTag + this.adapter.activity.getString(R.string.recyclerViewItem) + "Muted", this.adapter.activity.getString(R.string.click), this.getClass().getSimpleName());
        android.support.v7.view.e themedContext = new android.support.v7.view.e(this.adapter.context, R.style.PopupMenu);
        // The popup is anchored to the row's three-dots image.
        dx popupMenu = new dx(themedContext, view.findViewById(R.id.image_three_dots_1));
        popupMenu.a().inflate(R.menu.pop_recurring, popupMenu.a);
        // Items one and three are hidden and item two is retitled, so the shared recurring-ride
        // menu serves as an unmute menu.
        popupMenu.a.findItem(R.id.one).setVisible(false);
        popupMenu.a.findItem(R.id.three).setVisible(false);
        popupMenu.a.findItem(R.id.two).setTitle("Unmute");
        popupMenu.c = new UnmuteMenuItemListener(this);
        popupMenu.b();
    }
}
