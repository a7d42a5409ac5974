/*
 * Splash tip task bound to the string resource named smc_tip_3.
 */
package com.zaltedex.smc;

import android.widget.TextView;

final class SplashTipTwoRunnable extends SplashTipRunnable {

    SplashTipTwoRunnable(SplashRunnable splash, TextView tipView) {
        super(splash, tipView, "smc_tip_3");
    }
}
