/*
 * Tests two envelope classes. The SM2/SM4 envelope is tried in its default and mode-1 forms, with
 * its serial lookup and its error cases; the RSA PKCS#7 envelope is tried with 3DES, and its
 * output is also opened by Bouncy Castle's own CMS recipient. Keys are made once in keys() and
 * shared by all tests. The BC provider is registered first because the PKCS#7 calls name it as
 * "BC".
 */
package xjyb.org.bjca.jce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Security;
import java.util.Collection;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Test;

import xjyb.org.bjca.ForkTestKeys;
import xjyb.org.bjca.jce.exception.CertificateNotMatchException;

public class EnvelopeTest {
	static ForkTestKeys sm2, sm2Other, rsa;
	/**
	 * 36 bytes, not a multiple of the 16-byte SM4 block or the 8-byte 3DES block, so each round
	 * trip must cope with a partial last block.
	 */
	static final byte[] DATA = "envelope content, 37 bytes long ....".getBytes();

	@BeforeClass
	public static void keys() throws Exception {
		// The null check leaves an already registered provider in place.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		sm2 = new ForkTestKeys(true, 0x1234567L);
		sm2Other = new ForkTestKeys(true, 0x7654321L);
		rsa = new ForkTestKeys(false, 0x2468L);
	}

	@Test
	public void cnEnvelopedDataSm2Sm4() throws Exception {
		CNEnvelopedData cn = new CNEnvelopedData();
		byte[] env = cn.encrypt(DATA, sm2.struct());
		assertArrayEquals(DATA, cn.decrypt(env, sm2.sm2Private(), sm2.struct()));
		// The certificate serial 0x1234567 comes back as eight hex digits, keeping the leading
		// zero.
		assertEquals("01234567", cn.getSerialNumFromEnvelopedData(env));
		byte[] ecb = cn.encrypt(DATA, sm2.struct(), 1);
		assertArrayEquals(DATA, cn.decrypt(ecb, sm2.sm2Private(), sm2.struct(), 1));

		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// main prints to System.out, so its output is captured here. The finally block restores
		// the stream even if main throws, and trim drops the trailing line separator.
		System.setOut(new PrintStream(buf));
		try {
			CNEnvelopedData.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("1a100000000000051325", buf.toString().trim());
	}

	@Test
	public void cnEnvelopedDataErrors() throws Exception {
		CNEnvelopedData cn = new CNEnvelopedData();
		byte[] env = cn.encrypt(DATA, sm2.struct());
		// another recipient's certificate
		try {
			// A certificate that is not the envelope's recipient must raise
			// CertificateNotMatchException rather than return null.
			cn.decrypt(env, sm2Other.sm2Private(), sm2Other.struct());
			fail();
		} catch (CertificateNotMatchException e) {
		}
		// right certificate, wrong private key: the card refuses the key, no content
		assertNull(cn.decrypt(env, sm2Other.sm2Private(), sm2.struct()));
		// damaged envelope
		try {
			// Four bytes forming an OCTET STRING that holds 01 01, not an envelope structure, so
			// parsing must fail with SecurityException.
			cn.decrypt(new byte[] { 0x04, 0x02, 0x01, 0x01 }, sm2.sm2Private(), sm2.struct());
			fail();
		} catch (SecurityException e) {
		}
		byte[] bad = env.clone();
		bad[bad.length - 20] ^= 0x55;
		byte[] out = cn.decrypt(bad, sm2.sm2Private(), sm2.struct());
		// Either outcome passes; the test only requires that damaged ciphertext never comes back
		// as DATA.
		assertTrue(out == null || !java.util.Arrays.equals(DATA, out));
	}

	@Test
	public void pkcs7EnvelopedDataRsa3des() throws Exception {
		PKCS7EnvelopedData p7 = new PKCS7EnvelopedData();
		byte[] env = p7.encrypt(DATA, rsa.cert, "3DES", "BC");
		assertArrayEquals(DATA, p7.decrypt(env, rsa.cert, rsa.keyPair.getPrivate()));
		// a second implementation opens it
		Collection recips = new CMSEnvelopedData(env).getRecipientInfos().getRecipients();
		RecipientInformation ri = (RecipientInformation) recips.iterator().next();
		assertArrayEquals(DATA, ri.getContent(new JceKeyTransEnvelopedRecipient(rsa.keyPair.getPrivate()).setProvider(ForkTestKeys.BC)));

		// This form takes the DER certificate and the public key as separate arguments.
		byte[] env2 = p7.encrypt(DATA, rsa.cert.getEncoded(), "3DES", "BC", rsa.keyPair.getPublic());
		assertArrayEquals(DATA, p7.decrypt(env2, rsa.cert, rsa.keyPair.getPrivate()));
		// the int form enciphers with the IV it writes
		assertArrayEquals(DATA, p7.decrypt(p7.encrypt(DATA, rsa.cert, PKCS7EnvelopedData.DESEDE), rsa.cert, rsa.keyPair.getPrivate()));
		// and takes the public constant for 3DES
		assertArrayEquals(DATA, p7.decrypt(p7.encrypt(DATA, rsa.cert, PKCS7EnvelopedData.TRIPLE_DES_CBC), rsa.cert, rsa.keyPair.getPrivate()));
	}

	@Test
	public void pkcs7EnvelopedDataErrors() throws Exception {
		PKCS7EnvelopedData p7 = new PKCS7EnvelopedData();
		byte[] env = p7.encrypt(DATA, rsa.cert, "3DES", "BC");
		ForkTestKeys other = new ForkTestKeys(false, 0x1357L);
		try {
			p7.decrypt(env, other.cert, other.keyPair.getPrivate());
			fail();
		} catch (CertificateNotMatchException e) {
		}
		try {
			// With the right certificate but another private key, the PKCS#7 class throws
			// DecryptDataException, whereas the SM2 class above returns null.
			p7.decrypt(env, rsa.cert, other.keyPair.getPrivate());
			fail();
		} catch (xjyb.org.bjca.jce.exception.DecryptDataException e) {
		}
		// DES and RC2 are refused, as the key generator has no name for them
		for (String alg : new String[] { "DES", "RC2" }) {
			try {
				p7.encrypt(DATA, rsa.cert, alg);
				fail(alg);
			} catch (xjyb.org.bjca.jce.exception.EncryptAlgException e) {
			}
		}
	}
}
