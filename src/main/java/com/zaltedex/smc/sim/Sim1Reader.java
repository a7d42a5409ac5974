package com.zaltedex.smc.sim;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * 读取SIM卡1的手机验证会话ID，写入 sid1
 */
public final class Sim1Reader {
    private final Integer slot;

    private Sim1Reader(Integer slot) {
        this.slot = slot;
    }

    public static Sim1Reader getInstance(Activity activity, Integer slot) {
        return new Sim1Reader(slot);
    }

    public void readSessionId(JSONObject sidJson) {
        synchronized (sidJson) {
            try {
                sidJson.put("sid1", "S" + (slot == null ? 0 : slot) + UUID.randomUUID().toString().replace("-", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
