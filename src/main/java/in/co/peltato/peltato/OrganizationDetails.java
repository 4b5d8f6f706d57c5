/*
 * Collects a user's organization name, designation and official email, offers server-fetched
 * suggestions while the user types, and posts the result once a Google account is known. onCreate
 * fills the fields from SessionStore and opens the account picker when the stored user email is
 * empty. The picked account returns through onActivityResult into both the session and the email
 * header. Each single-character edit in either autocomplete field starts an
 * OrganizationListLoadTask for that field and cancels that field's previous task. onListsLoaded
 * binds the returned lists to the two fields. submitDetails reads the same views, so it depends on
 * onCreate having bound them.
 */
package in.co.peltato.peltato;

import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.common.AccountPicker;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;
import in.co.peltato.network.HttpRequests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class OrganizationDetails extends AppCompatActivity implements TextWatcher,
		OrganizationListCallback {

	private final String           logTag             = "OrganizationDetails";

	AutoCompleteTextView           organizationName   = null;
	AutoCompleteTextView           designationName    = null;
	EditText                       emailField         = null;
	ArrayList                      organizationSuggestions = null;
	ArrayList                      designationSuggestions = null;
	/**
	 * Type tags are compared case-insensitively. fetchSuggestions treats any value other than
	 * organisationType as a designation lookup.
	 */
	String		                   organisationType        = "organisation";
	String              		   designationType         = "designation";
	Context            			   activity         = null;
	private ImageView              statusBar          = null;
	TextView                       submitButton       = null;
	AnalyticsHelper                tracker            = null;
	/**
	 * Holds the latest suggestion task for each field so that the next keystroke can cancel it.
	 * Each stays null until that field's first lookup.
	 */
	OrganizationListLoadTask       organizationTask = null;
	OrganizationListLoadTask		designationTask = null;
	SessionStore                    session           = null;
	private TextView               userEmailView     = null;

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

	/**
	 * Shows a prompt toast, then launches the Play services account chooser limited to the
	 * "com.google" type with no preselected account. If no activity handles the intent, the
	 * exception is printed and nothing else happens.
	 */
	private void pickGoogleAccount() {
		AppUtils.showToast("Please Select Atleast One Account",activity);
		
		String            accountType[]     = new String[1];
        accountType[0] = "com.google";
		
	    try { 
	    	Intent accountChooserIntent = AccountPicker
	    			.newChooseAccountIntent(null, null, accountType, false, null, null, null, null);
	                
	        // The result comes back in onActivityResult with request code 1
	        startActivityForResult(accountChooserIntent, 1);
	    } catch (final ActivityNotFoundException e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Posts the organization, designation, official email and the email shown in userEmailView as
	 * form fields. Returns the server response, or "" when no account is stored yet or the request
	 * throws.
	 */
	public final String submitDetails(final Context context) {
		String responseContent = "";
		// An empty user e-mail in the session means no Google account has been picked yet;
		// submit then opens the picker and returns "" without posting.
		if(session.getUserEmail().equalsIgnoreCase("")){
			pickGoogleAccount();
		}
		else{
			final String emailId             = emailField.getText().toString();
			final String organizationNameStr     = organizationName.getText().toString();
			final String designationNameStr = designationName.getText().toString();
			final String personalEmail = userEmailView.getText().toString();
	
			final Map<String, String> params = new HashMap<String, String>();
			params.put(AppUtils.orgNameField, organizationNameStr);
			params.put(AppUtils.designationField, designationNameStr);
			params.put(AppUtils.emailField, emailId);
			params.put(AppUtils.personalEmailKey, personalEmail);
			try {
				responseContent = HttpRequests.postFormOptionalBody(AppUtils.baseUrl
				+ AppUtils.userOrganisationUpdatePath, params, context, true);
			} 
			catch (final Exception e) {
			}
		}
		return responseContent;
	}



	/**
	 * Performs a blocking GET for names starting with hint. Type "organisation" (any case) uses
	 * the organization key and path; every other type uses the designation key and path. Returns
	 * the body, or "" if the request throws.
	 */
	public final String fetchSuggestions(final String hint, final Context context,
			final String type) {
		String responseContent = "";
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if(type.equalsIgnoreCase(organisationType)){
			params.add(new BasicNameValuePair(AppUtils.orgNameStartsWithKey, hint));
		}
		else{
			params.add(new BasicNameValuePair(AppUtils.designationStartsWithKey, hint));
		}
		
		
		try {
			if(type.equalsIgnoreCase(organisationType)){
				responseContent = HttpRequests.getWithParams(AppUtils.baseUrl + AppUtils.organisationPath,
				            params, context);
			}
			else{
				responseContent = HttpRequests.getWithParams(AppUtils.baseUrl + AppUtils.designationPath,
	            params, context);
			}
			
		} 
		catch (final Exception e) {
		}
		return responseContent;
	}

	/**
	 * Builds fresh adapters from the given lists and replaces the empty ones set in onCreate, so
	 * each dropdown shows the latest results for its field.
	 */
	@Override
	public final void onListsLoaded(final ArrayList organizationSuggestions, final ArrayList designationSuggestions) {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, organizationSuggestions);
		organizationName.setAdapter(adapter);
		final ArrayAdapter<String> userAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, designationSuggestions);
		designationName.setAdapter(userAdapter);
	}

	@Override
	public void afterTextChanged(final Editable s) {
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one pickGoogleAccount uses. A cancelled or other result leaves the
		// session and header untouched.
		if(requestCode==1){
				if(resultCode==RESULT_OK){
			
					String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
					userEmailView.setText(accountName);
					// The account name is stored as the user e-mail, which is the value the
					// empty-check in submitDetails and onCreate tests.
					session.setUserEmail(accountName);
					session.setEmailValidation(2);
			}
		}
	}

	@Override
	public void onBackPressed() {

		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		super.onBackPressed();

		// super.onBackPressed runs first; for active status 1, UserProfile is also started and
		// this activity finishes.
		if (session.getActiveStatus() == 1) {
			final Intent intent = new Intent(activity, UserProfile.class);
			startActivity(intent);
			this.finish();
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off StrictMode's thread checks for this thread, so network or disk work started on
		// the UI thread is not flagged.
		final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

	    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

		setContentView(R.layout.activity_organization_details);
		activity = this;
		session  = new SessionStore(activity);

		tracker = new AnalyticsHelper();
		tracker.initTracker(this);
		statusBar = (ImageView) findViewById(R.id.statusBar);

		// Only API level 19 gets the computed darker colour; every other level uses the
		// statusBar_color resource.
		if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)) {
			statusBar
					.setImageDrawable(new ColorDrawable(AppUtils
							.getDarkerColor()));
		} else {
			statusBar.setImageDrawable(new ColorDrawable(getResources()
					.getColor(R.color.statusBar_color)));
		}
		submitButton = (TextView) findViewById(R.id.submit_button_organization);
		emailField = (EditText) findViewById(R.id.organization_email);
		organizationName = (AutoCompleteTextView) findViewById(R.id.organization_name);
		designationName = (AutoCompleteTextView) findViewById(R.id.organization_designation);
		// Session values prefill the form. If a getter throws, the fields after it keep their
		// layout text and the error is only turned into a string.
		try{
			emailField.setText(session.getOfficialEmail());
			organizationName.setText(session.getOrganizationName());
			designationName.setText(session.getDesignation());
		}
		catch(final Exception e){
			android.util.Log.getStackTraceString(e);
		}
		
		organizationSuggestions = new ArrayList();
		designationSuggestions = new ArrayList();
		organizationName.addTextChangedListener(this);
		designationName.addTextChangedListener(this);
		
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, organizationSuggestions);
		organizationName.setAdapter(adapter);
		final ArrayAdapter<String> userAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, designationSuggestions);
		designationName.setAdapter(userAdapter);
		
		TextView userNameView = (TextView)this.findViewById(R.id.userName);
		userEmailView = (TextView)this.findViewById(R.id.userEmail);
		ImageView userPhotoView = (ImageView) this.findViewById(R.id.userPhoto);
		
		// The picker launches before the header text is set; the chosen account later overwrites
		// userEmailView in onActivityResult.
		if(session.getUserEmail().equalsIgnoreCase("")){
			pickGoogleAccount();
		}
		
		userNameView.setText(session.getUserName());
		userEmailView.setText(session.getUserEmail());
		Picasso.with(activity)
		.load(session.getProfilePicture())
		.into(userPhotoView, null);

		submitButton.setOnClickListener(new OrganizationSaveListener(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		tracker.sendEventHit(getString(R.string.onresume),
				getString(R.string.running), getClass().getSimpleName());
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		// count is the number of characters just inserted, so a lookup starts when one character
		// is typed. Deletions (count 0) and multi-character pastes start none.
		if(count==1){

			// Only the field whose text is being edited gets a new lookup
			if(organizationName.getText().hashCode() == s.hashCode()){
				try{
					// On the first keystroke the task is still null, so cancel throws and the
					// exception is caught. After that, cancel stops the previous lookup before the
					// new one starts.
					organizationTask.cancel(true);
				}
				catch(final Exception e){
					Log.getStackTraceString(e);
				}
				organizationTask = (OrganizationListLoadTask) new OrganizationListLoadTask(this,this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, activity,s.toString(),organisationType);
			}
			else{
				try{
					designationTask.cancel(true);
				}
				catch(final Exception e){
					Log.getStackTraceString(e);
				}
				designationTask = (OrganizationListLoadTask) new OrganizationListLoadTask(this,this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, activity,s.toString(),designationType);
			}
		}
		
	}
}
