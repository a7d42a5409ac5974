/*
 * Session-ID reader that writes under key sid1 and uses slot 0 when no slot is given; the activity
 * argument is not used.
 */
package com.zaltedex.smc.sim;

import android.app.Activity;

/**
 * 读取SIM卡1的手机验证会话ID，写入 sid1
 */
public final class Sim1Reader extends SimReader {

    private Sim1Reader(Integer slot) {
        super("sid1", slot == null ? 0 : slot);
    }

    public static Sim1Reader getInstance(Activity activity, Integer slot) {
        return new Sim1Reader(slot);
    }
}
