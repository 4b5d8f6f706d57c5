/*
 * Records an analytics event for the back click on the NotifyFriends screen, then lets
 * onBackPressed perform the usual back navigation.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class NotifyFriendsBackListener
    implements android.view.View.OnClickListener
{

    final NotifyFriends friends;

    NotifyFriendsBackListener(NotifyFriends notifyfriends)
    {
        friends = notifyfriends;
    }

    @Override
    public final void onClick(View view)
    {
        friends.analytics.trackEvent(friends.getString(R.string.toolbar), friends.getString(R.string.clickBack), getClass().getSimpleName());
        friends.onBackPressed();
    }
}
