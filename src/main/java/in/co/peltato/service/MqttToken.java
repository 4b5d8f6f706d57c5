package in.co.peltato.service;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;

/**
 *
 * Holds the token for tracking an action until it completes and
 * intermediate results from that action.
 *
 */
public class MqttToken implements IMqttToken {

	/* The user provided callback */
	IMqttActionListener callback;
	/* set on completion of the action */
	volatile boolean completed = false;
	/* set if the action fails */
	/* package */ volatile MqttException wireResponse = null;
	/* lock object to wait/notify for action completion */
	/* package */ Object lock = new Object();
	private MqttAndroidClient client;
	private Object userContext;
	/* package */ IMqttToken delegate = null;
	/* The exception raised if the action fails */
	/* package */ MqttException exception = null;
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
	public MqttToken(MqttAndroidClient client, IMqttActionListener callback) {
		this(client, callback, null);
	}

	/**
	 * topics may be null; the two-argument constructor passes null.
	 */
	public MqttToken(MqttAndroidClient client, IMqttActionListener callback, String[] topics) {
		this.client = client;
		this.userContext = null;
		this.callback = callback;
		this.topics = topics;
	}

	/**
	 * Returns the client
	 */
	@Override
	public final IMqttAsyncClient getClient() {
		return client;
	}

	/**
	 * Returns the callback
	 */
	@Override
	public final IMqttActionListener getActionCallback() {
		return callback;
	}

	/**
	 * Returns the message id of the delegate token, or 0 without one
	 */
	@Override
	public final int getMessageId() {
		// Without a delegate there is no message id to report, so 0 is returned.
		if (delegate != null) {
			return delegate.getMessageId();
		} else {
			return 0;
		}
	}

	@Override
	public final MqttWireMessage getResponse()
	{
		return delegate.getResponse();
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
				callback.onSuccess(this);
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
	public final void setActionCallback(IMqttActionListener callback)
	{
		this.callback = callback;
	}

	/**
	 * Waits until the action completes; throws the exception the action failed with
	 */
	@Override
	public final void waitForCompletion() throws MqttException {
		waitForCompletion(0);
	}

	/**
	 * Waits at most timeout milliseconds (0 waits without limit) for the action to complete
	 */
	@Override
	public final void waitForCompletion(long timeout) throws MqttException {
		synchronized (lock) {
			try {
				if (!completed) {
					lock.wait(timeout);
				}
			} catch (InterruptedException e) {
				// returns with the state reached so far
			}
			if (!completed) {
				throw new MqttException(MqttException.REASON_CODE_CLIENT_TIMEOUT);
			}
			if (exception != null) {
				throw exception;
			}
		}
	}

	@Override
	public final boolean isComplete() {
		return completed;
	}

	@Override
	public final MqttException getException() {
		return exception;
	}

	@Override
	public final String[] getTopics() {
		return topics;
	}

	@Override
	public final void setUserContext(Object userContext) {
		this.userContext = userContext;
	}

	@Override
	public final Object getUserContext() {
		return userContext;
	}

	/**
	 * Returns the granted QoS of the delegate token, or null without one
	 */
	@Override
	public final int[] getGrantedQos() {
		if (delegate != null) {
			return delegate.getGrantedQos();
		} else {
			return null;
		}
	}

	@Override
	public final boolean getSessionPresent() {
		return delegate != null && delegate.getSessionPresent();
	}
}
