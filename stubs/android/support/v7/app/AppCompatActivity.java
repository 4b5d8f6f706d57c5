/* Stand-in for the Android Support Library's AppCompatActivity (appcompat-v7, not served here):
 * only what Peltato calls. The toolbar becomes the framework's action bar (Activity.setActionBar),
 * which puts the title, the home-as-up icon and the options menu on it. */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar != null ? new ActionBar(actionBar) : null;
    }
}
