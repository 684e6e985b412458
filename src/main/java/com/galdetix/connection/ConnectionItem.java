package com.galdetix.connection;

import android.os.ResultReceiver;
import android.util.Log;

/**
 * Class for each client pending connection.
 */
public class ConnectionItem {
	private static final String TAG = "ConnectionItem";
	/**
	 * The generic name to distinguish the request.
	 */
	private final String name;

	/**
	 * Priority if multiple requests are made near the same time.
	 */
	private final int priority;

	/**
	 * Type of connection, lets the service know how to handle it.
	 */
	private final int type;
	/**
	 * Destination host.
	 */
	private String host;

	/**
	 * Destination port.
	 */
	private int port;

	/**
	 * Additional path for the destination.
	 */
	private String path;
	/**
	 * Timeout for connection
	 */
	private int timeout;
	/**
	 * Client's result receiver.
	 */
	private ResultReceiver receiver = null;
	/**
	 * Result Receiver broker uses to get a callback.
	 */
	private final ConnectionResultReceiver resultReceiver;

	/**
	 * Username for logging into account
	 */
	private String username;
	/**
	 * Password for logging into account
	 */
	private String password;

	/**
	 * Keep track of where we are in the retry count.
	 */
	private int retryCount;

	/**
	 * Maximum number of retries.
	 */
	private int maxRetries;

	/**
	 * Constructor used to save a generic connection
	 */

	public ConnectionItem(String name, int priority, int type, ConnectionBroker broker, ResultReceiver receiver) {

		// host and path stay null and port and timeout stay 0 until their setters are called.
		Log.d(TAG, "ConnectionItem");
		this.name = name;
		this.priority = priority;
		this.type = type;
		// The client receiver may be null here and can be replaced later through setReceiver.
		this.receiver = receiver;
		// Each item gets its own broker-side receiver, so results for this item always come back
		// to the broker passed in.
		resultReceiver = new ConnectionResultReceiver(broker);
		// Credentials start as empty strings rather than null, so callers can read them before any
		// login details are set.
		username = "";
		password = "";
		// The retry count starts at 0. maxRetries is not set here, so it stays 0 until
		// setMaxRetries is called.
		retryCount = 0;
	}

	/**
	 * Set the host name for this connection.
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Set the port for this connection.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Set additional path needed for destination
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Set connection timeout
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Get connection generic name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get connection priority
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * Get connection host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Get connection port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Get connection path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Get connection timeout
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * Get connection type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Set resultReceiver
	 */
	public void setReceiver(ResultReceiver receiver) {
		this.receiver = receiver;
	}

	/**
	 * Get result receiver
	 */
	public ResultReceiver getReceiver() {
		return receiver;
	}

	/**
	 * Get broker's result receiver
	 */
	public ConnectionResultReceiver getResultReceiver() {
		return resultReceiver;
	}

	/**
	 * Set login username
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Get login username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Set login password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Get login password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Set login retryCount
	 */
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Get login retryCount
	 */
	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * Set login maxRetries
	 */
	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	/**
	 * Get login maxRetries
	 */
	public int getMaxRetries() {
		return maxRetries;
	}
}
