/*
 * Checks that DeviceIdCodec decodes what it encodes, with encoded bytes coming back as their
 * unwrapped Base64 text. It also checks that DeviceInfoProvider.getDeviceInfo takes the stored
 * utdid and the secure ANDROID_ID, and gives the same pair on a second call.
 */
package com.ta.utdid2.device;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

	@Test
	public void codecRoundTrip() {
		DeviceIdCodec codec = new DeviceIdCodec();
		// The bytes include 0 and values above 127, which are negative as Java bytes.
		byte[] id = { 1, (byte) 0xFE, 42, 0, (byte) 0x80 };
		assertEquals("device-id-\u00e9", codec.decodeString(codec.encodeString("device-id-\u00e9")));
		assertEquals(Base64.encodeToString(id, Base64.NO_WRAP), codec.decodeString(codec.encodeBytes(id)));
	}

	@Test
	public void sameStoredIdTwiceOnOneDevice() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Writing ANDROID_ID under Robolectric fixes the device id the provider must report.
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// a stored utdid written with a trailing newline is read without it
		ctx.getSharedPreferences("UtdidPrefs", Context.MODE_PRIVATE).edit().putString("utdid", "stored-utdid\n").commit();

		DeviceInfo first = DeviceInfoProvider.getDeviceInfo(ctx);
		assertEquals("stored-utdid", first.getUtdid());
		assertEquals("a1b2c3", first.getDeviceId());
		DeviceInfo second = DeviceInfoProvider.getDeviceInfo(ctx);
		assertEquals(first.getUtdid(), second.getUtdid());
		assertEquals(first.getDeviceId(), second.getDeviceId());
	}
}
