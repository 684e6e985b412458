/*
 * Converts a STUN message between wire bytes and one field per supported attribute. The
 * constructor draws a random 16-byte transaction ID. encode writes the 20-byte header (type, body
 * length, transaction ID) followed by at most one attribute: the first non-null one in the order
 * of its if chain. parse reads a header, then calls parseAttribute until the declared body length
 * is consumed. parseAttribute and parseAddress share the position field as a cursor; each reads
 * from it and writes back where it stopped, so they only work while parse drives them.
 */
package net.valnolia.message;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.security.InvalidParameterException;

/**
 * <p>
 * Representation of a STUN protocol message.
 * </p>
 * 
 */
public class StunMessage
{
   // Attribute types handled by this class:
   // 0x0001 : MAPPED-ADDRESS
   // 0x0002 : RESPONSE-ADDRESS
   // 0x0003 : CHANGE-REQUEST
   // 0x0004 : SOURCE-ADDRESS
   // 0x0005 : CHANGED-ADDRESS
   // 0x0006 : USERNAME
   // 0x0007 : PASSWORD
   // 0x0008 : MESSAGE-INTEGRITY (skipped)
   // 0x0009 : ERROR-CODE
   // 0x000A : UNKNOWN-ATTRIBUTES (skipped)
   // 0x000B : REFLECTED-FROM
   // 0x8022 : SOFTWARE

   // Default is REQUEST
   private int messageType = SimpleMessageTypes.REQUEST;
   // 16 bytes of ID used to indicate what transaction this is
   private byte[] transactionId = new byte[16];

   // Attribute values, null when not present
   private InetSocketAddress mappedAddress = null;
   private InetSocketAddress responseAddress = null;
   private ChangeRequest changeRequest = null;
   private InetSocketAddress sourceAddress = null;
   private InetSocketAddress changedAddress = null;
   private String username = null;
   private String password = null;
   private ErrorCode errorObject = null;
   private InetSocketAddress reflectedFrom = null;
   private String software = null;

   // Current position while parsing
   private int position = 0;

   /**
    * Returns the low 16 bits of value as big-endian bytes; for example 0x1234 gives {0x12, 0x34},
    * and any higher bits are discarded.
    */
   private static final byte[] intToTwoBytes(int value)
   {
      return new byte[] { (byte) ((value >>> 8) & 0xff), (byte) (value & 0xff) };
   }

   // Builds a random 16-byte transaction ID
   private static byte[] generateTransactionId()
   {
      // Final transaction ID to return
      byte rslt[] = new byte[16];
      // Copy 2 bytes into the byte array
      System.arraycopy(intToTwoBytes((int) (Math.random() * 0x00010000)), 0, rslt, 0, 2);
      // Math.random() * 0x00010000 truncates to 0..65535, exactly two bytes, and eight such draws
      // at offsets 0, 2, ... 14 fill all 16 bytes.
      System.arraycopy(intToTwoBytes((int) (Math.random() * 0x00010000)), 0, rslt, 2, 2);
      System.arraycopy(intToTwoBytes((int) (Math.random() * 0x00010000)), 0, rslt, 4, 2);
      System.arraycopy(intToTwoBytes((int) (Math.random() * 0x00010000)), 0, rslt, 6, 2);
      System.arraycopy(intToTwoBytes((int) (Math.random() * 0x00010000)), 0, rslt, 8, 2);
      System.arraycopy(intToTwoBytes((int) (Math.random() * 0x00010000)), 0, rslt, 10, 2);
      System.arraycopy(intToTwoBytes((int) (Math.random() * 0x00010000)), 0, rslt, 12, 2);
      System.arraycopy(intToTwoBytes((int) (Math.random() * 0x00010000)), 0, rslt, 14, 2);
      // Return transaction ID
      return rslt;
   }

   /**
    * Every new message gets its own ID, which StunClient later compares against the reply's ID.
    */
   public StunMessage()
   {
      // Configure a random transaction ID
      transactionId = generateTransactionId();
   }

   /**
    * Parses the body of a STUN message transforming into a StunMessage
    * 
    * @param message Byte array of STUN data to be parsed
    */
   public void parse(byte[] message)
   {
      // The 20 bytes are 2 for the type, 2 for the body length and 16 for the transaction ID, the
      // same layout encode writes.
      if (message.length < 20)
      {
         // Shorter than a STUN header, so this is not a STUN packet for us to parse
         throw new InvalidParameterException("Invalid STUN message value !");
      }

      byte[] data = message;
      // Current position when reading attributes
      int pos = 0;

      // Message type, first two bytes
      int typeByte = data[pos++] << 8 | data[pos++];

      // Only the six MessageTypes values are accepted, and the type is stored at once, before the
      // length and attribute checks run.
      if (typeByte == MessageTypes.BINDING_ERROR_RESPONSE)
         messageType = MessageTypes.BINDING_ERROR_RESPONSE;
      else if (typeByte == MessageTypes.BINDING_REQUEST)
         messageType = MessageTypes.BINDING_REQUEST;
      else if (typeByte == MessageTypes.BINDING_RESPONSE)
         messageType = MessageTypes.BINDING_RESPONSE;
      else if (typeByte == MessageTypes.SHARED_SECRET_ERROR)
         messageType = MessageTypes.SHARED_SECRET_ERROR;
      else if (typeByte == MessageTypes.SHARED_SECRET_REQUEST)
         messageType = MessageTypes.SHARED_SECRET_REQUEST;
      else if (typeByte == MessageTypes.SHARED_SECRET_RESPONSE)
         messageType = MessageTypes.SHARED_SECRET_RESPONSE;
      else
         throw new InvalidParameterException("Invalid STUN message type value !");

      // Read the body length of this STUN message
      int bodyLength = (data[pos++] & 0xFF) << 8 | (data[pos++] & 0xFF);
      // bodyLength counts only bytes after the header, so a 32-byte array allows up to 12. The
      // array may be longer than the message, as StunClient's 200-byte buffer is.
      if (bodyLength > data.length - 20)
      {
         throw new InvalidParameterException("Invalid STUN message length !");
      }

      byte[] stunTranactionId = new byte[16];
      System.arraycopy(data, pos, stunTranactionId, 0, 16);
      // The received ID replaces the random one, so StunClient can compare it with the request's
      // ID using Arrays.equals.
      transactionId = stunTranactionId;
      pos += 16;

      // Header and body as declared by the body length
      byte[] body = new byte[20 + bodyLength];
      // Copying exactly 20 + bodyLength bytes makes parseAttribute's checks against data.length
      // enforce the declared length rather than the buffer size; with bodyLength 12 the copy is 32
      // bytes.
      System.arraycopy(data, 0, body, 0, body.length);

      // Attributes start at offset 20, and the loop runs while fewer than bodyLength body bytes
      // are consumed. For example, one MAPPED-ADDRESS attribute moves position from 20 to 32,
      // which ends the loop when bodyLength is 12. A bodyLength of 0 parses no attributes.
      position = pos;
      // The body starts after the 20-byte header
      while (position > -1
            && position - 20 < bodyLength)
      {
         parseAttribute(body);
      }
   }

   /**
    * Encodes this message in wire format: the header followed by the first attribute that is set.
    * 
    * @return byte[] containing StunMessage.
    */
   public byte[] encode()
   {
      // This is a 512-byte scratch buffer; the returned array is cut down to the bytes actually
      // written.
      byte[] message = new byte[512];
      // The header takes the first 20 bytes; the attribute follows it
      int pos = 20;
      // The type goes out as two big-endian bytes; the two length bytes stay zero until the
      // attribute is written and the real length is known.
      message[0] = (byte) (getMessageType() >> 8);
      message[1] = (byte) (getMessageType() & 0xFF);

      // Message body length
      message[2] = 0;
      message[3] = 0;

      // Copy our 16 bytes of transaction ID
      System.arraycopy(transactionId, 0, message, 4, 16);

      // Only the first non-null attribute in this chain is encoded, so a message with both a
      // mapped and a response address sends just the mapped one. With none set, as in discover()'s
      // request, the result is the 20-byte header alone.
      if ((getMappedAddress() != null))
      {
         writeAddress(1, getMappedAddress(),
               message, pos);
         // writeAddress receives pos by value and always writes 12 bytes (4 of header, 8 of
         // value), so the caller advances pos itself.
         pos += 12;
      }
      else if ((getResponseAddress() != null))
      {
         writeAddress(2, getResponseAddress(),
               message, pos);
         pos += 12;
      }
      else if ((getChangeRequest() != null))
      {
         // TYPE
         message[pos++] = 0x00;
         message[pos++] = (byte) 3;

         // LENGTH
         message[pos++] = 0x00;
         message[pos++] = 0x04;

         // VALUE - 32 bits, only the last byte carries flags
         message[pos++] = 0x00;
         message[pos++] = 0x00;
         message[pos++] = 0x00;

         // changeIp sets bit 0x04 and changePort sets bit 0x02: both set gives 0x06, and only
         // changePort gives 0x02.
         int valCC = (getChangeRequest().isChangeIp() ? 1 : 0) << 2
               | (getChangeRequest().isChangePort() ? 1 : 0) << 1;

         message[pos++] = (byte) valCC;
      }
      else if ((getSourceAddress() != null))
      {
         writeAddress(4, getSourceAddress(),
               message, pos);
         pos += 12;
      }
      else if ((getChangedAddress() != null))
      {
         writeAddress(5, getChangedAddress(),
               message, pos);
         pos += 12;
      }
      else if ((getUsername() != null))
      {
         byte[] arr = new byte[0];
         try
         {
            arr = getUsername().getBytes("ascii");
         }
         catch (UnsupportedEncodingException e)
         {
            e.printStackTrace();
         }
         message[pos++] = 0x00;
         message[pos++] = (byte) 6;
         // The 16-bit length is the ASCII byte count with no padding added, so a 5-character
         // username yields a 9-byte attribute.
         message[pos++] = (byte) (arr.length >> 8);
         message[pos++] = (byte) (0x0FF & arr.length);

         System.arraycopy(arr, 0, message, pos, arr.length);
         pos += arr.length;
      }
      else if ((getPassword() != null))
      {
         byte[] arr = new byte[0];
         try
         {
            arr = getPassword().getBytes("ascii");
         }
         catch (UnsupportedEncodingException e)
         {
            e.printStackTrace();
         }
         message[pos++] = 0x00;
         message[pos++] = (byte) 7;
         message[pos++] = (byte) (arr.length >> 8);
         message[pos++] = (byte) (0x0FF & arr.length);

         System.arraycopy(arr, 0, message, pos, arr.length);
         pos += arr.length;
      }
      else if ((getErrorCode() != null))
      {
         byte[] arr = new byte[0];
         try
         {
            arr = getErrorCode().getReason().getBytes("ascii");
         }
         catch (UnsupportedEncodingException e)
         {
            e.printStackTrace();
         }

         // TYPE
         message[pos++] = 0x00;
         message[pos++] = (byte) 9;

         // LENGTH
         message[pos++] = 0x00;
         // One byte carries the length, which is the reason bytes plus the 4-byte code prefix; the
         // high byte is fixed at 0.
         message[pos++] = (byte) (arr.length + 4);

         message[pos++] = 0x00;
         message[pos++] = 0x00;

         // Integer division already truncates, so for 401 the class byte is 4 and the number byte
         // is 401 % 100 = 1.
         int responseClass = (int) Math.floor(getErrorCode().getErrorCode() / 100);
         message[pos++] = (byte) responseClass;
         message[pos++] = (byte) (0x0FF & (getErrorCode().getErrorCode() % 100));

         System.arraycopy(arr, 0, message, pos, arr.length);
         pos += arr.length;
      }
      else if ((getReflectedFrom() != null))
      {
         writeAddress(11,
               getReflectedFrom(), message, pos);
         pos += 12;
      }

      // set length
      message[2] = (byte) ((pos - 20) >> 8);
      // The body length excludes the header: a CHANGE-REQUEST alone leaves pos at 28, so 8 is
      // written.
      message[3] = (byte) ((pos - 20) & 0x0FF);

      byte[] msg = new byte[pos];
      System.arraycopy(message, 0, msg, 0, msg.length);
      return msg;
   }

   /**
    * Attempt to parse an attribute from our supplied data stream
    * 
    * @param data STUN encoded data stream to pull an attribute from
    */
   private void parseAttribute(byte[] data)
   {
      int pos = position;

      // The 4-byte type and length header must fit first. Then the value length must fit in what
      // remains of data, which parse has cut to the declared message size.
      if (pos + 4 > data.length)
      {
         throw new InvalidParameterException("Invalid STUN attribute length !");
      }

      int type = (data[pos++] & 0xFF) << 8 | (data[pos++] & 0xFF);
      int length = (data[pos++] & 0xFF) << 8 | (data[pos++] & 0xFF);

      if (length > data.length - pos)
      {
         throw new InvalidParameterException("Invalid STUN attribute length !");
      }
      // Address attributes need 8 value bytes because parseAddress always reads 8, and
      // CHANGE-REQUEST and ERROR-CODE need 4, so the fixed-offset reads below stay inside data.
      if ((type == 1 || type == 2 || type == 4 || type == 5 || type == 11) && length < 8)
      {
         throw new InvalidParameterException("Invalid STUN attribute length !");
      }
      if ((type == 3 || type == 9) && length < 4)
      {
         throw new InvalidParameterException("Invalid STUN attribute length !");
      }
      // parseAddress reads from and advances the shared position
      position = pos;

      if (type == 1)
      {
         mappedAddress = parseAddress(data);
         // parseAddress leaves position 8 bytes further on, and that value is copied back into pos
         // here.
         pos = position;
      }
      else if (type == 2)
      {
         responseAddress = parseAddress(data);
         pos = position;
      }
      else if (type == 3)
      {
         boolean changeIp = false;
         boolean changePort = false;

         // The flags sit in the last of the 4 value bytes, so pos moves 3 to reach them and 1 more
         // after, 4 in all.
         pos += 3; // Skip the first 3 bytes

         // Check the change-IP bit and then the change-port bit
         if ((data[pos] & 0x4) != 0)
         {
            changeIp = true;
         }
         if ((data[pos] & 0x2) != 0)
         {
            changePort = true;
         }
         pos++;

         changeRequest = new ChangeRequest(changeIp, changePort);
      }
      else if (type == 4)
      {
         sourceAddress = parseAddress(data);
         pos = position;
      }
      else if (type == 5)
      {
         changedAddress = parseAddress(data);
         pos = position;
      }
      else if (type == 6)
      {
         // The text is decoded with the platform default charset. USERNAME, PASSWORD and the
         // skipped types 8 and 10 advance by exactly length, while ERROR-CODE, SOFTWARE and
         // unknown types round up to a multiple of 4.
         username = new String(data, pos, length);
         pos += length;
      }
      else if (type == 7)
      {
         password = new String(data, pos, length);
         pos += length;
      }
      else if (type == 8)
      {
         pos += length;
      }
      else if (type == 9)
      {
         // Value: two zero bytes, the class in the low 3 bits, the number, then the reason phrase

         int responseClass = (data[pos + 2] & 7) * 100;
         // The class comes from the low 3 bits of the third value byte and the number from the
         // fourth, so bytes 0x04 and 0x01 give 401. The reason phrase is the remaining length - 4
         // bytes.
         int responseNumber = (data[pos + 3] & 0xff);
         int responseCode = responseClass + responseNumber;

         errorObject = new ErrorCode(responseCode, new String(data, pos + 4, length - 4));
         // (length + 3) & ~3 rounds up to a multiple of 4: length 13 advances 16, and length 8
         // advances 8.
         pos += (length + 3) & ~3;
      }
      else if (type == 10)
      {
         pos += length;
      }
      else if (type == 11)
      {
         reflectedFrom = parseAddress(data);
         pos = position;
      }
      else if (type == 0x8022)
      {
         software = new String(data, pos, length);
         // Skip the value and its padding to the next 4-byte boundary
         pos += (length + 3) & ~3;
      }
      else
      {
         pos += (length + 3) & ~3;
      }

      // Writing pos back moves the shared cursor so parse's loop sees progress. Every branch
      // leaves it at least 4 past its entry value, so the loop always advances.
      position = pos;
   }

   // Reads an IPv4 address attribute value at the current position
   private InetSocketAddress parseAddress(byte[] data)
   {
      // Reads the 8-byte value at position: a reserved byte and a family byte (both skipped), a
      // big-endian port, and four address bytes.
      int pos = position;
      // Skip the reserved byte and the address family
      pos++;
      pos++;

      // For example, port bytes 0x0D 0x96 give 13 * 256 + 150 = 3478.
      int port = ((data[pos++] & 0xFF) << 8) + (data[pos++] & 0xFF);
      byte[] address = { data[pos++], data[pos++], data[pos++], data[pos++] };
      InetAddress address_addr = null;
      try
      {
         address_addr = InetAddress.getByAddress(address);
      }
      catch (UnknownHostException ex)
      {
         ex.printStackTrace();
      }

      // Leaves position just past the 8 bytes so the calling branch in parseAttribute can copy it
      // into its local pos.
      position = pos;
      return new InetSocketAddress(address_addr, port);
   }

   // Address type writer
   private void writeAddress(int type, InetSocketAddress address, byte[] message, int pos)
   {
      // Writes the type, a fixed length of 8, a zero byte, family byte 1, the port and four
      // address bytes, 12 bytes in all starting at pos.
      message[pos++] = (byte) (type >> 8);
      message[pos++] = (byte) (type & 0xFF);
      message[pos++] = 0;
      message[pos++] = 8;

      message[pos++] = 0;
      message[pos++] = 1;

      message[pos++] = (byte) (address.getPort() >> 8);
      message[pos++] = (byte) (address.getPort() & 0xFF);

      // Only the first four bytes of the address are written, the size of an IPv4 address.
      byte[] address2 = address.getAddress().getAddress();
      message[pos++] = address2[0];
      message[pos++] = address2[1];
      message[pos++] = address2[2];
      message[pos++] = address2[3];
   }

   /**
    * @return the type of this message
    */
   public int getMessageType()
   {
      return messageType;
   }

   /**
    * Sets the type of this message
    * 
    * @param messageType the type of this message
    */
   public void setMessageType(int messageType)
   {
      this.messageType = messageType;
   }

   /**
    * Get the transaction id
    * 
    * @return the transaction id of this message
    */
   public byte[] getTransactionId()
   {
      // Returns the internal array itself, so changes made by a caller alter this message's ID.
      return this.transactionId;
   }

   /**
    * MappedAddress (Return null if not specified).
    * 
    * @return the MAPPED-ADDRESS attribute of this request
    */
   public InetSocketAddress getMappedAddress()
   {
      return mappedAddress;
   }

   /**
    * Sets the MAPPED-ADDRESS attribute represented by this StunMessage
    * 
    * @param mappedAddress the MAPPED-ADDRESS attribute
    */
   public void setMappedAddress(InetSocketAddress mappedAddress)
   {
      this.mappedAddress = mappedAddress;
   }

   /**
    * ResponseAddress (Return null if not specified).
    * 
    * @return the RESPONSE-ADDRESS attribute of this request
    */
   public InetSocketAddress getResponseAddress()
   {
      return responseAddress;
   }

   /**
    * Sets the RESPONSE-ADDRESS attribute represented by this StunMessage
    * 
    * @param address the RESPONSE-ADDRESS attribute
    */
   public void setResponseAddress(InetSocketAddress address)
   {
      this.responseAddress = address;
   }

   /**
    * ChangeRequest (Return null if not specified).
    * 
    * @return the CHANGE-REQUEST attribute of this request
    */
   public ChangeRequest getChangeRequest()
   {
      return changeRequest;
   }

   /**
    * Set the CHANGE-REQUEST attribute represented by this StunMessage
    * 
    * @param changeRequest the CHANGE-REQUEST attribute
    */
   public void setChangeRequest(ChangeRequest changeRequest)
   {
      this.changeRequest = changeRequest;
   }

   /**
    * SourceAddress (Return null if not specified).
    * 
    * @return the SOURCE-ADDRESS attribute of this request
    */
   public InetSocketAddress getSourceAddress()
   {
      return sourceAddress;
   }

   /**
    * Set the SOURCE-ADDRESS attribute represented by this StunMessage
    * 
    * @param extraAddress the SOURCE-ADDRESS attribute
    */
   public void setSourceAddress(InetSocketAddress extraAddress)
   {
      this.sourceAddress = extraAddress;
   }

   /**
    * ChangedAddress (Return null if not specified).
    * 
    * @return the CHANGED-ADDRESS attribute of this request
    */
   public InetSocketAddress getChangedAddress()
   {
      return changedAddress;
   }

   /**
    * Sets the CHANGED-ADDRESS attribute represented by this StunMessage.
    * 
    * @param address the CHANGED-ADDRESS attribute
    */
   public void setChangedAddress(InetSocketAddress address)
   {
      this.changedAddress = address;
   }

   /**
    * Username (Return null if not specified).
    * 
    * @return the USERNAME attribute of this request
    */
   public String getUsername()
   {
      return username;
   }

   /**
    * Sets the USERNAME attribute represented by this StunMessage
    * 
    * @param username the USERNAME attribute
    */
   public void setUsername(String username)
   {
      this.username = username;
   }

   /**
    * Password (Return null if not specified).
    * 
    * @return the PASSWORD attribute of this request
    */
   public String getPassword()
   {
      return password;
   }

   /**
    * Sets the PASSWORD attribute represented by this StunMessage
    * 
    * @param password the PASSWORD attribute
    */
   public void setPassword(String password)
   {
      this.password = password;
   }

   /**
    * ErrorCode (Return null if not specified).
    * 
    * @return the ERROR-CODE attribute of this request
    */
   public ErrorCode getErrorCode()
   {
      return errorObject;
   }

   /**
    * Set the ERROR-CODE attribute represented by this StunMessage
    * 
    * @param errorObject the ERROR-CODE attribute
    */
   public void setErrorCode(ErrorCode errorObject)
   {
      this.errorObject = errorObject;
   }

   /**
    * ReflectedFrom (Return null if not specified).
    * 
    * @return the REFLECTED-FROM attribute of this request
    */
   public InetSocketAddress getReflectedFrom()
   {
      return reflectedFrom;
   }

   /**
    * Sets the REFLECTED-FROM attribute represented by this StunMessage.
    * 
    * @param address the REFLECTED-FROM attribute
    */
   public void setReflectedFrom(InetSocketAddress address)
   {
      this.reflectedFrom = address;
   }

   /**
    * Software (Return null if not specified).
    * 
    * @return the SOFTWARE attribute of this message
    */
   public String getSoftware()
   {
      return software;
   }

   /**
    * Sets the SOFTWARE attribute represented by this StunMessage
    * 
    * @param software the SOFTWARE attribute
    */
   public void setSoftware(String software)
   {
      this.software = software;
   }
}
