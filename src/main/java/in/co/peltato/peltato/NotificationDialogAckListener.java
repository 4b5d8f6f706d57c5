/*
 * On any dialog button, since the button index is ignored, opens SplashScreen from the
 * notification activity and finishes that activity so it leaves the back stack.
 */
package in.co.peltato.peltato;

import android.content.DialogInterface;
import android.content.Intent;

final class NotificationDialogAckListener
    implements android.content.DialogInterface.OnClickListener
{
	final NotificationActivity activity;

    NotificationDialogAckListener(NotificationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        Intent intent = new Intent(activity.getBaseContext(), SplashScreen.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
