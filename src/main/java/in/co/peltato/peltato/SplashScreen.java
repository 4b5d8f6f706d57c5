/*
 * Start-up screen that checks for a network connection before anything else. With no connection it
 * shows a non-cancelable dialog whose OK button is handled by SplashExitListener. With a
 * connection it plays the logo's overshoot animation and then fades in the message text. When a
 * session token is stored, SplashLoginTask starts at once; when none is stored, the end of the
 * fade-in opens MainActivity. postUserData is the static helper that posts the login form and
 * returns the server's reply.
 */
package in.co.peltato.peltato;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.network.HttpRequests;
import in.co.peltato.model.SessionStore;

import java.util.HashMap;
import java.util.Map;

public class SplashScreen extends Activity implements Animation.AnimationListener {
    private final String tag = SplashScreen.class.getSimpleName();
    private Animation fadeInAnimation = null;
    private Animation overshootAnimation = null;
    private TextView messageView = null;
    Context context = null;
    AnalyticsHelper analytics = null;
    SharedPreferences preferences = null;
    SessionStore userSession = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_splash_screen);
        overshootAnimation = AnimationUtils.loadAnimation(this, R.anim.overshoot_anim);
        analytics = new AnalyticsHelper();
        analytics.initTracker(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The Facebook SDK is initialised with the application context on every launch, before the
        // connectivity check.
        com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
        if (!HttpRequests.isConnected(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("No Internet Connection");
            builder.setMessage("Please check your internet Connection !")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new SplashExitListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            preferences.getString(AppUtils.authKey, "");
            final Typeface typeFace = Typeface.createFromAsset(getAssets(), "nyala.ttf");
            messageView = (TextView) findViewById(R.id.splash_message);
            ImageView splashImage = (ImageView) findViewById(R.id.splash_logo);
            context = this;
            userSession = new SessionStore(context);
            messageView.setTypeface(typeFace);
            fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            fadeInAnimation.setAnimationListener(this);
            // Both animations report to this activity, and onAnimationEnd tells them apart by
            // identity.
            overshootAnimation.setAnimationListener(this);
            // The login task runs only when a session token is stored.
            if (!userSession.getSessionToken().equals("")) {
                String sessionToken = userSession.getSessionToken();
                SplashLoginTask messageTask = new SplashLoginTask(SplashScreen.this);
                // Task arguments are the session token, the hashed key, the token type "facebook",
                // the context, the stored user id and an empty referral code.
                messageTask.execute(sessionToken, AppUtils.hashedKey, "facebook", context, userSession.getUserId(), "");
            }
            // Starts the chain: the overshoot's end begins the fade-in in onAnimationEnd.
            splashImage.startAnimation(overshootAnimation);
        }
    }

    /**
     * Posts the login form and returns the response body, or "" if the request throws. The
     * referral code is sent as given, and the version code is fixed at
     * "29".
     */
    static String postUserData(String sessionToken, String tokenType, String type, String userId, String referralCode) {
        String result = "";
        Map<String, String> params = new HashMap<String, String>();
        params.put(AppUtils.tokenKey, sessionToken);
        params.put(AppUtils.tokenTypeKey, tokenType);
        params.put(AppUtils.typeKey, type);
        params.put(AppUtils.userIdKey, userId);
        params.put(AppUtils.referralCodeKey, referralCode);
        params.put(AppUtils.versionCodeKey, "29");
        params.toString();
        try {
            // Sends the six fields as a form to baseUrl plus loginPath; any exception leaves
            // result as "".
            result = HttpRequests.postForm(AppUtils.baseUrl + AppUtils.loginPath, params);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The overshoot ending starts the message fade-in. The fade-in ending navigates only when
        // no session token is stored, so with a stored token this method starts no screen.
        if (animation == overshootAnimation) {
            messageView.startAnimation(fadeInAnimation);
            messageView.setVisibility(View.VISIBLE);
        } else if (animation == fadeInAnimation && userSession.getSessionToken().equals("")) {
            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.sendEventHit(getString(R.string.onresume), getString(R.string.running), getClass().getSimpleName());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
