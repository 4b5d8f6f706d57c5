/*
 * Shows each touch event to an optional listener before normal dispatch. The listener only
 * observes: its method returns nothing, and the event always continues to super.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public final class TouchInterceptFrameLayout extends FrameLayout {
    private TouchInterceptListener touchListener = null;

    public TouchInterceptFrameLayout(Context context) {
        super(context);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionevent) {
        if(touchListener != null)
            touchListener.onTouchIntercept(motionevent);
        return super.dispatchTouchEvent(motionevent);
    }
}
