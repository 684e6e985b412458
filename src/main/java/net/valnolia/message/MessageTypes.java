/*
 * StunMessage.parse accepts only these six type values and rejects any other with
 * InvalidParameterException. encode writes messageType as two big-endian bytes, so BINDING_REQUEST
 * goes out as 0x00 0x01.
 */
package net.valnolia.message;

/**
 * STUN message type values.
 * 
 */
public class MessageTypes
{
  public static final int BINDING_REQUEST = 0x0001; // Binding Request
  public static final int BINDING_RESPONSE = 0x0101; // Binding Response
  public static final int BINDING_ERROR_RESPONSE = 0x0111; // Binding Error-Response

  public static final int SHARED_SECRET_REQUEST = 0x0002; // Shared Secret Request
  public static final int SHARED_SECRET_RESPONSE = 0x0102; // Shared Secret Response
  public static final int SHARED_SECRET_ERROR = 0x0112; // Shared Secret Error
}
