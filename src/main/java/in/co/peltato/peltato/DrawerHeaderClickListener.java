package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

import com.mikepenz.materialdrawer.e;

import in.co.peltato.R;

/**
 * Drawer header click: opens the profile and finishes the drawer activity.
 */
final class DrawerHeaderClickListener implements e {

    DrawerHeaderClickListener(DrawerActivity activity) {
        this.activity = activity;
    }

    public final boolean onClick(View view, com.mikepenz.materialdrawer.c.a.b iprofile) {
        activity.analytics.trackEvent(activity.getString(R.string.nav_drawer).toString(), activity.getString(R.string.drawer_click_header).toString(), getClass().getSimpleName());
        Intent intent = new Intent(activity.context, UserProfile.class);
        activity.startActivity(intent);
        activity.finish();
        // Returning true marks the click as handled.
        return true;
    }

    final DrawerActivity activity;
}
