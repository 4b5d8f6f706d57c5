/*
 * Sleeps 500 ms on the thread that runs it, then asks the screen to start the NewRangeSeekBar
 * activity; an interrupted sleep skips the start.
 */
package in.co.peltato.peltato;

import android.content.Intent;

final class DelayedStartRunnable implements Runnable
{
    final NewRideScreen screen;

    DelayedStartRunnable(NewRideScreen screen) 
    {
        this.screen = screen;
    }

    @Override
    public final void run() 
    {
        long delay = 500L;
        try {
			Thread.sleep(delay);
			Intent intent = new Intent(screen.context, NewRangeSeekBar.class);
			screen.startRideActivity(intent);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
}
