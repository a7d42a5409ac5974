/*
 * Retry button handler: when a connection is available it loads the configured start URL;
 * otherwise it calls the activity's onResume to run its resume handling again.
 */
package com.zaltedex.smc;

import android.content.DialogInterface;

/**
 * 无网络时重试：有网则加载页面，否则再次提示
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
    private final HybridClientActivity activity;

    RetryClickListener(HybridClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.isConnectNet()) {
            activity.loadUrl(org.apache.cordova.Config.getStartUrl());
        } else {
            activity.onResume();
        }
    }
}
