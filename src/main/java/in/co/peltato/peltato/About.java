/*
 * Shows a static about screen whose links and back arrow are handled by separate listener classes
 * that receive this activity. onCreate styles the toolbar and the status-bar strip, sets the
 * version label, and attaches those listeners to the privacy-policy text, the terms text and the
 * toolbar back arrow. The hardware back button opens DrawerActivity directly instead of returning
 * to whatever screen lies below. onResume reports a running event through the analytics helper,
 * which depends on onCreate having created and initialised it.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;

public class About extends android.support.v7.app.AppCompatActivity {

	private TextView privacyPolicy = null;
	private TextView termsCondition = null;
	private TextView versionText = null;// version
	AnalyticsHelper tracker = null;
	private android.support.v7.app.ActionBar actionBar = null;
	private ImageView statusBar = null;
	private SharedPreferences preferences = null;
	Context context = null;
	private final String tag = "About";

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Starting DrawerActivity and finishing means leaving this screen always lands on the
		// drawer, even when the drawer is not the screen below on the back stack.
		startActivity(new Intent(this, DrawerActivity.class));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// permitAll lifts every StrictMode thread check for this thread, so disk or network work
		// on the main thread is not penalised.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		setContentView(R.layout.activity_about);
		context = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		tracker = new AnalyticsHelper();
		// onResume sends an event through this tracker, so it must be initialised here, before the
		// first resume.
		tracker.initTracker(this);
		// assigning the toolbar
		statusBar = (ImageView) findViewById(R.id.statusBar);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		assert toolbar != null;
		toolbar.setBackgroundColor(this.getResources().getColor(
				R.color.toolbar_color));
		toolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
		toolbar.setTitle(getResources().getString(
				R.string.activity_aboutus_toolbar_text));
		this.setSupportActionBar(toolbar);

		// switching on the back button
		actionBar = getSupportActionBar();
		assert actionBar != null;
		actionBar.setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(
				in.co.peltato.common.AppUtils.getBackIconDrawable(context));
		toolbar.setNavigationOnClickListener(new AboutBackListener(this));

		// Only KitKat (API 19) exactly gets the computed darker colour. Every other API level
		// paints the strip with the statusBar_color resource.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
			statusBar.setImageDrawable(new ColorDrawable(
					AppUtils.getDarkerColor()));
		else
			statusBar.setImageDrawable(new ColorDrawable(this.getResources()
					.getColor(R.color.statusBar_color)));

		privacyPolicy = (TextView) findViewById(R.id.privacy_policy);
		termsCondition = (TextView) findViewById(R.id.terms_condition);
		versionText = (TextView) findViewById(R.id.version);
		assert versionText != null;
		// The label is a string literal, so it changes only when this text is edited.
		versionText.setText("Version : 2.1.4");

		// Both listeners receive this activity, so they can start screens or finish it.
		privacyPolicy.setOnClickListener(new PrivacyClickListener(this));

		termsCondition.setOnClickListener(new AboutTermsClickListener(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		tracker.sendEventHit(getString(R.string.onresume),
				getString(R.string.running), getClass().getSimpleName());

	}

}
