/*
 * Opens the user profile when the account header reports a profile change, logging the same
 * header-click event used for header taps. It finishes the drawer activity after starting the
 * profile and returns true to report the event as handled.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import in.co.peltato.R;

final class DrawerProfileClickListener implements AccountHeader.OnAccountHeaderListener {

    DrawerProfileClickListener(DrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onProfileChanged(View view, IProfile profile, boolean current) {
        activity.analytics.trackEvent(activity.getString(R.string.nav_drawer), activity.getString(R.string.drawer_click_header), getClass().getSimpleName());
        Intent intent = new Intent(activity.context, UserProfile.class);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    final DrawerActivity activity;
}
