/*
 * Standard Base64 using the + and / alphabet and = padding. encode turns each 3 bytes into 4
 * characters, and decode reverses that strictly. Both tables are filled once in the static block;
 * decodeTable maps each ASCII code to its 6-bit value or -1. decode strips whitespace in place,
 * requires a multiple of 4 characters, and returns null for malformed input instead of throwing.
 */
package com.game.sdk.util;

public final class Base64Codec {

    private static final char encodeTable[] = new char[64];

    private static final byte decodeTable[] = new byte[128];

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    private static boolean isPadding(char c) {
        return c == '=';
    }

    private static boolean isBase64Char(char c) {
        return c < 128 && decodeTable[c] != -1;
    }

    public static String encode(byte[] in) {
        if (in == null) {
            return null;
        }
        // Works in bits: i is the leftover bit count (0, 8 or 16) and n is the number of full
        // 3-byte groups. For example, 5 bytes give 40 bits, so n = 1 and i = 16, producing 2
        // groups of 4 characters.
        int iLen = in.length * 8;
        if (iLen == 0) {
            return "";
        }
        int i = iLen % 24;
        int n = iLen / 24;
        int pointNum = (i == 0 ? n : n + 1);
        char[] out = new char[pointNum * 4];
        int olen = 0;
        int k = 0;
        for (int j = 0; j < n; k += 3) {
            // Java bytes are signed, so >> fills with ones when the top bit is set, and the XOR
            // with 0xC0, 0xF0 or 0xFC clears them. For example, b0 = (byte) 0xFF gives (b0 >> 2) ^
            // 0xC0, which casts to 0x3F rather than -1.
            byte b0 = in[k], b1 = in[k + 1], b2 = in[k + 2], byte0 = (byte) (b0 & 0x3), byte1 = (byte) (b1 & 0xF), byte2 = (b0 & 0xFFFFFF80) == 0 ? (byte) (b0 >> 2) : (byte) (b0 >> 2 ^ 0xC0), byte3 = (b1 & 0xFFFFFF80) == 0 ? (byte) (b1 >> 4)
                    : (byte) (b1 >> 4 ^ 0xF0), byte4 = (b2 & 0xFFFFFF80) == 0 ? (byte) (b2 >> 6) : (byte) (b2 >> 6 ^ 0xFC);
            // The four indexes are: b0's top six bits; b0's low two bits with b1's top four; b1's
            // low four bits with b2's top two; and b2's low six bits.
            out[olen++] = encodeTable[byte2];
            out[olen++] = encodeTable[byte3 | byte0 << 4];
            out[olen++] = encodeTable[byte1 << 2 | byte4];
            out[olen++] = encodeTable[b2 & 0x3F];
            j++;
        }
        // One leftover byte yields two characters plus "==", and two leftover bytes yield three
        // characters plus "=".
        if (i == 8) {
            byte b0 = in[k];
            byte byte0 = (byte) (b0 & 0x3), byte2 = (b0 & 0xFFFFFF80) == 0 ? (byte) (b0 >> 2) : (byte) (b0 >> 2 ^ 0xC0);
            out[olen++] = encodeTable[byte2];
            out[olen++] = encodeTable[byte0 << 4];
            out[olen++] = '=';
            out[olen++] = '=';
        } else if (i == 16) {
            byte b0 = in[k];
            byte b1 = in[k + 1];
            byte byte0 = (byte) (b0 & 0x3), byte1 = (byte) (b1 & 0xF), byte2 = (b0 & 0xFFFFFF80) == 0 ? (byte) (b0 >> 2) : (byte) (b0 >> 2 ^ 0xC0), byte3 = (b1 & 0xFFFFFF80) == 0 ? (byte) (b1 >> 4)
                    : (byte) (b1 >> 4 ^ 0xF0);
            out[olen++] = encodeTable[byte2];
            out[olen++] = encodeTable[byte3 | byte0 << 4];
            out[olen++] = encodeTable[byte1 << 2];
            out[olen++] = '=';
        }
        return new String(out);
    }

    public static byte[] decode(String s) {
        if (s == null) {
            return null;
        }
        char[] in = s.toCharArray();
        // Moves the non-whitespace characters to the front of in and returns their count; any
        // characters after that count are stale.
        int len = removeWhitespace(in);
        if (len % 4 != 0) {
            return null;
        }
        int n = len / 4;
        if (n == 0) {
            return new byte[0];
        }
        char b4 = 0, b3 = 0, b2 = 0, b1 = 0;
        int i = 0, x = 0, j = 0;
        byte[] out = new byte[n * 3];
        // Decodes every group except the last, which may carry padding and is handled after the
        // loop.
        for (; i < n - 1; i++) {
            b1 = in[x++];
            b2 = in[x++];
            b3 = in[x++];
            b4 = in[x++];
            if (!isBase64Char(b1) || !isBase64Char(b2) || !isBase64Char(b3) || !isBase64Char(b4)) {
                return null;
            }
            byte k2 = decodeTable[b1], k0 = decodeTable[b2], l2 = decodeTable[b3], l0 = decodeTable[b4];
            out[j++] = (byte) (k2 << 2 | k0 >> 4);
            out[j++] = (byte) ((k0 & 0xF) << 4 | l2 >> 2 & 0xF);
            out[j++] = (byte) (l2 << 6 | l0);
        }
        b1 = in[x++];
        b2 = in[x++];
        if (!isBase64Char(b1) || !isBase64Char(b2)) {
            return null;
        }
        byte k2 = decodeTable[b1], k0 = decodeTable[b2];
        b3 = in[x++];
        b4 = in[x++];
        if (!isBase64Char(b3) || !isBase64Char(b4)) {
            // With "==" only one byte is encoded, and the second value's low four bits must be
            // zero. For example, "QQ==" has Q = 16, so 16 & 0xF = 0 and the output is the single
            // byte 0x41.
            if (isPadding(b3) && isPadding(b4)) {
                if ((k0 & 0xF) != 0) {
                    return null;
                }
                // At this point j equals i * 3, the number of bytes from the full groups.
                byte[] oarr = new byte[i * 3 + 1];
                System.arraycopy(out, 0, oarr, 0, i * 3);
                oarr[j] = (byte) (k2 << 2 | k0 >> 4);
                return oarr;
            }
            // A single "=" is accepted only as the fourth character, and the third value's low two
            // bits must then be zero; two bytes are output.
            if (isPadding(b3) || !isPadding(b4)) {
                return null;
            }
            byte l2 = decodeTable[b3];
            if ((l2 & 0x3) != 0) {
                return null;
            }
            byte[] oarr = new byte[i * 3 + 2];
            System.arraycopy(out, 0, oarr, 0, i * 3);
            oarr[j++] = (byte) (k2 << 2 | k0 >> 4);
            oarr[j] = (byte) ((k0 & 0xF) << 4 | l2 >> 2 & 0xF);
            return oarr;
        }
        // With no padding the last group gives three full bytes, so out needs no trimming.
        byte l2 = decodeTable[b3], l0 = decodeTable[b4];
        out[j++] = (byte) (k2 << 2 | k0 >> 4);
        out[j++] = (byte) ((k0 & 0xF) << 4 | l2 >> 2 & 0xF);
        out[j++] = (byte) (l2 << 6 | l0);

        return out;
    }

    private static int removeWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }

    static {
        // Every entry starts at -1, so any code outside A-Z, a-z, 0-9, + and / fails isBase64Char.
        for (int i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }
        for (int i = 90; i >= 65; i--) {
            decodeTable[i] = (byte) (i - 65);
        }
        for (int i = 122; i >= 97; i--) {
            decodeTable[i] = (byte) (i - 97 + 26);
        }
        for (int i = 57; i >= 48; i--) {
            decodeTable[i] = (byte) (i - 48 + 52);
        }
        decodeTable[43] = 62;
        decodeTable[47] = 63;

        // This table is the inverse of decodeTable: A-Z map to 0-25, a-z to 26-51, digits to
        // 52-61, then + and / take 62 and 63.
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char) (65 + i);
        }
        int i = 0;
        for (int j = 26; j <= 51; i++) {
            encodeTable[j] = (char) (97 + i);
            j++;
        }
        i = 0;
        for (int j = 52; j <= 61; i++) {
            encodeTable[j] = (char) (48 + i);
            j++;
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }
}
