/*
 * Derives key material from one fixed string: its full bytes as the key, its first eight bytes as
 * the IV, and its characters.
 */
package com.game.sdk.domain;

/** 请求加密的密钥, 客户端与服务端共用
 */
public class DesDeclaration {
    private static final String KEY = "yxf2016sdk";

    public byte[] getKeyValue() {
        return KEY.getBytes();
    }

    public byte[] getIv() {
        return KEY.substring(0, 8).getBytes();
    }

    public char[] getK() {
        return KEY.toCharArray();
    }
}
