/*
 * Posts the user's login data from the splash screen in the background and routes the app from the
 * server's JSON reply. onPostExecute first checks Google Play Services and may start push token
 * registration. On returnCode 0 it copies the account flags and ride data into the session, starts
 * background services and opens the screen AppUtils resolves. Any other returnCode clears stored
 * preferences, logs out of Facebook and returns to MainActivity, and an unreadable reply also goes
 * to MainActivity.
 */
package in.co.peltato.peltato;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;
import in.co.peltato.gcmCloud.RegistrationIntentService;
import in.co.peltato.model.PushNotifier;
import in.co.peltato.services.TutorialService;

import org.json.JSONException;
import org.json.JSONObject;

final class SplashLoginTask extends AsyncTask
{

    @Override
    protected final Object doInBackground( Object[] params ) {
        // this happens on worker thread
        tokenType = params[1].toString();
        // Stores the token type before the network call so it stays readable after the task
        // finishes.
        return SplashScreen.postUserData(params[0].toString(), tokenType, params[2].toString(), params[4].toString(), params[5].toString());
    }

    @Override
    protected final void onPostExecute( Object o ) {
        // this happens on UI thread so use UI stuff here
        String result = (String) o;
        super.onPostExecute(result);
        try {
            JSONObject serverResponse    = new JSONObject(result);
            boolean isGooglePlayServicesAvailable = false;
            try {
                GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
                // A non-success result either shows Google's resolution dialog with request code
                // 9000 when the user can fix it, or closes the splash screen.
                int result2 = googleAPI.isGooglePlayServicesAvailable(screen);
                if (result2 != ConnectionResult.SUCCESS) {
                    if (googleAPI.isUserResolvableError(result2)) {
                        googleAPI.getErrorDialog(screen, result2, 9000).show();
                    }else{
                        screen.finish( );
                    }
                    isGooglePlayServicesAvailable = false;
                }else{
                    isGooglePlayServicesAvailable = true;
                }
                Boolean servicesAvailable = isGooglePlayServicesAvailable;
                new StringBuilder(" ").append(servicesAvailable);
                // Register for push only when Play Services work and no token was sent yet
                if (servicesAvailable && !screen.preferences.getBoolean("sentTokenToServer", false)) {
                    screen.startService(new Intent(screen, RegistrationIntentService.class));
                }
            } catch ( Exception e) {
                Log.getStackTraceString(e);
            }

            //  Login success
            if ( serverResponse.getInt("returnCode") == 0 ) {
                // Reconnects the push channel only when it reports being disconnected, leaving an
                // existing connection alone.
                if (PushNotifier.isDisconnected()) {
                    PushNotifier.connect(screen.context);
                }

                //  Get User Validation params
                screen.userSession.setActiveStatus( serverResponse.getInt("isactive"));
                // Each of these reads throws JSONException on a missing key, which sends the user
                // to MainActivity without clearing preferences.
                screen.userSession.setEmailValidation( serverResponse.getInt("isemailvalidated"));
                screen.userSession.setMatchCount( serverResponse.getInt("isPaymentPending"));
                screen.userSession.setOfficialEmailValidation( serverResponse.getInt("isofficialemailvalidated"));
                screen.userSession.setPhoneValidation( serverResponse.getInt("isphonenumbervalidated"));
                screen.userSession.setProfileStatus( serverResponse.getInt("isprofilescreenvalidated") );
                screen.userSession.setDataSyncStatus( serverResponse.getInt("isDataSynced"));
                screen.userSession.setAppUpdateStatus(serverResponse.getString("versionAction"));
                screen.userSession.setInviteCount(serverResponse.getInt("inviteCount"));
                screen.userSession.setInviteRequestCount(serverResponse.getInt("requestInviteCount"));
                screen.userSession.setAdminInviteStatus( serverResponse.getInt("adminInviteStatus") );
                screen.userSession.setFriendCount( serverResponse.getInt("friendCount") );
                screen.userSession.setProfilePicture( serverResponse.getString("fbprofilepicture") );
                //  Get User Rides Data
                JSONObject ridesJson = serverResponse.getJSONObject("userrides");
                ridesJson.toString();
                screen.userSession.syncRideRequests( ridesJson, screen.context );

                // TutorialService and SecondaryService are started only on a successful login,
                // after the session fields above are written.
                Intent tutIntent = new Intent(screen.context, TutorialService.class);
                screen.startService(tutIntent);
                screen.startService(new Intent(screen.context, in.co.peltato.services.SecondaryService.class));

                screen.analytics.logEvent(screen.getString(R.string.facebook), screen.getString(R.string.login));

                // If checkForceUpdate returns false, the splash screen stays open and no start
                // screen is opened here.
                if ( AppUtils.checkForceUpdate( this.screen, this.screen.userSession ) ) {
                    // resolveStartIntent picks the target from the session just filled, and the
                    // intent carries caller=FromLogin.
                    Intent startIntent = AppUtils.resolveStartIntent( this.screen.userSession, this.screen.context );
                    startIntent.putExtra("caller", "FromLogin");
                    this.screen.startActivity( startIntent );
                    this.screen.finish( );
                }
            } else {
                //  Login failed, go to home screen
                AppUtils.showToast( serverResponse.getString("message"), this.screen.context );
                // Clearing the preferences also resets sentTokenToServer, so the next successful
                // start registers for push again.
                this.screen.preferences.edit()
                        .clear()
                        .apply();

                // Ends the Facebook SDK login as well as the stored preferences before returning
                // to MainActivity.
                com.facebook.login.LoginManager.getInstance().logOut();
                Intent mainIntent = new Intent( this.screen.context, MainActivity.class );
                this.screen.startActivity(mainIntent);
                this.screen.finish();
            }
        } catch (JSONException e) {
            // A reply that is not JSON, or that lacks a key read above, goes to MainActivity
            // without clearing preferences or logging out.
            Intent mainIntent = new Intent( this.screen.context, MainActivity.class );
            this.screen.startActivity(mainIntent);
            this.screen.finish();
            e.printStackTrace();
        }
    }

    @Override
    protected final void onPreExecute( ) {
        super.onPreExecute();
    }

    final SplashScreen screen;
    String tokenType = null;
    SplashLoginTask( SplashScreen screen) {
        this.screen = screen;
    }

}
