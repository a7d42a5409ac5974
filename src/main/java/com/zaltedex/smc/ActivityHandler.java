/*
 * Dispatches messages posted to the activity's handler by their what code: opening a URL,
 * appending to the log, removing the splash screen, or finishing the activity.
 */
package com.zaltedex.smc;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

final class ActivityHandler extends Handler {
	final HybridClientActivity activity;
	
	ActivityHandler(HybridClientActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Message message = msg;
		// Cleared first, so only the default branch leaves a message for finish() to return.
		activity.message = null;
		switch (message.what) {
		case 100:
			String url = (String) message.obj;
			Intent intent = new Intent("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			activity.startActivity(intent);
			break;
		case 300:
			activity.log.append((String) message.obj);
			break;
		case 200:
			// 去掉SPLASH_SCREEN
			activity.removeSplashScreen();
			break;
		default:
			activity.message = message;
			activity.finish();

		}
	}
}
