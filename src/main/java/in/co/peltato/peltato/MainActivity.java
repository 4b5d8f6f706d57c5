/*
 * Serves as the login entry screen. When a network connection exists, onCreate starts the Facebook
 * SDK and shows an auto-scrolling intro pager with five pages and one dot per page. It also
 * registers FacebookLoginCallback with a CallbackManager, and onActivityResult forwards results to
 * that manager. requestProfile asks the Graph API for the current user's id, name and email, and
 * FacebookMeCallback handles the reply. postUserDetails sends the login to the backend. Without a
 * connection, only a dialog is shown, and its OK button is handed to FinishActivityListener.
 * Static fields let helper classes reach the progress dialog, the handler and the activity.
 */
package in.co.peltato.peltato;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.widget.LoginButton;

import in.co.peltato.R;
import in.co.peltato.common.AnalyticsHelper;
import in.co.peltato.common.AppUtils;
import in.co.peltato.network.HttpRequests;
import in.co.peltato.model.SessionStore;
import in.co.peltato.view_pager.AutoScrollViewPager;
import in.co.peltato.view_pager.PageTransformer;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity {
    private final String tag = "MAinActivity";

    /**
     * These fields are static, so they are shared by every instance. appContext holds the activity
     * set in onCreate and stays null if there was no connection.
     */
    static ProgressDialog progressDialog = null;
    static Context appContext = null;
    static Handler handler = new ProgressHandler();
    private AutoScrollViewPager viewPager = null;
    android.support.v4.view.PagerAdapter pagerAdapter = null;
    AnalyticsHelper tracker = null;
    LinearLayout dotsLayout = null;
    private LoginButton loginButton = null;
    private com.facebook.CallbackManager callbackManager = null;
    /**
     * Starts at LoginState.NONE; resetLoginState puts it back there.
     */
    int loginState = LoginState.NONE;
    private String nameField = "name", idField = "id", emailField = "email", fieldsKey = "fields";
    SharedPreferences prefs = null;
    SessionStore localStore = null;
    SharedPreferences defaultPrefs = null;
    /**
     * Field initializers run in order, so the three names above are already set here, and the
     * result is "id,name,email".
     */
    private String requestedFields =
            TextUtils.join(",", new String[]{idField, nameField, emailField});
    JSONObject profileJson = null;
    private Button fbButton = null;
    private BroadcastReceiver tokenSentReceiver = null;
    ProgressBar registrationProgress = null;

    /**
     * Returns null for null input and also returns null if MD5 is unavailable. Otherwise it
     * returns 32 lowercase hex digits.
     */
    public static String md5(String s) {
        String encrypted = null;
        if (s == null) {
            return encrypted;
        }

        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(s.getBytes(), 0, s.length());
            encrypted = new BigInteger(1, m.digest()).toString(16);
            // BigInteger drops leading zero digits, so the hash is padded back to 32 characters. A
            // 30-digit hash gives 32 zeros plus 30 digits, 62 characters in all; cutting at index
            // 30 keeps the last 32, which start with two zeros.
            encrypted = ("00000000000000000000000000000000" + encrypted)
                    .substring(encrypted.length());
        } catch (NoSuchAlgorithmException e) {
            String stackTraceString = Log.getStackTraceString(e);
        }
        return encrypted;
    }

    /**
     * Posts the login details as form fields, with the device serial and a fixed
     * version code of 29. Any exception yields an empty string.
     */
    final String postUserDetails(String accessToken, String tokenType, String type,
                                 String userId, String referralCode) {

        getSystemService(Context.TELEPHONY_SERVICE);

        // If the reflection call fails, this stays null and is still put into the form under the
        // serial-number key.
        String devicesIds = null;

        try {
            // Reads the device serial through the hidden SystemProperties API.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            devicesIds = (String) get.invoke(c, "ro.serialno", "unknown");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        String tokenKey = AppUtils.tokenKey;
        params.put(tokenKey, accessToken);

        String tokenTypeKey = AppUtils.tokenTypeKey;
        params.put(tokenTypeKey, tokenType);

        String typeKey = AppUtils.typeKey;
        params.put(typeKey, type);

        String userIdKey = AppUtils.userIdKey;
        params.put(userIdKey, userId);

        String referralCodeKey = AppUtils.referralCodeKey;
        params.put(referralCodeKey, referralCode);

        String serialNoKey = AppUtils.serialNoKey;
        params.put(serialNoKey, devicesIds);

        String versionCodeKey = AppUtils.versionCodeKey;
        params.put(versionCodeKey, String.valueOf(29));

        params.toString();
        new StringBuilder().append(accessToken).append(" ").
                append(tokenType).append(" ").append(type).append(" ").append(userId);
        String response = "";
        try {
            String baseUrl = AppUtils.baseUrl;
            String loginPath = AppUtils.loginPath;
            String url = baseUrl + loginPath;
            response = HttpRequests.postForm(url, params);
        } catch (Exception e) {
            response = "";
        }

        return response;
    }


    /**
     * Only when a current access token exists does it build a "me" request whose fields parameter
     * is requestedFields. The request runs asynchronously, and FacebookMeCallback receives the
     * activity and the token. Without a token, no request is sent.
     */
    final boolean requestProfile() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        new StringBuilder().append(accessToken);
        boolean status;
        if (accessToken != null) {
            FacebookMeCallback callback = new FacebookMeCallback(MainActivity.this, accessToken);
            GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, callback);
            Bundle parameters = new Bundle();
            parameters.putString(fieldsKey, requestedFields);
            graphRequest.setParameters(parameters);
            GraphRequest.executeBatchAsync(graphRequest);
            status = true;
        } else {
            status = true;
        }
        return status;
    }

    // Returns the login flow to its initial state.
    static void resetLoginState(MainActivity activity) {
        activity.loginState = LoginState.NONE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append(requestCode).append(":").append(resultCode);
        // Passes the result to the CallbackManager so the SDK can deliver the login outcome to the
        // callback registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Records a Facebook login hit in analytics, then clicks the SDK LoginButton in code, so the
     * custom button starts the same login flow.
     */
    public void onClick(View view) {
        tracker.sendSocialHit(getString(R.string.facebook), getString(R.string.login));
        loginButton.performClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_AppCompat_Light);
        tracker = new AnalyticsHelper();
        tracker.initTracker(MainActivity.this);

        // The whole login interface is built only when a connection exists; otherwise no content
        // view is set and only the warning dialog appears.
        if (HttpRequests.isConnected(MainActivity.this)) {
            try {
                registrationProgress = (ProgressBar) findViewById(R.id.registrationProgressBar);
                tokenSentReceiver = new TokenSentReceiver(MainActivity.this);
            } catch (Exception e) {
                String st = Log.getStackTraceString(e);
            }
            // The SDK is initialized before the layout is inflated because that layout contains
            // the SDK's LoginButton.
            com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
            setContentView(R.layout.viewpager_main);

            loginButton = (LoginButton) findViewById(R.id.authButton);
            loginButton.setReadPermissions(Arrays.asList(
                    "email", "user_education_history", "user_work_history", "user_friends"));

            appContext = MainActivity.this;
            localStore = new SessionStore(appContext);
            // The SDK button's current label is copied onto the custom fbButton below, so both
            // show the same text.
            String loginButtonString = loginButton.getText().toString();

            prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

            // The three arrays are parallel: index i gives page i's image, title and text. They
            // must stay the same length, five here.
            int[] tripImgIds = new int[]{R.drawable.socialise, R.drawable.shareanything,
                    R.drawable.safe, R.drawable.cashless, R.drawable.save_money};
            int[] tripTitleIds = new int[]{R.string.travel_buddy_upper, R.string.login_shareanything_upper,
                    R.string.login_safety_upper, R.string.login_wallet_upper, R.string.login_save_money_upper};
            int[] tripTextIds = new int[]{R.string.travel_buddy_lower, R.string.login_shareanything_lower,
                    R.string.login_safety_lower, R.string.login_wallet_lower, R.string.login_save_money_lower};

            fbButton = (Button) findViewById(R.id.fb);
            fbButton.setText(loginButtonString);

            dotsLayout = (LinearLayout) findViewById(R.id.llDots);
            viewPager = (AutoScrollViewPager) findViewById(R.id.pager);


            pagerAdapter = new IntroPagerAdapter(MainActivity.this,
                    tripImgIds, tripTitleIds, tripTextIds);
            ViewPager pager = viewPager;
            PageTransformer pageTransformer = new PageTransformer();
            // setPageTransformer exists only from Honeycomb on, so older devices get plain paging.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Installs the transformer with reverse child drawing order.
                pager.setPageTransformer(true, pageTransformer);
            }
            viewPager.setAdapter(pagerAdapter);

            new StringBuilder().append(viewPager).append(" * ")
                    .append(pagerAdapter.getCount());

            // Adds one dot per adapter page, tagged with its page index. Each dot is 20 by 20 with
            // 5 pixels of padding and no background. Only dot 0 starts selected, matching the
            // pager's first page.
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                ImageButton kbutton = new ImageButton(MainActivity.this);
                kbutton.setTag(i);
                kbutton.setImageResource(R.drawable.dot_selector);
                kbutton.setBackgroundResource(0);
                kbutton.setPadding(5, 5, 5, 5);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);

                kbutton.setLayoutParams(layoutParams);

                if (i==0) {
                    kbutton.setSelected(true);
                }

                dotsLayout.addView(kbutton);


            }

            TextView terms_condition = (TextView) findViewById(R.id.terms_condition);
            TextView privacy_policy = (TextView) findViewById(R.id.privacy_policy);

            terms_condition.setOnClickListener(new TermsClickListener(MainActivity.this));
            privacy_policy.setOnClickListener(new IntroPrivacyClickListener(MainActivity.this));

            // Page changes go to IntroPageChangeListener, which receives the activity.
            viewPager.setOnPageChangeListener(new IntroPageChangeListener(MainActivity.this));

            callbackManager = com.facebook.CallbackManager.Factory.create();
            com.facebook.login.LoginManager loginManager = com.facebook.login.LoginManager.getInstance();
            FacebookLoginCallback callback = new FacebookLoginCallback(MainActivity.this);
            // The callback is registered on the shared LoginManager through this activity's
            // CallbackManager, so results forwarded in onActivityResult reach it.
            loginManager.registerCallback(callbackManager, callback);
            // Runs at the end of setup, so a user who already has a token gets the profile request
            // right away.
            requestProfile();

        } else {
            String warning = "";
            AlertDialog.Builder internetConnWarning = new AlertDialog.Builder(MainActivity.this);
            internetConnWarning.setTitle("No Internet Connection");
            warning = "Please check your internet Connection !";
            internetConnWarning.setMessage(warning).setCancelable(false)
                    .setPositiveButton("Ok", new FinishActivityListener(MainActivity.this));
            AlertDialog alertDialog = internetConnWarning.create();
            alertDialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The try guards the offline path, where viewPager was never found.
            viewPager.stopAutoScroll();
        } catch (Exception e) {
            String stackTraceString = Log.getStackTraceString(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 101, the READ_PHONE_STATE request, is handled. A grant does nothing
        // further. A denial asks again with the same code and shows a "Permission required" toast,
        // so each denial returns here.
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (android.support.v4.app.ActivityCompat.checkSelfPermission(MainActivity.this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                    }

                } else {
                    int permissionCheck = android.support.v4.app.ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.READ_PHONE_STATE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_PHONE_STATE);
                        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
                    }

                    Toast.makeText(MainActivity.this, "Permission required", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            tracker.sendEventHit(getString(R.string.onresume), getString(R.string.running), getClass().getSimpleName());
        } catch (Exception e) {
            String stackTraceString = Log.getStackTraceString(e);
        }
        try {
            // This runs inside a try because the pager and buttons are null when onCreate took the
            // offline path.
            viewPager.startAutoScroll();
            /*Here the Button Text enable to toggle between two cases, i.e.
             * whether the User is already logged in ot not logged in
             */
            String loginButtonString = loginButton.getText().toString();
            String logInString = loginButtonString.trim();
            // fbButton follows the SDK button's trimmed label, compared without regard to case,
            // only when it matches one of these two English strings. Any other label leaves
            // fbButton unchanged.
            if (logInString.equalsIgnoreCase("log in with facebook")) {
                fbButton.setText(logInString);
            } else if (logInString.equalsIgnoreCase("log out")) {
                fbButton.setText(logInString);
            }
        } catch (Exception e) {
            String stackTraceString = Log.getStackTraceString(e);
        }
        // Reports an app activation to the Facebook SDK on every resume, outside the try, so it
        // runs even if the steps above failed.
        com.facebook.appevents.AppEventsLogger.activateApp(getApplication());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
