/*
 * Generates a 2048-bit RSA key pair and writes it as PEM, reads PEM text back into keys wrapped in
 * RsaKey, and runs RSA with PKCS#1 v1.5 padding. Key generation asks for the provider named BC, so
 * that provider must already be registered, as RsaCodecProvider.getCodec does; the cipher calls
 * take whichever registered provider supplies the transformation.
 */
package app.crypto.rsa;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang3.ArrayUtils;
import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.openssl.PEMWriter;

public class DefaultRsaCodec implements RsaCodec {

	@Override
	public void generateKeyFiles(File publicKeyFile, File privateKeyFile) throws FileNotFoundException, IOException, NoSuchAlgorithmException, InvalidKeySpecException,
			NoSuchProviderException {
		SecureRandom random = new SecureRandom();
		// Throws NoSuchProviderException if no provider called BC is registered in the JVM.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "BC");
		generator.initialize(2048, random);
		KeyPair pair = generator.generateKeyPair();
		PublicKey publicKey = pair.getPublic();

		PEMWriter pemWriter = new PEMWriter(new FileWriter(publicKeyFile));
		pemWriter.writeObject(publicKey);
		pemWriter.close();

		// The whole KeyPair goes to the private file, which is why loadPrivateKey reads a KeyPair
		// back and takes its private half.
		pemWriter = new PEMWriter(new FileWriter(privateKeyFile));
		pemWriter.writeObject(pair);
		pemWriter.close();
	}

	@Override
	public RsaPublicKey loadPublicKey(String input) throws IOException {
		PEMReader reader = new PEMReader(new StringReader(input));
		// Casts whatever object the PEM parser returns, so text holding a key pair instead of a
		// lone public key fails here with ClassCastException.
		java.security.Key key = (Key) reader.readObject();
		reader.close();
		return new RsaKey(key);
	}

	@Override
	public byte[] decrypt(byte[] input, RsaPublicKey key) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException {

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, ((RsaKey) key).getKey());

		StringBuilder builder = new StringBuilder();
		// Cuts the input into consecutive 128-byte slices, the last one possibly shorter, and
		// decrypts each with its own doFinal call.
		for (int i = 0; i < input.length; i += 128) {
			byte[] subarray = ArrayUtils.subarray(input, i, i + 128);
			byte[] decrypted = cipher.doFinal(subarray);
			builder.append(new String(decrypted));
		}
		return builder.toString().getBytes();
	}

	@Override
	public RsaPublicKey loadPrivateKey(String input) throws IOException {
		PEMReader reader = new PEMReader(new StringReader(input));
		KeyPair keyPair = (KeyPair) reader.readObject();
		PrivateKey privateKey = keyPair.getPrivate();
		reader.close();
		return new RsaKey(privateKey);
	}

	@Override
	public byte[] encrypt(byte[] input, RsaPublicKey key) throws IllegalBlockSizeException, BadPaddingException, InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, ((RsaKey) key).getKey(), new SecureRandom());
		// A single doFinal call, so the input must fit in one RSA block: with PKCS#1 v1.5 padding
		// and a 2048-bit key that is at most 245 bytes, or the cipher rejects it.
		return cipher.doFinal(input);
	}
}
