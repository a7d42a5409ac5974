/*
 * Hashes text with MD5 over its UTF-8 bytes and returns 32 lowercase hex characters through
 * RSAUtil.bytesToHexString, treating null as empty text.
 */
package com.zaltedex.smc.codec;

import java.security.MessageDigest;

/**
 * MD5摘要，32位小写十六进制
 */
public final class MD5Util {

    public static String encryptMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("utf-8"));
            return RSAUtil.bytesToHexString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
