/*
 * Builds strings of lowercase hex digits, each drawn on its own from SecureRandom; length 0 gives
 * an empty string and a negative length throws.
 */
package com.zaltedex.smc.codec;

import java.security.SecureRandom;

/**
 * 随机串
 */
public final class RandomStringUtils {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String getRandomHexString(int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = HEX[RANDOM.nextInt(16)];
        }
        return new String(chars);
    }
}
