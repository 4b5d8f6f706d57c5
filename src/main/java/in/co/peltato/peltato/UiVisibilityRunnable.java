package in.co.peltato.peltato;

/**
 * Swaps the ride-complete screen from the empty view (8, GONE) to the content (0, VISIBLE).
 */
final class UiVisibilityRunnable implements Runnable {

	UiVisibilityRunnable(CoriderAdapterLoadTask task) {
		this.task = task;
	}

	public final void run() {
		task.activity.emptyView.setVisibility(8);
		task.activity.contentView.setVisibility(0);
	}

	final CoriderAdapterLoadTask task;
	
}
