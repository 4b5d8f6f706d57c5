/*
 * Checks the help-center form on each click and starts a FeedbackSendTask. The click is tracked
 * first. An empty spinner label or empty text each show their own toast and stop. Otherwise the
 * type id at the selected spinner position is sent together with the text.
 */
package in.co.peltato.peltato;

import android.util.Log;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

final class FeedbackSubmitListener
    implements View.OnClickListener
{

	private final HelpCenter activity;

    FeedbackSubmitListener(HelpCenter helpCenter)
    {
        activity = helpCenter;
    }

    public final void onClick(View v)
    {
        activity.tracker.trackEvent(activity.getString(R.string.button), activity.getString(R.string.click), getClass().getSimpleName());
        if(!activity.feedbackSpinner.getSelectedItem().toString().isEmpty())
        {
            if(!activity.feedbackText.getText().toString().isEmpty())
            {
                String category = null;
                try
                {
                    // The id is looked up by spinner position in feedbackTypes, which
                    // FeedbackTypesLoader fills index for index with the spinner labels. If the
                    // lookup throws, category stays null and the task is still started with it.
                    int i = activity.feedbackSpinner.getSelectedItemPosition();
                    category = (String)activity.feedbackTypes.get(i);
                }
                catch (Exception e)
                {
                	Log.getStackTraceString(e);
                }
                (new FeedbackSendTask(activity, activity)).execute(new Object[] {
               activity.context, category, activity.feedbackText.getText().toString()
            });
            } else
            {
            	AppUtils.showToast(activity.getResources().getString(R.string.please_enter_text_in_feedback), activity.context);
            }
        } else
        {
        	AppUtils.showToast(activity.getResources().getString(R.string.please_select_type_of_feedback), activity.context);
            return;
        }
    }
}
