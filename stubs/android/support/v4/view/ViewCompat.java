/* Stand-in for the Android Support Library's ViewCompat (not served here): only what Peltato
 * calls. */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void setElevation(View view, float elevation) {
        // Needs API 21 here; the library does nothing below it.
        view.setElevation(elevation);
    }
}
