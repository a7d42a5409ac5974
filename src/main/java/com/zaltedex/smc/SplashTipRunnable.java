/*
 * Base for tasks that swap the splash tip text. Each subclass fixes a resource name, and run looks
 * up that string through the splash's activity and sets it on the view.
 */
package com.zaltedex.smc;

import android.widget.TextView;

import com.zaltedex.smc.logging.ResourceUtil;

/**
 * 加载界面换一条提示文字
 */
abstract class SplashTipRunnable implements Runnable {
    private final SplashRunnable splash;
    private final TextView tipView;
    private final String tipName;

    SplashTipRunnable(SplashRunnable splash, TextView tipView, String tipName) {
        this.splash = splash;
        this.tipView = tipView;
        this.tipName = tipName;
    }

    @Override
    public void run() {
        tipView.setText(ResourceUtil.getString(splash.activity, tipName));
    }
}
