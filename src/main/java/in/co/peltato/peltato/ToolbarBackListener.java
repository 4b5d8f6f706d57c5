/*
 * HelpCenter toolbar back listener that records the back click under the toolbar event category,
 * then acts like the system back button by calling onBackPressed.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class ToolbarBackListener
    implements android.view.View.OnClickListener
{

	private final HelpCenter activity;

    ToolbarBackListener(HelpCenter this$0)
    {
        activity = this$0;
    }

    public final void onClick(View v)
    {
        activity.tracker.trackEvent(activity.getString(R.string.toolbar), activity.getString(R.string.clickBack), getClass().getSimpleName());
        activity.onBackPressed();
    }
}
