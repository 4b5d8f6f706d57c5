package in.co.peltato.peltato;

import android.content.DialogInterface;

/**
 * Dialog button listener that finishes MainActivity whatever button was pressed.
 */
final class FinishActivityListener
    implements android.content.DialogInterface.OnClickListener
{

	private final MainActivity activity;

    FinishActivityListener(MainActivity this$0)
    {
        activity = this$0;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
