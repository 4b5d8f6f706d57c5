package in.co.peltato.peltato;

import android.content.Intent;

import com.mikepenz.materialdrawer.c_2;

import in.co.peltato.R;

/**
 * Profile click: logs the same header event as the header listener, then opens the profile screen.
 */
final class DrawerProfileClickListener implements c_2 {

    DrawerProfileClickListener(DrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean a() {
        activity.analytics.trackEvent(activity.getString(R.string.nav_drawer).toString(), activity.getString(R.string.drawer_click_header).toString(), getClass().getSimpleName());
        Intent intent = new Intent(activity.context, UserProfile.class);
        activity.startActivity(intent);
        activity.finish();
        // Returning true marks the click as handled.
        return true;
    }

    final DrawerActivity activity;
}
