/*
 * Task that removes the splash screen through the activity held by the given SplashRunnable.
 */
package com.zaltedex.smc;

/**
 * 加载界面超时关闭
 */
final class SplashDismissRunnable implements Runnable {
    private final SplashRunnable splash;

    SplashDismissRunnable(SplashRunnable splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        splash.activity.removeSplashScreen();
    }
}
