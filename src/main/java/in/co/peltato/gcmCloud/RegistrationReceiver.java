/*
 * BroadcastReceiver that GcmRegister registers for "registrationComplete". On receipt it hides the
 * progress bar and shows one of two string resources, chosen by the "sentTokenToServer" flag in
 * the default shared preferences, which RegistrationIntentService writes before it broadcasts.
 */
package in.co.peltato.gcmCloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import in.co.peltato.R;

final class RegistrationReceiver extends BroadcastReceiver {
    final GcmRegister registerActivity;

    RegistrationReceiver(GcmRegister registerActivity) {
        this.registerActivity = registerActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        registerActivity.progressBar.setVisibility(View.GONE);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaulting to false makes an absent flag show the error message.
        boolean sentToken = sharedPreferences
                .getBoolean("sentTokenToServer", false);
        if (sentToken) {
            registerActivity.informationView.setText(registerActivity.getString(R.string.gcm_send_message));
        } else {
            registerActivity.informationView.setText(registerActivity.getString(R.string.token_error_message));
        }
    }
}
