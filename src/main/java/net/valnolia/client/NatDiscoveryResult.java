/*
 * Carries the outcome of StunClient.discover. It has no setters, and the constructor's arguments
 * replace both field defaults, so a null mapped address passed in stays null.
 */
package net.valnolia.client;

import java.net.InetSocketAddress;

/**
 * An object to hold the results of a NAT discovery: the detected {@link NatType}
 * and the mapped address reported by the STUN server, if any.
 */

public class NatDiscoveryResult
{
   private NatType natType = NatType.OPEN_INTERNET;
   private InetSocketAddress mappedAddress = null;

   public NatDiscoveryResult(NatType natType, InetSocketAddress mappedAddress)
   {
      this.natType = natType;
      this.mappedAddress = mappedAddress;
   }

   public NatType getNatType()
   {
      return natType;
   }

   public InetSocketAddress getMappedAddress()
   {
      return mappedAddress;
   }

}
