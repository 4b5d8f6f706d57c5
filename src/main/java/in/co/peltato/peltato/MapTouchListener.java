/*
 * Hides the screen's bottom animation layout and main layout while a touch move is in progress,
 * and shows them again on any other action, such as down, up or cancel.
 */
package in.co.peltato.peltato;

import android.annotation.TargetApi;
import android.view.MotionEvent;
import android.view.View;

final class MapTouchListener
    implements TouchInterceptListener
{
    final NewRideScreen screen;

    MapTouchListener(NewRideScreen screen) 
    {
        this.screen = screen;
    }

    @Override
    @TargetApi(12)
    public final void onTouchIntercept(MotionEvent motionevent)
    {
        // Hide the overlays while the map is being dragged
        if(motionevent.getAction() == MotionEvent.ACTION_MOVE)
        {
            // INVISIBLE rather than GONE keeps the views' layout space, so hiding them during a
            // drag does not re-lay out the screen.
            screen.bottomAnimationLayout.setVisibility(View.INVISIBLE);
            screen.mainLayout.setVisibility(View.INVISIBLE);
            String.format("ME: %s", new Object[] {
                motionevent
            });
        } else
        {
            screen.bottomAnimationLayout.setVisibility(View.VISIBLE);
            screen.mainLayout.setVisibility(View.VISIBLE);
        }
    }
}
