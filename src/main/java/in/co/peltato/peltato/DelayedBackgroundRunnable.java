/*
 * Waits 500 ms on the thread that runs it, then posts a BackgroundColorRunnable to the screen's UI
 * thread, which turns the layout white.
 */
package in.co.peltato.peltato;

import android.widget.LinearLayout;

final class DelayedBackgroundRunnable
    implements Runnable
{

    final NewRideScreen screen;
    final LinearLayout layout;

    DelayedBackgroundRunnable(NewRideScreen newridescreen, LinearLayout linearlayout)
    {
        screen = newridescreen;
        layout= linearlayout;
    }

    @Override
    public final void run()
    {
        long delay = 500L;
        try {
			// The sleep blocks the calling thread, so this belongs on a worker thread; if it is
			// interrupted, nothing is posted.
			Thread.sleep(delay);
			screen.runOnUiThread(new BackgroundColorRunnable(this));
		} catch (InterruptedException e) {
			e.printStackTrace();			
		}
        
    }
}
