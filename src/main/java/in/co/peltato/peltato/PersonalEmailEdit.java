package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Patterns;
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

/**
 * The personal emailid activity class.
 *
 */
public class PersonalEmailEdit extends android.support.v7.app.AppCompatActivity {
    private final String tag = "PersonalEmailEdit";
    AnalyticsHelper tracker = null;

    ///////////////////////Global Variables initialization/////////////////////////////

    TextView nextButton = null;

    private ImageView statusBar = null;

    Context context = null;

    SessionStore session = null;

    EditText emailField = null;

    //Checks that the given text is a well formed email address.
    static boolean isValidEmail(CharSequence target) {
        // A null target is reported as invalid rather than passed to the matcher, so callers may
        // pass getText() results directly.
        return target == null ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    //////////////////////Post personal email//////////////////////////////

    public final String postPersonalEmail(String personalEmailText) {
        //Set up the parameters.
        Map<String, String> params = new HashMap<String, String>();
        params.put(AppUtils.validationTypeKey, AppUtils.emailKey);
        params.put(AppUtils.validationForKey, AppUtils.personalEmailKey);
        params.put(AppUtils.validationValueKey, personalEmailText);
        // Starts empty so the caller gets an empty string, not null, when the request throws.
        String response = "";
        new StringBuilder().append(params);
        // Any exception from the request is swallowed here; a network or server failure shows up
        // to the caller only as an empty response.
        try {
            //Use the util function to send the post request.
            response = HttpRequests.postFormOptionalBody(AppUtils.baseUrl + AppUtils.sendValidationPath, params, context, true);
        } catch (Exception e) {
        }
        return response;
    }
    //////////////////////Restart MainActivity on back pressing/////////////////////

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        // The superclass call finishes this screen first; with an active status of 1 the user
        // profile is then started so back leads there.
        super.onBackPressed();
        //Reopen the user profile when the session count is 1.
        if (session.getActiveStatus() == 1) {

            startActivity(new Intent(context, UserProfile.class));
            finish();
        }
    }

	@Override
    protected void onCreate(Bundle savedStateInstance) {
        super.onCreate(savedStateInstance);
        // The thread policy allows everything so the blocking post in postPersonalEmail can run on
        // the main thread without StrictMode stopping it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
		
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		
		setContentView(R.layout.activity_email);
		
		context = this;
        tracker = new AnalyticsHelper();
        tracker.initTracker(this);


        ////////////////////////Status Bar settings Implimentation//////////////////////
        statusBar = (ImageView) findViewById(R.id.statusBar);
        // Only KitKat gets the computed darker color; every other version, older or newer, uses
        // the status bar color resource.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
            statusBar.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
        } else {
            statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
        }
//////////////////////////Status bar settings implimentation ends//////////////////////

        emailField = (EditText) findViewById(R.id.editofficialemail);
        nextButton = (TextView) findViewById(R.id.next1_button);

        // The session must exist before the prefill below and before onBackPressed reads the
        // active status.
        session = new SessionStore(context);

        // When the active status is 1 the field is prefilled from the stored user e-mail, so
        // reopening the screen shows the earlier value.
        if (session.getActiveStatus() == 1) {
            emailField.setText(session.getUserEmail());
        }

        //Handle clicks on the next button.
        nextButton.setOnClickListener(new PersonalEmailSaveListener(this));
	
	}

    @Override
    protected void onResume() {
        super.onResume();
        //Send event tracker. Tracks if user is using the app.
        tracker.sendEventHit(getString(R.string.onresume), getString(R.string.running), getClass().getSimpleName());
    }
}
