/*
 * Plain holder for where and how to connect. createDefault fills it with the loopback host, the
 * director type and port 5020, and callers may overwrite the public fields afterwards.
 */
package com.galdetix.connection;

/**
 * Connection request with host, port and type.
 */
public class ConnectionRequest {

	public static final String DEFAULT_HOST = "127.0.0.1";

	public static final int DEFAULT_PORT = 5020;

	public static final String TYPE_IPCAMERA = "ipcamera";

	public static final String TYPE_DIRECTOR = "director";

	public static final String TYPE_RHPOSODY = "rhposody";

	public String host;
	public int port;
	public String type;

	public static ConnectionRequest createDefault() {

		ConnectionRequest request = new ConnectionRequest();
		request.host = DEFAULT_HOST;
		request.type = TYPE_DIRECTOR;
		request.port = DEFAULT_PORT;
		return request;
	}
}
