/*
 * On click, starts the NotifyFriends screen from the activity's context and then finishes
 * InviteStatus, so the invite screen does not stay on the back stack.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

final class NotifyFriendsListener
    implements View.OnClickListener
{

	private final InviteStatus activity;

    NotifyFriendsListener(InviteStatus this$0)
    {
        activity = this$0;
    }

    public final void onClick(View v)
    {
        Intent intent = new Intent(activity.context, NotifyFriends.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
