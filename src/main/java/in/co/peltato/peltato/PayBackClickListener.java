/*
 * Forwards a click on its view to the PayYourAmount activity's onBackPressed, so it behaves like
 * the system back key.
 */
package in.co.peltato.peltato;

import android.view.View;

final class PayBackClickListener implements View.OnClickListener {

    final PayYourAmount activity;

    PayBackClickListener(PayYourAmount activity){ this.activity = activity; }


    @Override
    public void onClick(View view) {
       activity.onBackPressed();
    }
}
