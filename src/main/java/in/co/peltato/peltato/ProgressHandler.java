/*
 * Controls the shared blocking progress dialog in MainActivity.progressDialog by message code.
 * Code 1 creates an uncancelable dialog on MainActivity.appContext, code 2 dismisses the dialog
 * created by an earlier code 1, and other codes are ignored.
 */
package in.co.peltato.peltato;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler
{

    public final void handleMessage(Message message)
    {
        switch(message.what) {
	        case 1:
	            MainActivity.progressDialog = ProgressDialog.show(MainActivity.appContext, null, "Connecting the dots...");
	            MainActivity.progressDialog.setCancelable(false);
	            break;
	
	        case 2:
	            MainActivity.progressDialog.dismiss();
	            break;
        }
        
    }
}
