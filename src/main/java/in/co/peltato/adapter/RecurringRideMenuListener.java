/*
 * Opens the popup menu for a ride card's three-dots icon, built from one menu resource in the
 * PopupMenu style. A ride with recurrence gets every item and RecurringRideFullMenuListener. Any
 * other ride has items one and two hidden, so of the handled items only item three remains, and
 * gets RecurringRideLimitedMenuListener. Both listeners reach the adapter and the ride through
 * this object's fields.
 */
package in.co.peltato.adapter;

import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.model.RideRequest;

final class RecurringRideMenuListener implements View.OnClickListener {
    final RecurringRidesAdapter adapter;
    final RideRequest ride;

    RecurringRideMenuListener(RecurringRidesAdapter adapter, RideRequest ride) {
        this.adapter = adapter;
        this.ride = ride;
    }

    @Override
    public final void onClick(View view) {
        ContextThemeWrapper contextThemeWrapper;
        PopupMenu popup;
        if (this.ride.hasRecurringRide()) {
            contextThemeWrapper = new ContextThemeWrapper(this.adapter.context, R.style.PopupMenu);
            popup = new PopupMenu(contextThemeWrapper, view);
            popup.getMenuInflater().inflate(R.menu.pop_recurring, popup.getMenu());
            popup.setOnMenuItemClickListener(new RecurringRideFullMenuListener(this));
            popup.show();
            // Returning here keeps the reduced popup from also being built and shown.
            return;
        }
        contextThemeWrapper = new ContextThemeWrapper(this.adapter.context, R.style.PopupMenu);
        popup = new PopupMenu(contextThemeWrapper, view);
        popup.getMenuInflater().inflate(R.menu.pop_recurring, popup.getMenu());
        popup.getMenu().findItem(R.id.one).setVisible(false);
        popup.getMenu().findItem(R.id.two).setVisible(false);
        popup.setOnMenuItemClickListener(new RecurringRideLimitedMenuListener(this));
        popup.show();
    }
}
