/*
 * Dialog button handler that finishes the splash screen, whichever button index is reported.
 */
package in.co.peltato.peltato;

import android.content.DialogInterface;

final class SplashExitListener implements DialogInterface.OnClickListener {
    final SplashScreen screen;

    SplashExitListener(final SplashScreen s) {
        this.screen = s;
    }

    @Override
    public final void onClick(DialogInterface dialog, final int which) {
        this.screen.finish();
    }

}
