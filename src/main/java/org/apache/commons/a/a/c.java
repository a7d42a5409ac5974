package org.apache.commons.a.a;

import java.io.UnsupportedEncodingException;

public class c {
   private static IllegalStateException a(String charsetName, UnsupportedEncodingException e) {
      return new IllegalStateException(charsetName + ": " + e);
   }

   /**
    * Uses UTF-8; null bytes yield null.
    */
   public static String a(byte[] bytes) {
      return a(bytes, "UTF-8");
   }

   public static String a(byte[] bytes, String charsetName) {
      try {
         return bytes == null ? null : new String(bytes, charsetName);
      } catch (UnsupportedEncodingException e) {
         // An unsupported charset becomes an IllegalStateException carrying the charset name.
         throw a(charsetName, e);
      }
   }
}
