/*
 * Logs an analytics event for the click, then runs the new ride screen's normal back handling
 * through onBackPressed.
 */
package in.co.peltato.peltato;

import android.view.View;

import in.co.peltato.R;

final class NewRideBackListener implements android.view.View.OnClickListener
{
    final NewRideScreen screen;
    NewRideBackListener(NewRideScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public final void onClick(View view)
    {
        screen.tracker.trackEvent(screen.getString(R.string.toolbar), screen.getString(R.string.clickBack), getClass().getSimpleName());
        screen.onBackPressed();
    }
}
