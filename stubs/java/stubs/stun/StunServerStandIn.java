/*
 * Stand-in for a STUN server, for net.valnolia's StunClient: a UDP server on 127.0.0.1 that
 * answers each binding request with a binding response carrying one MAPPED-ADDRESS, the address
 * and port the request came from. Port 0 takes a free port (see port()).
 *
 * Wire format, as net.valnolia.message.StunMessage reads it (big-endian):
 *   header, 20 bytes: message type (2; binding request 0x0001, binding response 0x0101),
 *                     body length (2), transaction id (16; the response repeats the request's)
 *   MAPPED-ADDRESS:   type 0x0001 (2), length 8 (2), reserved 0 (1), family 1 = IPv4 (1),
 *                     port (2), IPv4 address (4)
 */
package stubs.stun;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class StunServerStandIn implements Closeable {
	private static final int BINDING_REQUEST = 0x0001;
	private static final int BINDING_RESPONSE = 0x0101;
	private static final int MAPPED_ADDRESS = 0x0001;

	private final DatagramSocket socket;
	private volatile boolean otherTransactionId;
	private volatile InetSocketAddress lastMappedAddress;

	public StunServerStandIn(int port) throws SocketException {
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		Thread t = new Thread(this::serve, "stun-stand-in");
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return socket.getLocalPort();
	}

	/** When on, answers carry a transaction id other than the request's. */
	public void setAnswerWithOtherTransactionId(boolean on) {
		otherTransactionId = on;
	}

	/** The mapped address of the last answer sent, or null. */
	public InetSocketAddress lastMappedAddress() {
		return lastMappedAddress;
	}

	@Override
	public void close() {
		socket.close();
	}

	private void serve() {
		byte[] in = new byte[512];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(in, in.length);
			try {
				socket.receive(packet);
				if (packet.getLength() < 20 || ((in[0] & 0xff) << 8 | (in[1] & 0xff)) != BINDING_REQUEST) {
					continue;
				}
				InetSocketAddress sender = (InetSocketAddress) packet.getSocketAddress();
				byte[] out = bindingResponse(in, sender);
				lastMappedAddress = sender;
				socket.send(new DatagramPacket(out, out.length, sender));
			} catch (IOException e) {
				if (!socket.isClosed()) {
					System.err.println("STUN stand-in: " + e);
				}
			}
		}
	}

	private byte[] bindingResponse(byte[] request, InetSocketAddress mapped) {
		// The body is always 12 bytes holding MAPPED-ADDRESS alone, whereas a real STUN server of
		// the classic protocol also sends SOURCE-ADDRESS and CHANGED-ADDRESS, and one of the newer
		// protocol sends XOR-MAPPED-ADDRESS.
		byte[] out = new byte[20 + 12];
		out[0] = (byte) (BINDING_RESPONSE >> 8);
		out[1] = (byte) BINDING_RESPONSE;
		out[3] = 12;
		System.arraycopy(request, 4, out, 4, 16);
		// A real STUN server always repeats the request's transaction id, while this switch
		// changes the id's first byte.
		if (otherTransactionId) {
			out[4] ^= (byte) 0xff;
		}
		out[20] = (byte) (MAPPED_ADDRESS >> 8);
		out[21] = (byte) MAPPED_ADDRESS;
		out[23] = 8;
		out[25] = 1;
		out[26] = (byte) (mapped.getPort() >> 8);
		out[27] = (byte) mapped.getPort();
		System.arraycopy(mapped.getAddress().getAddress(), 0, out, 28, 4);
		return out;
	}
}
