/*
 * Hides the ride-complete screen's empty view and shows its content view. The co-rider load task
 * posts this after building the adapter.
 */
package in.co.peltato.peltato;

import android.view.View;

final class UiVisibilityRunnable implements Runnable {

	UiVisibilityRunnable(CoriderAdapterLoadTask task) {
		this.task = task;
	}

	public final void run() {
		task.activity.emptyView.setVisibility(View.GONE);
		task.activity.contentView.setVisibility(View.VISIBLE);
	}

	final CoriderAdapterLoadTask task;
	
}
