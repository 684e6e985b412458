/*
 * Sends one STUN message over UDP and waits for a single reply. discover() builds a
 * BINDING_REQUEST with a random transaction ID and hands it to discover(StunMessage). That method
 * encodes, sends, receives and parses, rejects a reply whose transaction ID differs, and returns
 * the reply's MAPPED-ADDRESS labelled OPEN_INTERNET. Each call opens and closes its own socket, so
 * an instance keeps only the server host and port.
 */
package net.valnolia.client;

import net.valnolia.message.MessageTypes;
import net.valnolia.message.StunMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * <p>
 * Basic STUN Client.
 * </p>
 * 
 */
public class StunClient
{
   private static final int DEFAULT_PORT = 3478;
   // time to wait for the STUN response, in ms (RFC 5389 default transaction timeout)
   private static final int RESPONSE_TIMEOUT_MS = 39500;
   // STUN server host
   private final String host;
   // STUN server port
   private final int port;

   public StunClient(String host)
   {
      this(host, DEFAULT_PORT);
   }

   public StunClient(String host, int port)
   {
      this.host = host;
      this.port = port;
   }

   public NatDiscoveryResult discover() throws StunException
   {
      StunMessage m = new StunMessage();
      m.setMessageType(MessageTypes.BINDING_REQUEST);

      return discover(m);
   }

   public NatDiscoveryResult discover(StunMessage message) throws StunException
   {
      InetAddress address = null;
      DatagramSocket socket = null;
      // parse receives this whole 200-byte array and relies on the declared body length, not on
      // the received packet length.
      byte[] byteBuffer = new byte[200];

      try
      {
         socket = new DatagramSocket();
         socket.setSoTimeout(RESPONSE_TIMEOUT_MS);
         address = InetAddress.getByName(host);
         // Connecting makes send use this destination and limits receive to datagrams from it.
         socket.connect(address, port);
         byte[] data2Send = message.encode();
         DatagramPacket dpsend = new DatagramPacket(data2Send,
               data2Send.length);
         socket.send(dpsend);

         StunMessage respm = new StunMessage();
         DatagramPacket dprecv = new DatagramPacket(byteBuffer, byteBuffer.length);
         socket.receive(dprecv);
         respm.parse(dprecv.getData());

         if (!Arrays.equals(respm.getTransactionId(), message.getTransactionId()))
         {
            throw new StunException(
                  "Response does not match the STUN request");
         }
         
         // This is null when the reply carried no MAPPED-ADDRESS attribute.
         InetSocketAddress mappedAddress = respm.getMappedAddress();

         return new NatDiscoveryResult(NatType.OPEN_INTERNET, mappedAddress);
      }
      catch (UnknownHostException uhe)
      {
         throw new StunException(
               "Problem connecting to the specified STUN server", uhe);
      }
      catch (SocketException se)
      {
         throw new StunException(
               "Problem connecting to the specified STUN server", se);
      }
      catch (IOException ioe)
      {
         // Also catches SocketTimeoutException when no reply arrives within RESPONSE_TIMEOUT_MS.
         // The narrower catches above must stay before it. InvalidParameterException from parse is
         // unchecked and passes through.
         throw new StunException(
               "Problem reading response from the specified STUN server", ioe);
      }
      finally
      {
         if (socket != null)
         {
            socket.close();
         }
      }
   }
}
