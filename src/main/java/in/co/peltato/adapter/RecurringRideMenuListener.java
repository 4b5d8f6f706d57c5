package in.co.peltato.adapter;

import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.dx;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.model.RideRequest;

/**
 * Opens the popup menu for a recurring ride card; rides that do not recur get a cut-down menu.
 */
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
        dx popup;
        new StringBuilder().append(this.ride.hasRecurringRide()).append(" ch ").append(this.ride.id);
        if (this.ride.hasRecurringRide()) {
            contextThemeWrapper = new ContextThemeWrapper(this.adapter.context, R.style.PopupMenu);
            popup = new dx(contextThemeWrapper, view);
            popup.a().inflate(R.menu.pop_recurring, popup.a);
            popup.c = new RecurringRideFullMenuListener(this);
            popup.b();
            return;
        }
        contextThemeWrapper = new ContextThemeWrapper(this.adapter.context, R.style.PopupMenu);
        popup = new dx(contextThemeWrapper, view);
        popup.a().inflate(R.menu.pop_recurring, popup.a);
        // Items one and two act on the recurring schedule, so they are hidden for rides that do
        // not recur.
        popup.a.findItem(R.id.one).setVisible(false);
        popup.a.findItem(R.id.two).setVisible(false);
        popup.c = new RecurringRideLimitedMenuListener(this);
        popup.b();
    }
}
