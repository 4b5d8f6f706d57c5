package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import in.co.peltato.R;
import in.co.peltato.network.HttpRequests;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The Privacy and Terms activity class.
 *
 */
/*
    Helps facilitate the functioning of both the privacy and terms activities
    because of their similar nature of jobs they have.
 */
public class PrivacyAndTerms extends android.support.v7.app.AppCompatActivity {



    /**
     *Initialize the global variables. Including the variable containing the
     * definitions toolbar, webview, etc.
     */
    WebView webView = null;

    //Encapsulates the  whole progress bar.
    //We show a progress bar to report the progress of the AsyncTask
    //that fetches the terms and condition or the privacy policy
    //from the server.
    LinearLayout progressLayout = null;

    //A string holding the 'type' of the page we are dealing with
    //this type can be privacy or terms. We use this to determine
    //what point the AsyncTask has to point to.
    private String pageType = "";

    //Global variable holding the url of the contact we are considering
    private String contactUrl = "";

    //Actionbar and toolbar.
    private android.support.v7.app.ActionBar actionBar = null;
    private ImageView statusBar = null;
    private Toolbar toolbar = null;

    //Contains the global context
    Context context = null;

    //Tracker
    private AnalyticsHelper tracker = null;

    /**
     *Common routine that fetches the policy or terms.
     */
    public static String fetchPage(Context context, String name) {
        //Configure the get request parameters.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The name selects which page the server returns, as the policy or terms key passed from
        // onResume.
        params.add(new BasicNameValuePair(AppUtils.nameKey, name));
        //Response string initialized to blank string, this will be set to actual content lateron.
        String response = "";
        // Failures are swallowed, so an unreachable server yields an empty string that the caller
        // must treat as no content.
        try {
            //Use function from http utils to fetch the terms or policy based on name term or policy.
            response = HttpRequests.getWithParams(AppUtils.baseUrl + AppUtils.websiteDataPath, params, context);
        } catch (Exception e) {
        }
        //Return reponse string holding the terms or the privacy policy
        return response;
    }

    //////////////////////Restart back pressing//////////////////////////

    ///Normal back press moves to previous activity here.
    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onBackPressed();
    }


    /**
     *Initializing the widgets that we included in the corresponding layout.
     */
    @Override
    protected void onCreate(Bundle savedStateInstance) {
        super.onCreate(savedStateInstance);
        //Set the layout of the activity.
        setContentView(R.layout.main_help_layout);

        context = this;

        tracker = new AnalyticsHelper();
        tracker.initTracker(this);

        //Fetch intent
        Intent intent = getIntent();

        //Extract the page type.
        //It tells us if the page has to demonstrate
        //privacy or terms.
        pageType = intent.getStringExtra("type");

        //If the page type is equal to user profile on facebook
        //we render the contents of the url stored in the
        //facebook contact url.
        if (pageType.equalsIgnoreCase("userprofileonfacebook")) {
            //Get the constructed profile url of the contact, with numbers etc.
            contactUrl = intent.getStringExtra("contacturl");
        }


        statusBar = (ImageView) findViewById(R.id.statusBar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.white));
        //Set the window title.
        if (pageType.equalsIgnoreCase("privacy")) {
            toolbar.setTitle("Privacy Policy");
        } else if (pageType.equalsIgnoreCase("userprofileonfacebook")) {
            //Fetch facebook profile name.
            String fullName = intent.getStringExtra("contactname");
            //Set the fetched name as the title.
            toolbar.setTitle(fullName + "'s Profile");
        } else {
            toolbar.setTitle("Terms of service");
        }
        //Get the context.
        context = this;
        // The toolbar has to be installed as the action bar before getSupportActionBar() is read, otherwise
        // there is no action bar to configure.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        //Include the back button with the toolbar
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getBackIconDrawable(context));
        //Handle clicks on the navigation button.
        toolbar.setNavigationOnClickListener(new PrivacyBackClickListener(this));
        statusBar = (ImageView) findViewById(R.id.statusBar);
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
            statusBar.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
        } else {
            statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
        }

        progressLayout = (LinearLayout) findViewById(R.id.llProgressBar);
        ////////////////////////////////////

        //Festch webview to render page.
        webView = (WebView) findViewById(R.id.helpWebView);
        //Set the customized client for the webview.
        webView.setWebViewClient(new PrivacyWebViewClient(this));

    }

    /***
     * During this stage we start the task that loads
     * the contents of the privacy or the terms.
     */
    @Override
    protected void onResume() {
        // Loading here rather than in onCreate means the web view and progress layout already
        // exist when the task reports back.
        super.onResume();

        //Check if we are serving privacy or terms.
        //Based on this we fetch the policy or the terms.
        if (pageType.equalsIgnoreCase("privacy")) {
            //Asynchronously get the page from server.
            //The terms and condns or policy.
            new PrivacyContentLoadTask(this, (byte) 0).execute(context, AppUtils.policyKey);
        } else {
            //Asynchronously get the page from server.
            //The terms and condns or policy.
            new PrivacyContentLoadTask(this, (byte) 0).execute(context, AppUtils.termsKey);
        }
        tracker.sendEventHit(getString(R.string.onresume), getString(R.string.running), getClass().getSimpleName());
    }
}
