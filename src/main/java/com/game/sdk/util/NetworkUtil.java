/*
 * Queries Android system services for whether a network is usable and for the Wi-Fi MAC address.
 */
package com.game.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {
	
	/**
	 * 检查网络状态是否可用
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null == cm) {
				return false;
			}
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// A connecting network passes this step and isAvailable then decides; a missing
			// service, no active network or any exception gives false.
			if (null == networkInfo || !networkInfo.isConnectedOrConnecting()) {
				return false;
			}
			return networkInfo.isAvailable();
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * 获取mac地址
	 */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // Newer Android versions do not expose the real hardware address through this call.
        return info.getMacAddress();
    }
}
