/*
 * Encrypts request parameters: encryptAES turns text into a hex string under a given AES key, and
 * encryptRSA turns raw bytes, such as that key, into one-line Base64 under an RSA public key.
 * getPublicKeyFromBase64String builds that public key from Base64 X.509 text. The two hex helpers
 * convert between bytes and lowercase hex, two characters per byte. Every checked failure is
 * rethrown as IllegalStateException.
 */
package com.zaltedex.smc.codec;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 参数加密：AES加密参数，RSA加密密钥
 */
public final class RSAUtil {

    /** AES/ECB/PKCS5Padding，结果为十六进制 */
    public static String encryptAES(String plain, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key must be 16, 24 or 32 bytes long, or init throws and the caller gets
            // IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return bytesToHexString(cipher.doFinal(plain.getBytes("utf-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** RSA/ECB/PKCS1Padding，结果为Base64 */
    public static String encryptRSA(byte[] data, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // NO_WRAP keeps the Base64 on one line with no trailing newline.
            return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** X.509格式的Base64公钥 */
    public static PublicKey getPublicKeyFromBase64String(String key) {
        try {
            byte[] encoded = Base64.decode(key, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] hexStringToBytes(String hex) {
        // An odd-length string loses its last character: "abc" gives the single byte 0xab.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns byte -1 into int 255, which prints as "ff" rather than
            // "ffffffff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
