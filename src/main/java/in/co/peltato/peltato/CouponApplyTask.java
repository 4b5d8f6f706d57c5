/*
 * Applies a coupon code in the background and updates the coupon screen with the server's reply.
 * execute takes the code and a Context. While the request runs, the apply button is dimmed,
 * disabled and relabelled; afterwards it is restored before the JSON reply is read. A returnCode
 * of 0 swaps the input card for the applied-coupon card, filled from the reply.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

import org.json.JSONObject;

final class CouponApplyTask extends AsyncTask {
    private CouponApplyTask(CouponCodeActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is not read; it only gives this class a constructor that is visible
     * outside it.
     */
    CouponApplyTask(CouponCodeActivity activity, byte ignored) {
        this(activity);
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        activity.applyCouponButton.setAlpha(0.7F);
        activity.applyCouponButton.setEnabled(false);
    }

    protected final void onProgressUpdate(Object aobj[]) {
        super.onProgressUpdate((Void[])aobj);
        activity.applyCouponButton.setText("Applying Coupon Code ...");
    }

    protected final Object doInBackground(Object aobj[]) {
        // Progress is published before the request, so the button shows its busy label while
        // validateCoupon runs.
        publishProgress(new Void[0]);
        // Parameters: index 0 is the coupon code (any object, via toString) and index 1 is the
        // Context.
        String s = aobj[0].toString();
        Context context = (Context)aobj[1];
        return CouponCodeActivity.validateCoupon(s, context);
    }

    protected final void onPostExecute(Object obj) {
        obj = (String)obj;
        super.onPostExecute(obj);
        activity.applyCouponButton.setAlpha(1.0F);
        activity.applyCouponButton.setEnabled(true);
        activity.applyCouponButton.setText("Apply Coupon Code");
        try
        {
            JSONObject obj1 = new JSONObject(((String) (obj)));
            obj = obj1.getString("message");
            // The server's message is shown whenever the reply parses and has a message, success
            // or not.
            AppUtils.showToast(((String) (obj)), activity.context);
            if(obj1.getInt("returnCode") == 0)
            {
                // On success the input card is hidden and the applied-coupon card is shown. The
                // button stays disabled after the earlier reset.
                activity.applyCouponCard.setVisibility(View.GONE);
                activity.promoCodeInput.setText("");
                activity.applyCouponButton.setEnabled(false);
                activity.applyCouponButton.setAlpha(0.7F);
                activity.addCouponButton.setVisibility(View.VISIBLE);
                activity.appliedCouponCard.setVisibility(View.VISIBLE);
                activity.couponCodeText.setText((new StringBuilder("Promocode : ")).append(obj1.getString("couponCode")).toString());
                activity.couponExpiryText.setText((new StringBuilder("To be redeemed before : ")).append(obj1.getString("expirydate")).toString());
                activity.couponDescriptionText.setText(obj1.getString("description"));
            }
        }
        catch(Exception exception)
        {
            // This runs for any failure, such as a reply that is not JSON or lacks a field. If a
            // field is missing after returnCode 0, the cards already switched stay switched.
            AppUtils.showToast(activity.getResources().getString(R.string.server_register_error), activity.context);
        }
    }

    final CouponCodeActivity activity;
}
