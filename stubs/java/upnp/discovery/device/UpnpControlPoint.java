/*
 * Stand-in for the outside UPnP discovery library (not served by any registry): a small control
 * point that sends one SSDP M-SEARCH over UDP and collects the answers until stop().
 * The search goes to the SSDP multicast group unless the system properties "upnp.ssdp.host" and
 * "upnp.ssdp.port" point it elsewhere (the tests and the start command point it at this machine).
 */
package upnp.discovery.device;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class UpnpControlPoint {
	private static final int MX_SECONDS = 2;

	private final UpnpDeviceList deviceList = new UpnpDeviceList();
	private volatile DatagramSocket socket;

	/**
	 * Sends the search and returns; answers are gathered on a background thread.
	 */
	public void search(String searchTarget) {
		stop();
		try {
			final DatagramSocket s = new DatagramSocket();
			socket = s;
			String request = "M-SEARCH * HTTP/1.1\r\n"
					+ "HOST: " + host() + ":" + port() + "\r\n"
					+ "MAN: \"ssdp:discover\"\r\n"
					+ "MX: " + MX_SECONDS + "\r\n"
					+ "ST: " + searchTarget + "\r\n\r\n";
			byte[] data = request.getBytes(StandardCharsets.US_ASCII);
			s.send(new DatagramPacket(data, data.length, InetAddress.getByName(host()), port()));
			Thread receiver = new Thread(new Runnable() {
				@Override
				public void run() {
					receive(s);
				}
			}, "ssdp-receiver");
			receiver.setDaemon(true);
			receiver.start();
		} catch (IOException e) {
			stop();
		}
	}

	private void receive(DatagramSocket s) {
		byte[] buffer = new byte[2048];
		while (!s.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				s.receive(packet);
			} catch (IOException e) {
				return;
			}
			SsdpInfo info = SsdpInfo.parse(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
			if (info != null) {
				deviceList.addIfNew(new UpnpDevice(info));
			}
		}
	}

	public void stop() {
		DatagramSocket s = socket;
		socket = null;
		if (s != null) {
			s.close();
		}
	}

	public UpnpDeviceList getDeviceList() {
		return deviceList;
	}

	private static String host() {
		return System.getProperty("upnp.ssdp.host", "239.255.255.250");
	}

	private static int port() {
		return Integer.getInteger("upnp.ssdp.port", 1900);
	}
}
