/*
 * Shows a screen titled "Help Center" that displays the email address passed in the
 * "helpcenteremail" intent extra. onCreate sets up the toolbar with a back icon whose click is
 * handled by FeedbackBackClickListener, and colours the status bar strip by Android version.
 * onResume sends an analytics event each time the screen is shown.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;

public class ThanksForYourFeedback extends android.support.v7.app.AppCompatActivity {
    private android.support.v7.app.ActionBar actionBar = null;
    private ImageView statusBarView = null;
    private TextView emailView = null;
    private Toolbar toolbar = null;
    private Context context = null;
    AnalyticsHelper analytics = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relaxes StrictMode on this thread so that disk or network work on the main thread is not
        // flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        setContentView(R.layout.thanks_for_your_feedback);
        context = this;
        analytics = new AnalyticsHelper();
        analytics.initTracker(this);
        statusBarView = (ImageView) findViewById(R.id.statusBar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTitle("Help Center");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getBackIconDrawable(context));
        toolbar.setNavigationOnClickListener(new FeedbackBackClickListener(ThanksForYourFeedback.this));
        // Only on KitKat does the status bar strip get AppUtils' darker colour; other versions use
        // the statusBar_color resource.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            statusBarView.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
        } else {
            statusBarView.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
        }
        Intent intent = getIntent();
        // When the extra is missing, getStringExtra returns null and the TextView shows empty
        // text.
        String email  = intent.getStringExtra("helpcenteremail");
        emailView = (TextView) findViewById(R.id.email_address_feedback);
        emailView.setText(email);
    }


    @Override
    protected void onResume() {
        super.onResume();
        analytics.sendEventHit(getString(R.string.onresume), getString(R.string.running), getClass().getSimpleName());
    }
}
