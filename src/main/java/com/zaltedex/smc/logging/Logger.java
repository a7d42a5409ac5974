/*
 * Info and debug lines reach Log only after setDebug(true); the switch is a static flag that
 * starts false. error and logException always log, stack trace included, whatever the switch says.
 */
package com.zaltedex.smc.logging;

import android.util.Log;

/**
 * 带标签的日志，受调试开关控制
 */
public final class Logger {
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, "" + msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, "" + msg);
        }
    }

    public static void error(String tag, Exception e) {
        Log.e(tag, "" + e.getMessage(), e);
    }

    public static void logException(String tag, Exception e) {
        error(tag, e);
    }
}
