/*
 * Validates and concatenates the strings that get signed, signs them with HMAC-SHA1 as Base64, and
 * sends hex link keys over a socket. The builders and generateSignature2 return null rather than
 * throw when an input fails isValid. isValid rejects null or empty strings and, unless NO_LIMIT is
 * given, strings longer than the limit.
 */
package net.brimeza;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.Socket;

import roboguice.util.Ln;

public class AuthUtils
{
   public static final int MAX_KEY_LENGTH = 100;
   public static final int MAX_DATA_LENGTH = 256;
   public static final int NO_LIMIT = -1;
   public static final int MAX_NAME_LENGTH = 255;
   public static final int MAX_ID_LENGTH = 40;

   private static final String LOG_TAG = "AuthUtils";

   /**
    * Requires a key of 1 to 100 characters and non-empty data; the result is still null if
    * HmacSha1Signer.sign catches a Mac failure.
    */
   public static String generateSignature2(final String data, final String key)
   {
      Log.d(LOG_TAG, "enter generateSignature(" + data + ")");

      String signature = null;

      if (isValid(key, AuthUtils.MAX_KEY_LENGTH)
            && isValid(data, AuthUtils.NO_LIMIT))
      {
         HmacSha1Signer as = new HmacSha1Signer(SignatureEncoding.Base64);
         signature = as.sign(data, key);
         Log.d(LOG_TAG, "generateSignature returning a signature");
      }
      return signature;
   }

   public static String buildSignedPayload(String userId, String procId, String projId,
         long timeStamp)
   {
      String data = null;

      if (isValid(userId, MAX_KEY_LENGTH) && isValid(procId, MAX_NAME_LENGTH)
            && isValid(projId, MAX_DATA_LENGTH))
      {
         // No separators are added: u1, p, x and 42 give u1px42.
         String dataRawString = new String(userId + procId + projId
               + String.valueOf(timeStamp));
         if (AuthUtils.isValid(dataRawString, AuthUtils.NO_LIMIT))
         {
            data = dataRawString;
         }
      }

      return data;
   }

   public static String buildPayload(String userId, String procUuid, int timeoutMs,
         long timeStamp)
   {
      String data = null;

      if (isValid(userId, MAX_KEY_LENGTH))
      {
         // Only userId is checked, so a null procUuid becomes the text null; u, id, 500 and 7 give
         // uid5007.
         String dataRawString = new String(userId + procUuid
               + String.valueOf(timeoutMs) + String.valueOf(timeStamp));
         if (AuthUtils.isValid(dataRawString, AuthUtils.NO_LIMIT))
         {
            data = dataRawString;
         }
      }

      return data;
   }

   public static String longToValidString(long l)
   {
      String value = null;

      // String.valueOf never yields an empty string, so -5 always comes back as "-5".
      String convertedValue = new String(String.valueOf(l));

      if (isValid(convertedValue, AuthUtils.NO_LIMIT))
      {
         value = convertedValue;
      }

      return value;
   }

   private static boolean isValid(final String s, final int maxLength)
   {
      boolean isOk = true;

      if (s == null || s.length() == 0)
      {
         isOk = false;
      }
      else if (maxLength != NO_LIMIT)
      {
         if (s.length() > maxLength)
         {
            isOk = false;
         }
      }

      return isOk;
   }

   public static String substringBefore(String src, String before)
   {
      String substr = null;
      if ((src != null)
            && (before != null)
            && (src.length() != 0)
            && (before.length() != 0))
      {
         int beforeIdx = src.indexOf(before);

         // Not found (-1) and a match at 0 both return all of src: (":abc", ":") gives ":abc",
         // while ("abc:def", ":") gives "abc".
         if (beforeIdx <= 0)
         {
            substr = new String(src);
         }
         else
         {
            substr = new String(src.substring(0, beforeIdx));
         }
      }
      return substr;
   }
   
   // TODO should we put this somewhere else
   public static byte[] hexToBytes(String hexString)
   {
     // Each byte takes two hex digits, so "0aff" gives {0x0a, (byte)0xff}; an odd last digit is
     // dropped by the integer division, and non-hex text throws NumberFormatException.
     byte[] result = new byte[hexString.length()/2];
     for (int i=0; i < result.length; i++)
     {
       int index = i * 2;
       result[i] = (byte)Integer.parseInt(hexString.substring(index, index+2), 16);
     } 
     return result;
   }
   
   public static byte[] hexToLengthPrefixedBytes(String hexString)
   {
      byte[] linkKeyBytes = hexToBytes(hexString);
      // The byte count goes first as a single byte: "0aff" becomes {2, 0x0a, (byte)0xff}, and
      // counts above 255 keep only their low 8 bits.
      byte[] result = new byte[linkKeyBytes.length + 1];
      // First byte is length
      result[0] = (byte)linkKeyBytes.length;
      // Capture actual link key bytes
      System.arraycopy(linkKeyBytes, 0, result, 1, linkKeyBytes.length);
      return result;
   }
   
   public static void sendLinkKey(Socket socket, String linkKey)
   {
      // A null or empty key sends nothing; an IOException from the write is logged, not rethrown,
      // and the socket is not closed here.
      if (!TextUtils.isEmpty(linkKey))
      {
         byte[] sendThis = hexToLengthPrefixedBytes(linkKey);
         try
         {
            socket.getOutputStream().write(sendThis);
         }
         catch (IOException e)
         {
            Ln.d("AuthUtils", "Failed sending link key");
            e.printStackTrace();
         }
      }
   }
}
