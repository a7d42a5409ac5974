/*
 * Shows the loading dialog only while the device is online. It inflates the smc_loading layout,
 * sets the first tip, and uses the activity's handler to schedule two tip updates at 1 and 2
 * seconds and a dismissal after 20 seconds, all timed from when the dialog is built.
 */
package com.zaltedex.smc;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltedex.smc.logging.ResourceUtil;

final class SplashRunnable implements Runnable {
	final HybridClientActivity activity;

	SplashRunnable(HybridClientActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.isConnectNet()) {
			LayoutInflater inflater = activity.getLayoutInflater();
			// Layout and view ids are looked up by name at runtime, so renaming smc_loading or msg
			// yields id 0 and the lookup fails.
			View view = inflater.inflate(activity.getResources().getIdentifier("smc_loading", "layout",
					activity.getPackageName()), null);
			TextView tipView = (TextView) view.findViewById(activity.getResources().getIdentifier("msg", "id", activity.getPackageName()));
			tipView.setText(ResourceUtil.getString(activity, "smc_tip_1"));
			activity.handler.postDelayed(new SplashTipOneRunnable(this,  tipView), 1000);// 动画部分，第x秒执行
			activity.handler.postDelayed(new SplashTipTwoRunnable(this,tipView), 2000);// 动画部分，第x秒执行

			activity.splashDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);

			// The dialog copies the activity's fullscreen flag so the splash covers the same area
			// as the activity window.
			if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
				activity.splashDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}

			activity.splashDialog.setContentView(view);
			activity.handler.postDelayed(new SplashDismissRunnable(this), 20000);
			//设置是否可以取消
			activity.splashDialog.setCancelable(false);
			activity.splashDialog.show();
		}
	}
}
