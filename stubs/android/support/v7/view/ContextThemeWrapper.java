/* Stand-in for the Android Support Library's ContextThemeWrapper (appcompat-v7, not served here):
 * only what Peltato calls. */
package android.support.v7.view;

import android.content.Context;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
