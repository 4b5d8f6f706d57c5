/*
 * Shows the community welcome screen with a countdown to a deadline kept in the default
 * SharedPreferences. onCreate marks the landing screen seen in the session, records a deadline one
 * day ahead on the first visit only, and starts a WelcomeCountdownTimer on the remaining time,
 * which onDestroy cancels. The session's invite statuses decide whether the submit button and the
 * countdown view are shown.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.model.SessionStore;

public class WelcomeToPeltato extends FragmentActivity {
	
  private Context context = null;
  AnalyticsHelper analytics = null;
  private SessionStore session = null;
  private TextView helpTextView = null;
  private TextView submitButton = null;
  private WelcomeCountdownTimer countDown = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Permits all thread policy checks for this thread, so main-thread disk or network work is not
    // flagged.
    android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder()
        .permitAll().build();
    StrictMode.setThreadPolicy(policy);

    overridePendingTransition(R.anim.pull_in_right,
        R.anim.push_out_left);

    setContentView(R.layout.welcome_to_peltato_community);
    
    context = this;

    session = new SessionStore(
        context);
    
    final SharedPreferences sharedPref = PreferenceManager
        .getDefaultSharedPreferences(context);

    // create analytics tracker object here
    analytics = new AnalyticsHelper();
    analytics.initTracker(this);
    
    /* CODE FOR DARKER STATUS BAR COLOR */
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = getTheme();
    theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);

    final ImageView statusBar = (ImageView) findViewById(R.id.statusBar);
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)
    	statusBar.setImageDrawable(new ColorDrawable(AppUtils.getDarkerColor()));
    else
    	statusBar.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.statusBar_color)));
    /* CODE FOR DARKER STATUS BAR COLOR */

    session.setLandingScreenSeen(1);
    // A stored 0, also the default when the key is absent, means no deadline yet; the new one is
    // now plus 86,400,000 ms (1000*60*60*24, one day), and later visits keep it.
    if((sharedPref.getLong("adminTimerValidity", 0) == 0))
    	sharedPref.edit().putLong("adminTimerValidity",
              System.currentTimeMillis() + (1000 * 60 * 60 * 24)).apply();

    final TextView countDownTimer = (TextView) findViewById(R.id.countDownTimer);
    submitButton = (TextView) findViewById(R.id.submit_button_community);
    
    // Personal invite status 0 hides the submit button, though its click listener is still
    // attached below.
    if(session.getPersonalInviteStatus() == 0)
    	submitButton.setVisibility(View.GONE);
    
    // Admin invite status 2 hides the countdown view and replaces the help text with the admin
    // invite review text; the timer object is still created and started.
    if (session.getAdminInviteStatus() == 2) {
      countDownTimer.setVisibility(View.GONE);
      helpTextView = (TextView) findViewById(R.id.helpText);
      helpTextView.setText(R.string.adminInviteReviewText);
    }
    // Remaining time is deadline minus now: six hours after the first visit that is 86,400,000 -
    // 21,600,000 = 64,800,000 ms, or 18 hours.
    countDown = new WelcomeCountdownTimer(this,
            sharedPref.getLong("adminTimerValidity", 0)
                  - System.currentTimeMillis(),
            countDownTimer);

    countDown.start();
    
    submitButton.setOnClickListener(new WelcomeFriendsListener(this));
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    analytics.sendEventHit(getString(R.string.onresume), getString(R.string.running),
        getClass().getSimpleName());
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    // The countdown would otherwise keep ticking on the closed screen's view.
    countDown.cancel();
    super.onDestroy();
  }

  /**
   * Opens a message dialog with the review-profile header and body strings.
   */
  public void showInfo(View view) {
    AppUtils.showMessageDialog(context,
        getResources().getString(R.string.reviewProfileHeader),
        getResources().getString(R.string.reviewProfileBody));
  }


}
