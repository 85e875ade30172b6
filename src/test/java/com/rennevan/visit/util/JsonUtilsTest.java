/*
 * Checks that toEncodedJson gives Base64 of the list's JSON and that parsePushData still returns a
 * non-null value for text that is not JSON.
 */
package com.rennevan.visit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.util.Base64;

/** Group-chat member lists go out as Base64 JSON (J103); push payloads are parsed (GE_PushReceiver). */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

	@Test
	public void encodesJsonAsBase64AndParsesBadPushToEmptyBean() {
		String encoded = JsonUtils.toEncodedJson(Arrays.asList("u1", "u2"));
		assertEquals("[\"u1\",\"u2\"]", new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8));

		assertNotNull(JsonUtils.parsePushData("not json"));
	}
}
