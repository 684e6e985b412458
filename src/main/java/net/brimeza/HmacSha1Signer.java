/*
 * Signs strings with HMAC-SHA1 in the encoding fixed at construction. sign goes through
 * computeHmacEncoded and, after logging, returns null when any exception occurs. computeHmacBytes
 * returns the raw 20-byte MAC, or null on failure.
 */
package net.brimeza;

import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSha1Signer extends AbstractSigner
{
   private static final String LOG_TAG = "HMACSHA1Signer";
   private final SignatureEncoding encoding;

   public HmacSha1Signer(SignatureEncoding encoding)
   {
      this.encoding = encoding;
   }

   public String sign(String value, String key)
   {
      String signature = null;
      try
      {
         signature = computeHmacEncoded(key, value, "HmacSHA1");
      }
      catch (Exception e)
      {
         Log.w(LOG_TAG, e);
      }
      return signature;
   }
   
   public byte[] computeHmacBytes(String value, String key)
   {
     byte[] bytes = null;
     try
     {
       // Uses the same default-charset key and value handling as computeHmacEncoded; only the
       // output is left unencoded.
       byte[] keyBytes = key.getBytes();
       SecretKeySpec signingKey = new SecretKeySpec(keyBytes, 0, keyBytes.length, "HmacSHA1");

       Mac mac = Mac.getInstance("HmacSHA1");
       mac.init(signingKey);

       bytes = mac.doFinal(value.getBytes());
     }
     catch (Exception e)
     {
       e.printStackTrace();
     }
     return bytes;
   }


   private String computeHmacEncoded(String key, String value, String algo)
         throws InvalidKeyException, NoSuchAlgorithmException
   {
      byte[] keyBytes = key.getBytes();
      SecretKeySpec signingKey = new SecretKeySpec(keyBytes, 0,
            keyBytes.length, algo);

      Mac mac = Mac.getInstance(algo);
      mac.init(signingKey);

      // Base64 selects encodeBase64; Hex and any other value, including null, fall to toHex, so a
      // 20-byte MAC becomes 40 hex characters or 28 Base64 characters.
      return encoding == SignatureEncoding.Base64 ? 
            encodeBase64(mac.doFinal(value.getBytes())) 
            : toHex(mac.doFinal(value.getBytes()));
   }
}
