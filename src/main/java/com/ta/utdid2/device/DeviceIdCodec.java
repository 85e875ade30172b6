/*
 * Holds a key for XorCipher calls on device-id strings. encodeBytes Base64-encodes the bytes (flag
 * 2) and passes the result to XorCipher.encrypt, encodeString encrypts a string directly, and
 * decodeString passes a string to XorCipher.decrypt.
 */
package com.ta.utdid2.device;

import java.util.Random;

import com.ta.utdid2.common.util.Base64Util;
import com.ta.utdid2.common.util.XorCipher;

/** deviceId加解密
 *
 */
public final class DeviceIdCodec {
	private String key = "";
	private static Random random = new Random();

	public DeviceIdCodec() {
		// All three methods use the Base64 form of the initial key field, computed once per
		// instance.
		this.key = Base64Util.encode(key.getBytes(), 2);
	}

	public final String encodeBytes(byte[] data) {
		String base64Data = Base64Util.encode(data, 2);
		return XorCipher.encrypt(key, base64Data);
	}

	public final String decodeString(String str) {
		return XorCipher.decrypt(this.key, str);
	}

	public final String encodeString(String data) {
		return XorCipher.encrypt(this.key, data);
	}
}
