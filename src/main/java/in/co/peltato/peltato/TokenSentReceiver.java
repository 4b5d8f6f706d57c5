/*
 * Receives MainActivity's registration broadcast: it hides the registration progress indicator and
 * reloads the activity's default SharedPreferences from the receiving context.
 */
package in.co.peltato.peltato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

final class TokenSentReceiver extends BroadcastReceiver
{
	
	private final MainActivity activity;

    TokenSentReceiver(MainActivity this$0)
    {
        super();
        activity = this$0;
    }

    public final void onReceive(Context context, Intent intent)
    {
        // The indicator is hidden on every broadcast this receiver gets, whatever the broadcast's
        // extras say.
        activity.registrationProgress.setVisibility(View.GONE);
        activity.defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        activity.defaultPrefs.getBoolean("sentTokenToServer", false);
    }
}
