/*
 * Thin wrappers over android.util.Base64 that pass the flags straight through; decode throws
 * IllegalArgumentException on malformed input.
 */
package com.ta.utdid2.common.util;

import android.util.Base64;

/**
 * Base64 编解码，flags 同 android.util.Base64（如 2 = NO_WRAP）
 */
public class Base64Util {

	public static String encode(byte[] data, int flags) {
		return Base64.encodeToString(data, flags);
	}

	public static byte[] decode(String str, int flags) {
		return Base64.decode(str, flags);
	}
}
