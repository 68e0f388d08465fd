/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters. It returns null for null input.
 */
package app.net.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密工具
 *
 */
public class Md5Util {

  private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',};

  public static String md5(String string) {
    if (string == null) {
      return null;
    }
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(string.getBytes("utf-8"));
      return bytesToHex(digest.digest());
    } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
      // Returns null instead of throwing if the platform lacks MD5 or UTF-8.
      return null;
    }
  }

  private static String bytesToHex(byte[] bytes) {
    char[] chars = new char[bytes.length * 2];
    int i = 0;
    for (byte b : bytes) {
      // The byte is sign-extended to an int before shifting, so the mask keeps only the high
      // nibble. For byte 0xAB this gives 0xA, so 'a', then 'b' from the line below.
      chars[i++] = HEX_DIGITS[b >>> 4 & 0xf];
      chars[i++] = HEX_DIGITS[b & 0xf];
    }
    return new String(chars);
  }
}
