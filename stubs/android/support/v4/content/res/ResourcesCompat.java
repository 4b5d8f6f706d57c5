/* Stand-in for the Android Support Library's ResourcesCompat (not served here): only what
 * Peltato calls. */
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        // Needs API 21 here; the library falls back below it.
        return res.getDrawable(id, theme);
    }
}
