/*
 * Handles a tap on a co-rider row's accept control. It logs an analytics event, then starts a
 * SubmitFeedbackTask for that row with the adapter's accept status. The adapter, position and both
 * row views are fixed when the adapter binds the row, so each listener instance serves exactly one
 * row.
 */
package in.co.peltato.peltato;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import in.co.peltato.R;

final class CoriderAcceptClickListener implements android.view.View.OnClickListener {
    
	public final void onClick(View view) 
    {
		adapter.complete.analytics.trackEvent(adapter.complete.getString(R.string.button), 
        		adapter.complete.getString(R.string.clickaccept), 
        		getClass().getSimpleName());

		try 
		{
			
			// The task gets the accept view first and the reject view second. Its parameters come
			// in the order status, then boxed position: for example "1" and 3 for the fourth row.
			new SubmitFeedbackTask(adapter, adapter.complete.context, acceptView, rejectView).execute(new Object[] {
               adapter.acceptStatus, Integer.valueOf(position)
            });
        }
	        catch(Exception exception)
	        {
	            Log.getStackTraceString(exception);
            }
        return;
    }

    CoriderAcceptClickListener(CoriderListAdapter adapter, int position, TextView acceptView, TextView rejectView) 
    {
        this.adapter = adapter;
        this.position = position;
        this.acceptView = acceptView;
        this.rejectView = rejectView;
    }

    final CoriderListAdapter adapter;
    final int position;
    final TextView acceptView;
    final TextView rejectView;
}
