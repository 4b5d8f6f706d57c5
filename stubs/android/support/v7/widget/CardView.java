/* Stand-in for the Android Support Library's CardView (cardview-v7, not served here): only what
 * Peltato calls. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets a plain background here; CardView keeps its rounded corners and tints only their fill.
     */
    public void setCardBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}
