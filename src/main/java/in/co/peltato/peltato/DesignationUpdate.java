/*
 * Lets the user edit their designation by reusing the official-email layout with relabelled text
 * and a field prefilled from SessionStore. Submission goes through DesignationSubmitListener, and
 * updateDesignation is the static call that posts the value to the server. Back navigation reopens
 * UserProfile only for an active session status of 1.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.network.HttpRequests;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;

import java.util.HashMap;
import java.util.Map;

public class DesignationUpdate extends android.support.v7.app.AppCompatActivity {
	String designationKey = "update_designation";
	Context context = null;
	AnalyticsHelper analytics = null;
	EditText designationInput = null;
	TextView nextButton = null;
	SessionStore session = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Allows network calls on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		setContentView(R.layout.activity_official_email);

		ImageView statusBar = (ImageView) findViewById(R.id.statusBar);

		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
			statusBar.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
		} else {
			statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
		}

		context = DesignationUpdate.this;
		// SessionStore is built before the field is filled, and it is read again in onBackPressed
		// for the active status.
		session = new SessionStore(context);
		analytics = new AnalyticsHelper();
		analytics.initTracker(this);

		// The layout's email field and its label are repurposed: the label reads Designation and
		// the hint asks for a designation.
		designationInput = (EditText) findViewById(R.id.editofficialemail);
		nextButton = (TextView) findViewById(R.id.next1_button);
		TextView typeText = (TextView) findViewById(R.id.email_type_text2);
		typeText.setText("Designation");
		designationInput.setHint("Your designation");
		// The field is prefilled with the stored designation, which getDesignation reads.
		designationInput.setText(session.getDesignation());
		
		nextButton.setOnClickListener(new DesignationSubmitListener(this));

	}

	@Override
	public void onBackPressed() {

		// Repeats the entry transition pair on the way back, before the default handling finishes
		// the screen.
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		super.onBackPressed();

		// Only an active status of exactly 1 reopens UserProfile; any other value just uses the
		// default back behaviour.
		if (session.getActiveStatus() == 1) {
			Intent i = new Intent(context, UserProfile.class);
			startActivity(i);
			finish();
		}

	}

	/**
	 * Posts a one-entry form, keyed by AppUtils.designationField, to baseUrl plus
	 * userDesignationUpdatePath. Returns the response text, or an empty string if the request
	 * throws.
	 */
	public static String updateDesignation(String designation, Context context) {

		String response = "";
		Map<String, String> urlParams = new HashMap<String, String>();

		urlParams.put(AppUtils.designationField, designation);


		try {

			response = HttpRequests.postFormOptionalBody(AppUtils.baseUrl + AppUtils.userDesignationUpdatePath, urlParams,
					context, true);
		} catch (Exception e) {
			
		}
		return response;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Records a resume event under this class's simple name on every return to the foreground.
		analytics.sendEventHit(getString(R.string.onresume), getString(R.string.running), getClass().getSimpleName());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
