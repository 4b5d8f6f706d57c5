/*
 * Handles the pull-to-refresh gesture for RecurringRideFragment by posting RideRefreshRunnable on
 * the refresh view to run 100 ms later.
 */
package in.co.peltato.e;

final class RideRefreshListener
        implements com.yalantis.phoenix.PullToRefreshView.OnRefreshListener {

    final RecurringRideFragment fragment;

    RideRefreshListener(RecurringRideFragment recurringRideFragment) {
        this.fragment = recurringRideFragment;
    }

    @Override
    public final void onRefresh() {

        this.fragment.refreshView.postDelayed(new RideRefreshRunnable(this), 100L);
    }
}
