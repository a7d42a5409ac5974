/*
 * Looks up string resource ids by name in the app's package at runtime and caches them in static
 * fields. getIdentifier yields 0 for a missing name, and the fields stay 0 until load runs.
 */
package com.zaltedex.smc;

import android.content.Context;

/**
 * 无网络对话框的文字资源
 */
final class SmcStrings {
    static int noNetworkTitle;
    static int noNetworkMessage;
    static int retry;
    static int exit;

    static void load(Context context) {
        noNetworkTitle = id(context, "smc_no_network_title");
        noNetworkMessage = id(context, "smc_no_network_message");
        retry = id(context, "smc_retry");
        exit = id(context, "smc_exit");
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
