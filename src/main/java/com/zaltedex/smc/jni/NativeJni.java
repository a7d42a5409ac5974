/*
 * Gives the secure keyboard a shuffled digit layout and encrypts a password key with RSA under a
 * public key held in the class; load does nothing. encrypt encodes the key as UTF-8 and hands it
 * to RSAUtil, so the result is one-line Base64.
 */
package com.zaltedex.smc.jni;

import android.content.Context;

import com.zaltedex.smc.codec.RSAUtil;

import java.security.SecureRandom;

/**
 * 安全键盘的加密与随机键位（纯Java实现，不加载本地库）
 */
public final class NativeJni {
    /** 密码密钥的加密公钥，私钥在收银台服务端 */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDM+Goya0QJzMNVl7UDBKraEsfZqbk4Zq9FAtdfNevGSjzvsd9+QVBqsFUPiJkcDtuJh34EvCwpdQ0bBoml0kO8SjTyawZY90jx1/rSlVVvSFQEcXQI/mYga6LR5QNI+SOvwHdzBcBbZ4LsfHDlJaTBPgylY+zk25anTZhDOJoSiQIDAQAB";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void load(Context context) {
    }

    /** 0-9的随机排列 */
    public static int[] getRandomKey() {
        int[] keys = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        // Fisher–Yates shuffle: each position from the end swaps with a random index at or below
        // it, so every order of the ten digits is equally likely.
        for (int i = keys.length - 1; i > 0; i--) {
            int j = RANDOM.nextInt(i + 1);
            int t = keys[i];
            keys[i] = keys[j];
            keys[j] = t;
        }
        return keys;
    }

    /** 用公钥加密密码密钥，Base64 */
    public static String encrypt(String key) {
        try {
            return RSAUtil.encryptRSA(key.getBytes("utf-8"), RSAUtil.getPublicKeyFromBase64String(PUBLIC_KEY));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
