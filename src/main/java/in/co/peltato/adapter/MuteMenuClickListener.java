/*
 * Opens the three-dots popup menu for a muted saved ride. It reuses the recurring-ride menu with
 * only the second item shown and retitled "Unmute". Picking that item is handled by
 * UnmuteMenuItemListener, which reads this listener's adapter and saved ride.
 */
package in.co.peltato.adapter;

import android.support.v7.widget.PopupMenu;
import android.view.View;

import in.co.peltato.R;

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
        // The menu is built on a themed wrapper context so the popup uses the PopupMenu style.
        android.support.v7.view.ContextThemeWrapper themedContext = new android.support.v7.view.ContextThemeWrapper(this.adapter.context, R.style.PopupMenu);
        // The popup is anchored to the three-dots image found inside the clicked view.
        PopupMenu popupMenu = new PopupMenu(themedContext, view.findViewById(R.id.image_three_dots_1));
        popupMenu.getMenuInflater().inflate(R.menu.pop_recurring, popupMenu.getMenu());
        popupMenu.getMenu().findItem(R.id.one).setVisible(false);
        popupMenu.getMenu().findItem(R.id.three).setVisible(false);
        popupMenu.getMenu().findItem(R.id.two).setTitle("Unmute");
        popupMenu.setOnMenuItemClickListener(new UnmuteMenuItemListener(this));
        popupMenu.show();
    }
}
