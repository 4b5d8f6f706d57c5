package in.co.peltato;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen measures for the chat screen and its emoji panel.
 */
public final class AndroidUtilities {
    /**
     * Set once when the class loads, in pixels, from the system display metrics.
     */
    public static Point displaySize = new Point();
    public static int statusBarHeight = 0;
    private static float density = 1;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        density = metrics.density;
        displaySize.set(metrics.widthPixels, metrics.heightPixels);
    }

    private AndroidUtilities() {
    }

    /**
     * Pixels for a length in dp, rounded up.
     */
    public static int dp(float value) {
        // Rounds up so a small nonzero length never becomes 0 px: at density 1.5, dp(1) is
        // ceil(1.5) = 2.
        return (int) Math.ceil(density * value);
    }
}
