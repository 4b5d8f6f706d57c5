package in.co.peltato.service;

/**
 * Receives trace output of the MQTT service.
 */
public interface MqttLogger {

	/**
	 * TAG names the source of the line, as with Android log tags.
	 */
	void info(String TAG, String line);

	void error(String TAG, String line, Exception exception);

	void debug(String TAG, String line);

}
