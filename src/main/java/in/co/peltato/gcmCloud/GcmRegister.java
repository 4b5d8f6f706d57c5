/*
 * Starts GCM registration once Google Play services are confirmed present. onCreate checks
 * availability: on success it starts RegistrationIntentService and finishes at once; otherwise it
 * shows the library's resolution dialog when the error is user-resolvable, or finishes. A
 * RegistrationReceiver built around this activity listens on LocalBroadcastManager for
 * "registrationComplete" only between onResume and onPause, and updates progressBar and
 * informationView.
 */
package in.co.peltato.gcmCloud;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import in.co.peltato.R;

public class GcmRegister extends AppCompatActivity {
    private BroadcastReceiver registrationReceiver = null;
    ProgressBar progressBar = null;
    TextView informationView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcm);
        progressBar = (ProgressBar) findViewById(R.id.registrationProgressBar);
        // The receiver reads progressBar and informationView through this activity only when a
        // broadcast arrives, so informationView being assigned after this line still works.
        registrationReceiver = new RegistrationReceiver(this);
        informationView = (TextView) findViewById(R.id.informationTextView);
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int code = apiAvailability.isGooglePlayServicesAvailable(this);
        boolean playServicesAvailable = true;
        if (code != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(code)) {
                // 9000 is only the request code handed to the dialog; the activity stays open
                // behind it instead of finishing.
                apiAvailability.getErrorDialog(this, code, 9000).show();
            } else {
                finish();
            }
            playServicesAvailable = false;
        }
        if (playServicesAvailable) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so the receiver never
        // outlives the foreground period.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                new IntentFilter("registrationComplete"));
    }
}
