/*
 * Moves from ActiveFriendsOnPeltato to WelcomeToPeltato when tapped.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

final class GoToWelcomeListener implements View.OnClickListener {
    final ActiveFriendsOnPeltato activity;

    GoToWelcomeListener(ActiveFriendsOnPeltato activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity.context, WelcomeToPeltato.class);
        this.activity.startActivity(intent);
        // finish() removes this screen, so Back from the welcome screen does not return here.
        this.activity.finish();
    }
}
