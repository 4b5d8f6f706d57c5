/*
 * Runs the drawer activity's logout in the background behind a loading dialog, taking a Context as
 * its only parameter. When logout returns false, a server error toast is shown.
 */
package in.co.peltato.peltato;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import in.co.peltato.R;
import in.co.peltato.common.AppUtils;

final class LogoutTask extends AsyncTask {

    private LogoutTask(DrawerActivity activity) {
        context = null;
        this.activity = activity;
    }

    LogoutTask(DrawerActivity activity, byte ignored) {
        this(activity);
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        // The dialog is kept in the activity's progressDialog field rather than in this task.
        activity.progressDialog = ProgressDialog.show(activity.context, "", "Loading...");
    }

    protected final Object doInBackground(Object aobj[]) {
        context = (Context)aobj[0];
        return activity.logout(context);
    }

    protected final void onPostExecute(Object obj) {
        // The result is unboxed as a Boolean. True means success and shows nothing.
        if(!((Boolean)obj).booleanValue())
            AppUtils.showToast(activity.context.getResources().getString(R.string.server_register_error), activity.context);
    }

    Context context;
    final DrawerActivity activity;
    
}
