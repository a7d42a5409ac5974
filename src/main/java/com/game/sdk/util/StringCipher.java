/*
 * Reversible text encoding. encrypt Base64-encodes the string's bytes, adds the matching character
 * of SDKAppService.keyChars to each character code while cycling through the key, and writes the
 * sums as decimals joined by "_" between "x" and "y". decrypt undoes each step in reverse order.
 */
package com.game.sdk.util;

import com.game.sdk.SDKAppService;

public class StringCipher {

    public static String encrypt(final String data) {
        char[] keyChars = SDKAppService.keyChars;
        if (data == null) {
            return "";
        }

        String encoded = base64Encode(data);
        StringBuffer sb = new StringBuffer();
        char[] encodedChars = encoded.toCharArray();
        sb.append("x");
        for (int i = 0; i < encodedChars.length; i++) {
            // char plus char is an int, so append writes the decimal sum; for example, 'Q' (81)
            // plus a key character of code 3 writes "84".
            sb.append(encodedChars[i] + keyChars[i % keyChars.length]);
            sb.append("_");
        }
        // Drops the trailing "_". With empty data there is no "_", so this removes the "x" and the
        // result is "y".
        sb.deleteCharAt(sb.length() - 1);
        sb.append("y");
        return sb.toString();
    }

    public static String decrypt(final String str) {
        char[] keyChars = SDKAppService.keyChars;
        if (str == null) {
            return null;
        }
        // Input without the x...y wrapper returns "". A non-numeric piece makes parseInt throw,
        // and invalid Base64 makes new String throw because decode returns null.
        if (str.startsWith("x") && str.endsWith("y")) {

            StringBuffer sb = new StringBuffer(str);
            sb.deleteCharAt(0);
            sb.deleteCharAt(sb.length() - 1);
            String[] codes = sb.toString().split("_");
            StringBuffer decoded = new StringBuffer();
            for (int i = 0; i < codes.length; i++) {
                decoded.append((char) (Integer.parseInt(codes[i]) - keyChars[i % keyChars.length]));
            }
            return base64Decode(decoded.toString());
        }
        return "";
    }

    public static String base64Decode(String str) {
        return new String(Base64Codec.decode(str));
    }

    public static String base64Encode(String str) {
        // getBytes here and new String in base64Decode both use the platform default charset, so
        // encoding and decoding need the same one.
        return Base64Codec.encode(str.getBytes());
    }
}
