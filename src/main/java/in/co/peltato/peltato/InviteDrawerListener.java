/*
 * On click, starts DrawerActivity and then finishes InviteStatus, so the invite screen does not
 * stay on the back stack.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

final class InviteDrawerListener
    implements View.OnClickListener
{

	private final InviteStatus activity;

    InviteDrawerListener(InviteStatus this$0)
    {
        activity = this$0;
    }

    public final void onClick(View v)
    {
        Intent intent = new Intent(activity.context, DrawerActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
