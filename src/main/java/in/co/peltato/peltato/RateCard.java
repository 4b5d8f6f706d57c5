package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;

/**
 * The Rate Card activity class.
 *
 */
public class RateCard extends android.support.v7.app.AppCompatActivity {
    //Initialize the global variables.
    WebView webView = null;
    private final String tag = "RateCard";
    AnalyticsHelper tracker = null;

    //The progress contains the whole progress bar.
    LinearLayout progressLayout = null;

    //Action bar.
    private android.support.v7.app.ActionBar actionBar = null;
    private ImageView statusBar = null;

    private Context context = null;

    //Pressing the back button moves to previous activity.
    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        super.onBackPressed();
        // After the superclass finishes this screen, the drawer activity is always started, so
        // back leads there whatever came before.
        startActivity(new Intent(this, DrawerActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The thread policy allows everything, lifting StrictMode limits on blocking work on the
        // main thread for this screen.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_rate_card);
        context = this;
        tracker = new AnalyticsHelper();
        tracker.initTracker(this);
        statusBar = (ImageView) findViewById(R.id.statusBar);
        //Find the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTitle("Rate card");
        // The toolbar has to be set as the action bar before getSupportActionBar() is read, which is where the
        // back button is enabled.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        //Enable the back button.
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getBackIconDrawable(context));
        //Handle clicks on the navigation button.
        toolbar.setNavigationOnClickListener(new RateCardBackClickListener(this));
        // Only KitKat gets the computed darker color; all other versions use the status bar color
        // resource.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT) {
            statusBar.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
        } else {
            statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
        }

        //Fetch the progress layout. We use this to show a progress bar
        //We are fetching the ratecard.
        progressLayout = (LinearLayout) findViewById(R.id.llProgressBar);
        //Fetch webview, we use this to render the rate card.
        webView = (WebView) findViewById(R.id.rateWebView);
        //Set a custom client we use this to dismiss the progress
        //bar once the webpage has completely loaded.
        webView.setWebViewClient(new RateCardWebViewClient(this));
        //Initialize and configure the webview to load the content.
        webView.getSettings().setJavaScriptEnabled(true);
        //THe webview will render the webpage of the ratecard.
        webView.loadUrl(AppUtils.rateCardUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.sendEventHit(getString(R.string.onresume), getString(R.string.running), getClass().getSimpleName());
    }
}
