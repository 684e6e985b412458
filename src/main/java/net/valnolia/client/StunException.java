/*
 * Wraps network and protocol failures from StunClient as a checked IOException. toString appends
 * the cause, so a wrapped UnknownHostException prints as the message, then ": ", then the cause's
 * own toString.
 */
package net.valnolia.client;

import java.io.IOException;

/**
 * <p>
 * STUN specific Exception, thrown whenever a problem occurs in the STUN stack
 * </p>
 *
 */

@SuppressWarnings("serial")
public final class StunException extends IOException
{
   /**
    * Creates a StunException with the specified message.
    * 
    * @param message
    *            the message for the Exception
    */
   public StunException(String message)
   {
      super(message);
   }

   /**
    * Creates a StunException with the specified message and the root cause that
    * produced it.
    * 
    * @param message
    *            the message for the Exception
    * @param cause
    *            the cause that created the Exception
    */
   public StunException(String message, Throwable cause)
   {
      super(message);
      // super(message) leaves the cause unset, so initCause succeeds here, and the cause cannot be
      // replaced afterwards.
      initCause(cause);
   }

   @Override
   public String toString()
   {
      return getCause() != null ? getLocalizedMessage() + ": " + getCause()
            : getLocalizedMessage();
   }
}
