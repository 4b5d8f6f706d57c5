/*
 * Logs a click and opens ActiveFriendsOnPeltato on top of the welcome screen. The welcome screen
 * is not finished, so back returns to it.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

import in.co.peltato.R;

final class WelcomeFriendsListener implements View.OnClickListener {
    final WelcomeToPeltato activity;

    WelcomeFriendsListener(WelcomeToPeltato welcomeToPeltato) {
        this.activity = welcomeToPeltato;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.analytics.trackEvent(this.activity.getString(R.string.button), this.activity.getString(R.string.click), getClass().getSimpleName());
        this.activity.startActivity(new Intent(this.activity, ActiveFriendsOnPeltato.class));
    }
}
