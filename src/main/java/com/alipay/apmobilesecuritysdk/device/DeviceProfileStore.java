/*
 * Persists a DeviceIdentity as one four-key JSON string to two ProfileStorage places, a
 * context-based profile and a JSON profile file, and reads it back. Every public method is static
 * and synchronized on the class, so saves and reads do not interleave. getDeviceInfo tries the
 * context store and then the file copy, getDeviceInfoNoFallback reads only the first and
 * getCachedDeviceInfo only the second. Parse failures go to c.a and yield null.
 */
package com.alipay.apmobilesecuritysdk.device;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.storage.ProfileStorage;
import com.alipay.d.a.a.b.a_2;
import com.alipay.d.a.a.b.c;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceProfileStore {

	private final static String DEVICE_INFO_LOCAL_STORAGE_NAME = "vkeyid_profiles_v3";
	private final static String DEVICE_INFO_STORAGE_KEY = "deviceid";
	private final static String WXCASXX_INFO_LOCAL_STORAGE_NAME = "wxcasxx_v3";
	private final static String WXCASXX_INFO_STORAGE_KEY = "wxcasxx";

	/**
	 * Both copies get the same content string; the file write still runs if the first write fails,
	 * because saveProfile catches its own exceptions.
	 */
	public static synchronized void save(Context context, DeviceIdentity deviceInfo) {
		try {
			JSONObject json = new JSONObject();
			json.put("apdid", deviceInfo.apdid);
			json.put("deviceInfoHash", deviceInfo.deviceInfoHash);
			json.put("token", deviceInfo.token);
			json.put("timestamp", deviceInfo.timestamp);

			String content = json.toString();

			ProfileStorage.saveProfile(context, DEVICE_INFO_LOCAL_STORAGE_NAME,
					DEVICE_INFO_STORAGE_KEY, content);
			ProfileStorage.saveJsonProfile(WXCASXX_INFO_LOCAL_STORAGE_NAME,
					WXCASXX_INFO_STORAGE_KEY, content);
		} catch (JSONException e) {
			c.a(e);
		}
	}

	public static synchronized DeviceIdentity getDeviceInfo(Context context) {
		String content = readProfileString(context);
		// The file copy is read only when a_2.a accepts what the context store returned.
		if (a_2.a(content)) {
			content = ProfileStorage.getJsonProfile(WXCASXX_INFO_LOCAL_STORAGE_NAME,
					WXCASXX_INFO_STORAGE_KEY);
		}

		DeviceIdentity deviceInfo = null;
		if (!a_2.a(content)) {
			try {
				JSONObject json = new JSONObject(content);
				// optString gives an empty string for an absent key, so JSON missing a field still
				// yields a DeviceIdentity instead of null.
				deviceInfo = new DeviceIdentity(json.optString("apdid"),
						json.optString("deviceInfoHash"), json.optString("token"),
						json.optString("timestamp"));
			} catch (Exception e) {
				c.a(e);
			}
		}

		return deviceInfo;
	}

	public static synchronized DeviceIdentity getDeviceInfoNoFallback(Context context) {
		String content = readProfileString(context);
		DeviceIdentity deviceInfo = null;
		if (!a_2.a(content)) {
			try {
				JSONObject json = new JSONObject(content);
				deviceInfo = new DeviceIdentity(json.optString("apdid"),
						json.optString("deviceInfoHash"), json.optString("token"),
						json.optString("timestamp"));
			} catch (Exception e) {
				c.a(e);
			}
		}

		return deviceInfo;
	}

	public static synchronized DeviceIdentity getCachedDeviceInfo() {
		String content = ProfileStorage.getJsonProfile(WXCASXX_INFO_LOCAL_STORAGE_NAME,
				WXCASXX_INFO_STORAGE_KEY);
		DeviceIdentity deviceInfo = null;
		if (!a_2.a(content)) {
			try {
				JSONObject json = new JSONObject(content);
				deviceInfo = new DeviceIdentity(json.optString("apdid"),
						json.optString("deviceInfoHash"), json.optString("token"),
						json.optString("timestamp"));
			} catch (Exception e) {
				c.a(e);
			}
		}

		return deviceInfo;
	}

	private static String readProfileString(Context context) {
		return ProfileStorage.getProfile(context, DEVICE_INFO_LOCAL_STORAGE_NAME,
				DEVICE_INFO_STORAGE_KEY);
	}

}
