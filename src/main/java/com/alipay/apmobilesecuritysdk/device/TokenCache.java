/*
 * Keeps the last apdid and token in static memory, set by update and read by the getters, all
 * synchronized on the class; nothing here stores them, so they start empty in each process.
 * isFresh compares the clock with e.b for the context and reports false on any Throwable.
 */
package com.alipay.apmobilesecuritysdk.device;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.device.e;
import com.alipay.d.a.a.b.c;

public final class TokenCache {

	private static String cachedApdid = "";
	private static String cachedToken = "";

	public static synchronized boolean isFresh(Context context) {
		try {
			// fresh while the stored time lies less than one day away
			long interval = 24 * 60 * 60 * 1000;
			long delta = System.currentTimeMillis() - e.b(context);
			return Math.abs(delta) < interval;
		} catch (Throwable e) {
			c.a(e);
		}

		return false;
	}

	public static synchronized void update(DeviceIdentity identity) {
		// A null identity leaves the previous values in place.
		if (identity != null) {
			cachedApdid = identity.apdid;
			cachedToken = identity.token;

			new StringBuilder("Update Token Storage. apdid = ").append(cachedApdid)
					.append(", token = ").append(cachedToken);
		}
	}

	public static synchronized String getApdid() {
		return cachedApdid;
	}

	public static synchronized String getToken() {
		return cachedToken;
	}

}
