/*
 * Handles a reject tap on one corider row. It tracks the click, then starts a SubmitFeedbackTask
 * that sends owner.rejectStatus with the row position and disables both of the row's buttons while
 * the task runs.
 */
package in.co.peltato.peltato;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import in.co.peltato.R;

final class RejectClickListener implements View.OnClickListener
{
	private final CoriderListAdapter owner;
	/**
	 * The row index that SubmitFeedbackTask uses to remove the rider from owner.riders when the
	 * server returns success.
	 */
	private final int position;
	private final TextView firstView;
	private final TextView secondView;

    RejectClickListener(CoriderListAdapter owner, int position, TextView firstView, TextView secondView)
    {
        this.owner = owner;
        this.position = position;
        this.firstView = firstView;
        this.secondView = secondView;

    }

    public final void onClick(View v)
    {
        owner.complete.tracker.trackEvent(owner.complete.getString(R.string.button), owner.complete.getString(R.string.clickreject), getClass().getSimpleName());
        try
        {
            (new SubmitFeedbackTask(owner, owner.complete.appContext, firstView, secondView)).execute(new Object[] {
                owner.rejectStatus, Integer.valueOf(position)
            });
        }
        catch (Exception e)
        {
            Log.getStackTraceString(e);
        }
    }
}
