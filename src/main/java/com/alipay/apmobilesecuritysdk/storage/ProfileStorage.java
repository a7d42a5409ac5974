/*
 * Stores and reads single strings under a storage name and key, passing values through d.a with
 * the secret from d.a() before writing and d.b after reading. getProfile and saveProfile use the
 * context-based c store; the JSON variants use the file-level a_2 store holding a one-key JSON
 * object. A rejected argument or any exception yields null or no write.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;

import com.alipay.d.a.a.b.a.d;
import com.alipay.d.a.a.b.a_2;
import com.alipay.d.a.a.d.c;

import java.util.HashMap;

import org.json.JSONObject;

public final class ProfileStorage {

	public static String getProfile(Context context, String storage, String key) {
		if (context == null || a_2.a(storage) || a_2.a(key))
			return null;

		String content = null;

		try {
			String encrypted = c.a(context, storage, key, "");
			if (a_2.a(encrypted))
				return null;

			String secret = d.a();
			content = d.b(secret, encrypted);
		} catch (Exception e) {

		}

		return content;
	}

	public static void saveProfile(Context context, String storage, String key, String value) {
		if (a_2.a(storage) || a_2.a(key))
			return;

		if (context == null || a_2.a(value))
			return;

		try {
			String secret = d.a();
			String encrypted = d.a(secret, value);

			HashMap<String, String> entries = new HashMap<String, String>();
			entries.put(key, encrypted);
			c.a(context, storage, entries);
		} catch (Exception e) {

		}

		return;
	}

	public static void saveJsonProfile(String localFile, String key, String value) {
		if (a_2.a(localFile) || a_2.a(key) || a_2.a(value))
			return;

		try {
			String secret = d.a();
			String encrypted = d.a(secret, value);

			JSONObject json = new JSONObject();
			// The JSON written holds only this key; no earlier entries are merged in here.
			json.put(key, encrypted);

			com.alipay.d.a.a.d.a_2.a(localFile, json.toString());
		} catch (Exception e) {

		}
	}

	public static String getJsonProfile(String localFile, String key) {
		if (a_2.a(localFile) || a_2.a(key))
			return null;

		try {
			String content = com.alipay.d.a.a.d.a_2.a(localFile);
			if (a_2.a(content))
				return null;
			JSONObject json = new JSONObject(content);
			// getString throws when the key is absent, and the catch turns that into null.
			String encrypted = json.getString(key);
			if (a_2.a(encrypted))
				return null;
			String secret = d.a();
			String plain = d.b(secret, encrypted);
			return plain;
		} catch (Exception e) {

		}
		return null;
	}
}
