/*
 * Builds the single "encryptedParams" value sent with a request. With no stored ticket, the
 * caller's params string goes out as plain text. With a ticket, it appends a fresh seqId, both
 * stored phone numbers and both IMSIs. That query string is AES-encrypted under a key made of a
 * random hex string plus an MD5 of IMEI and MAC. The random string followed by the ticket is
 * RSA-encrypted with the stored public key. Both results are URL-encoded into
 * "encryptedData=...&encryptedKey=...". Ticket, phone numbers and public key come from
 * MobileHelper's preferences.
 */
package com.zaltedex.smc.logging;

import android.app.Activity;

import com.zaltedex.smc.codec.MD5Util;
import com.zaltedex.smc.codec.RSAUtil;
import com.zaltedex.smc.codec.RandomStringUtils;
import com.zaltedex.smc.vo.AuthInfo;
import com.zaltedex.smc.vo.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参数加密工具类
 */
public final class AuthUtil {
    
    /**
     * 构造加密后的参数
     * @param params 含有"params"字段的原始参数
     * @param activity 当前Activity
     * @param deviceInfo 设备信息
     * @return 加密后的参数
     * @throws UnsupportedEncodingException
     * @throws JSONException
     */
    public static JSONObject buildEncryptedParams(JSONObject params, Activity activity, DeviceInfo deviceInfo)
            throws UnsupportedEncodingException, JSONException {
        StepTracer tracer = StepTracer.start("AuthUtil.getEncryptedParams");
        JSONObject json = new JSONObject();
        // With null params, an empty JSONObject is returned with no encryptedParams key.
        if (params != null) {
            // getString throws JSONException when the "params" key is absent, and that exception
            // propagates to the caller.
            String paramsStr = params.getString("params");
            // 检查是否获取到认证信息
            tracer.step("get auth info from pref");
            MobileHelper mobile = MobileHelper.getInstance(activity);
            AuthInfo authInfo = mobile.getAuthInfo();
            // getAuthInfo returns "" for a ticket that was never saved, so this branch covers
            // devices that have not authenticated yet.
            if (JsonUtil.isEmpty(authInfo.getTicket())) {
                // 未获取到ticket，则直接传参数明文
                json.put("encryptedParams", paramsStr);
            } else {
                StringBuffer sb = new StringBuffer("");
                // An empty params string adds no leading "&". For example, "a=1" becomes
                // "a=1&seqId=...", while "" becomes "seqId=...".
                if (!JsonUtil.isEmpty(paramsStr)) sb.append(paramsStr).append("&");
                
                if (deviceInfo == null) {
                    tracer.step("get device info");
                    deviceInfo = MobileHelper.getInstance(activity).getDeviceInfo();
                }
                
                // A new UUID per call makes every encrypted payload distinct, even for identical
                // params.
                sb.append("seqId=").append(UUID.randomUUID().toString());
                sb.append("&phoneNo1=").append(authInfo.getPhoneNo1());
                sb.append("&phoneNo2=").append(authInfo.getPhoneNo2());
                sb.append("&imsi1=").append(deviceInfo.getImsi1());
                sb.append("&imsi2=").append(deviceInfo.getImsi2());
                
                // 获取随机串
                tracer.step("get randomKey");
                String randomKey = RandomStringUtils.getRandomHexString(16);
                
                // 获取AES密钥
                tracer.step("md5(deviceid)");
                String md5DeviceId = MD5Util.encryptMD5(deviceInfo.getImei() + deviceInfo.getMac());
                // The same randomKey is put in front of the ticket in the RSA payload below, so
                // both uses must keep the same value.
                String aesKey = randomKey + md5DeviceId;
                
                // AES加密
                tracer.step("AES(params)");
                String aesResult = RSAUtil.encryptAES(sb.toString(), RSAUtil.hexStringToBytes(aesKey));
                
                // RSA加密
                tracer.step("RSA(AESResult)");
                String rsaResult = RSAUtil.encryptRSA((randomKey + authInfo.getTicket()).getBytes("utf-8"),
                        RSAUtil.getPublicKeyFromBase64String(authInfo.getPubKey()));

                // URL编码
                tracer.step("URLEncode(encryptData)");
                // Base64-style output can contain characters such as "+" and "/", which URL
                // encoding escapes so they survive as form values.
                json.put("encryptedParams", "encryptedData=" + URLEncoder.encode(aesResult, "UTF-8")
                        + "&encryptedKey=" + URLEncoder.encode(rsaResult, "UTF-8"));

                tracer.end();
            }
        }
        return json;
    }
}
