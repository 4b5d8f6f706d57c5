/* Stand-in for the Android Support Library's Toolbar (appcompat-v7, not served here): the
 * framework's Toolbar under the support name. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
