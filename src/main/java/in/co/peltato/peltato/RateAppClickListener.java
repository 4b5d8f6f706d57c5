/*
 * Dialog button listener that opens this app's store page. It uses a market URI when the Play
 * Store app is installed and the web store page otherwise.
 */
package in.co.peltato.peltato;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

final class RateAppClickListener implements android.content.DialogInterface.OnClickListener {

    RateAppClickListener(Context context) {
        this.context = context;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        String storeUrl = null;
        // A null context makes the click do nothing.
        if (context != null) {
            storeUrl = "market://details?id=";
            try {
                // getPackageInfo with flags 0 only checks that the package exists; the returned
                // info is not used.
                context.getPackageManager().getPackageInfo("com.android.vending", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // no Play Store installed, fall back to the web page
                storeUrl = "https://play.google.com/store/apps/details?id=";
            }
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append(storeUrl).append(context.getPackageName()).toString())));
        }
    }

    final Context context;
}
