/*
 * Callback that TouchInterceptFrameLayout invokes with each incoming touch event.
 */
package in.co.peltato.peltato;

import android.view.MotionEvent;

public interface TouchInterceptListener {

    void onTouchIntercept(MotionEvent motionevent);
}
