/*
 * Requests the next page of contacts when the list is scrolled to its end. It does so only while
 * more pages remain, no load is running and contact access is granted.
 */
package in.co.peltato.e;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.AbsListView;

final class ContactsScrollListener
        implements AbsListView.OnScrollListener {

    final NotifyFriendsFragment fragment;

    ContactsScrollListener(NotifyFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(final AbsListView absListView,
                               final int scrollPosition,
                               final int visibleItems,
                               final int totalItems) {
        // Load the next page once the end of the list is reached
        if (visibleItems + scrollPosition == totalItems && (totalItems != 0 || fragment.existingCount.intValue() - fragment.contactsOffset.intValue() == 0)) {
            if (fragment.canLoadMore &&
                    fragment.loadTask.getStatus().equals(AsyncTask.Status.FINISHED) &&
                    android.support.v4.app.ActivityCompat.checkSelfPermission(fragment.getActivity(), android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                fragment.loadTask = (ContactsLoadTask) new ContactsLoadTask(fragment, fragment.getContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view,
                                     int scrollState) {

    }
}
