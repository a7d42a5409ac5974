/*
 * Background task that posts the session log text to serverUrl plus "log.htm"; any Exception is
 * only logged.
 */
package com.zaltedex.smc;

import com.zaltedex.smc.logging.DebugLog;
import com.zaltedex.smc.net.ServerClient;

/**
 * 退出时上报本次会话日志
 */
final class ReportRunnable implements Runnable {
    private final HybridClientActivity activity;
    private final String logInfo;

    ReportRunnable(HybridClientActivity activity, String logInfo) {
        this.activity = activity;
        this.logInfo = logInfo;
    }

    @Override
    public void run() {
        try {
            ServerClient.getInstance().post(activity.serverUrl + "log.htm", logInfo);
        } catch (Exception e) {
            DebugLog.log("report log error:" + e.getMessage());
        }
    }
}
