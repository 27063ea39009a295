/*
 * Drives the java-backed engine through its two configured apps, SM2App and RSAApp, over an
 * example root written once to a temp directory. Each result is checked by the matching verify or
 * decode call and, where possible, also by the JDK or Bouncy Castle. exampleRoot is synchronized
 * and shared with the jni test: whichever class runs first writes the root and calls setRootPath,
 * and both then use the same files. Most tests loop over both engines, with SM2-only or RSA-only
 * cases after the loop. errors briefly points the engine at a broken root and restores the example
 * root in finally, so later tests load the right configuration.
 */
package xjyb.cn.org.bjca.security;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;

import xjyb.cn.org.bjca.example.ExampleRoot;
import xjyb.cn.org.bjca.exception.AppNotfoundException;
import xjyb.org.bjca.jce.valuebean.DeviceKeyPair;

/**
 * The configured SecX engine (java backend) over the example BJCA root: SM2App (device type 8) and RSAApp (type 4).
 */
public class SecurityEngineDealTest {

	static File root;
	static SecurityEngineDeal sm2, rsa;
	static byte[] data = "engine test data 数据".getBytes();

	@BeforeClass
	public static void setUp() throws Exception {
		root = exampleRoot();
		sm2 = SecurityEngineDeal.getInstance("SM2App");
		rsa = SecurityEngineDeal.getInstance("RSAApp");
	}

	// one example root for the JVM: the engines of its apps are kept once made
	public static synchronized File exampleRoot() throws Exception {
		// Only the first call writes the files and sets the root path. Later calls, from either
		// test class, return the same directory.
		if (root == null) {
			root = Files.createTempDirectory("bjcaroot").toFile();
			ExampleRoot.write(root);
			SecurityEngineDeal.setRootPath(root.getAbsolutePath());
		}
		return root;
	}

	/**
	 * Reads users/<name>.der and returns it as Base64. It relies on sm2, so it works only after
	 * setUp.
	 */
	static String user(String name) throws Exception {
		return sm2.base64Encode(Files.readAllBytes(new File(root, "users/" + name + ".der").toPath()));
	}

	@Test
	public void signAndVerify() throws Exception {
		for (SecurityEngineDeal e : new SecurityEngineDeal[] { sm2, rsa }) {
			String cert = e.getServerCertificate();
			assertTrue(e.verifySignedData(cert, data, e.signData(data)));
			assertFalse(e.verifySignedData(cert, "other".getBytes(), e.signData(data)));
			// hash_byte with the certificate hashes the data for that key, and signHashedData
			// signs the given hash. The pair must therefore verify just as signData does.
			byte[] hash = e.hash_byte(data, cert);
			assertTrue(e.verifySignatureByHashedData(cert, hash, e.signHashedData(hash)));
		}
		String sm2Cert = sm2.getServerCertificate();
		assertTrue(sm2.verifySignedDataNoDER(sm2Cert, data, sm2.signDataNoDER(data)));
		// The WithoutZ verifier takes raw bytes, hence base64Decode on both the certificate and
		// the signature.
		assertTrue(sm2.verifySignedDataWithoutZ(sm2.base64Decode(sm2Cert), data, sm2.base64Decode(sm2.signDataWithoutZ(data))));
		// the RSA signature checked by the JDK
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initVerify(x509(rsa.getServerCertificate()));
		sig.update(data);
		assertTrue(sig.verify(rsa.base64Decode(rsa.signData(data))));
		// SecurityUtil.verifySignedDataByPubKey goes through java/security/SecurityEngine: bare SM2 (X||Y) and RSA keys
		byte[] sm2Key = publicKeyData(sm2Cert);
		// For SM2, publicKeyData yields 04||X||Y, 65 bytes. Copying bytes 1 to 64 drops the 04
		// prefix, leaving the bare 64-byte X||Y form.
		assertTrue(SecurityUtil.getInstance().verifySignedDataByPubKey(java.util.Arrays.copyOfRange(sm2Key, 1, 65), data,
				sm2.base64Decode(sm2.signData(data))));
		assertTrue(SecurityUtil.getInstance().verifySignedDataByPubKey(publicKeyData(rsa.getServerCertificate()), data,
				rsa.base64Decode(rsa.signData(data))));
		File file = new File(root, "to-sign.txt");
		Files.write(file.toPath(), data);
		assertTrue(rsa.verifySignedFile(rsa.getServerCertificate(), file.getPath(), rsa.signFile(file.getPath())));
		// streams and files: RSA only in this engine
		assertTrue(rsa.verifySignedData(rsa.getServerCertificate(), new ByteArrayInputStream(data), rsa.signData(new ByteArrayInputStream(data))));
	}

	@Test
	public void pkcs7() throws Exception {
		for (SecurityEngineDeal e : new SecurityEngineDeal[] { sm2, rsa }) {
			String p7 = e.signDataPkcs7(data);
			assertTrue(e.verifySignedDataPkcs7(p7));
			// Given the decoded P7, type 1 returns the content bytes. Given Base64, type 2 returns
			// the certificate string.
			assertArrayEquals(data, e.getP7SignDataInfo(e.base64Decode(p7), 1));
			assertEquals(e.getServerCertificate(), e.getP7SignDataInfo(p7, 2));
			// The detached verifiers return the signer certificate on success, not a boolean.
			assertEquals(e.getServerCertificate(), e.verifySignedDataPkcs7_detach(data, e.signDataPkcs7_detach(data)));
			byte[] hash = e.hash_byte(data);
			assertEquals(e.getServerCertificate(), e.verifySignedDataPkcs7_detach_hash(hash, e.signHashedDataPkcs7_detach(hash)));
			// The variant with the true flag must produce a signature that verifies the same way.
			assertEquals(e.getServerCertificate(), e.verifySignedDataPkcs7_detach_hash(hash, e.signHashedDataPkcs7_detach(hash, true)));
			// counter-signature over the signer's signature value
			byte[] counter = e.generatP7CounterSign(e.base64Decode(p7));
			assertTrue(e.verifySignedDataPkcs7(counter));
			String ret = e.verifyP7CounterSign(counter);
			// verifyP7CounterSign returns JSON text, and a subjectDN key shows the signer's
			// details were read.
			assertTrue(ret, ret.contains("\"subjectDN\""));
		}
		// a P7 signed by the engine read by BC
		org.bouncycastle.cms.CMSSignedData cms = new org.bouncycastle.cms.CMSSignedData(rsa.base64Decode(rsa.signDataPkcs7(data)));
		org.bouncycastle.cms.SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
		assertTrue(signer.verify(new org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder().build(x509(rsa.getServerCertificate()))));
	}

	@Test
	public void p7CounterSignYbq() throws Exception {
		// signed attributes given as OID -> Base64 of the DER value (TestYBQ's), as BJCA's YBQ counter-signatures carry them
		String value = "MFITAWEMAWITAWMMAWQYDzIwMTcwNjAxMDExOTM0WhgPMjAxNzA2MDEwMTE5MzRaGA8yMDE3MDYwMTAxMTkzNFoEEXBkZmZlZmVmZWZlZmVmZWZl";
		for (SecurityEngineDeal e : new SecurityEngineDeal[] { sm2, rsa }) {
			byte[] p7 = e.base64Decode(e.signDataPkcs7(data));
			// Attributes go in as JSON that maps each OID to the Base64 of its DER value.
			byte[] counter = e.generatP7CounterSignYbq(p7, "{\"1.2.156.112562.7.2.1\":\"" + value + "\"}");
			assertEquals(e.getServerCertificate(), e.verifyP7CounterSignYbq(p7, counter));
			org.bouncycastle.asn1.cms.Attribute attr = new org.bouncycastle.cms.CMSSignedData(counter).getSignerInfos().getSigners()
					.iterator().next().getSignedAttributes().get(new org.bouncycastle.asn1.ASN1ObjectIdentifier("1.2.156.112562.7.2.1"));
			// BC reads the signed attribute back from the counter-signature, and its DER must
			// equal the bytes given in the JSON.
			assertArrayEquals(e.base64Decode(value), attr.getAttrValues().getObjectAt(0).toASN1Primitive().getEncoded());
		}
	}

	@Test
	public void envelopesAndSymmetric() throws Exception {
		for (SecurityEngineDeal e : new SecurityEngineDeal[] { sm2, rsa }) {
			String cert = e.getServerCertificate();
			assertArrayEquals(data, e.decodeP7EnvelopedData(e.encodeP7EnvelopedData(cert, data)));
			// encodeP7SignAndEnvelopData returns Base64, while the decoder takes raw bytes.
			assertArrayEquals(data, e.decodeP7SignAndEnvelopData(e.base64Decode(e.encodeP7SignAndEnvelopData(cert, data))));
			assertArrayEquals(data, e.priKeyDecrypt(e.pubKeyEncrypt(cert, data)));
		}
		// The OAEP variants take and return strings.
		assertEquals("oaep", rsa.priKeyDecrypt_OAEP(rsa.pubKeyEncrypt_OAEP(rsa.getServerCertificate(), "oaep")));
		byte[] key24 = rsa.genRandomByte(24), key16 = rsa.genRandomByte(16), key32 = rsa.genRandomByte(32);
		byte[] block = rsa.genRandomByte(32);
		int[] algs = { 1022, 400, 401, 402, 403, 404, 1062 };
		for (int alg : algs) {
			// Algorithm 1022 takes a 24-byte key and an 8-byte IV, and 1062 takes a 32-byte key.
			// The rest take 16-byte keys, and every algorithm except 1022 takes a 16-byte IV.
			byte[] key = alg == 1022 ? key24 : alg == 1062 ? key32 : key16;
			byte[] iv = alg == 1022 ? rsa.genRandomByte(8) : rsa.genRandomByte(16);
			for (boolean pad : new boolean[] { true, false }) {
				// Without padding, the input must fill whole blocks. The 32-byte block is a
				// multiple of both 8 and 16.
				byte[] in = pad ? data : block;
				byte[] enc = rsa.encryptData(key, in, alg, iv, pad);
				// A ciphertext that differs from the input rules out a call that just hands its
				// input back.
				assertFalse(java.util.Arrays.equals(in, enc));
				assertArrayEquals("alg " + alg, in, rsa.decryptData(key, enc, alg, iv, pad));
			}
		}
		// SM4-CBC checked by BC, AES-256-CBC by the JDK
		byte[] iv = new byte[16];
		// With the zero IV, algorithm 400 must match SM4/CBC/PKCS5Padding byte for byte. Algorithm
		// 1062 with the 32-byte key must match AES in CBC mode.
		javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("SM4/CBC/PKCS5Padding", new org.bouncycastle.jce.provider.BouncyCastleProvider());
		c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key16, "SM4"), new javax.crypto.spec.IvParameterSpec(iv));
		assertArrayEquals(c.doFinal(data), rsa.encryptData(key16, data, 400, iv, true));
		c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key32, "AES"), new javax.crypto.spec.IvParameterSpec(iv));
		assertArrayEquals(c.doFinal(data), rsa.encryptData(key32, data, 1062, iv, true));
		String k = rsa.base64Encode(key24);
		// The string form takes a Base64 key, here the 24-byte one.
		assertEquals(new String(data), rsa.decryptData(k, rsa.encryptData(k, new String(data))));
	}

	@Test
	public void certInfoAndValidateCert() throws Exception {
		String cert = sm2.getServerCertificate();
		assertEquals("2001", sm2.getCertInfo(cert, 2).toLowerCase());
		assertTrue(sm2.getCertInfo(cert, 21).contains("SM2 Server"));
		assertNotNull(sm2.getCertInfoByOid(cert, "2.5.29.14"));
		for (SecurityEngineDeal e : new SecurityEngineDeal[] { sm2, rsa }) {
			// Both engines read one trust configuration, so each returns the same code per user
			// certificate: 1 for valid, -1 untrusted, -2 expired and -4 prohibited.
			assertEquals(1, e.validateCert(user("sm2-valid")));
			assertEquals(1, e.validateCert(user("rsa-valid")));
			assertEquals(-1, e.validateCert(user("sm2-untrusted")));
			assertEquals(-2, e.validateCert(user("sm2-expired")));
			assertEquals(-4, e.validateCert(user("sm2-prohibited")));
		}
		// revoked: the CRL thread loads Trust/crl and hands it to the engines
		long end = System.currentTimeMillis() + 20000;
		// Polls every 200 ms for up to 20 seconds. If the deadline passes, the assertion below
		// reports the last code returned.
		while (sm2.validateCert(user("sm2-revoked")) != -3 && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertEquals(-3, sm2.validateCert(user("sm2-revoked")));
	}

	@Test
	public void xmlSign() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><doc><a x=\"1\">text</a><b/></doc>";
		for (SecurityEngineDeal e : new SecurityEngineDeal[] { sm2, rsa }) {
			String signed = e.signDataXML(xml);
			assertTrue(e.verifySignedDataXML(signed));
			assertFalse(e.verifySignedDataXML(signed.replace(">text<", ">TEXT<")));
			// Type 4 returns the signing certificate, and type 1 returns the signed document.
			assertEquals(e.getServerCertificate(), e.getXMLSignatureInfo(signed, 4));
			assertTrue(e.getXMLSignatureInfo(signed, 1).contains("<a x=\"1\">text</a>"));
			// a document without an XML declaration, and one with non-ASCII text
			signed = e.signDataXML("<doc><a x=\"1\">text</a><b/></doc>");
			assertTrue(e.verifySignedDataXML(signed));
			// The content comes back re-serialised, with the empty element b written as <b />.
			assertEquals("<doc><a x=\"1\">text</a><b /></doc>", e.getXMLSignatureInfo(signed, 1));
			signed = e.signDataXML("<?xml version=\"1.0\" encoding=\"UTF-8\"?><doc><price>价格€</price></doc>");
			assertTrue(e.verifySignedDataXML(signed));
			assertEquals(e.getServerCertificate(), e.getXMLSignatureInfo(signed, 4));
		}
	}

	@Test
	public void timeStamps() throws Exception {
		for (SecurityEngineDeal e : new SecurityEngineDeal[] { sm2, rsa }) {
			byte[] ts = e.createTimeStamp(e.createTimeStampRequest(data, true));
			assertTrue(e.verifyTimeStamp(ts));
			// Type 2 is the Base64 hash of the stamped data, made with the engine's own hash: SM3
			// for SM2App and SHA-1 for RSAApp. Type 3 is the stamping certificate, which is the
			// engine's own.
			assertEquals(e.base64Encode(e.hash_byte(data)), e.getTimeStampInfo(ts, 2));
			assertEquals(e.getServerCertificate(), e.getTimeStampInfo(ts, 3));
			String tsStr = e.createTSByOriginalData(data);
			// The string form of verifyTimeStamp checks the token against that text.
			assertTrue(e.verifyTimeStamp(new String(data), tsStr));
			assertFalse(e.verifyTimeStamp("other", tsStr));
			byte[] gm = e.createTimeStamp0033(e.createTimeStampRequest(data, true));
			assertTrue(e.verifyTimeStamp0033(gm));
			// The 0033 token must stamp the same hash as the ordinary one.
			assertEquals(e.getTimeStampInfo(ts, 2), e.getTimeStampInfo0033(gm, 2));
		}
		// P7 over a hash with a time stamp on its signature value (RSA)
		byte[] hash = rsa.hash_byte(data);
		byte[] pkg = rsa.createP7DetachedAndTimeStampedData(hash);
		// A valid package returns 1. Below, a package built from a detached P7 plus a hash must
		// return 1401, and one rebuilt from an attached P7 with a separate token must return 1402.
		assertEquals(1, rsa.verifyP7DetachedAndTimeStampedData(pkg));
		// Type 5 gives the Base64 hash carried in the package.
		assertEquals(rsa.base64Encode(hash), rsa.getP7DetachedAndTimeStampedDataInfo(pkg, 5));
		byte[] p7 = rsa.signHashedDataPkcs7_detach(hash);
		assertEquals(1401, rsa.verifyP7DetachedAndTimeStampedData(rsa.createP7DetachedAndTimeStampedData(p7, hash)));
		byte[] attached = rsa.base64Decode(rsa.signDataPkcs7(data));
		assertEquals(1402, rsa.verifyP7DetachedAndTimeStampedData(rsa.generateP7DetachedByP7AndTimeStampedData(attached,
				rsa.createTimeStamp(rsa.createTimeStampRequest(data, true)))));
		// the RSA token read by BC
		org.bouncycastle.tsp.TimeStampToken token = new org.bouncycastle.tsp.TimeStampToken(
				new org.bouncycastle.cms.CMSSignedData(rsa.createTimeStamp(rsa.createTimeStampRequest(data, true))));
		// validate throws if the token's signature does not check against the certificate, which
		// fails the test.
		token.validate(new org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder().build(x509(rsa.getServerCertificate())));
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), token.getTimeStampInfo().getMessageImprintDigest());
		// each RSA response of createTimeStamp0033 carries its own serial
		byte[] req = rsa.createTimeStampRequest(data, true);
		// Two responses to the same request must carry different serial numbers.
		assertNotEquals(new org.bouncycastle.tsp.TimeStampResponse(rsa.createTimeStamp0033(req)).getTimeStampToken().getTimeStampInfo().getSerialNumber(),
				new org.bouncycastle.tsp.TimeStampResponse(rsa.createTimeStamp0033(req)).getTimeStampToken().getTimeStampInfo().getSerialNumber());
	}

	@Test
	public void hashRandomSecretKeyPairs() throws Exception {
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), rsa.hash_byte(data));
		org.bouncycastle.crypto.digests.SM3Digest sm3 = new org.bouncycastle.crypto.digests.SM3Digest();
		sm3.update(data, 0, data.length);
		byte[] out = new byte[32];
		sm3.doFinal(out, 0);
		assertArrayEquals(out, sm2.hash_byte(data));
		assertEquals(16, sm2.genRandomByte(16).length);
		// Two 16-byte draws must differ, which rules out a fixed output.
		assertFalse(java.util.Arrays.equals(sm2.genRandomByte(16), sm2.genRandomByte(16)));
		String shares = sm2.secretSegment("secret-密码", 5, 3, 16);
		String[] s = shares.split("#");
		assertEquals(5, s.length);
		// Shares five, two and three, given out of order, still recover the secret, Chinese
		// characters included.
		assertEquals("secret-密码", sm2.secretRecovery(s[4] + "#" + s[1] + "#" + s[2]));
		// a secret too long for the modulus (66 bytes) is refused rather than recovered as another value
		try {
			sm2.secretSegment("passphrase-for-the-backup-of-the-server-signing-key-0123456789abcd", 5, 3, 16);
			fail();
		} catch (xjyb.cn.org.bjca.exception.SecretSegmentException expected) {
		}
		// Type 0 with 1024 returns a JDK RSA key pair. Type 1 with 256 returns a DeviceKeyPair
		// whose public key is the 64-byte X||Y.
		Object[] rsaPair = rsa.generatorKeyPair(0, 1024);
		assertEquals("RSA", ((java.security.PublicKey) rsaPair[0]).getAlgorithm());
		DeviceKeyPair sm2Pair = (DeviceKeyPair) sm2.generatorKeyPair(1, 256)[0];
		assertEquals(64, sm2Pair.getPublicKey().length);
		// key pair with its private key enveloped to the server's SM2 key: d*G is the public key
		Object[] dzht = sm2.generatorKeyPairForDZHT(1, 256);
		// dzht[0] is the public X||Y, and dzht[1] is the private key enveloped to the server key.
		// decryptPriForDZHT returns the scalar d.
		byte[] d = sm2.decryptPriForDZHT((byte[]) dzht[1]);
		byte[] q = org.bouncycastle.asn1.gm.GMNamedCurves.getByName("sm2p256v1").getG()
				.multiply(new java.math.BigInteger(1, d)).normalize().getEncoded(false);
		// G multiplied by d and encoded uncompressed gives 04||X||Y. Dropping the prefix must give
		// dzht[0].
		assertArrayEquals((byte[]) dzht[0], java.util.Arrays.copyOfRange(q, 1, 65));
	}

	@Test
	public void errors() throws Exception {
		try {
			SecurityEngineDeal.getInstance("NoSuchApp");
			fail();
		} catch (AppNotfoundException expected) {
		}
		// a damaged signature, and a P7 signed over other data
		byte[] sig = sm2.base64Decode(sm2.signData(data));
		// Three bytes from the end lies inside the last integer of the DER signature.
		sig[sig.length - 3] ^= 1;
		assertFalse(sm2.verifySignedData(sm2.getServerCertificate(), data, sig));
		byte[] p7 = rsa.base64Decode(rsa.signDataPkcs7(data));
		p7[p7.length - 5] ^= 1;
		assertFalse(rsa.verifySignedDataPkcs7(p7));
		// a configuration that does not parse
		File bad = Files.createTempDirectory("badroot").toFile();
		// The file stops after an open version element, so parsing fails.
		Files.write(new File(bad, "BJCA_ServerConfig.xml").toPath(), "<BJCA_ServerConfig><version>".getBytes());
		SecurityEngineDeal.setRootPath(bad.getAbsolutePath());
		try {
			xjyb.cn.org.bjca.config.XmlConfig.loadConfig();
			fail();
		} catch (xjyb.bjca.org.jdom.JDOMException expected) {
		} finally {
			// Restored in finally, and the configuration reloaded, so later tests in this JVM see
			// the example root whether or not the exception came.
			SecurityEngineDeal.setRootPath(root.getAbsolutePath());
			xjyb.cn.org.bjca.config.XmlConfig.loadConfig();
		}
	}

	static byte[] publicKeyData(String cert) throws Exception {
		// Returns the contents of the subject public key bit string: 04||X||Y for SM2, or the DER
		// RSAPublicKey for RSA.
		return new org.bouncycastle.cert.X509CertificateHolder(java.util.Base64.getMimeDecoder().decode(cert))
				.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
	}

	static X509Certificate x509(String base64) throws Exception {
		// MIME decoding tolerates line breaks in the Base64 certificate.
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(base64)));
	}
}
