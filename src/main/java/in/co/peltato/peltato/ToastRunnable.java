package in.co.peltato.peltato;

import android.widget.Toast;

/**
 * Shows a short toast with the given message on whatever thread runs it.
 */
final class ToastRunnable implements Runnable {
    final AddCar context;
    final String message;

    ToastRunnable(AddCar context, String message) {
        this.context = context;
        this.message = message;
    }

    public final void run() {
        Toast.makeText(this.context, this.message, Toast.LENGTH_SHORT).show();
    }
}
