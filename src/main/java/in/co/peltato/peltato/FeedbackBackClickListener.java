/*
 * Toolbar back button on the feedback thank-you screen: it logs a toolbar click-back analytics
 * event, then calls the activity's onBackPressed.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class FeedbackBackClickListener implements View.OnClickListener {
    final ThanksForYourFeedback context;
    FeedbackBackClickListener(ThanksForYourFeedback context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        context.analytics.logEvent(context.getString(R.string.toolbar), context.getString(R.string.clickBack), this.getClass().getSimpleName());
        context.onBackPressed();
    }
}
