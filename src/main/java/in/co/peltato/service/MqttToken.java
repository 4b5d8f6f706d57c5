package in.co.peltato.service;

import a.a.a.a.a.c_2;
import a.a.a.a.a.d_2;

/**
 *
 * Holds the token for tracking an action until it completes and
 * intermediate results from that action.
 *
 */
public class MqttToken implements a.a.a.a.a.f {

	/* The user provided callback */
	c_2 callback;
	/* set on completion of the action */
	volatile boolean completed = false;
	/* set if the action fails */
	/* package */ volatile a.a.a.a.a.p wireResponse = null;
	/* lock object to wait/notify for action completion */
	/* package */ Object lock = new Object();
	private MqttClientService client;
	private Object userContext;
	/* package */ a.a.a.a.a.f delegate = null;
	/* The exception raised if the action fails */
	/* package */ a.a.a.a.a.p exception = null;
	private String[] topics;

	/**
	 * Creates an action
	 * 
	 * @param client
	 *            the client on which the action is being taken
	 * @param callback
	 *            optional callback that will be notified when the action
	 *            completes
	 */
	public MqttToken(MqttClientService client, c_2 callback) {
		this(client, callback, null);
	}

	/**
	 * topics may be null; the two-argument constructor passes null.
	 */
	public MqttToken(MqttClientService client, c_2 callback, String[] topics) {
		this.client = client;
		this.userContext = null;
		this.callback = callback;
		this.topics = topics;
	}

	/**
	 * Returns the client
	 */
	@Override
	public final d_2 b() {
		return client;
	}

	/**
	 * Returns the callback
	 */
	@Override
	public final c_2 c() {
		return callback;
	}

	/**
	 * Returns the message id of the delegate token, or 0 without one
	 */
	@Override
	public final int d() {
		// Without a delegate there is no message id to report, so 0 is returned.
		if (delegate != null) {
			return delegate.d();
		} else {
			return 0;
		}
	}

	@Override
	public final a.a.a.a.a.a.c.u e()
	{
		return delegate.e();
	}

	/**
	 * Notifies any threads waiting on the lock that an action has completed.
	 * When a callback is registered it's invoked on the
	 * current thread.
	 */
	final void notifyComplete() {
		// The flag is set before notifyAll so woken waiters see it, but the callback runs while
		// the lock is still held, so those waiters resume only after it returns.
		synchronized (lock) {
			completed = true;
			lock.notifyAll();
			if (callback != null) {
				callback.a(this);
			}
		}
	}

	/**
	 * Sets the action callback for this Token
	 * 
	 * @param callback
	 *            the user callback
	 */
	@Override
	public final void a(c_2 callback)
	{
		this.callback = callback;
	}
}
