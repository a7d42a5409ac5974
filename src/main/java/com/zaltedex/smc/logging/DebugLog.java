/*
 * Writes debug and error lines under one fixed tag, and no switch gates them as Logger's does.
 * Messages are concatenated onto "", so a null message logs as "null".
 */
package com.zaltedex.smc.logging;

import android.util.Log;

/**
 * 调试日志
 */
public final class DebugLog {
    private static final String TAG = "SmcDebug";

    public static void log(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void log(Object obj) {
        Log.d(TAG, String.valueOf(obj));
    }

    public static void logError(Throwable e) {
        Log.e(TAG, "" + e.getMessage());
    }

    public static void logStackTrace(Throwable e) {
        Log.e(TAG, "" + e.getMessage(), e);
    }
}
