package com.game.sdk.util;

import com.game.sdk.SDKAppService;

public class StringCipher {

    public static String encrypt(final String data) {
        char[] keyChars = SDKAppService.keyChars;
        if (data == null) {
            return "";
        }

        String b = base64Encode(data);
        StringBuffer sb = new StringBuffer();
        char[] bchary = b.toCharArray();
        sb.append("x");
        for (int i = 0; i < bchary.length; i++) {
            sb.append(bchary[i] + keyChars[i % keyChars.length]);
            sb.append("_");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append("y");
        return sb.toString();
    }

    public static String decrypt(final String str) {
        char[] keyChars = SDKAppService.keyChars;
        if (str == null) {
            return null;
        }
        if (str.startsWith("x") && str.endsWith("y")) {

            StringBuffer sb = new StringBuffer(str);
            sb.deleteCharAt(0);
            sb.deleteCharAt(sb.length() - 1);
            String[] ss = sb.toString().split("_");
            StringBuffer bf = new StringBuffer();
            for (int i = 0; i < ss.length; i++) {
                bf.append((char) (Integer.parseInt(ss[i]) - keyChars[i % keyChars.length]));
            }
            return base64Decode(bf.toString());
        }
        return "";
    }

    public static String base64Decode(String str) {
        str = new String(str);
        byte[] ar = Base64Codec.decode(str);
        str = new String(ar);
        return str;
    }

    public static String base64Encode(String str) {
        byte[] ar = Base64Codec.encode(str.getBytes()).getBytes();
        str = new String(ar);
        return str;
    }
}
