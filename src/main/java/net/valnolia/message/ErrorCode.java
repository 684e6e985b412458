/*
 * StunMessage sends errorCode as hundreds and remainder, so 401 travels as class 4 and number 1.
 */
package net.valnolia.message;

/**
 * Error Code representation: a numeric error code plus a textual reason phrase.
 */
public class ErrorCode
{
   private int errorCode = 0;
   private String reason = "";

   public ErrorCode(int value, String reasonString)
   {
      errorCode = value;
      reason = reasonString;
   }

   public int getErrorCode()
   {
      return errorCode;
   }

   public String getReason()
   {
      return reason;
   }
}
