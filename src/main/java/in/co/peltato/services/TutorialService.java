package in.co.peltato.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Downloads the tutorial list in the background; the fetch thread stops the service when done.
 */
public class TutorialService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command starts a new thread, so repeated starts run fetches side by side.
        new TutorialFetchThread(this, "TutorialFetchThread").start();
        // If the process is killed, the system does not recreate the service until it is started
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
