/*
 * Tagged logger instances whose output depends on one static isDebug switch shared by all of them.
 */
package com.game.sdk.util;

import android.util.Log;

/** 日志输出
 */
public class LogUtil {
    public static boolean isDebug = true;
    private final String tag;

    private LogUtil(String tag) {
        this.tag = tag;
    }

    public static LogUtil getInstance(String tag) {
        return new LogUtil(tag);
    }

    public void d(String msg) {
        if (isDebug) {
            // Concatenating with "" turns a null message into the text "null".
            Log.d(tag, "" + msg);
        }
    }

    public void e(String msg) {
        if (isDebug) {
            Log.e(tag, "" + msg);
        }
    }
}
