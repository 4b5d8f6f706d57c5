/*
 * Click listener that makes a control on the ride-complete screen behave like the back button.
 */
package in.co.peltato.peltato;

import android.view.View;

final class DriverRideCompleteBackListener 
implements android.view.View.OnClickListener 
{

DriverRideCompleteBackListener(DriverRideComplete activity) 
{
	this.activity = activity;
}

public final void onClick(View v) 
{
	activity.onBackPressed();
	}

	final DriverRideComplete activity;
}
