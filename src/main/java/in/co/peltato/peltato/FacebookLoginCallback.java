package in.co.peltato.peltato;

import android.os.Looper;

final class FacebookLoginCallback
    implements com.facebook.r
{

	private final MainActivity activity;

    FacebookLoginCallback(MainActivity this$0)
    {
        activity = this$0;
    }

    private void showPermissionDeniedDialog()
    {
        (new android.app.AlertDialog.Builder(activity)).setTitle(in.co.peltato.R.string.cancelled).setMessage(in.co.peltato.R.string.permission_not_granted).setPositiveButton(in.co.peltato.R.string.ok, null).show();
    }

    /**
     * On a failure of type o while the state is not NOT_LOGGED_IN, shows the permission dialog and
     * resets the state; the profile is requested in every case.
     */
    public void a(com.facebook.t exception)
    {
        if(activity.loginState != LoginState.NOT_LOGGED_IN && (exception instanceof com.facebook.o))
        {
            showPermissionDeniedDialog();
            activity.loginState = LoginState.NOT_LOGGED_IN;
        }
        activity.requestProfile();
    }

    public void a()
    {
        Looper.myLooper();
        Looper.getMainLooper();
        activity.proceedAfterLogin();
        activity.requestProfile();
    }

    /**
     * Same reset as the failure path, without checking any exception type.
     */
    public void b()
    {
        if(activity.loginState != LoginState.NOT_LOGGED_IN)
        {
            showPermissionDeniedDialog();
            activity.loginState = LoginState.NOT_LOGGED_IN;
        }
        activity.requestProfile();
    }
}
