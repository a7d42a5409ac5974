/*
 * Stores under its key a fresh ID made of "S", the slot number and a UUID without dashes; slot 0,
 * for example, gives "S0" followed by 32 hex characters.
 */
package com.zaltedex.smc.sim;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * 读取一张SIM卡的手机验证会话ID
 */
abstract class SimReader {
    private final String key;
    private final int slot;

    SimReader(String key, int slot) {
        this.key = key;
        this.slot = slot;
    }

    public void readSessionId(JSONObject sidJson) {
        // Locks the shared JSON object so readers for both slots can write into it from different
        // threads.
        synchronized (sidJson) {
            try {
                sidJson.put(key, "S" + slot + UUID.randomUUID().toString().replace("-", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
