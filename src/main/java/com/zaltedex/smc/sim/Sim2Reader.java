/*
 * Session-ID reader that writes under key sid2 and uses slot 1 when no slot is given; the activity
 * argument is not used.
 */
package com.zaltedex.smc.sim;

import android.app.Activity;

/**
 * 读取SIM卡2的手机验证会话ID，写入 sid2
 */
public final class Sim2Reader extends SimReader {

    private Sim2Reader(Integer slot) {
        super("sid2", slot == null ? 1 : slot);
    }

    public static Sim2Reader getInstance(Activity activity, Integer slot) {
        return new Sim2Reader(slot);
    }
}
