package net.jalvovia;

/**
 * ApiRequest is the superclass of remote HTTP API requests. Subclasses of
 * ApiRequest must implement a build() method that produces the request URL.
 * ApiRequest's do not perform any network communication.
 */
public abstract class ApiRequest {
	/**
	 * Private and not read by any code here, hence the suppressed warning.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = "Request";

	/**
	 * Abstract method that must be implemented by a subclass to build the
	 * request URL.
	 * 
	 * @throws RequestException
	 *             If any part of the request fails to build. For
	 *             example a bad target.
	 */
	public abstract String build() throws RequestException;

}
