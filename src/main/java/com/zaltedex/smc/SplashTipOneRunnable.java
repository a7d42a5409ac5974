/*
 * Splash tip task bound to the string resource named smc_tip_2.
 */
package com.zaltedex.smc;

import android.widget.TextView;

final class SplashTipOneRunnable extends SplashTipRunnable {

    SplashTipOneRunnable(SplashRunnable splash, TextView tipView) {
        super(splash, tipView, "smc_tip_2");
    }
}
