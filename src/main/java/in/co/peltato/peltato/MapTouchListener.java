package in.co.peltato.peltato;

import android.annotation.TargetApi;
import android.view.MotionEvent;

/**
 * Hides the bottom and main layouts during map drag so the map stays visible.
 */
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
        if(motionevent.getAction() == 2)
        {
            screen.bottomAnimationLayout.setVisibility(4);
            screen.mainLayout.setVisibility(4);
            String.format("ME: %s", new Object[] {
                motionevent
            });
        } else
        {
            screen.bottomAnimationLayout.setVisibility(0);
            screen.mainLayout.setVisibility(0);
        }
    }
}
