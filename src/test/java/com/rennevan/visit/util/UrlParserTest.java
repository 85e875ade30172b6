/*
 * Checks UrlParser.parseUrl on a link with a query and on one without.
 */
package com.rennevan.visit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The zyccb:// links that WebViewActivity's pages use for share and cash-reward (J51, J108). */
public class UrlParserTest {

	@Test
	public void parsesAuthorityAndDecodedParams() {
		// The query covers percent-decoding to UTF-8, a bare name kept with a null value, a pair
		// with a second '=' dropped, and '+' read as a space that is then trimmed.
		UrlParser.ParsedUrl p = UrlParser.parseUrl(
				"zyccb://share?title=%E5%88%86%E4%BA%AB&url=http%3A%2F%2Fa.b%2Fc%3Fd%3D1&flag&bad=x=y&title2=+t+");
		assertEquals("share", p.authority);
		assertEquals("分享", p.params.get("title"));
		assertEquals("http://a.b/c?d=1", p.params.get("url"));
		assertTrue(p.params.containsKey("flag"));
		assertNull(p.params.get("flag"));
		assertFalse(p.params.containsKey("bad"));
		assertEquals("t", p.params.get("title2"));

		assertTrue(UrlParser.parseUrl("zyccb://vipcenter").params.isEmpty());
		// An empty string gives null rather than an empty result.
		assertNull(UrlParser.parseUrl(""));
	}
}
