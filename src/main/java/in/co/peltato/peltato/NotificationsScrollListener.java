/*
 * Starts the next notifications page from scroll events.
 */
package in.co.peltato.peltato;

import android.widget.AbsListView;

final class NotificationsScrollListener implements AbsListView.OnScrollListener {
    final UserNotifications context;
    NotificationsScrollListener(UserNotifications context) {
        this.context = context;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        new StringBuilder().append(totalItemCount);
        new StringBuilder().append(context.offset);
        // Loads only when the list has rows, no load is running and fewer rows are shown than the
        // server total; e.g. 20 of 45 loads, but 45 of 45 does not. loading is set before the
        // start, so a burst of scroll events starts just one task.
        if ( totalItemCount != 0 && !context.loading && totalItemCount < context.offset ) {
            context.loading = true;
            new NotificationsLoadTask(context).execute(context.context);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
