// Stand-in for the hybrid cashier's gateway (smc/auth.htm, hybridpay.htm, log.htm), served by StandInServer:
// issues device tickets and its RSA public key, takes orders plain or encrypted, and decrypts what the
// safe keyboard sends.
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CashierGateway {
    /** The private half of the key NativeJni wraps the keyboard's password key with. */
    private static final String KEYBOARD_PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMz4ajJrRAnMw1WXtQMEqtoSx9mpuThmr0UC118168ZKPO+x335BUGqwVQ+ImRwO24mHfgS8LCl1DRsGiaXSQ7xKNPJrBlj3SPHX+tKVVW9IVARxdAj+ZiBrotHlA0j5I6/Ad3MFwFtngux8cOUlpME+DKVj7OTblqdNmEM4mhKJAgMBAAECgYAEH0LTfMDDibCr+f8T7nYZKKOIRxeIgNgphSMbsRPqyvdqwqMCAQJDAwTS6SZbIBleLLFmGvqwYsA+uOTvxsjB6Wu570/dwJq+GtROEXLIiWjSccf2j5ZT3tPZt5n3XHYKvVYn/1ndmKvZ9txk3MWZ6LoGXNn9qqIoPw18jzCk+QJBAO38lZ1CzQITnWTb6bTynSe86/x3qeYGZYrZYrfwVYjKL0xCChQzr7eFt8CDnvCKoDAst+wwE1WPoNZXHokKaXcCQQDcfBS8UkvE8TXYCuxrri+14uADFfGifumog2eDYBGoBDG3PU8DDp+Kaj3rQBJQl9w7VpZH4y0UoRNwUF5vnmP/AkEAx2sT44cKSmctSEqOdzWlQpsoE5IiJ8HMbKDj+8XDpq/lGj1sPKli4KGH7CVelalTuYp/Q8a1LMkBuRmfWK4E2QJBAMgENFdnHN9rptn3huRkn1mUmH2UIaG1GklJ89TFiR7vtx4xGwV99ZN+r+9DL5o3OY4HDcvnNhU5zsWb0x/VA4cCQFngbWL+2NCkMfBa6R4r45hmslpx4MGcUdTJErmKIP+AhQ2EVeUq/MMp2Oi77OaUS+CK989VhO1x6I7uD2w80RY=";

    private final KeyPair ticketKeys;
    private final Map<String, String[]> devices = new HashMap<>(); // ticket -> {imei, wifiMac}
    private int nextOrder = 1;
    /** Each order as the gateway read it (after decryption), and each log report. */
    public final List<String> orders = new ArrayList<>();
    public final List<String> reports = new ArrayList<>();

    CashierGateway() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            ticketKeys = gen.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            String answer;
            synchronized (this) {
                if (path.endsWith("/smc/auth.htm")) {
                    answer = auth(new JSONObject(body)).toString();
                } else if (path.endsWith("/hybridpay.htm")) {
                    answer = order(body).toString();
                } else if (path.endsWith("/log.htm")) {
                    reports.add(body);
                    answer = "{\"returnCode\":\"0\"}";
                } else {
                    StandInServer.send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
            }
            StandInServer.send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            StandInServer.send(ex, 400, "text/plain", new byte[0]);
        }
    }

    private JSONObject auth(JSONObject r) throws JSONException {
        String ticket = r.optString("localTicket");
        String code = "10001";
        if (ticket.isEmpty()) {
            ticket = UUID.randomUUID().toString().replace("-", "");
            code = "0";
        } else if (!devices.containsKey(ticket)) {
            return new JSONObject().put("returnCode", "10003").put("returnMsg", "票据无效，请重新验证");
        }
        devices.put(ticket, new String[]{r.optString("imei"), r.optString("wifiMac")});
        return new JSONObject().put("returnCode", code).put("returnMsg", "").put("ticket", ticket)
                .put("ticketVersion", r.optString("ticketVersion", "1"))
                .put("phoneNo1", r.optString("phoneNo1")).put("phoneNo2", r.optString("phoneNo2"))
                .put("pubKey", Base64.getEncoder().encodeToString(ticketKeys.getPublic().getEncoded()));
    }

    /** Plain k=v text, or encryptedData/encryptedKey as AuthUtil builds it. */
    private JSONObject order(String body) throws Exception {
        Map<String, String> form = parse(body);
        String text = body;
        if (form.containsKey("encryptedData") && form.containsKey("encryptedKey")) {
            text = decryptOrder(form.get("encryptedData"), form.get("encryptedKey"));
            form = parse(text);
        }
        orders.add(text);
        JSONObject params = new JSONObject();
        for (Map.Entry<String, String> e : form.entrySet()) {
            params.put(e.getKey(), e.getValue());
        }
        return new JSONObject().put("returnCode", "0").put("orderId", "SMC" + System.currentTimeMillis() + (nextOrder++))
                .put("state", "unpaid").put("order", params);
    }

    String decryptOrder(String encryptedData, String encryptedKey) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, ticketKeys.getPrivate());
        String keyAndTicket = new String(rsa.doFinal(Base64.getDecoder().decode(encryptedKey)), StandardCharsets.UTF_8);
        String randomKey = keyAndTicket.substring(0, 16);
        String[] device = devices.get(keyAndTicket.substring(16));
        if (device == null) {
            throw new IllegalArgumentException("unknown ticket");
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest((device[0] + device[1]).getBytes(StandardCharsets.UTF_8));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex(randomKey + hex(digest)), "AES"));
        return new String(aes.doFinal(hex(encryptedData)), StandardCharsets.UTF_8);
    }

    /** The digits the safe keyboard sent: unwrap the key, then DESede/CBC with IV "23456789". */
    public static String decryptPassword(String encryptKey, String encryptPwd) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEYBOARD_PRIVATE_KEY)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, key);
        byte[] desKey = rsa.doFinal(Base64.getDecoder().decode(encryptKey));
        Cipher des = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(desKey, "DESede"),
                new IvParameterSpec("23456789".getBytes(StandardCharsets.US_ASCII)));
        return new String(des.doFinal(hex(encryptPwd)), StandardCharsets.UTF_8);
    }

    static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
