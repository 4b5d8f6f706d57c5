/*
 * Paints the parent runnable's layout white; DelayedBackgroundRunnable posts it to the UI thread
 * after its half-second wait.
 */
package in.co.peltato.peltato;

import android.graphics.Color;

final class BackgroundColorRunnable implements Runnable 
{
    final DelayedBackgroundRunnable parent;

    BackgroundColorRunnable(DelayedBackgroundRunnable delayedbackgroundrunnable)
    {
        parent = delayedbackgroundrunnable;
    }

    @Override
    public final void run()
    {
        parent.layout.setBackgroundColor(Color.parseColor("#ffffff"));
    }
}
