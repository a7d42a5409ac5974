/*
 * Decodes byte arrays into strings by charset name. Null input gives null, and an unsupported
 * charset becomes an unchecked IllegalStateException.
 */
package org.apache.commons.codec.binary;

import java.io.UnsupportedEncodingException;

public class StringUtils {
   private static IllegalStateException newIllegalStateException(String charsetName, UnsupportedEncodingException e) {
      return new IllegalStateException(charsetName + ": " + e);
   }

   public static String newStringUtf8(byte[] bytes) {
      return newString(bytes, "UTF-8");
   }

   public static String newString(byte[] bytes, String charsetName) {
      try {
         return bytes == null ? null : new String(bytes, charsetName);
      } catch (UnsupportedEncodingException e) {
         // The new exception carries only the charset name and the original exception's text as
         // its message; the original is not attached as its cause.
         throw newIllegalStateException(charsetName, e);
      }
   }
}
