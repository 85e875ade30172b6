/*
 * Converts between bytes and standard Base64 text with the + and / alphabet and = padding. A
 * static block fills encodeTable (value 0 to 63 to character) and decodeTable (character code to
 * value, -1 outside the alphabet) before any call. encode turns each 3 bytes into 4 characters and
 * pads a 1- or 2-byte tail. decode strips spaces, tabs, CR and LF, reverses the mapping, and
 * returns null on malformed input instead of throwing.
 */
package app.crypto;

/**
 * Base64 encoder and decoder.
 * 
 *
 */
public final class Base642 {

	private static char[] encodeTable = new char[64];
	private static byte[] decodeTable = new byte[128];

	static {

		// Every slot starts at -1 so characters outside the alphabet fail isValidChar; the loops
		// then give 'A'-'Z' values 0-25, 'a'-'z' 26-51 and '0'-'9' 52-61.
		for (int i = 0; i < 128; i++)
			decodeTable[i] = (byte) -1;
		for (int i = 90; i >= 65; i--)
			decodeTable[i] = (byte) (i - 65);
		for (int i = 122; i >= 97; i--)
			decodeTable[i] = (byte) (i - 97 + 26);
		for (int i = 57; i >= 48; i--)
			decodeTable[i] = (byte) (i - 48 + 52);
		decodeTable[43] = 62;
		decodeTable[47] = 63;

		for (int i = 0; i <= 25; i++)
			encodeTable[i] = (char) ('A' + i);

		for (int i = 0, j = 26; i + j <= 51; i++)
			encodeTable[i + j] = (char) ('a' + i);

		for (int i = 0, j = 52; i + j <= 61; i++)
			encodeTable[i + j] = (char) ('0' + i);

		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	private static boolean isValidChar(char c) {
		// Codes 0x7F and above are rejected before indexing, which also keeps non-ASCII characters
		// from reaching past the 128-entry decodeTable.
		if ((c >= 0x7F) || (decodeTable[c] == -1))
			return false;
		return true;
	}

	private static char PAD = '=';

	private static boolean isPadding(char c) {
		return (c == PAD);
	}

	/**
	 * encode
	 * 
	 * */
	public static String encode(byte[] bytes) {

		if (bytes == null)
			return null;

		// Output is 4 characters per started 3-byte group: 5 bytes are 40 bits, one full triplet
		// plus 16 left over, so retLen is 8.
		final int nBits = bytes.length * 8;

		if (nBits == 0)
			return "";

		final int bitsLeft = nBits % 24;
		final int tripletCount = nBits / 24;

		final int retLen = 4 * ((bitsLeft != 0)  ? (tripletCount + 1) : tripletCount);
		char[] ret = new char[retLen];

		int index = 0, destIndex = 0;

		// Each triplet is split into four 6-bit indexes; for the bytes 77, 97, 110 they are 19,
		// 22, 5 and 46, giving TWFu.
		for (int i = 0; i < tripletCount; i++) {

			byte b1 = bytes[index++];
			byte b2 = bytes[index++];
			byte b3 = bytes[index++];

			byte restNibble = (byte) (b2 & 0xF);
			byte otherSixBits = (byte) (b1 & 3);
			// shifted negative bytes have their sign bits cleared
			byte highOrderTwoBits = (byte) ((b1 < 0) ? (b1 >> 2) ^ 0xC0
					: (b1 >> 2));
			// For byte 0xFF, b1 >> 2 is -1, and the XOR with 0xC0 followed by the byte cast yields
			// 63, a valid table index.
			ret[destIndex++] = encodeTable[highOrderTwoBits];

			highOrderTwoBits = (byte) ((b2 < 0) ? (b2 >> 4) ^ 0xF0
					: (b2 >> 4));
			ret[destIndex++] = encodeTable[(otherSixBits << 4)
					| highOrderTwoBits];
			otherSixBits = (byte) ((b3 < 0) ? (b3 >> 6) ^ 0xFC
					: (b3 >> 6));
			ret[destIndex++] = encodeTable[(restNibble << 2) | otherSixBits];
			ret[destIndex++] = encodeTable[b3 & 0x3F];
		}
		// A 1-byte tail yields two characters plus two pads, and a 2-byte tail three characters
		// plus one pad; the last character's unused low bits are zero.
		if (bitsLeft == 8) {
			byte b1 = bytes[index++];
			byte otherSixBits = (byte) (b1 & 3);
			byte highOrderTwoBits = (byte) ((b1 < 0) ? (b1 >> 2) ^ 0xC0
					: (b1 >> 2));
			ret[destIndex++] = encodeTable[highOrderTwoBits];
			ret[destIndex++] = encodeTable[(otherSixBits << 4)];
			ret[destIndex++] = PAD;
			ret[destIndex++] = PAD;
		} else if (bitsLeft == 16) {
			byte b1 = bytes[index++];
			byte b2 = bytes[index++];
			byte restNibble = (byte) (b2 & 0xF);
			byte otherSixBits = (byte) (b1 & 3);
			byte highOrderTwoBits = (byte) ((b1 < 0) ? (b1 >> 2) ^ 0xC0
					: (b1 >> 2));
			ret[destIndex++] = encodeTable[highOrderTwoBits];
			highOrderTwoBits = (byte) ((b2 < 0) ? (b2 >> 4) ^ 0xF0
					: (b2 >> 4));
			ret[destIndex++] = encodeTable[(otherSixBits << 4)
					| highOrderTwoBits];
			ret[destIndex++] = encodeTable[(restNibble << 2)];
			ret[destIndex++] = PAD;
		}
		return (new String(ret));
	}

	public static byte[] decode(String str) {

		if (null == str)
			return null;

		char[] input = str.toCharArray();
		int len = stripWhitespace(input);
		// After whitespace removal the length must be a multiple of 4 or null is returned; zero
		// characters give an empty array.
		if ((len % 4) != 0) {
			return null;
		}
		final int nTriplets = len / 4;

		if (nTriplets == 0)
			return (new byte[0]);

		// Sized for full quartets; a padded final quartet returns a shorter copy instead.
		final byte[] ret = new byte[(nTriplets) * 3];
		int index = 0, destIndex = 0;
		byte b1, b2, b3, b4;
		char c1, c2, c3, c4;

		// Every quartet but the last is decoded here and may not contain padding, because = fails
		// isValidChar.
		for (int i = 0; i < nTriplets - 1; i++) {
			c1 = input[index++];
			if (!isValidChar(c1))
				return null;

			c2 = input[index++];
			if (!isValidChar(c2))
				return null;

			c3 = input[index++];
			if (!isValidChar(c3))
				return null;

			c4 = input[index++];
			if (!isValidChar(c4))
				return null;

			b1 = decodeTable[c1];
			b2 = decodeTable[c2];
			b3 = decodeTable[c3];
			b4 = decodeTable[c4];
			ret[destIndex++] = (byte) ((b1 << 2) | (b2 >> 4));
			ret[destIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
			ret[destIndex++] = (byte) (b3 << 6 | b4);
		}

		{
			c1 = input[index++];
			if (!isValidChar(c1))
				return null;

			c2 = input[index++];
			if (!isValidChar(c2))
				return null;

			c3 = input[index++];
			c4 = input[index++];
			b1 = decodeTable[c1];
			b2 = decodeTable[c2];
			// In the final quartet, xx== gives one byte and needs b2's low 4 bits zero, and xxx=
			// gives two bytes and needs b3's low 2 bits zero. Any other mix of padding or invalid
			// characters returns null. For example, TWE= gives b1 19, b2 22 and b3 4, which decode
			// to the bytes 77 and 97.
			if (!isValidChar(c3) || !isValidChar(c4)) {
				if (!isPadding(c3) || !isPadding(c4)) {
					if (isPadding(c3) || !isPadding(c4))
						return null;
					else {

						b3 = decodeTable[c3];
						if ((b3 & 3) != 0)
							return null;
						byte[] out = new byte[(nTriplets - 1) * 3 + 2];
						System.arraycopy(ret, 0, out, 0, (nTriplets - 1) * 3);
						out[destIndex++] = (byte) (b1 << 2 | b2 >> 4);
						out[destIndex] = (byte) ((b2 & 0xf) << 4 | b3 >> 2
								& 0xf);
						return out;
					}
				}
				if ((b2 & 0xf) != 0)
					return null;
				byte[] out = new byte[(nTriplets - 1) * 3 + 1];
				System.arraycopy(ret, 0, out, 0, (nTriplets - 1) * 3);
				out[destIndex] = (byte) (b1 << 2 | b2 >> 4);
				return out;
			}
			b3 = decodeTable[c3];
			b4 = decodeTable[c4];
			ret[destIndex++] = (byte) (b1 << 2 | b2 >> 4);
			ret[destIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
			ret[destIndex++] = (byte) (b3 << 6 | b4);
		}

		return ret;
	}

	private static int stripWhitespace(char[] data) {

		if (data == null)
			return 0;

		// Compacts the char array in place, moving non-whitespace characters to the front, and
		// returns how many remain; decode reads only that prefix.
		int newSize = 0;
		int len = data.length;
		for (int i = 0; i < len; i++) {
			if (!isWhitespace(data[i]))
				data[newSize++] = data[i];
		}

		return newSize;
	}

	private static boolean isWhitespace(char ch) {
		return (ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t');
	}

}
