package app.crypto.rsa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import org.bouncycastle.openssl.PEMWriter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Keys as the encrypted replies (ENC) and the SMS / sign-in pages (J2, J3) use them. */
public class DefaultRsaCodecTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String pem(Object o) throws Exception {
		StringWriter w = new StringWriter();
		PEMWriter pw = new PEMWriter(w);
		pw.writeObject(o);
		pw.close();
		return w.toString();
	}

	private static KeyPair serverPair() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		return g.generateKeyPair();
	}

	/** Server-side 1024-bit keys: encrypt with the public PEM, decrypt with the pair PEM, also across blocks. */
	@Test
	public void roundTripAcrossBlocksAndWrongKeyFails() throws Exception {
		RsaCodec codec = RsaCodecProvider.getCodec();
		KeyPair pair = serverPair();
		RsaPublicKey pub = codec.loadPublicKey(pem(pair.getPublic()));
		RsaPublicKey priv = codec.loadPrivateKey(pem(pair));

		byte[] part1 = "{\"platform\":\"ZYCCB\",\"mobile\":\"13800000000\",\"ts\":\"1\"}".getBytes(StandardCharsets.UTF_8);
		byte[] part2 = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
		assertArrayEquals(part1, codec.decrypt(codec.encrypt(part1, pub), priv));

		// decrypt splits the ciphertext into 128-byte blocks and joins the texts
		byte[] c1 = codec.encrypt(part1, pub);
		byte[] c2 = codec.encrypt(part2, pub);
		byte[] both = Arrays.copyOf(c1, c1.length + c2.length);
		System.arraycopy(c2, 0, both, c1.length, c2.length);
		byte[] joined = Arrays.copyOf(part1, part1.length + part2.length);
		System.arraycopy(part2, 0, joined, part1.length, part2.length);
		assertArrayEquals(joined, codec.decrypt(both, priv));

		RsaPublicKey otherPriv = codec.loadPrivateKey(pem(serverPair()));
		try {
			assertFalse(Arrays.equals(part1, codec.decrypt(c1, otherPriv)));
		} catch (javax.crypto.BadPaddingException expected) {
			// rejected
		}
	}

	/** generateKeyFiles writes a public PEM and a pair PEM that the two loaders read back. */
	@Test
	public void generatedKeyFilesLoad() throws Exception {
		RsaCodec codec = RsaCodecProvider.getCodec();
		File pubFile = tmp.newFile("public.pem");
		File privFile = tmp.newFile("private.pem");
		codec.generateKeyFiles(pubFile, privFile);

		RsaPublicKey pub = codec.loadPublicKey(new String(Files.readAllBytes(pubFile.toPath()), StandardCharsets.US_ASCII));
		RsaPublicKey priv = codec.loadPrivateKey(new String(Files.readAllBytes(privFile.toPath()), StandardCharsets.US_ASCII));
		assertTrue(((RsaKey) pub).getKey() instanceof java.security.PublicKey);
		assertTrue(((RsaKey) priv).getKey() instanceof java.security.PrivateKey);
	}
}
