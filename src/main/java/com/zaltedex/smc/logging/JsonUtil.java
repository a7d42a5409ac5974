/*
 * Small JSON and string checks: getString returns "" for a null object, a missing key or a JSON
 * null, and isEmpty counts null as empty.
 */
package com.zaltedex.smc.logging;

import org.json.JSONObject;

public final class JsonUtil {

    /** 缺失或为null时返回"" */
    public static String getString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
