/*
 * Handles the three outcomes of a Facebook login for MainActivity: success resets the activity's
 * login state, while a cancel or an authorization error drops it to NOT_LOGGED_IN with a dialog
 * unless it is already there. Every path then calls requestProfile on the same activity.
 */
package in.co.peltato.peltato;


final class FacebookLoginCallback
    implements com.facebook.FacebookCallback<com.facebook.login.LoginResult>
{

	private final MainActivity activity;

    FacebookLoginCallback(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    /**
     * The OK button has no listener, so tapping it only closes the dialog.
     */
    private void showPermissionDeniedDialog()
    {
        (new android.app.AlertDialog.Builder(activity)).setTitle(in.co.peltato.R.string.cancelled).setMessage(in.co.peltato.R.string.permission_not_granted).setPositiveButton(in.co.peltato.R.string.ok, null).show();
    }

    /**
     * On an authorization failure while the state is not NOT_LOGGED_IN, shows the permission dialog and
     * resets the state; the profile is requested in every case.
     */
    public void onError(com.facebook.FacebookException exception)
    {
        if(activity.loginState != LoginState.NOT_LOGGED_IN && (exception instanceof com.facebook.FacebookAuthorizationException))
        {
            showPermissionDeniedDialog();
            activity.loginState = LoginState.NOT_LOGGED_IN;
        }
        activity.requestProfile();
    }

    public void onSuccess(com.facebook.login.LoginResult loginResult)
    {
        MainActivity.resetLoginState(activity);
        activity.requestProfile();
    }

    public void onCancel()
    {
        // A second cancel stays silent, because the first one already set NOT_LOGGED_IN.
        if(activity.loginState != LoginState.NOT_LOGGED_IN)
        {
            showPermissionDeniedDialog();
            activity.loginState = LoginState.NOT_LOGGED_IN;
        }
        activity.requestProfile();
    }
}
