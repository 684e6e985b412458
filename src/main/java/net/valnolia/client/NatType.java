/*
 * Lists the values a NatDiscoveryResult can carry; StunClient.discover always sets OPEN_INTERNET.
 */
package net.valnolia.client;

/**
 * An enumeration of the possible NAT types one might be behind
 * such as full-cone, restricted, symmetric or open.
 */

public enum NatType
{
   UPD_BLOCKED, OPEN_INTERNET, SYMMETRIC_UDP_FIREWALL, FULL_CONE, RESTRICTED_CONE, PORT_RESTRICTED_CONE, SYMMETRIC
}
