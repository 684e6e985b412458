/*
 * Holds the CHANGE-REQUEST flags, both true by default. StunMessage encodes them as bits 0x04 and
 * 0x02, so true and true give 0x06.
 */
package net.valnolia.message;

public class ChangeRequest
{
   private boolean changeIp = true;
   private boolean changePort = true;
   
   public ChangeRequest()
   {
   }

   public ChangeRequest(boolean changeIp, boolean changePort)
   {
      this.changeIp = changeIp;
      this.changePort = changePort;
   }
   
   public boolean isChangeIp()
   {
      return changeIp;
   }
   
   public boolean isChangePort()
   {
      return changePort;
   }
}
