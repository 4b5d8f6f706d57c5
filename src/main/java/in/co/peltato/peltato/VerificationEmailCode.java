/*
 * Runs the official email verification step. Two static helpers talk to the server:
 * requestEmailCode asks it to send a code to an address, and submitEmailCode sends back the typed
 * code with the address and user id. Both post a form built from AppUtils keys and return the
 * response text, or an empty string after any exception. The activity shows where the code went,
 * forces the resend and skip controls visible, and turns the timer view into a Change email link.
 * It also hands itself to listener classes for resend, skip, submit and change.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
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

public class  VerificationEmailCode extends AppCompatActivity
{
    public Context context                              = null ;
    /**
     * Posts three form fields to baseUrl plus sendValidationPath: type set to the email key,
     * target set to the official email key, and value set to the given address. Whatever
     * HttpRequests.postFormOptionalBody returns is passed back. If anything throws, the initial
     * empty string is returned instead, so callers cannot tell a failure from an empty reply.
     */
    public static String requestEmailCode(String checkEmailId, Context context)
    {
        String tag                                      = " ";
        String responseString                           = "";
        try
        {
            tag += " " + checkEmailId + " ";
            tag += checkEmailId;
            Map <String, String> params                 = new HashMap<> ();
            params.put                                  (AppUtils.validationTypeKey, AppUtils.emailKey);
            params.put                                  (AppUtils.validationForKey, AppUtils.officialEmailKey);
            params.put                                  (AppUtils.validationValueKey, checkEmailId);
            tag                                         += params;
            String endpoint                             = AppUtils.sendValidationPath;
            String url                                  = AppUtils.baseUrl + endpoint;

            responseString                              = HttpRequests.postFormOptionalBody(url, params, context, true);

        }
        catch (Exception exception)
        {

        }

        return responseString;
    }

    /**
     * Sends the entered code. Here the validationFor field carries the field name passed in, whereas
     * the request form carries officialEmailKey. Any failure returns an empty string.
     */
    public static String submitEmailCode(String code, Context context, String validationFor, String emailId, String userId)
    {
        // The map is filled before the try, so only building the URL and the request itself fall
        // under the catch.
        Map <String, String> submitCodeParams           = new HashMap<> ();
        submitCodeParams.put                            (AppUtils.validationForKey, validationFor);
        submitCodeParams.put                            (AppUtils.validationTypeKey, AppUtils.emailKey);
        submitCodeParams.put                            (AppUtils.validationValueKey, emailId);
        submitCodeParams.put                            (AppUtils.userIdKey, userId);
        // For example, code 1234 and user id 7 give a five-field form: target, type, address, user
        // id 7 and code 1234.
        submitCodeParams.put                            (AppUtils.otpKey, code);
        String responseString                           = "";
        try
        {
            String endpoint                             = AppUtils.validatePath;
            String url                                  = AppUtils.baseUrl + endpoint;

            // Uses the same form-post helper and flag as the request, but sends to validatePath.
            responseString                              = HttpRequests.postFormOptionalBody(url, submitCodeParams, context, true);
        }
        catch (Exception exception)
        {

        }
        return responseString;
    }

    /**
     * The code field, submit button, resend control, tracker and userPrefs are package-visible.
     * The listener classes built in onCreate receive this activity and, being in the same package,
     * can read them.
     */
    EditText              codeInput                     = null  ;
    private TextView      timerText                     = null  ;
    TextView              submitButton                  = null  ;
    AnalyticsHelper tracker                             = null  ;
    private ImageView statusBar                         = null  ;
    private TextView typeText2                          = null  ;
    private TextView  subMessage2                       = null  ;
    private TextView typeText                           = null  ;
    private TextView subMessage1                        = null  ;
    TextView resendText                                 = null;
    private final String tag                            = "VerificationEmailCode";
    SessionStore userPrefs                      = null;


    @Override
        public void onBackPressed()
    {
        // The transition is set before the superclass finishes the screen. The profile screen
        // reopens only when getActiveStatus() is exactly 1.
        overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
        super.onBackPressed();
        if (userPrefs.getActiveStatus() == 1)
        {
            Intent intent                               = new Intent  (context,UserProfile.class);
            startActivity                               (intent);
            finish                                      ();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // permitAll lifts StrictMode checks for the main thread, so the blocking HTTP helpers
        // above do not trip them if called from it.
        StrictMode.ThreadPolicy tp                      = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(tp);
        // Sets the entrance animation for this screen.
        overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
        setContentView                                  (R.layout.activity_verification_code);
        context                                         = this;
        userPrefs                                   = new SessionStore(context);
        tracker                                         = new AnalyticsHelper();
        tracker.initTracker(this);


        submitButton                                    = (TextView)      findViewById(R.id.submit_button2);
        codeInput                                       = (EditText)           findViewById(R.id.editCode);
        timerText                                       = (TextView)      findViewById(R.id.timer);

        final TypedValue typedValue                     = new TypedValue();
        context.getTheme().resolveAttribute                                         (R.attr.colorPrimary, typedValue, true);
        statusBar                                       = (ImageView)             findViewById(R.id.statusBar);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
        {
            statusBar.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
        }
        else
        {
            statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
        }


        resendText                                      = (TextView)        findViewById(R.id.activity_verification_code_send_again);
        // Resend and skip are made visible here, whatever visibility the layout gives them.
        resendText.setVisibility                        (View.VISIBLE);
        TextView skipButton                             = (TextView)              findViewById(R.id.skipText);
        skipButton.setVisibility                        (View.VISIBLE);
        subMessage2                                     = (TextView)    findViewById(R.id.activity_verification_code_subMessage2);
        typeText                                        = (TextView)           findViewById(R.id.verification_code_type_text);
        subMessage1                                     = (TextView)    findViewById(R.id.activity_verification_code_subMessage1);
        typeText2                                       = (TextView)           findViewById(R.id.verification_code_type_text2);


        // The heading and first sub-message come from email-specific string resources.
        typeText.setText                                (getString(R.string.activity_verification_email_code_topMessage1));
        typeText2.setText                               (getString(R.string.activity_verification_email_code_topMessage2));
        subMessage1.setText                             (getString(R.string.activity_verification_email_code_subMessage1));
        try
        {



            // getChangedOfficialEmail() is shown when it is not exactly empty, otherwise getOfficialEmail();
            // a null from the first still passes this test and is shown as text.
            if (!"".equals(userPrefs.getChangedOfficialEmail()))
            {
                subMessage2.setText                         ("at "+userPrefs.getChangedOfficialEmail());
            }
            else
            {
                subMessage2.setText                         ("at " + userPrefs.getOfficialEmail());
            }

        }
        catch(Exception exception)
        {
            Log.getStackTraceString(exception);
        }
        resendText.setOnClickListener                   (new ResendCodeClickListener(this));
        skipButton.setOnClickListener                   (new VerificationEmailSkipListener(this));
        submitButton.setOnClickListener                 (new VerificationEmailSubmitListener(this));
        // The timer view is reused as a link: its text becomes "Change email", it turns clickable
        // and theme_blue, and a tap goes to VerificationEmailChangeListener.
        timerText.setText                               ("Change email");
        timerText.setClickable                          (true);
        timerText.setTextColor                          (getResources().getColor(R.color.theme_blue));
        timerText.setOnClickListener                    (new VerificationEmailChangeListener(this));

        // The dialog is shown only when the active status is 0 and the invite status is 1.
        if(userPrefs.getActiveStatus() == 0)
        {
            // For example, active status 0 with invite status 1 shows the Congratulations dialog.
            // Active status 1, or invite status 0 or 2, shows nothing.
            int invite = userPrefs.getCorporateInviteStatus();

            if(invite == 1){
                AppUtils.showImageMessageDialog                             (this, "Congratulations!", context.getResources().getDrawable(R.drawable.congrats), "You have a corporate invite").show();

            }
        }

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
