package com.zaltedex.smc;

import android.widget.TextView;

import com.zaltedex.smc.logging.ResourceUtil;

/**
 * 加载界面提示文字（smc_tip_3）
 */
final class SplashTipTwoRunnable implements Runnable {
    private final SplashRunnable splash;
    private final TextView tipView;

    SplashTipTwoRunnable(SplashRunnable splash, TextView tipView) {
        this.splash = splash;
        this.tipView = tipView;
    }

    @Override
    public void run() {
        tipView.setText(ResourceUtil.getString(splash.activity, "smc_tip_3"));
    }
}
