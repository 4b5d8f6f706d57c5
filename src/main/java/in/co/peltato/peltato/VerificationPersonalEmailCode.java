/*
 * Runs the personal email verification step, following the official email flow but with the
 * personal email key. requestPersonalEmailCode asks the server to send a code to an address, and
 * submitPersonalEmailCode sends the typed code back with the address and user id. Both post forms
 * through HttpRequests and return the response text, or an empty string after any exception. The
 * activity shows the changed email as the destination and shows skip only for one validation
 * state. It also turns the timer view into a Change email link and passes itself to the resend,
 * skip, submit and change listeners.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

public class VerificationPersonalEmailCode extends AppCompatActivity
{
    public Context context                  = null ;
    public String tag                       = "VerificationPersonalEmai";

    /**
     * Posts type as the email key, target as the personal email key and value as the given
     * address, to baseUrl plus sendValidationPath. Any exception leaves the empty string as the
     * result.
     */
    public static String requestPersonalEmailCode(String personalEmail, Context context)
    {
        String tag = " ";
        String responseString = "";
        try
        {
            tag += " " + personalEmail + " ";
            tag += personalEmail;
            Map<String, String> requestPersonalEmailCodeParams = new HashMap<>();
            requestPersonalEmailCodeParams.put(AppUtils.validationTypeKey, AppUtils.emailKey);
            requestPersonalEmailCodeParams.put(AppUtils.validationForKey, AppUtils.personalEmailKey);
            requestPersonalEmailCodeParams.put(AppUtils.validationValueKey, personalEmail);
            tag += requestPersonalEmailCodeParams;
            String endpoint = AppUtils.sendValidationPath;

            String url = AppUtils.baseUrl + endpoint;

            responseString = HttpRequests.postFormOptionalBody(url, requestPersonalEmailCodeParams, context, true);
        }
        catch (Exception exception) {

        }
        return responseString;
    }

    public static String submitPersonalEmailCode(String code, Context context,
                                                 String emailId, String userId)
    {
        // Unlike submitEmailCode, the target field is fixed to personalEmailKey rather than passed
        // in. Five fields are sent in all: target, type, address, user id and code.
        Map<String, String> submitPersonalEmailCodePa1rams = new HashMap<>();
        submitPersonalEmailCodePa1rams.put(AppUtils.validationForKey, AppUtils.personalEmailKey);
        submitPersonalEmailCodePa1rams.put(AppUtils.validationTypeKey, AppUtils.emailKey);
        submitPersonalEmailCodePa1rams.put(AppUtils.validationValueKey, emailId);
        submitPersonalEmailCodePa1rams.put(AppUtils.userIdKey, userId);
        submitPersonalEmailCodePa1rams.put(AppUtils.otpKey, code);
        String responseString = "";
        try {
            String endpoint = AppUtils.validatePath;

            String url = AppUtils.baseUrl + endpoint;

            // Posted to validatePath with the same trailing flag as the request. A throw here
            // leaves the empty string.
            responseString = HttpRequests.postFormOptionalBody(url, submitPersonalEmailCodePa1rams, context, true);
        } catch (Exception exception) {

        }
        return responseString;
    }

    /**
     * The code field, submit button, resend control, tracker and userPrefs are package-visible, so
     * the listener classes built in onCreate, which receive this activity, can read them.
     */
    EditText codeInput                          = null;
    private TextView timerText                  = null;
    TextView submitButton                       = null;
    AnalyticsHelper tracker                     = null;
    private ImageView statusBar                 = null;
    private TextView typeText2                  = null;
    private TextView subMessage2                = null;
    private TextView typeText                   = null;
    private TextView spareText                  = null;
    TextView resendText                         = null;
    SessionStore  userPrefs             = null;

    @Override
    public void onBackPressed()
    {
        // The profile screen reopens only when getActiveStatus() is exactly 1, after the superclass
        // has finished this screen.
        overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
        super.onBackPressed();
        if (userPrefs.getActiveStatus() == 1)
        {
            Intent intent                       = new Intent(context,UserProfile.class);
            startActivity                       (intent);
            finish                              ();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only the entrance animation is set here. This class applies no StrictMode policy.
        overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
        setContentView                          (R.layout.activity_verification_personal_email);
        context                                 = this;
        userPrefs                           = new SessionStore(context);
        tracker                                 = new AnalyticsHelper();
        tracker.initTracker                     (this);

        statusBar                               = (ImageView)             findViewById(R.id.statusBar);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
        {
            statusBar.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
        }
        else
        {
            statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
        }

        submitButton                            = (TextView)                           findViewById(R.id.submit_button2);
        codeInput                               = (EditText)                                 findViewById(R.id.editCode);
        timerText                               = (TextView)                 findViewById(R.id.timer);
        resendText                              = (TextView)           findViewById(R.id.activity_verification_code_send_again);
        // Resend is forced visible regardless of the layout.
        resendText.setVisibility                (View.VISIBLE);
        TextView skipTextView                   = (TextView)           findViewById(R.id.skipText);

        // Skip is made visible only when getEmailValidation() returns exactly 2. For any other
        // value it keeps the layout's visibility.
        if(userPrefs.getEmailValidation() == 2) {

            skipTextView.setVisibility(View.VISIBLE);
        }
        subMessage2                             = (TextView)   findViewById(R.id.activity_verification_code_subMessage2);
        typeText                                = (TextView)          findViewById(R.id.verification_code_type_text);
        typeText2                               = (TextView)          findViewById(R.id.verification_code_type_text2);

        typeText.setText                    (getString(R.string.activity_verification_email_code_topMessage1));
        typeText2.setText                   (getString(R.string.activity_verification_email_code_topMessage2));

        try
        {

            // getChangedEmail is used with no fallback, so an empty stored value displays as just
            // "at ".
            subMessage2.setText                 ("at " + userPrefs.getChangedEmail());
        }
        catch(Exception exception)
        {
            Log.getStackTraceString(exception);
        }



        resendText.setOnClickListener       (new PersonalEmailResendListener(this));
        skipTextView.setOnClickListener     (new PersonalEmailSkipListener(this));
        submitButton.setOnClickListener     (new PersonalEmailSubmitListener(this));
                // The timer view becomes a clickable theme_blue "Change email" link handled by
                // PersonalEmailChangeListener.
                timerText.setText                       ("Change email");
        timerText.setClickable                  (true);
        timerText.setTextColor                  (getResources().getColor(R.color.theme_blue));
        timerText.setOnClickListener            (new PersonalEmailChangeListener(this));



    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_varification_code, menu);
        // Returning true lets the inflated menu display.
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            // The settings item is consumed with no action. Any other item goes to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Fires on every resume, first launch included, with the class name as the label.
        tracker.sendEventHit(getString(R.string.onresume), getString(R.string.running), this.getClass().getSimpleName());
    }
    @Override
    protected void onStop()
    {
        super.onStop();
    }

}
