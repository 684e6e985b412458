/*
 * Holds HMAC and encoding helpers for subclasses such as HmacSha1Signer. computeHmac keys a Mac
 * with the key's default-charset bytes and returns hex, encodeBase64 emits Base64 without line
 * breaks, and toHex gives two lowercase digits per byte.
 */
package net.brimeza;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class AbstractSigner
{
   protected String computeHmac(String key, String value, String algo)
         throws InvalidKeyException, NoSuchAlgorithmException
   {
      byte[] keyBytes = key.getBytes();
      SecretKeySpec signingKey = new SecretKeySpec(keyBytes, 0,
            keyBytes.length, algo);

      Mac mac = Mac.getInstance(algo);
      mac.init(signingKey);

      byte[] rawHmac = mac.doFinal(value.getBytes());

      return toHex(rawHmac);
   }

   protected String encodeBase64(final byte[] bytes)
   {
      return new String(Base64.encode(bytes, Base64.NO_WRAP));
   }

   public static String toHex(byte[] bytes)
   {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < bytes.length; i++)
      {
         int byteMask = 0xff;
         // Masking maps a negative byte to 0..255, so (byte)0xF5 prints as f5, and values under 16
         // get a leading zero, so 10 prints as 0a.
         int byteValue = bytes[i] & byteMask;
         if (byteValue < 16)
            buffer.append("0");
         buffer.append(Long.toString(byteValue, 16));
      }
      return buffer.toString();
   }
}
