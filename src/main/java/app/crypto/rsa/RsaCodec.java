/*
 * Declares the RSA operations the app uses: writing a new key pair to files, loading public or
 * private keys from PEM text, and encrypting or decrypting byte arrays; DefaultRsaCodec implements
 * it and RsaCodecProvider hands out the instance.
 */
package app.crypto.rsa;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface RsaCodec {
	byte[] decrypt(byte[] data, RsaPublicKey key) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException;

	byte[] encrypt(byte[] data, RsaPublicKey key) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException;

	void generateKeyFiles(File publicKeyFile, File privateKeyFile) throws FileNotFoundException, IOException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException;

	/**
	 * Private keys also come back as RsaPublicKey, the one key type every method here takes.
	 */
	RsaPublicKey loadPrivateKey(String input) throws IOException;

	RsaPublicKey loadPublicKey(String input) throws IOException;
}
