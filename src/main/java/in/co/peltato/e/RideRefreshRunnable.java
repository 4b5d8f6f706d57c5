/*
 * Runs a manual ride refresh. It logs the pull event, starts RideFetchTask without the once-a-day
 * check made in onResume, and stops the pull indicator.
 */
package in.co.peltato.e;

import in.co.peltato.R;

final class RideRefreshRunnable implements Runnable {

    final RideRefreshListener listener;

    RideRefreshRunnable(RideRefreshListener rideRefreshListener) {
        this.listener = rideRefreshListener;
    }

    @Override
    public final void run() {
        listener.fragment.logger.sendEventHit(listener.fragment.getString(in.co.peltato.R.string.pullToRefresh), listener.fragment.getString(in.co.peltato.R.string.pulled), getClass().getSimpleName());
        final RideFetchTask rideFetchTask = new RideFetchTask(listener.fragment);
        rideFetchTask.execute(new Void[0]);
        // The indicator is cleared right after the task starts. From then on, RideFetchTask's
        // progress dialog shows that loading is under way.
        listener.fragment.refreshView.setRefreshing(false);
    }

}
