/*
 * Wraps a JCA Key, public or private, behind the RsaPublicKey type.
 */
package app.crypto.rsa;

import java.security.Key;

public class RsaKey implements RsaPublicKey {
	private Key key;

	public RsaKey(Key key) {
		this.key = key;
	}

	public Key getKey() {
		return key;
	}
}
