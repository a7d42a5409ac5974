/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters, or empty text if
 * hashing throws.
 */
package com.game.sdk.util;

import java.security.MessageDigest;

/** 支付参数签名: MD5
 */
public class SignUtil {

    public static String sign(String params) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(params.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes to two digits, so -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
