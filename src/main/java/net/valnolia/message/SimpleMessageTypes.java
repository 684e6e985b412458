/*
 * REQUEST is the messageType a new StunMessage starts with.
 */
package net.valnolia.message;

/**
 * Basic STUN message type values.
 */
public class SimpleMessageTypes
{ 
   public static final int REQUEST = 0x0001;
   public static final int RESPONSE = 0x0002;
}
