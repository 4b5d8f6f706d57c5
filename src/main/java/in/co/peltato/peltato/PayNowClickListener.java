/*
 * On a pay-now click, logs a tracking event and fades in a grey background on the activity's frame
 * layout over 1000 ms. It then starts PayPaymentTask with the user id and the current ride request
 * id.
 */
package in.co.peltato.peltato;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import in.co.peltato.R;

final class PayNowClickListener implements View.OnClickListener {

    final PayYourAmount activity;

    PayNowClickListener(PayYourAmount activity){ this.activity = activity; }

    @Override
    public void onClick(View view) {
        activity.tracker.trackEvent(activity.getString(R.string.button),activity.getString(R.string.clickpay),this.getClass().getSimpleName());

        try {
            Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setInterpolator(new DecelerateInterpolator());
            fadeInAnimation.setDuration(1000);
            activity.frameLayout.setBackgroundColor(activity.getResources().getColor(R.color.gray_separator));
            activity.frameLayout.setAnimation(fadeInAnimation);

            // Any exception while building the animation or starting the task is caught here, and
            // the user sees no message.
            new PayPaymentTask(activity, activity.activity).execute(activity.session.getUserId(), activity.rideDetails.userRideRequestId);
        } catch(Exception e){
            Log.getStackTraceString(e);
        }
    }
}
