/*
 * Opens the user profile when the drawer's account header view is tapped, logging an analytics
 * event first. It finishes the drawer activity after starting the profile, and returning true
 * marks the click as handled.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import in.co.peltato.R;

final class DrawerHeaderClickListener implements AccountHeader.OnAccountHeaderSelectionViewClickListener {

    DrawerHeaderClickListener(DrawerActivity activity) {
        this.activity = activity;
    }

    public final boolean onClick(View view, IProfile iprofile) {
        activity.analytics.trackEvent(activity.getString(R.string.nav_drawer), activity.getString(R.string.drawer_click_header), getClass().getSimpleName());
        Intent intent = new Intent(activity.context, UserProfile.class);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    final DrawerActivity activity;
}
