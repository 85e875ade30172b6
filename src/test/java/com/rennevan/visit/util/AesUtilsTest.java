/*
 * Checks that AesUtils.decryptBase64 undoes a JDK encryption done in the test. It also checks that
 * a key differing only in its last character either throws BadPaddingException or gives back other
 * text.
 */
package com.rennevan.visit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ENC: the encrypted replies BaseEncryptActivity reads (AES/CBC/PKCS5, IV "A-16-Byte-String", Base64). */
@RunWith(RobolectricTestRunner.class)
public class AesUtilsTest {

	private static String serverEncrypt(String text, String key) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key string's UTF-8 bytes are the AES key, so this 16-character key gives AES-128.
		// Cipher.init rejects byte lengths other than 16, 24 or 32.
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec("A-16-Byte-String".getBytes(StandardCharsets.UTF_8)));
		// The JSON here is 73 UTF-8 bytes, padded to 80 (five blocks), giving 108 Base64
		// characters. The MIME encoder breaks its output after 76 of them, so decryptBase64 must
		// accept wrapped input.
		return java.util.Base64.getMimeEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void decryptsServerReplyAndRejectsWrongKey() throws Exception {
		String json = "{\"list\":[{\"name\":\"黄芪\"}],\"total\":1,\"note\":\"longer than one AES block\"}";
		String encrypted = serverEncrypt(json, "k3y-0123456789ab");

		assertEquals(json, AesUtils.decryptBase64(encrypted, "k3y-0123456789ab"));
		try {
			// A wrong key usually fails the padding check and throws; padding that still looks
			// valid gives other text instead.
			assertNotEquals(json, AesUtils.decryptBase64(encrypted, "k3y-0123456789ac"));
		} catch (BadPaddingException expected) {
			// rejected
		}
	}
}
