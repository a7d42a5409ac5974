/*
 * Builds "name:" followed by the a.a form of a bitmap marking which keys of a comma-separated
 * order list occur in the map. No name gives an empty string; no order or an empty map gives only
 * "name:".
 */
package com.alipay.apmobilesecuritysdk.storage;

import com.alipay.d.a.a.b.a.a;

import java.util.Map;
import java.util.Set;

public final class KeyBitmapEncoder {

	public static String encodeBitmap(Map<String, Integer> keyMapInOrder, String valueOrder,
			String name) {
		if (name == null || name.length() <= 0) {
			return "";
		}
		StringBuilder content = new StringBuilder();
		content.append(String.valueOf(name) + ":");

		if (valueOrder == null || valueOrder.length() <= 0) {
			return content.toString();
		}
		String[] order = valueOrder.split(",");
		if (order == null || order.length <= 0) {
			return content.toString();
		}
		if (keyMapInOrder == null || keyMapInOrder.size() <= 0) {
			return content.toString();
		}
		Set<String> keySetInOrder = keyMapInOrder.keySet();
		if (keySetInOrder == null || keySetInOrder.size() <= 0) {
			return content.toString();
		}
		try {
			// The size order.length / 8 + 1 always leaves room: 8 keys get two bytes, the second
			// staying zero.
			byte[] bitmap = new byte[order.length / 8 + 1];

			for (int i = 0; i < bitmap.length; ++i) {
				bitmap[i] = 0;
			}
			int index = 0;
			// one bit per ordered key, most significant bit first, set when the map holds the key
			for (String key : order) {
				int value = bitmap[index / 8];

				if (keySetInOrder.contains(key)) {
					// For index 9 the bit goes to byte 1 with shift 7 - 1 = 6, that is 0x40.
					value |= 1 << 7 - index % 8;
				}
				bitmap[index / 8] = (byte) (value & 0xff);
				++index;
			}
			content.append(a.a(bitmap));
		} catch (Throwable e) {
		}

		return content.toString();
	}
}
