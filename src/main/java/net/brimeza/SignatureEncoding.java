/*
 * Chooses how HmacSha1Signer renders a MAC: Base64 text or lowercase hex.
 */
package net.brimeza;

public enum SignatureEncoding
{
   Base64,
   Hex
}
