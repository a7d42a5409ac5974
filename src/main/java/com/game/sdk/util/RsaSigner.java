/*
 * Signs text with an RSA private key supplied as Base64 of a PKCS#8 encoding. It decodes the key,
 * signs the UTF-8 bytes of the text with SHA1withRSA, and returns the signature Base64-encoded
 * through Base64Codec.
 */
package com.game.sdk.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

    private static String logTag = "-----Rsa-----";


    public static String signData(String text, String privateKeyStr) {
        String str = null;
        String charset = "UTF-8";

        try {
            byte[] e = Base64Codec.decode(privateKeyStr);
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(e);
            // Any registered provider of RSA keys; newer platforms refuse a lookup by provider name.
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey myprikey = keyf.generatePrivate(priPKCS8);
            Signature signet = Signature.getInstance("SHA1WithRSA");
            signet.initSign(myprikey);
            // The bytes are fixed to UTF-8 so that the signature is the same whatever the device's
            // default charset is.
            signet.update(text.getBytes(charset));
            byte[] signed = signet.sign();
            str = Base64Codec.encode(signed);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Any failure, such as a malformed key or an unsupported algorithm, is printed and null is
        // returned, so callers must check for null.
        return str;
    }
}
