package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Base64;

import org.junit.Test;

/** The Base64 that RsaSigner's keys and signatures go through (payment signing). */
public class Base642Test {

	@Test
	public void encodesLikeStandardBase64AndDecodesBack() {
		// 0..5 bytes cover the full, "==" and "=" groups; high bytes cover the sign handling
		byte[] all = { (byte) 0xFF, (byte) 0x80, 0x7F, 0x00, (byte) 0xFB, (byte) 0xEF };
		for (int n = 0; n <= all.length; n++) {
			byte[] bytes = java.util.Arrays.copyOf(all, n);
			String encoded = Base642.encode(bytes);
			assertEquals(Base64.getEncoder().encodeToString(bytes), encoded);
			assertArrayEquals(bytes, Base642.decode(encoded));
		}
	}

	@Test
	public void decodeSkipsWhitespaceAndRejectsMalformed() {
		assertArrayEquals(new byte[] { 'M', 'a', 'n', 'M' }, Base642.decode("TWFu\r\nTQ=="));
		assertNull(Base642.decode("TWF"));     // not whole groups
		assertNull(Base642.decode("TW*u"));    // outside the alphabet
		assertNull(Base642.decode("TR=="));    // leftover bits set
	}
}
