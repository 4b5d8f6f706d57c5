/*
 * Runs the help screen, where the user picks a feedback type from a spinner, types comments and
 * submits them. onCreate styles the toolbar and status bar, finds the views and gives the spinner
 * an empty adapter. onStart then starts a FeedbackTypesLoader and passes this activity, which
 * implements the list callback. onListsLoaded swaps in an adapter over the loaded items.
 * Submitting is handed to FeedbackSubmitListener. The two static helpers do the HTTP calls and
 * return the server's text, or an empty string on any exception.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.network.HttpRequests;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HelpCenter extends android.support.v7.app.AppCompatActivity implements OrganizationListCallback {
    private final String tag = HelpCenter.class.getSimpleName();
    /**
     * Both lists are null until onCreate creates them empty. spinnerItems backs only the spinner's
     * first adapter; onListsLoaded builds a new adapter over the list it receives instead of
     * filling this one.
     */
    ArrayList spinnerItems = null, feedbackTypes = null;
    Spinner feedbackSpinner = null;
    private TextView submitButton = null;
    EditText feedbackText = null;
    private ImageView statusBar = null;
    ProgressBar progressBar = null, spinnerProgress = null;
    AnalyticsHelper tracker = null;
    private Toolbar toolbar = null;
    private android.support.v7.app.ActionBar actionBar = null;
    Context context = null;

    // Enables or disables a view together with its clickability.
    static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setClickable(enabled);
    }

    /**
     * Fetches the feedback types as raw text from the base URL plus the feedback-type path. Any
     * exception, network failure included, leaves the result as "", so callers must read an empty
     * string as failure rather than as a server reply.
     */
    static String loadHelpData(Context context) {
        String response = "";

        try {
            String url = AppUtils.baseUrl + AppUtils.feedbackTypePath;
            response = HttpRequests.getText(url, context);
        } catch (Exception e) {
            response = "";
        }

        return response;
    }

    /**
     * Sends the chosen type and the comments as two name/value pairs, posted as JSON to the base
     * URL plus the user-feedback path. It returns the response text, or "" if any exception is
     * thrown.
     */
    static String submitFeedback(String feedbackType, String comments, Context context) {
        String response = "";

        List<NameValuePair> params = new ArrayList<>();

        (new StringBuilder()).append(feedbackType).append("   ").append(comments);
        params.add(new BasicNameValuePair(AppUtils.feedbackTypeKey, feedbackType));
        params.add(new BasicNameValuePair(AppUtils.commentsKey, comments));

        try {
            String url = AppUtils.baseUrl + AppUtils.userFeedbackPath;
            response = HttpRequests.postParamsAsJson(url, params, context);
        } catch (Exception e) {
            response = "";
        }
        return response;
    }

    @Override
    public final void onListsLoaded(ArrayList spinneritms, ArrayList feedbacktypse) {
        // Builds a fresh adapter over the given items on each call, so a repeated load replaces
        // the spinner's entries rather than adding to them.
        feedbackSpinner.setAdapter(new ArrayAdapter(HelpCenter.this,
                R.layout.spinner_item, spinneritms));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first, then the drawer screen is started, so back always
        // leads to DrawerActivity rather than to whatever screen was below.
        startActivity(new Intent(HelpCenter.this, DrawerActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.activity_feedback);

        context = HelpCenter.this;

        tracker = new AnalyticsHelper();
        tracker.initTracker(HelpCenter.this);

        statusBar = (ImageView) findViewById(R.id.statusBar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        String text = getResources().getString(R.string.activity_help_center_toolbar_text);
        toolbar.setTitle(text);

        context = HelpCenter.this;

        // The toolbar must be installed as the support action bar before getSupportActionBar is
        // called; otherwise that call returns no bar and setting the up indicator fails.
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar = getSupportActionBar();
        Drawable drawable = AppUtils.getBackIconDrawable(context);
        actionBar.setHomeAsUpIndicator(drawable);

        // Taps on the toolbar's up arrow go to ToolbarBackListener, not to the options-menu path.
        toolbar.setNavigationOnClickListener(new ToolbarBackListener(HelpCenter.this));

        // Only on exactly KitKat does the status bar view get AppUtils' darker color; every other
        // version uses the statusBar_color resource.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            statusBar.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
        } else {
            statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
        }

        feedbackText = (EditText) findViewById(R.id.etfeedback);
        feedbackSpinner = (Spinner) findViewById(R.id.spinner_feedback);
        submitButton = (TextView) findViewById(R.id.submit_button_feedback);

        progressBar = (ProgressBar) findViewById(R.id.progress_activity_help_center);
        spinnerProgress = (ProgressBar) findViewById(R.id.progress_activity_help_center_spinner);
        // The spinner's progress bar shows while the types load, and the submit progress bar stays
        // hidden until a submit starts.
        spinnerProgress.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        spinnerItems = new ArrayList();
        feedbackTypes = new ArrayList();

        // The empty adapter gives the spinner a valid adapter before the loader finishes.
        feedbackSpinner.setAdapter(new ArrayAdapter(HelpCenter.this,
                R.layout.spinner_item, spinnerItems));

        submitButton.setOnClickListener(new FeedbackSubmitListener(HelpCenter.this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        tracker.sendEventHit(getString(R.string.onresume), getString(R.string.running), getClass().getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The loader runs on every onStart, so the list is fetched again each time the screen
        // becomes visible, not only when it is first created.
        new FeedbackTypesLoader(HelpCenter.this, HelpCenter.this).execute(context);
    }
}
