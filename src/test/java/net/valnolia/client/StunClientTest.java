/*
 * Runs StunClient.discover() against a loopback StunServerStandIn or an unused port, expecting the
 * reported NAT type and mapped address, a StunException when nothing answers, and a StunException
 * when the reply's transaction id differs. The 10-second timeouts make a hang fail instead of
 * stalling the run.
 */
package net.valnolia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;

import stubs.stun.StunServerStandIn;

public class StunClientTest {

    @Test(timeout = 10000)
    public void discoverReportsTheNatTypeAndMappedAddressTheServerGives() throws Exception {
        try (StunServerStandIn server = new StunServerStandIn(0)) {
            NatDiscoveryResult result = new StunClient("127.0.0.1", server.port()).discover();

            assertEquals(NatType.OPEN_INTERNET, result.getNatType());
            assertEquals(server.lastMappedAddress(), result.getMappedAddress());
        }
    }

    @Test(timeout = 10000)
    public void discoverWithNothingListeningEndsInStunException() throws Exception {
        int port;
        // Binding port 0 and closing the socket again gives a loopback UDP port that is most
        // likely unused when discover() sends to it.
        try (DatagramSocket free = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))) {
            port = free.getLocalPort();
        }
        assertThrows(StunException.class, () -> new StunClient("127.0.0.1", port).discover());
    }

    @Test(timeout = 10000)
    public void answerWithAnotherTransactionIdIsRefused() throws Exception {
        try (StunServerStandIn server = new StunServerStandIn(0)) {
            server.setAnswerWithOtherTransactionId(true);
            StunClient client = new StunClient("127.0.0.1", server.port());

            StunException e = assertThrows(StunException.class, client::discover);
            assertTrue(e.toString(), e.toString().contains("Response does not match the STUN request"));
        }
    }
}
