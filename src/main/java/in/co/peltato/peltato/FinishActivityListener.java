/*
 * Dialog listener that finishes MainActivity whichever button was pressed, since the button index
 * is ignored.
 */
package in.co.peltato.peltato;

import android.content.DialogInterface;

final class FinishActivityListener
    implements android.content.DialogInterface.OnClickListener
{

	private final MainActivity activity;

    FinishActivityListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
