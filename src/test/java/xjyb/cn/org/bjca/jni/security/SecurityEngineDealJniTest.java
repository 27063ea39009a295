/*
 * Exercises the jni-backed engine configured as PfxApp over the example root, which
 * SecurityEngineDealTest.exampleRoot writes once per JVM. Its output is cross-checked against the
 * java-backed RSAApp engine, the JDK and Bouncy Castle. Both engines are static and made once in
 * setUp, so tests that change engine state put it back before returning: the sign-all list is
 * cleared and the symmetric method is reset. The last two tests go below the engine, to
 * BjcaApiEngine, SoftRSAJni and the jni util classes. They check return codes, and the exceptions
 * raised by an uninitialised, finalised or misused device.
 */
package xjyb.cn.org.bjca.jni.security;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.junit.BeforeClass;
import org.junit.Test;

import xjyb.bjcasafeapi.BjcaApiEngine;
import xjyb.cn.org.bjca.SoftRSAJni;
import xjyb.cn.org.bjca.exception.HashException;
import xjyb.cn.org.bjca.exception.RsaSignException;
import xjyb.cn.org.bjca.jni.utils.HashUtil;
import xjyb.cn.org.bjca.jni.utils.NumberUtil;
import xjyb.cn.org.bjca.jni.utils.RsaUtil;
import xjyb.cn.org.bjca.security.SecurityEngineDeal;
import xjyb.cn.org.bjca.security.SecurityEngineDealTest;

/**
 * The configured SecX engine, jni backend (device type 3: PFX files) over the libBjcaApiEngine stand-in, for PfxApp
 * of the example BJCA root; what it signs is checked with the java backend (RSAApp) and the JDK.
 */
public class SecurityEngineDealJniTest {

	static File root;
	static SecurityEngineDeal jni, rsaApp;
	/**
	 * The text is encoded in the platform default charset. The SHA-1 comparison in signAndVerify
	 * digests these same bytes.
	 */
	static String text = "jni engine data 数据";
	static byte[] data = text.getBytes();

	@BeforeClass
	public static void setUp() throws Exception {
		root = SecurityEngineDealTest.exampleRoot();
		jni = SecurityEngineDeal.getInstance("PfxApp");
		rsaApp = SecurityEngineDeal.getInstance("RSAApp");
	}

	/**
	 * MIME decoding accepts the line breaks that Base64 certificate strings may carry.
	 */
	static X509Certificate x509(String base64) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
	}

	/**
	 * Files go into the example root, which lives for the whole JVM, so each test uses its own
	 * file names.
	 */
	static File file(String name, byte[] content) throws Exception {
		File file = new File(root, name);
		Files.write(file.toPath(), content);
		return file;
	}

	@Test
	public void signAndVerify() throws Exception {
		assertTrue(jni instanceof SecurityEngineDeal_jni);
		// signData returns a Base64 SHA1withRSA signature, as the JDK check below confirms.
		String cert = jni.getServerCertificate(), signature = jni.signData(data);
		assertTrue(jni.verifySignedData(cert, data, signature));
		assertFalse(jni.verifySignedData(cert, "other".getBytes(), signature));
		// the java backend and the JDK accept it
		assertTrue(rsaApp.verifySignedData(cert, data, signature));
		Signature jdk = Signature.getInstance("SHA1withRSA");
		jdk.initVerify(x509(cert));
		jdk.update(data);
		assertTrue(jdk.verify(Base64.getMimeDecoder().decode(signature)));
		// This is the reverse direction: the jni engine accepts a signature and certificate made
		// by the java backend.
		assertTrue(jni.verifySignedData(rsaApp.getServerCertificate(), data, rsaApp.signData(data)));

		File file = file("jni-sign.txt", data);
		assertTrue(jni.verifySignedFile(cert, file.getPath(), jni.signFile(file.getPath())));
		// hash_file returns the Base64 of the file's SHA-1 digest.
		assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(data)), jni.hash_file(file.getPath()));
		jni.clearAllSignData();
		jni.addSignFile(file.getPath());
		jni.addSignString("one");
		// signAll signs everything added since the last clear, here the file and "one". Once "two"
		// is added the old signature no longer matches, so verifySignAll checks against the
		// current list.
		String all = ((SecurityEngineDeal_jni) jni).signAll();
		assertTrue(jni.verifySignAll(cert, all));
		jni.addSignString("two");
		assertFalse(jni.verifySignAll(cert, all));
		// The list is cleared again because the engine instance is shared with the other tests.
		jni.clearAllSignData();
	}

	@Test
	public void pkcs7() throws Exception {
		String p7 = jni.signDataPkcs7(text);
		assertTrue(jni.verifySignedDataPkcs7(p7));
		// Info type 1 gives the signed text, and type 2 gives the signer certificate in the same
		// Base64 form as getServerCertificate.
		assertEquals(text, jni.getP7SignDataInfo(p7, 1));
		assertEquals(jni.getServerCertificate(), jni.getP7SignDataInfo(p7, 2));
		assertTrue(rsaApp.verifySignedDataPkcs7(p7));
		byte[] broken = Base64.getMimeDecoder().decode(p7);
		// Flipping the low bit of the last DER byte must make verification fail.
		broken[broken.length - 1] ^= 1;
		assertFalse(jni.verifySignedDataPkcs7(Base64.getEncoder().encodeToString(broken)));
	}

	@Test
	public void envelopesAndKeys() throws Exception {
		String cert = jni.getServerCertificate();
		assertEquals(text, jni.decodeP7EnvelopedData(jni.encodeP7EnvelopedData(cert, text)));
		assertEquals(text, rsaApp.decodeP7EnvelopedData(jni.encodeP7EnvelopedData(rsaApp.getServerCertificate(), text)));
		assertEquals(text, jni.decodeP7SignAndEnvelopData(jni.encodeP7SignAndEnvelopData(cert, text)));
		assertEquals(text, jni.priKeyDecrypt(jni.pubKeyEncrypt(cert, text)));
		// the trust list of the root, enveloped to PfxApp's certificate, was opened by the device at start
		assertEquals(2, jni.getAllP7b().split("###").length);
	}

	@Test
	public void symmetric() throws Exception {
		// genRandom returns Base64, and the 24 decoded bytes fit the default T-DES key.
		String key = jni.genRandom(24);
		assertEquals(24, jni.base64Decode(key).length);
		assertEquals(text, jni.decryptData(key, jni.encryptData(key, text)));
		File plain = file("jni-plain.txt", data), cipher = new File(root, "jni-plain.enc"), back = new File(root, "jni-plain.back");
		assertTrue(jni.encryptFile(key, plain.getPath(), cipher.getPath()));
		assertTrue(jni.decryptFile(key, cipher.getPath(), back.getPath()));
		assertArrayEquals(data, Files.readAllBytes(back.toPath()));
		((SecurityEngineDeal_jni) jni).setEncryptMethod("AES-128");
		// Sixteen zero bytes serve as an AES-128 key. The method is set back to T-DES afterwards
		// because later tests share the engine.
		String aes = jni.base64Encode(new byte[16]);
		assertEquals(text, jni.decryptData(aes, jni.encryptData(aes, text)));
		((SecurityEngineDeal_jni) jni).setEncryptMethod("T-DES");
	}

	@Test
	public void xmlTimeStampAndSecrets() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><doc><item>" + text + "</item></doc>";
		String signed = jni.signDataXML(xml);
		assertTrue(jni.verifySignedDataXML(signed));
		// Inserting x changes the item text, so the digest no longer matches.
		assertFalse(jni.verifySignedDataXML(signed.replace("<item>", "<item>x")));
		// a document without an XML declaration, and one with non-ASCII text
		assertTrue(jni.verifySignedDataXML(jni.signDataXML("<doc><a x=\"1\">text</a><b/></doc>")));
		assertTrue(jni.verifySignedDataXML(jni.signDataXML("<?xml version=\"1.0\" encoding=\"UTF-8\"?><doc><price>价格€</price></doc>")));

		String ts = jni.createTimeStamp(jni.createTimeStampRequest(text));
		assertTrue(jni.verifyTimeStamp(text, ts));
		assertFalse(jni.verifyTimeStamp("other", ts));
		// Info type 1 is the stamp time, in yyyy-MM-dd HH:mm:ss form.
		assertTrue(jni.getTimeStampInfo(ts, 1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// the stamped hash, and the TSA certificate, exactly
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), Base64.getMimeDecoder().decode(jni.getTimeStampInfo(ts, 2)));
		assertArrayEquals(Base64.getMimeDecoder().decode(jni.getServerCertificate()), Base64.getMimeDecoder().decode(jni.getTimeStampInfo(ts, 3)));

		// validateCert returns 0 for the engine's own certificate.
		assertEquals(0, jni.validateCert(jni.getServerCertificate()));
		// The secret is split into five shares joined by #, and any three of them recover it.
		// Recovery here is given shares five, two and three, in that order.
		String segments = jni.secretSegment("0123456789abcdef", 5, 3, 16);
		String[] s = segments.split("#");
		assertEquals(5, s.length);
		assertEquals("0123456789abcdef", jni.secretRecovery(s[4] + "#" + s[1] + "#" + s[2]));
	}

	@Test
	public void testApiAndSoftRsa() throws Exception {
		// TestAPI's start
		assertEquals(0, new BjcaApiEngine().BCA_Initialize(2, "dapkcs11.dll", 1, ""));

		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		// The JDK gives the key in PKCS#8 form. parsePrivateKey unwraps it to the bare PKCS#1
		// RSAPrivateKey DER that RsaSign takes.
		byte[] key = PrivateKeyInfo.getInstance(pair.getPrivate().getEncoded()).parsePrivateKey().toASN1Primitive().getEncoded();
		// 128 bytes holds a signature made with the 1024-bit key. RsaSign writes the real length
		// into length[0].
		byte[] signature = new byte[128];
		long[] length = new long[1];
		// A return of 1 means success. The unknown digest id 999 below returns 0.
		assertEquals(1, SoftRSAJni.getInstance().RsaSign(data, data.length, SoftRSAJni.NID_sha1, key, key.length, signature, length));
		Signature jdk = Signature.getInstance("SHA1withRSA");
		jdk.initVerify(pair.getPublic());
		jdk.update(data);
		assertTrue(jdk.verify(java.util.Arrays.copyOf(signature, (int) length[0])));
		assertEquals(0, SoftRSAJni.getInstance().RsaSign(data, data.length, 999, key, key.length, signature, length));
	}

	@Test
	public void errorPaths() throws Exception {
		// an engine never initialised, and one finalised, answer errors
		BjcaApiEngine engine = new BjcaApiEngine();
		// Before any initialisation, random generation returns null, while hashing throws
		// HashException.
		assertNull(new NumberUtil("t").BJK_GenRandomBytes(engine, 8));
		try {
			new HashUtil("t").BJS_HashBytes(engine, 3, data, data.length);
			fail();
		} catch (HashException expected) {
		}
		// BCA_Initialize and BCA_Finalize return 0 on success. After Finalize, random generation
		// returns null again, as it did before Initialize.
		assertEquals(0, engine.BCA_Initialize(1, "", 1, ""));
		assertNotNull(new NumberUtil("t").BJK_GenRandomBytes(engine, 8));
		assertEquals(0, engine.BCA_Finalize());
		assertNull(new NumberUtil("t").BJK_GenRandomBytes(engine, 8));

		// containers: a key pair made by BCA_GenPks10 signs, a container the device does not hold and a wrong PFX PIN fail
		engine.BCA_Initialize(1, "", 1, "");
		RsaUtil rsa = new RsaUtil("t");
		byte[] p10 = new byte[2048];
		long[] p10Len = new long[1];
		// BCA_GenPks10 makes a key pair in the container named Box and writes its PKCS#10 request
		// into p10. p10Len receives the number of bytes used.
		assertEquals(0, engine.BCA_GenPks10("Box".getBytes(), 3, 1, p10, p10Len));
		String signature = rsa.BJK_RsaSign(engine, data, 3, 1, "", null, "1", "Box");
		Signature jdk = Signature.getInstance("SHA1withRSA");
		// The public key is taken from the request itself, so a match proves the signature came
		// from the new container's key.
		jdk.initVerify(new JcaPKCS10CertificationRequest(new PKCS10CertificationRequest(java.util.Arrays.copyOf(p10, (int) p10Len[0])))
				.getPublicKey());
		jdk.update(data);
		assertTrue(jdk.verify(Base64.getMimeDecoder().decode(signature)));
		try {
			rsa.BJK_RsaSign(engine, data, 3, 1, "", null, "1", "NoSuchBox");
			fail();
		} catch (RsaSignException expected) {
		}
		byte[] pfx = Files.readAllBytes(new File(root, "Cert/PfxServer/PfxServer-Encipherment.pfx").toPath());
		// With PFX bytes, the signing key comes from that file, opened with the given PIN. The
		// wrong PIN below must throw.
		assertNotNull(rsa.BJK_RsaSign(engine, data, 3, 3, "example", pfx, "1", "PfxServer"));
		try {
			rsa.BJK_RsaSign(engine, data, 3, 3, "wrong", pfx, "1", "PfxServer");
			fail();
		} catch (RsaSignException expected) {
		}
	}
}
