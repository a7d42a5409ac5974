/*
 * Returns one process-wide id cached in a static field, read first from the named store through
 * c.a. When a_2.a accepts that value, a new id is made by b.a from a random UUID and committed to
 * the same SharedPreferences file after clearing its other entries. Synchronization keeps
 * concurrent first calls to a single id.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.d.a.a.b.a.b;
import com.alipay.d.a.a.b.a_2;
import com.alipay.d.a.a.d.c;

import java.util.UUID;

public final class RandomIdStore {

	private static String random = "";
	private static final String StorageName = "alipay_vkey_random";
	private static final String KEY_RANDOM = "random";

	public static synchronized String getRandomId(Context context) {
		if (a_2.a(random)) {
			random = c.a(context, StorageName, KEY_RANDOM, "");
			if (a_2.a(random)) {
				random = b.a(UUID.randomUUID().toString());

				String key = KEY_RANDOM;
				String value = random;

				if (value != null) {
					SharedPreferences.Editor editor = context.getSharedPreferences(StorageName, Context.MODE_PRIVATE)
							.edit();
					if (editor != null) {
						editor.clear();
						editor.putString(key, value);
						editor.commit();
					}
				}
			}
		}

		return random;
	}

}
