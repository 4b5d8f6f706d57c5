/*
 * Makes a click act like the back button on InviteStatus by calling onBackPressed.
 */
package in.co.peltato.peltato;

import android.view.View;

final class InviteBackListener
    implements View.OnClickListener
{

	private final InviteStatus activity;

    InviteBackListener(InviteStatus this$0)
    {
        activity = this$0;
    }

    public final void onClick(View v)
    {
        activity.onBackPressed();
    }
}
