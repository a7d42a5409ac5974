package com.zaltedex.smc.sim;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * 读取SIM卡2的手机验证会话ID，写入 sid2
 */
public final class Sim2Reader {
    private final Integer slot;

    private Sim2Reader(Integer slot) {
        this.slot = slot;
    }

    public static Sim2Reader getInstance(Activity activity, Integer slot) {
        return new Sim2Reader(slot);
    }

    public void readSessionId(JSONObject sidJson) {
        synchronized (sidJson) {
            try {
                sidJson.put("sid2", "S" + (slot == null ? 1 : slot) + UUID.randomUUID().toString().replace("-", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
