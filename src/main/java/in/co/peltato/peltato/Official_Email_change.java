package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;
import in.co.peltato.network.HttpRequests;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen for entering an official email; when the session active status is 1 it prefills the field
 * and returns to UserProfile on back.
 */
public class Official_Email_change extends AppCompatActivity {
	in.co.peltato.model.SessionStore        session    = null;
	private final String                 logTag     = "Official_Email_change";
	TextView                             nextButton = null;
	Context                              activity   = null;
	EditText                             emailField = null;
	AnalyticsHelper                      tracker    = null;
	private ImageView                    statusBar  = null;

	/**
	 * Posts the official email to the server for validation.
	 */

	public static String sendEmailChange(final String email,
			final Context context) {
		// Stays empty when the request throws, so callers get "" rather than an exception on
		// network or server failure.
		String content = "";

		final Map<String, String> params = new HashMap<String, String>();
		params.put(AppUtils.validationTypeKey, AppUtils.emailKey);
		params.put(AppUtils.validationForKey, AppUtils.officialEmailKey);
		params.put(AppUtils.validationValueKey, email);

		// Any exception from the post is swallowed; the empty string is the only failure signal.
		try {
			content = HttpRequests.postFormOptionalBody(AppUtils.baseUrl
					+ AppUtils.sendValidationPath, params, context, true);
		} catch (final Exception e) {
		}
		return content;
	}

	/**
	 * Checks that the supplied string is a valid email address outside the
	 * listed public mail domains.
	 */

	public static boolean isValidEmail(final CharSequence target) {
		boolean isValid = false;
		final String[] disabledDomains = { "gmail.com", "yahoo.co.in",
				"rediffmail.com", "hotmail.com", "live.com", "yahoo.in",
				"yahoo.com", "ymail.com", "outlook.com", "rocketmail.com" };
		final List<String> invalidDomains = Arrays.asList(disabledDomains);
		// An address with no "@" makes index 1 out of bounds, which the catch turns into false. A
		// null target throws before the null check below is reached, so that check never decides
		// anything.
		try {
			if (!invalidDomains.contains(target.toString().split("@")[1]
					.toString().trim().toLowerCase(Locale.ROOT))) {
				if (target != null) {
					isValid = android.util.Patterns.EMAIL_ADDRESS.matcher(
							target).matches();
				}
			}
		} catch (final Exception e) {
		}
		return isValid;
	}

	@Override
	public void onBackPressed() {

		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		super.onBackPressed();

		// Back is handled by super first; when the active status is 1 the user is sent to
		// UserProfile and this activity finishes.
		if (session.getActiveStatus() == 1) {
			final Intent intent = new Intent(activity, UserProfile.class);
			startActivity(intent);
			this.finish();
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Permitting all thread-policy checks lets network calls made on the main thread run
		// without StrictMode stopping them.
		final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

		setContentView(R.layout.activity_official_email);
		activity = this;

		tracker = new AnalyticsHelper();
		tracker.initTracker(this);
		session = new SessionStore(activity);
		statusBar = (ImageView) findViewById(R.id.statusBar);

		// API 19 gets a computed darker colour for the status bar image; every other level uses
		// the colour resource.
		if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)) {
			statusBar
					.setImageDrawable(new ColorDrawable(AppUtils
							.getDarkerColor()));
		} else {
			statusBar.setImageDrawable(new ColorDrawable(getResources()
					.getColor(R.color.statusBar_color)));
		}
		emailField = (EditText) findViewById(R.id.editofficialemail);
		nextButton = (TextView) findViewById(R.id.next1_button);
		// Prefill happens only when the active status is exactly 1, the same condition used for
		// back navigation.
		if (session.getActiveStatus() == 1) {
			emailField.setText(session.getOfficialEmail());
		}
		nextButton.setOnClickListener(new OfficialEmailSaveListener(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		tracker.sendEventHit(getString(R.string.onresume),
				getString(R.string.running), getClass().getSimpleName());
	}
}
