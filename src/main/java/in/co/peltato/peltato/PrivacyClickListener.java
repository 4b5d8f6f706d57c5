/*
 * Opens the privacy and terms screen with its "type" extra set to "privacy", after logging a click
 * event. The About activity is not finished, so back returns to it.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.view.View;

import in.co.peltato.R;

final class PrivacyClickListener implements android.view.View.OnClickListener {

	PrivacyClickListener(About activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.tracker.trackEvent(activity.getString(R.string.button).toString(), activity.getString(R.string.click).toString(), getClass().getSimpleName());
		Intent privacyIntent = new Intent(activity.context, PrivacyAndTerms.class);
		privacyIntent.putExtra("type", "privacy");
		activity.startActivity(privacyIntent);
	}

	final About activity;
	
}
