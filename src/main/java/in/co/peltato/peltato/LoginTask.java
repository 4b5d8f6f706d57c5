/*
 * Finishes a login by posting the user's details in the background and turning the server's JSON
 * reply into local session state. doInBackground hands five of the execute arguments to
 * MainActivity.postUserDetails and remembers the second one as tokenType. On returnCode 0,
 * onPostExecute stores the profile fields in the activity's SessionStore, builds the auth token,
 * checks Google Play services, then starts follow-up syncs and services. MainActivity.handler gets
 * message 1 before the work and message 2 after it, whatever the outcome.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;

import in.co.peltato.R;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginTask extends AsyncTask {
    final MainActivity activity;

    /**
     * Set on the worker thread in doInBackground and read in onPostExecute, which AsyncTask runs
     * after it.
     */
    String tokenType = null;

    LoginTask(MainActivity activity1) {
        super();
        activity = activity1;
    }

    @Override
    protected final Object doInBackground(Object param[]) {
        // Argument order matters: indexes 0, 1, 2, 4 and 5 map to the five parameters of
        // postUserDetails in that order, and index 1 is also the token type.
        String tokenType = param[1].toString();
        this.tokenType = tokenType;

        String userDetailsResult = activity.postUserDetails(
                param[0].toString(),
                tokenType,
                param[2].toString(),
                param[4].toString(),
                param[5].toString()
        );
        return userDetailsResult;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String s2 = (String) obj;
        super.onPostExecute(s2);
        (new StringBuilder()).append(s2);

        try {
             // The reply is stored on the activity rather than in a local variable, and every
             // later step reads from activity.profileJson.
             activity.profileJson = new JSONObject(s2);
             // Any returnCode other than 0 shows the server's "message" instead of applying the
             // profile.
             if (activity.profileJson.getInt("returnCode") == 0) {
                  try {
                     activity.localStore.setUserId(activity.profileJson.getString("userid"));
                  } catch (JSONException jsonexception) {
                     activity.localStore.setUserId("");
                     activity.localStore.setSessionToken("");
                     com.facebook.login.LoginManager.getInstance();
                     com.facebook.login.LoginManager.getInstance().logOut();
                     in.co.peltato.common.AppUtils.showToast(activity.getResources().getString(R.string.session_timeout_relogin), MainActivity.appContext);
                     Log.getStackTraceString(jsonexception);
                     activity.recreate();
                  }
                  // This compares references, not contents, so it is true for any tokenType that is
                  // not that exact String object.
                  if (tokenType != in.co.peltato.common.AppUtils.hashedKey) {
                     // Only this block refreshes the stored token and profile. When tokenType is
                     // that same hashedKey object, the whole block is skipped and the stored
                     // profile keeps its earlier values.
                     activity.localStore.setSessionToken(activity.profileJson.getString("longaccess"));

                      // The auth token has the form userid:longaccess:hash, where hash is
                      // MainActivity.md5 applied to userid, a fixed string, longaccess and the
                      // same fixed string joined together. For user 42 with access token abc, it
                      // is "42:abc:" followed by that hash.
                      String authToken = (new StringBuilder()).append(activity.profileJson.getString("userid")).append("SALT_PLACEHOLDER").append(activity.profileJson.getString("longaccess")).append("SALT_PLACEHOLDER").toString();
                     authToken = MainActivity.md5(authToken);
                     authToken = (new StringBuilder()).append(activity.profileJson.getString("userid")).append(":").append(activity.profileJson.getString("longaccess")).append(":").append(authToken).toString();
                     // Each value is written both to SharedPreferences and to the matching field
                     // on localStore, so the in-memory copy agrees with what was saved.
                     activity.localStore.prefs.edit().putString(in.co.peltato.common.AppUtils.authTokenKey, authToken).apply();
                     activity.localStore.authToken = authToken;

                     // The push connection is opened only when PushNotifier reports that it is
                     // disconnected.
                     if (in.co.peltato.model.PushNotifier.isDisconnected()) {
                        in.co.peltato.model.PushNotifier.connect(MainActivity.appContext);
                     }

                     activity.localStore.getAuthToken();

                     // nullToEmpty is applied to name, gender and birthday before they are saved;
                     // the other string fields go straight to their setters.
                     String userName = in.co.peltato.model.SessionStore.nullToEmpty(activity.profileJson.getString("name"));
                     activity.localStore.prefs.edit().putString(in.co.peltato.common.AppUtils.userNameKey, userName).apply();
                     activity.localStore.userName = userName;
                     activity.localStore.setProfilePicture(activity.profileJson.getString("fbprofilepicture"));
                     String gender = in.co.peltato.model.SessionStore.nullToEmpty(activity.profileJson.getString("gender"));
                     activity.localStore.prefs.edit().putString(in.co.peltato.common.AppUtils.genderKey, gender).apply();
                     activity.localStore.gender = gender;
                     activity.localStore.setPhoneNumber(activity.profileJson.getString("phonenumber"));
                     activity.localStore.setUserEmail(activity.profileJson.getString("email"));
                     String birthday = in.co.peltato.model.SessionStore.nullToEmpty(activity.profileJson.getString("birthday"));
                     activity.localStore.prefs.edit().putString(in.co.peltato.common.AppUtils.birthdayKey, birthday).apply();
                     activity.localStore.birthday = birthday;
                     activity.localStore.setOfficialEmail(activity.profileJson.getString("officialemail"));
                     activity.localStore.setOrganizationName(activity.profileJson.getString("orgname"));
                     activity.localStore.setDesignation(activity.profileJson.getString("designation"));
                     activity.localStore.setChangedOfficialEmail(activity.profileJson.getString("changedOfficialEmail"));
                     activity.localStore.setChangedEmail(activity.profileJson.getString("changedEmail"));
                     // Flag fields are read with getInt, so a missing key or a non-numeric value
                     // throws and the outer catch shows the server error toast.
                     activity.localStore.setPhoneValidation(Integer.valueOf(activity.profileJson.getInt("isphonenumbervalidated")));
                     activity.localStore.setEmailValidation(Integer.valueOf(activity.profileJson.getInt("isemailvalidated")));
                     activity.localStore.setOfficialEmailValidation(Integer.valueOf(activity.profileJson.getInt("isofficialemailvalidated")));
                     activity.localStore.setDataSyncStatus(Integer.valueOf(activity.profileJson.getInt("isDataSynced")));
                     activity.localStore.setCarAddedStatus(Integer.valueOf(activity.profileJson.getInt("isCarAdded")));
                     activity.localStore.setProfileStatus(Integer.valueOf(activity.profileJson.getInt("isprofilescreenvalidated")));
                     Integer sosContactAdded = activity.profileJson.getInt("isSOSContactAdded");
                     activity.localStore.prefs.edit().putInt(in.co.peltato.common.AppUtils.sosContactAddedKey, sosContactAdded).apply();
                     activity.localStore.sosContactAdded = sosContactAdded;
                     activity.localStore.setLandingScreenSeen(Integer.valueOf(activity.profileJson.getInt("seenlandingscreen")));
                     activity.localStore.setAdminInviteStatus(Integer.valueOf(activity.profileJson.getInt("adminInviteStatus")));
                     activity.localStore.setFriendCount(Integer.valueOf(activity.profileJson.getInt("friendCount")));
                  }
                  MainActivity loginActivity = activity;

                  // The Play services check has its own catch, so a failure here is logged and the
                  // session values below are still saved.
                  try {
                       GoogleApiAvailability googleapiavailability;
                       int i;
                       Boolean boolean1;
                       googleapiavailability = GoogleApiAvailability.getInstance();
                       i = googleapiavailability.isGooglePlayServicesAvailable(loginActivity);
                      // A non-zero result means Play services are not usable. A resolvable error
                      // shows the platform's dialog, any other error finishes the activity, and in
                      // both cases push registration is skipped.
                      if (i != 0) {
                        if (googleapiavailability.isUserResolvableError(i)) {
                           googleapiavailability.getErrorDialog(loginActivity, i, 9000).show();
                        } else {
                           loginActivity.finish();
                        }
                        boolean1 = Boolean.valueOf(false);
                      } else {
                        boolean1 = Boolean.valueOf(true);
                      }
                       (new StringBuilder(" ")).append(boolean1);
                      if (boolean1.booleanValue()) {
                           loginActivity.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(loginActivity);
                           // RegistrationIntentService starts only while "sentTokenToServer" is
                           // still false in the activity's prefs.
                           Boolean boolean2 = Boolean.valueOf(loginActivity.prefs.getBoolean("sentTokenToServer", false));
                          if (!boolean2.booleanValue()) {
                              loginActivity.startService(new Intent(loginActivity, in.co.peltato.gcmCloud.RegistrationIntentService.class));
                          }
                      }
                  } catch (Exception exception) {
                       Log.getStackTraceString(exception);
                  }

                  in.co.peltato.model.SessionStore localsession = activity.localStore;
                  localsession.setActiveStatus(Integer.valueOf(activity.profileJson.getInt("isactive")));
                  localsession.setMatchCount(Integer.valueOf(activity.profileJson.getInt("isPaymentPending")));
                  localsession.setAppUpdateStatus(activity.profileJson.getString("versionAction"));
                  localsession.setInviteCount(Integer.valueOf(activity.profileJson.getInt("inviteCount")));
                  localsession.setInviteRequestCount(Integer.valueOf(activity.profileJson.getInt("requestInviteCount")));
                  // The account, payment, update and invite values are set on the store first, and
                  // then persist is called.
                  localsession.persist();
                 // When checkForceUpdate returns true, the screen chosen by resolveStartIntent
                 // opens with caller "FromLogin" and MainActivity finishes. The ride sync and
                 // services below still run.
                 if (in.co.peltato.common.AppUtils.checkForceUpdate(activity, activity.localStore)) {
                      Intent intent = in.co.peltato.common.AppUtils.resolveStartIntent(activity.localStore, MainActivity.appContext);
                      intent.putExtra("caller", "FromLogin");
                      activity.startActivity(intent);
                      activity.finish();
                  }
                  // A car-added status of 1 comes from "isCarAdded" and starts the car sync.
                  if (activity.localStore.getCarAddedStatus() == 1) {
                       AddCar.syncInBackground(MainActivity.appContext);
                  }
                  JSONObject jsonobject1 = activity.profileJson.getJSONObject("userrides");
                  jsonobject1.toString();
                  // The "userrides" object is handed to syncRideRequests. A reply without that key
                  // throws and shows the server error toast.
                  activity.localStore.syncRideRequests(jsonobject1, MainActivity.appContext);
                  Intent tutorialIntent = new Intent(MainActivity.appContext, in.co.peltato.services.TutorialService.class);
                  activity.startService(tutorialIntent);
                  activity.startService(new Intent(MainActivity.appContext, in.co.peltato.services.SecondaryService.class));
             }
             else {
                 in.co.peltato.common.AppUtils.showToast(activity.profileJson.getString("message"), MainActivity.appContext);
             }
        }
        catch (Exception exception1) {
           // Any parse or key error in the reply ends here with the generic server error toast,
           // and the handler message below is still sent.
           in.co.peltato.common.AppUtils.showToast(activity.getResources().getString(R.string.server_register_error), MainActivity.appContext);
        }
        // Sent on every path (success, a non-zero code or an error), pairing with message 1 from
        // onPreExecute.
        MainActivity.handler.sendMessage(Message.obtain(null, 2));
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Posted on the UI thread before doInBackground starts.
        MainActivity.handler.sendMessage(Message.obtain(null, 1));
    }
}
