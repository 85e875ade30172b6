/*
 * Round-trips strings: decrypt undoes encrypt because XORing a byte twice with the same key byte
 * restores it, and both methods pass null straight through.
 */
package com.ta.utdid2.common.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 异或加解密：数据的 UTF-8 字节逐个与密钥字节循环异或，密文为 Base64（NO_WRAP）；密钥为空时不做异或
 */
public class XorCipher {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encrypt(String key, String data) {
		if (data == null) {
			return null;
		}
		byte[] bytes = xor(key, data.getBytes(UTF8));
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/**
	 * 不是合法 Base64 的密文返回 null
	 */
	public static String decrypt(String key, String str) {
		if (str == null) {
			return null;
		}
		byte[] bytes;
		try {
			bytes = Base64.decode(str, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return null;
		}
		// Output from a wrong key that isn't valid UTF-8 decodes to replacement characters rather
		// than throwing.
		return new String(xor(key, bytes), UTF8);
	}

	private static byte[] xor(String key, byte[] data) {
		if (key == null || key.length() == 0) {
			return data;
		}
		byte[] k = key.getBytes(UTF8);
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// Key bytes repeat: with a 2-byte key, data byte 2 is XORed with key byte 0 again.
			out[i] = (byte) (data[i] ^ k[i % k.length]);
		}
		return out;
	}
}
