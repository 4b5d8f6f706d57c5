/*
 * Handles the four ride buttons of the floating menu. Each click logs an analytics event. If the
 * location tracker reports a location, it opens the new-ride screen configured for that button and
 * finishes the drawer activity; otherwise it shows the GPS settings dialog.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.common.LocationTracker;

final class RideFabClickListener implements View.OnClickListener {

	RideFabClickListener(DrawerActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		// A fresh tracker is created on every click, including clicks on other view ids, and its
		// locationAvailable flag is read once.
		LocationTracker lf = new LocationTracker(activity.context);
		if (v.getId() == R.id.fabnormalride) {
			activity.analytics.trackEvent(activity.getString(R.string.fab_button).toString(), activity.getString(R.string.fab_click_normal).toString(), getClass().getSimpleName());
			if (lf.locationAvailable) {
				// A normal ride passes no extras, so the new-ride screen starts with its defaults.
				Intent fabrideintent = new Intent(activity.context, NewRideScreen.class);				
				activity.startActivity(fabrideintent);
				activity.finish();
			} else {
				lf.showGpsSettingsDialog();
			}
		} else if (v.getId() == R.id.fabhometooffice) {
			activity.analytics.trackEvent(activity.getString(R.string.fab_button).toString(), activity.getString(R.string.fab_click_home_to_off).toString(), getClass().getSimpleName());
			if (lf.locationAvailable) {
				Intent fabrideintent = new Intent(activity.context, NewRideScreen.class);
				// This sets the recurring flag and puts the home-to-office route constant under
				// "rideFrom".
				fabrideintent.putExtra(AppUtils.recurringKey, true);
				fabrideintent.putExtra("rideFrom", AppUtils.homeOfficeRoute);
				activity.startActivity(fabrideintent);
				activity.finish();
			} else {
				lf.showGpsSettingsDialog();
			}
		} else if (v.getId() == R.id.fabofficetohome) {
			activity.analytics.trackEvent(activity.getString(R.string.fab_button).toString(), activity.getString(R.string.fab_click_off_to_home).toString(), getClass().getSimpleName());
			if (lf.locationAvailable) {
				Intent fabrideintent = new Intent(activity.context, NewRideScreen.class);
				// Same recurring setup as above, with the office-to-home route instead.
				fabrideintent.putExtra(AppUtils.recurringKey, true);
				fabrideintent.putExtra("rideFrom", AppUtils.officeHomeRoute);
				activity.startActivity(fabrideintent);
				activity.finish();
			} else {
				lf.showGpsSettingsDialog();
			}
		}
		else if(v.getId() == R.id.intercityRide)
		{
			// Intercity logs the normal-ride analytics label; the new-ride screen tells it apart
			// by the "interCity" extra.
			activity.analytics.trackEvent(activity.getString(R.string.fab_button).toString(), activity.getString(R.string.fab_click_normal).toString(), getClass().getSimpleName());
			if (lf.locationAvailable) {
				Intent fabrideintent = new Intent(activity.context, NewRideScreen.class);	
				fabrideintent.putExtra("interCity", true);
				activity.startActivity(fabrideintent);
				activity.finish();
			} else {
				lf.showGpsSettingsDialog();
			}
		}
	}

	final DrawerActivity activity;
}
