package in.co.peltato.services;

/**
 * Reruns SecondaryService.onCreate, which posts this task again, so the work repeats on a fixed
 * interval.
 */
final class ServiceCreateTask implements Runnable {
	ServiceCreateTask(SecondaryService s) {
		service = s;
	}

	final SecondaryService service;

	@Override
	public final void run() {
		service.onCreate();
	}
}
