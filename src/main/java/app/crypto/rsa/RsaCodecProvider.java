/*
 * On the first getCodec call, registers Bouncy Castle as a security provider and creates the
 * DefaultRsaCodec that later calls return.
 */
package app.crypto.rsa;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RsaCodecProvider {
	private static RsaCodec codec;

	public static RsaCodec getCodec() {
		if (codec == null) {
			Security.addProvider(new BouncyCastleProvider());
			codec = new DefaultRsaCodec();
		}
		return codec;
	}
}
