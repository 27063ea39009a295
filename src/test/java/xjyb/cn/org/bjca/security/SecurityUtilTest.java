/*
 * Tests SecurityUtil directly, using keys and certificates made in keys. These are a self-signed
 * RSA CA, an RSA user certificate that CA issues with a custom extension and the time-stamping key
 * usage, and a self-signed SM2 certificate. Each result is checked either by SecurityUtil's own
 * inverse call or by an independent BC or JDK operation built with the helpers jce, iv, sm3 and
 * bcVerify. The fixtures are static, so all tests share one set of keys. errorPaths feeds in wrong
 * keys, damaged data and unknown algorithm names, and expects each to give false, null or a
 * specific exception.
 */
package xjyb.cn.org.bjca.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SimpleAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import xjyb.cn.org.bjca.exception.AlgorithmNotFoundException;
import xjyb.cn.org.bjca.exception.Pkcs7DecodeException;
import xjyb.cn.org.bjca.exception.RsaVerifySignException;
import xjyb.com.sansec.device.local.WrapCard;
import xjyb.org.bjca.jce.valuebean.DeviceKeyPair;
import xjyb.org.bjca.sm4soft.crypto.ParameterException;

/**
 * SecurityUtil's jobs on keys and certificates made here, each checked by the opposite operation or by BC.
 */
public class SecurityUtilTest {

	/**
	 * This is the provider name for JCA lookups. A getInstance call with it throws unless a
	 * provider is registered under that name.
	 */
	private static final String BC = "BC";
	/**
	 * The test data is in the default charset and mixes ASCII with multi-byte Chinese characters.
	 */
	private static final byte[] DATA = "SecX 测试数据 0123456789".getBytes();
	/**
	 * The custom extension OID put into rsaCert and read back by getCertInfoByOid. It is also the
	 * attribute OID in the p10 test.
	 */
	private static final String EXT_OID = "1.2.156.112562.2.1.1.1";

	private static SecurityUtil su;
	private static KeyPair caKeys, rsaKeys, sm2Keys;
	private static X509Certificate caCert, rsaCert, sm2Cert;
	private static String rsaB64, sm2B64;
	/**
	 * sm2D is the private scalar d as exactly 32 unsigned bytes. sm2Pub is X||Y, 64 bytes, without
	 * the 04 prefix.
	 */
	private static byte[] sm2D, sm2Pub;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void keys() throws Exception {
		su = SecurityUtil.getInstance();
		KeyPairGenerator rsaGen = KeyPairGenerator.getInstance("RSA");
		rsaGen.initialize(1024);
		caKeys = rsaGen.generateKeyPair();
		rsaKeys = rsaGen.generateKeyPair();
		KeyPairGenerator ecGen = KeyPairGenerator.getInstance("EC", BC);
		ecGen.initialize(new ECGenParameterSpec("sm2p256v1"));
		sm2Keys = ecGen.generateKeyPair();
		// The CA and the SM2 certificate are self-signed with their own keys. rsaCert is issued by
		// the CA with serial 0x1234, which the CRL test revokes, and it alone gets the extras.
		caCert = cert("CN=Test CA,O=BJCA,C=CN", caKeys.getPublic(), "CN=Test CA,O=BJCA,C=CN", caKeys.getPrivate(), "SHA256withRSA", 1, false);
		rsaCert = cert("CN=rsa user,O=BJCA,C=CN", rsaKeys.getPublic(), "CN=Test CA,O=BJCA,C=CN", caKeys.getPrivate(), "SHA256withRSA", 0x1234, true);
		sm2Cert = cert("CN=sm2 user,O=BJCA,C=CN", sm2Keys.getPublic(), "CN=sm2 user,O=BJCA,C=CN", sm2Keys.getPrivate(), "SM3withSM2", 0x5678, false);
		rsaB64 = b64(rsaCert.getEncoded());
		sm2B64 = b64(sm2Cert.getEncoded());
		// asUnsignedByteArray pads to 32 bytes, so a d with leading zero bytes still gives a
		// full-length key.
		sm2D = BigIntegers.asUnsignedByteArray(32, ((BCECPrivateKey) sm2Keys.getPrivate()).getD());
		sm2Pub = xy((BCECPublicKey) sm2Keys.getPublic());
	}

	private static X509Certificate cert(String subject, PublicKey pub, String issuer, PrivateKey signer, String alg,
			long serial, boolean extras) throws Exception {
		// Validity runs from one day before now to 30 days after, and checkCertValidity's range
		// check relies on this.
		JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(serial),
				new Date(System.currentTimeMillis() - 86400000L), new Date(System.currentTimeMillis() + 30 * 86400000L),
				new X500Name(subject), pub);
		if (extras) {
			// Both extensions are non-critical: the custom UTF8String value, and the time-stamping
			// extended key usage that isTimeStampCert looks for.
			b.addExtension(new ASN1ObjectIdentifier(EXT_OID), false, new DERUTF8String("JJ12345678"));
			b.addExtension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		}
		ContentSigner cs = new JcaContentSignerBuilder(alg).setProvider(BC).build(signer);
		return new JcaX509CertificateConverter().setProvider(BC).getCertificate(b.build(cs));
	}

	private static byte[] xy(BCECPublicKey pub) {
		// The uncompressed point is 04 followed by X and Y. Copying 64 bytes from index 1 drops
		// the 04.
		byte[] q = pub.getQ().getEncoded(false);
		byte[] out = new byte[64];
		System.arraycopy(q, 1, out, 0, 64);
		return out;
	}

	private static String b64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}

	private static boolean bcVerify(String alg, PublicKey pub, byte[] data, byte[] sig) throws Exception {
		Signature s = Signature.getInstance(alg, BC);
		s.initVerify(pub);
		s.update(data);
		return s.verify(sig);
	}

	private static byte[] sm3(byte[] data) {
		SM3Digest d = new SM3Digest();
		d.update(data, 0, data.length);
		byte[] out = new byte[32];
		d.doFinal(out, 0);
		return out;
	}

	private static byte[] jce(String alg, int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance(alg, BC);
		// The key algorithm is the text before the first slash, so DESede for
		// DESede/CBC/PKCS5Padding. A null iv is meant for ECB modes.
		SecretKeySpec k = new SecretKeySpec(key, alg.substring(0, alg.indexOf('/')));
		if (iv == null) {
			c.init(mode, k);
		} else {
			c.init(mode, k, new IvParameterSpec(iv));
		}
		return c.doFinal(data);
	}

	private static byte[] iv(int len) {
		// Builds the bytes 02, 03, up to len+1: iv(8) is hex 02 to 09, and iv(16) is hex 02 to 11.
		// These equal SecurityUtil's defaults when it is given no IV.
		byte[] iv = new byte[len];
		for (int i = 0; i < len; i++) {
			iv[i] = (byte) (i + 2);
		}
		return iv;
	}

	@Test
	public void randomAndBase64() throws Exception {
		assertEquals(16, su.base64Decode(su.genRandom(16)).length);
		// With no length, genRandom returns 10 random bytes, Base64 encoded.
		assertEquals(10, su.base64Decode(su.genRandom()).length);
		assertEquals(8, su.genRandomNumber(8).length);
		assertArrayEquals(DATA, su.base64Decode(su.base64Encode(DATA)));
		// MIME: the decoder takes line breaks
		assertArrayEquals(DATA, su.base64Decode(Base64.getMimeEncoder(8, "\r\n".getBytes()).encodeToString(DATA)));
		ByteArrayOutputStream enc = new ByteArrayOutputStream();
		// The stream forms write Base64 to the output stream and decode it back, and the round
		// trip must restore DATA.
		su.base64Encode(new ByteArrayInputStream(DATA), enc);
		ByteArrayOutputStream dec = new ByteArrayOutputStream();
		su.base64Decode(new ByteArrayInputStream(enc.toByteArray()), dec);
		assertArrayEquals(DATA, dec.toByteArray());
	}

	@Test
	public void hashAndHmac() throws Exception {
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(DATA), su.hash_byte(DATA, "SHA1"));
		// hash_string hashes the string's bytes with SHA-1 and returns Base64.
		assertEquals(b64(MessageDigest.getInstance("SHA-1").digest(DATA)), su.hash_string(new String(DATA)));
		assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(DATA), su.hashByData("SHA256", DATA));
		assertArrayEquals(sm3(DATA), su.hash_byte(DATA, "SM3"));
		assertArrayEquals(sm3(DATA), su.hashByData("SM3", DATA));
		File f = tmp.newFile();
		Files.write(f.toPath(), DATA);
		assertArrayEquals(sm3(DATA), su.hashByFile("SM3", f.getPath()));
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(DATA), su.hash_file(f.getPath()));
		// SM3 with public key and ID (Z value): signing that hash gives a signature BC verifies over the data
		byte[] zHash = su.hash_byte(DATA, sm2Pub);
		// Passing the ID 1234567812345678 explicitly gives the same hash as the two-argument call,
		// so that is the default ID.
		assertArrayEquals(zHash, su.hash_byte(DATA, sm2Pub, "1234567812345678".getBytes()));
		// pubInfo is the Base64 of X, of Y and of the ID, joined by ###. X and Y go through
		// BigInteger.toByteArray, which may add a sign byte or drop leading zeros, yet the hash
		// must still equal zHash.
		String pubInfo = b64(new BigInteger(1, Arrays32.x(sm2Pub)).toByteArray()) + "###"
				+ b64(new BigInteger(1, Arrays32.y(sm2Pub)).toByteArray()) + "###" + b64("1234567812345678".getBytes());
		assertArrayEquals(zHash, su.hashByData("SM3", DATA, pubInfo));
		assertArrayEquals(zHash, su.hashByFile("SM3", f.getPath(), pubInfo));
		// BC verifies the signature over zHash as SM3withSM2 over DATA itself. So zHash is the
		// full digest of Z and the message that BC computes internally.
		byte[] sig = su.base64Decode(su.signHashedData("ECC", zHash, sm2D));
		assertTrue(bcVerify("SM3withSM2", sm2Keys.getPublic(), DATA, sig));
		Mac mac = Mac.getInstance("HmacSHA256", BC);
		mac.init(new SecretKeySpec("k".getBytes(), "HmacSHA256"));
		// HMAC-SHA256 must match BC's Mac with the same one-byte key.
		assertArrayEquals(mac.doFinal(DATA), su.hmacDigest(DATA, "k".getBytes(), "HmacSHA256"));
	}

	/** tiny helper to split x||y */
	private static class Arrays32 {
		static byte[] x(byte[] p) { return java.util.Arrays.copyOfRange(p, 0, 32); }
		static byte[] y(byte[] p) { return java.util.Arrays.copyOfRange(p, 32, 64); }
	}

	@Test
	public void macs() throws Exception {
		// A 16-byte key, which DESede takes as two-key triple DES and SM4 takes as its only key
		// size.
		byte[] key = Hex.decode("0123456789abcdeffedcba9876543210");
		byte[] data = "12345678901".getBytes();
		// X9.9: 3DES CBC, zero IV, zero padding, last block
		byte[] padded = java.util.Arrays.copyOf(data, 16);
		byte[] cbc = jce("DESede/CBC/NoPadding", Cipher.ENCRYPT_MODE, key, new byte[8], padded);
		assertArrayEquals(java.util.Arrays.copyOfRange(cbc, 8, 16), su.asn1X9_9Mac(key, data));
		// PBOC 3.0: 0x80 padding, SM4 CBC from iv, last block
		byte[] iv = iv(16);
		byte[] p2 = java.util.Arrays.copyOf(data, 16);
		// 0x80 goes right after the data, at index 11, followed by zeros up to 16 bytes. That is
		// one SM4 block, so the whole ciphertext is the MAC.
		p2[data.length] = (byte) 0x80;
		assertArrayEquals(jce("SM4/CBC/NoPadding", Cipher.ENCRYPT_MODE, key, iv, p2), su.pboc3Mac(key, data, iv));
	}

	@Test
	public void symmetricData() throws Exception {
		byte[] k24 = su.genRandomNumber(24), k16 = su.genRandomNumber(16);
		String key = b64(k24);
		// The string form takes a Base64 key and returns text, while the byte form works on raw
		// bytes. Both must round-trip.
		assertEquals(new String(DATA), su.decryptData(key, su.encryptData(key, new String(DATA))));
		assertArrayEquals(DATA, su.decryptData(k24, su.encryptData(k24, DATA)));
		// With an explicit IV, encryptData is 3DES in CBC mode with PKCS#5 padding, as BC's
		// decryption shows.
		assertArrayEquals(DATA, jce("DESede/CBC/PKCS5Padding", Cipher.DECRYPT_MODE, k24, iv(8), su.encryptData(k24, iv(8), DATA)));
		assertArrayEquals(DATA, su.decryptData(k24, iv(8), su.encryptData(k24, iv(8), DATA)));
		// by algorithm: 1022 3DES CBC, 1021 3DES ECB, 400 SM4 CBC; default IVs 02..
		assertArrayEquals(DATA, jce("DESede/CBC/PKCS5Padding", Cipher.DECRYPT_MODE, k24, iv(8), su.encryptData(k24, DATA, 1022, null)));
		assertArrayEquals(DATA, jce("DESede/ECB/PKCS5Padding", Cipher.DECRYPT_MODE, k24, null, su.encryptData(k24, DATA, 1021, null)));
		assertArrayEquals(DATA, jce("SM4/CBC/PKCS5Padding", Cipher.DECRYPT_MODE, k16, iv(16), su.encryptData(k16, DATA, 400, null)));
		// Each algorithm must round-trip with padding. Without padding, a zero-extended 32-byte
		// block must come back 32 bytes long and unchanged.
		for (int alg : new int[] { 1021, 1022, 400 }) {
			byte[] k = alg == 400 ? k16 : k24;
			assertArrayEquals(DATA, su.decryptData(k, su.encryptData(k, DATA, alg, null), alg, null));
			byte[] block = java.util.Arrays.copyOf(DATA, 32);
			byte[] enc = su.encryptDataNoPadding(k, block, alg, null);
			assertEquals(32, enc.length);
			assertArrayEquals(block, su.decryptDataNoPadding(k, enc, alg, null));
		}
		// symmEncryptData: SM4 CBC no padding, iv 02..11 (what SecureCommonUtil.encCertKey uses); T-DES ECB
		byte[] plain = "cryptofront12345".getBytes();
		// One 16-byte block needs no fill, so the result equals SM4/CBC/NoPadding with iv(16)
		// exactly.
		assertArrayEquals(jce("SM4/CBC/NoPadding", Cipher.ENCRYPT_MODE, k16, iv(16), plain), su.symmEncryptData(plain, k16, "SM4"));
		assertArrayEquals(plain, su.symmDecryptData(su.symmEncryptData(plain, k16, "SM4"), k16, "SM4"));
		// any length: zero bytes fill the last block and are dropped again (testPriKeySignAndEnc's 15 bytes)
		byte[] odd = "123测试数据".getBytes(java.nio.charset.StandardCharsets.UTF_8);
		assertArrayEquals(odd, su.symmDecryptData(su.symmEncryptData(odd, k16, "SM4"), k16, "SM4"));
		// T-DES with the 24-byte key round-trips DATA the same way.
		assertArrayEquals(DATA, su.symmDecryptData(su.symmEncryptData(DATA, k24, "T-DES"), k24, "T-DES"));
	}

	@Test
	public void symmetricFiles() throws Exception {
		File in = tmp.newFile(), enc = tmp.newFile(), out = tmp.newFile();
		Files.write(in.toPath(), DATA);
		// genRandom(24) returns Base64, and that same string is the file key.
		String key = su.genRandom(24);
		assertTrue(su.encryptFile(key, in.getPath(), enc.getPath()));
		// BC decrypts the encrypted file directly, so it is plain 3DES ECB with PKCS#5 padding
		// over the file bytes, with no header.
		assertArrayEquals(DATA, jce("DESede/ECB/PKCS5Padding", Cipher.DECRYPT_MODE, su.base64Decode(key), null, Files.readAllBytes(enc.toPath())));
		assertTrue(su.decryptFile(key, enc.getPath(), out.getPath()));
		assertArrayEquals(DATA, Files.readAllBytes(out.toPath()));
	}

	@Test
	public void rawAndPkcs1Signatures() throws Exception {
		// getEncoded on the JDK private key gives PKCS#8, the form the RSA calls take.
		byte[] rsaPriv = rsaKeys.getPrivate().getEncoded();
		// RSA: SHA1 + PKCS#1
		String sig = su.signData("RSA", new String(DATA), rsaPriv, null);
		assertTrue(bcVerify("SHA1withRSA", rsaKeys.getPublic(), DATA, su.base64Decode(sig)));
		assertTrue(su.verifySignedData("RSA", rsaB64, new String(DATA), sig));
		assertTrue(su.verifySignedData(rsaCert.getEncoded(), DATA, su.base64Decode(su.signData("RSA", DATA, rsaPriv, null))));
		assertTrue(bcVerify("SHA1withRSA", rsaKeys.getPublic(), DATA, su.signData_retByte("RSA", DATA, rsaPriv, null)));
		byte[] sha256 = MessageDigest.getInstance("SHA-256").digest(DATA);
		// signHashedData takes a SHA-256 hash computed beforehand. BC accepts the result as
		// SHA256withRSA over the data, so the signature carries the SHA-256 identifier.
		assertTrue(bcVerify("SHA256withRSA", rsaKeys.getPublic(), DATA, su.base64Decode(su.signHashedData("RSA", sha256, rsaPriv))));
		byte[] noDer = su.signHashedDataNoDer("RSA", sha256, rsaPriv);
		assertTrue(su.verifySignByHashedDataNoDer(rsaCert.getEncoded(), sha256, noDer));
		File f = tmp.newFile();
		Files.write(f.toPath(), DATA);
		// verifySignedFile checks the SHA1withRSA signature over the file's bytes.
		assertTrue(su.verifySignedFile(rsaB64, f.getPath(), sig));
		// SM2: SM3 with Z, DER signature; NoDER is r||s
		String sm2Sig = su.signData("ECC", DATA, sm2D, sm2Pub);
		assertTrue(bcVerify("SM3withSM2", sm2Keys.getPublic(), DATA, su.base64Decode(sm2Sig)));
		assertTrue(su.verifySignedData("ECC", sm2B64, new String(DATA), su.signData("ECC", new String(DATA), sm2D, sm2Pub)));
		byte[] z = su.hash_byte(DATA, sm2Pub);
		// verifySignedHashData takes the Z hash, not the data.
		assertTrue(su.verifySignedHashData("ECC", sm2B64, z, sm2Sig));
		byte[] rs = su.signHashedDataNoDer("ECC", z, sm2D);
		// r and s, 32 bytes each, with no DER wrapping.
		assertEquals(64, rs.length);
		assertTrue(su.verifySignByHashedDataNoDer(sm2Cert.getEncoded(), z, rs));
		// p1Sign / verifyP1Sign
		String p1 = su.p1Sign(rsaPriv, rsaB64, DATA, "SHA256withRSA");
		assertTrue(bcVerify("SHA256withRSA", rsaKeys.getPublic(), DATA, su.base64Decode(p1)));
		assertTrue(su.verifyP1Sign(DATA, p1, rsaB64, "SHA256withRSA"));
		String p1sm2 = su.p1Sign(sm2D, sm2B64, DATA, "SM3withSM2");
		assertTrue(bcVerify("SM3withSM2", sm2Keys.getPublic(), DATA, su.base64Decode(p1sm2)));
		assertTrue(su.verifyP1Sign(DATA, p1sm2, sm2B64, "SM3withSM2"));
	}

	@Test
	public void pkcs7() throws Exception {
		for (Object[] c : new Object[][] { { rsaKeys.getPrivate().getEncoded(), rsaB64, "SHA1withRSA" },
				{ rsaKeys.getPrivate().getEncoded(), rsaB64, "SHA256withRSA" }, { sm2D, sm2B64, "SM3withSM2" } }) {
			// Type 1 gives the content, type 2 the certificate, and type 3 the Base64 signature.
			// verifyP1Sign accepts that signature over DATA itself, so no signed attributes are
			// used.
			String p7 = su.p7SignAttach((byte[]) c[0], (String) c[1], DATA, (String) c[2]);
			assertTrue((String) c[2], su.verifyP7SignAttach(p7));
			assertEquals(new String(DATA), su.getP7SignDataInfo(p7, 1));
			assertEquals(c[1], su.getP7SignDataInfo(p7, 2));
			assertTrue(su.verifyP1Sign(DATA, su.getP7SignDataInfo(p7, 3), (String) c[1], (String) c[2]));
		}
		// a P7 BC builds (signed attributes) verifies too
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
				.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC).build(rsaKeys.getPrivate()), rsaCert));
		gen.addCertificates(new JcaCertStore(Collections.singletonList(rsaCert)));
		// BC's builder adds signed attributes by default, so verifySignedDataPkcs7 must handle
		// those as well.
		assertTrue(su.verifySignedDataPkcs7(b64(gen.generate(new CMSProcessableByteArray(DATA), true).getEncoded())));
		// encodePkcs7Data from a signature made elsewhere
		byte[] p7 = su.encodePkcs7Data(sm2Cert.getEncoded(), su.p1SignReByte(sm2D, sm2B64, DATA, "SM3withSM2"), DATA);
		assertTrue(su.verifySignedDataPkcs7(b64(p7)));
		byte[] rsaP7 = su.encodePkcs7Data(rsaCert.getEncoded(), su.base64Decode(su.signData("RSA", DATA, rsaKeys.getPrivate().getEncoded(), null)), DATA);
		assertTrue(su.verifySignedDataPkcs7(b64(rsaP7)));
	}

	@Test
	public void hashDataFromP7Sign() throws Exception {
		Map<ASN1ObjectIdentifier, Attribute> attrs = new HashMap<>();
		for (int i = 1; i <= 3; i++) {
			ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier("1.2.156.112562.9.7." + i);
			// Each attribute holds a two-byte octet string, i followed by 7, so the expected value
			// at index i-1 is {i, 7}.
			attrs.put(oid, new Attribute(oid, new DERSet(new DEROctetString(new byte[] { (byte) i, 7 }))));
		}
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
				.setUnsignedAttributeGenerator(new SimpleAttributeTableGenerator(new AttributeTable(new java.util.Hashtable<>(attrs))))
				.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC).build(rsaKeys.getPrivate()), rsaCert));
		gen.addCertificates(new JcaCertStore(Collections.singletonList(rsaCert)));
		// DER encoding keeps the attribute bytes exact.
		byte[] p7 = gen.generate(new CMSProcessableByteArray(DATA), true).toASN1Structure().getEncoded("DER");
		// trailing bytes after the P7 are cut off first
		byte[][] values = su.getHashDataFromP7Sign(java.util.Arrays.copyOf(p7, p7.length + 5));
		for (int i = 1; i <= 3; i++) {
			assertArrayEquals(new byte[] { (byte) i, 7 }, values[i - 1]);
		}
	}

	@Test
	public void envelopes() throws Exception {
		byte[] rsaPriv = rsaKeys.getPrivate().getEncoded();
		String rsaEnv = su.encodeP7EnvelopedData(rsaB64, DATA);
		// decodeP7EnvelopedData takes the private key, the recipient certificate and the Base64
		// envelope.
		assertArrayEquals(DATA, su.decodeP7EnvelopedData(rsaPriv, rsaB64, rsaEnv));
		String sm2Env = su.encodeP7EnvelopedData(sm2B64, new String(DATA));
		assertArrayEquals(DATA, su.decodeP7EnvelopedData(sm2D, sm2B64, sm2Env));
		// getSerialNumFromEnvelope gives the recipient's serial as hex, here 5678 for the SM2
		// certificate.
		assertEquals(BigInteger.valueOf(0x5678), new BigInteger(1, Hex.decode(su.getSerialNumFromEnvelope(sm2Env))));
		// with a given key and IV
		byte[] env = su.encodeEnvelopedDataByKeyAndIV(rsaB64, DATA, su.genRandomNumber(24), iv(8));
		assertArrayEquals(DATA, su.decodeP7EnvelopedData(rsaPriv, rsaB64, b64(env)));
		env = su.encodeEnvelopedDataByKeyAndIV(sm2B64, DATA, su.genRandomNumber(16), iv(16));
		assertArrayEquals(DATA, su.decodeP7EnvelopedData(sm2D, sm2B64, b64(env)));
		// header for a given length: the caller appends the content it encrypted with that key and IV
		byte[] k24 = su.genRandomNumber(24), k16 = su.genRandomNumber(16);
		byte[] enc = jce("DESede/CBC/PKCS5Padding", Cipher.ENCRYPT_MODE, k24, iv(8), DATA);
		// The header's declared length must equal enc.length, and header plus content form a full
		// envelope. The RSA recipient pairs with DESede CBC and the SM2 recipient with SM4 CBC.
		byte[] head = su.encodeP7EnvelopedDataByInDataLenAndKeyIV(rsaB64, enc.length, k24, iv(8));
		assertArrayEquals(DATA, su.decodeP7EnvelopedData(rsaPriv, rsaB64, b64(org.bouncycastle.util.Arrays.concatenate(head, enc))));
		enc = jce("SM4/CBC/PKCS5Padding", Cipher.ENCRYPT_MODE, k16, iv(16), DATA);
		head = su.encodeP7EnvelopedDataByInDataLenAndKeyIV(sm2B64, enc.length, k16, iv(16));
		assertArrayEquals(DATA, su.decodeP7EnvelopedData(sm2D, sm2B64, b64(org.bouncycastle.util.Arrays.concatenate(head, enc))));
	}

	@Test
	public void publicKeyEncryption() throws Exception {
		byte[] enc = su.base64Decode(su.pubKeyEncrypt(rsaB64, new String(DATA)));
		// RSA decryption takes the JDK PrivateKey in the third argument, while SM2 takes the
		// scalar d in the second.
		assertArrayEquals(DATA, su.priKeyDecrypt(enc, null, rsaKeys.getPrivate()));
		enc = su.base64Decode(su.pubKeyEncrypt(sm2B64, new String(DATA)));
		assertArrayEquals(DATA, su.priKeyDecrypt(enc, sm2D, null));
		// The byte form encrypts straight to the 64-byte X||Y key and returns raw bytes.
		assertArrayEquals(DATA, su.priKeyDecrypt(su.pubKeyEncrypt(sm2Pub, DATA), sm2D, null));
	}

	@Test
	public void certificatesAndCrl() throws Exception {
		// Type 31 names the key algorithm, type 21 contains the subject, and type 20 the issuer.
		assertEquals("RSA", su.getCertInfo(rsaB64, 31));
		assertEquals("ECC", su.getCertInfo(sm2B64, 31));
		assertTrue(su.getCertInfo(rsaB64, 21).contains("rsa user"));
		assertTrue(su.getCertInfo(rsaB64, 20).contains("Test CA"));
		assertEquals("JJ12345678", su.getCertInfoByOid(rsaB64, EXT_OID));
		int days = su.checkCertValidity(rsaCert.getEncoded(), null);
		// rsaCert ends 30 days from now, and the expected result is negative and no lower than
		// -31. The value itself is the assertion message.
		assertTrue("" + days, days < 0 && days >= -31);
		// Of the two certificates, only rsaCert carries the time-stamping extended key usage.
		assertTrue(su.isTimeStampCert(rsaCert.getEncoded()));
		assertFalse(su.isTimeStampCert(sm2Cert.getEncoded()));
		// P7B chain (CA first), CRL signed by the CA
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addCertificates(new JcaCertStore(java.util.Arrays.asList(caCert, rsaCert)));
		// A certificates-only P7B over empty content, CA first and then the user. validateP7Cert
		// returns 1 for it.
		byte[] p7b = gen.generate(new CMSProcessableByteArray(new byte[0])).getEncoded();
		assertEquals(2, su.getCertChainByP7(p7b).size());
		assertEquals(1, su.validateP7Cert(p7b));
		X509v2CRLBuilder crlGen = new X509v2CRLBuilder(new X500Name("CN=Test CA,O=BJCA,C=CN"), new Date());
		crlGen.setNextUpdate(new Date(System.currentTimeMillis() + 86400000L));
		// Revokes serial 0x1234, which is rsaCert, with reason code 1.
		crlGen.addCRLEntry(BigInteger.valueOf(0x1234), new Date(), 1);
		X509CRLHolder crl = crlGen.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC).build(caKeys.getPrivate()));
		assertTrue(su.getCRLInfo(crl.getEncoded(), 3).contains("Test CA"));
		java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
		utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		// Type 2 is the next update time in UTC, as yyyyMMddHHmmss, possibly followed by more
		// text, hence startsWith.
		assertTrue(su.getCRLInfo(crl.getEncoded(), 2).startsWith(utc.format(crl.getNextUpdate())));
		assertTrue(su.isCRLValid(crl.getEncoded(), p7b));
		// The same builder and issuer name, but signed by the user key, so the CA in the P7B
		// cannot verify it.
		X509CRLHolder forged = crlGen.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC).build(rsaKeys.getPrivate()));
		assertFalse(su.isCRLValid(forged.getEncoded(), p7b));
	}

	@Test
	public void p10() throws Exception {
		String dn = "CN=p10 user,O=BJCA,C=CN";
		PKCS10CertificationRequest req = new PKCS10CertificationRequest(su.base64Decode(
				su.generatorP10("RSA", dn, new Object[] { rsaKeys.getPublic(), rsaKeys.getPrivate() })));
		assertTrue(req.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(rsaKeys.getPublic())));
		// getP10PublicKey returns the Base64 of the subject public key bit string contents.
		assertEquals(b64(req.getSubjectPublicKeyInfo().getPublicKeyData().getBytes()), su.getP10PublicKey(req.getEncoded()));
		DeviceKeyPair kp = new WrapCard().genSm2Keypair();
		req = new PKCS10CertificationRequest(su.base64Decode(su.generatorP10("ECC", dn, new Object[] { kp })));
		// The SM2 request is checked against the public key it carries.
		assertTrue(req.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(req.getSubjectPublicKeyInfo())));
		Map<String, String> ext = new HashMap<>();
		ext.put("1.2.156.112562.2.1.1.1", "JJ12345678");
		// The DZHT form takes the JCA algorithm name, the DN, extensions as an OID-to-string map,
		// and the encoded key bytes. The map becomes exactly one attribute under that OID.
		req = new PKCS10CertificationRequest(su.base64Decode(su.generatorP10ForDZHT("SHA256withRSA", dn, ext,
				new Object[] { rsaKeys.getPublic().getEncoded(), rsaKeys.getPrivate().getEncoded() })));
		assertTrue(req.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(rsaKeys.getPublic())));
		assertEquals(1, req.getAttributes(new ASN1ObjectIdentifier("1.2.156.112562.2.1.1.1")).length);
		req = new PKCS10CertificationRequest(su.base64Decode(su.generatorP10ForDZHT("SM2", dn, ext,
				new Object[] { kp.getPublicKey(), kp.getPrivateKey() })));
		assertTrue(req.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(req.getSubjectPublicKeyInfo())));
	}

	@Test
	public void pfx() throws Exception {
		File pfx = tmp.newFile("rsa.pfx");
		// The file form returns true on success. parsePFXRSA returns the Base64 PKCS#8 private key
		// and then the Base64 certificate.
		assertTrue(su.exportPFXByCertAndPriKey("me", "pw123456", rsaB64, b64(rsaKeys.getPrivate().getEncoded()), pfx.getPath()));
		String[] parsed = su.parsePFXRSA(pfx, "pw123456");
		assertEquals(b64(rsaKeys.getPrivate().getEncoded()), parsed[0]);
		assertEquals(rsaB64, parsed[1]);
		byte[] bytes = su.exportPFXByCertAndPriKey("me", "pw123456", rsaB64, b64(rsaKeys.getPrivate().getEncoded()));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new ByteArrayInputStream(bytes), "pw123456".toCharArray());
		// The byte form loads in the JDK's PKCS12 keystore, with the entry under alias me.
		assertEquals(rsaCert, ks.getCertificate("me"));
		// SM2 PFX made with BC
		KeyStore sm2Ks = KeyStore.getInstance("PKCS12", BC);
		// load(null, null) starts an empty keystore.
		sm2Ks.load(null, null);
		sm2Ks.setKeyEntry("sm2", sm2Keys.getPrivate(), "pw".toCharArray(), new Certificate[] { sm2Cert });
		File sm2Pfx = tmp.newFile("sm2.pfx");
		try (FileOutputStream out = new FileOutputStream(sm2Pfx)) {
			sm2Ks.store(out, "pw".toCharArray());
		}
		parsed = su.parsePFXSM2(sm2Pfx, "pw");
		// d is compared as a number because the Base64 bytes may differ in leading zeros.
		assertEquals(((BCECPrivateKey) sm2Keys.getPrivate()).getD(), new BigInteger(1, su.base64Decode(parsed[0])));
		assertEquals(sm2B64, parsed[1]);
	}

	/** an XML signature in the layout of the SecX XML signer, signed here with BC */
	private static String xmlSignature(String object) throws Exception {
		// The digest covers the Object element with the xmldsig namespace written out, which is
		// how it canonicalises inside Signature. The emitted Object omits the namespace and
		// inherits it, and its id must match the Reference URI.
		String dig = b64(MessageDigest.getInstance("SHA-1").digest(
				("<Object xmlns=\"http://www.w3.org/2000/09/xmldsig#\" id=\"TheFirstObjcet\">" + object + "</Object>").getBytes()));
		String signedInfo = "<SignedInfo xmlns=\"http://www.w3.org/2000/09/xmldsig#\">"
				+ "<CanonicalizationMethod Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315\"></CanonicalizationMethod>"
				+ "<SignatureMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#rsa-sha1\"></SignatureMethod>"
				+ "<Reference URI=\"#TheFirstObjcet\"><Transforms><Transform Algorithm=\"http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments\"></Transform></Transforms>"
				+ "<DigestMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#sha1\"></DigestMethod><DigestValue>" + dig
				+ "</DigestValue></Reference></SignedInfo>";
		// SignedInfo is signed as this exact string, namespace included, which must equal its
		// canonical form for the verifier to agree.
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(rsaKeys.getPrivate());
		s.update(signedInfo.getBytes());
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\">" + signedInfo
				+ "<SignatureValue>" + b64(s.sign()) + "</SignatureValue><KeyInfo><X509Data><X509Certificate>" + rsaB64
				+ "</X509Certificate></X509Data></KeyInfo><Object id=\"TheFirstObjcet\">" + object + "</Object></Signature>";
	}

	@Test
	public void xmlSignature() throws Exception {
		String xml = xmlSignature("<a>hello</a>");
		assertTrue(su.verifySignedDataXML(xml));
		assertEquals("<a>hello</a>", su.getXMLSignatureInfo(xml, 1));
		// Type 1 gives the object content, 4 the certificate, 5 and 6 the digest and signature
		// method URIs, and 3 the Base64 signature value.
		assertEquals(rsaB64, su.getXMLSignatureInfo(xml, 4));
		assertEquals("http://www.w3.org/2000/09/xmldsig#sha1", su.getXMLSignatureInfo(xml, 5));
		assertEquals("http://www.w3.org/2000/09/xmldsig#rsa-sha1", su.getXMLSignatureInfo(xml, 6));
		assertFalse(su.verifySignedDataXML(xml.replace("<a>hello</a>", "<a>hellO</a>")));
		String sv = su.getXMLSignatureInfo(xml, 3);
		byte[] bad = su.base64Decode(sv);
		// Changing one bit of the decoded signature value must fail verification even though the
		// content is intact.
		bad[3] ^= 1;
		assertFalse(su.verifySignedDataXML(xml.replace(sv, b64(bad))));
	}

	@Test
	public void counterSignInfo() throws Exception {
		ArrayList certs = new ArrayList();
		certs.add(rsaCert.getEncoded());
		ArrayList times = new ArrayList();
		times.add("2026-01-02 03:04:05");
		// The input is four lists: certificates, two empty lists, and signing times.
		String list = su.assembleCounterSignInfoList(new Object[] { certs, new ArrayList(), new ArrayList(), times });
		// beforeDate comes from the certificate's notBefore, formatted as yyyy-MM-dd in the
		// default time zone.
		String before = new java.text.SimpleDateFormat("yyyy-MM-dd").format(rsaCert.getNotBefore());
		assertTrue(list, list.startsWith("[{\"beforeDate\":\"" + before + "\",\"endDate\":\""));
		assertTrue(list, list.contains("\"signDate\":\"2026-01-02 03:04:05\"") && list.contains("rsa user"));
		// The joined result puts the list under infoList, next to checkSchedule, errorCode and
		// status, with the keys in alphabetical order.
		assertEquals("{\"checkSchedule\":\"1\",\"errorCode\":0,\"infoList\":" + list + ",\"status\":true}",
				su.jointVerifyCounterSignRetStr("1", 0, list, true));
		assertEquals("2026-01-02", su.convertFormat("2026/01/02", "yyyy/MM/dd", "yyyy-MM-dd"));
		// Null middle lists give null rather than an exception.
		assertNull(su.assembleCounterSignInfoList(new Object[] { certs, null, null, times }));
	}

	@Test
	public void errorPaths() throws Exception {
		// wrong key
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		String env = su.encodeP7EnvelopedData(rsaB64, DATA);
		try {
			// A key that is not the recipient's cannot unwrap the content key, so
			// Pkcs7DecodeException is thrown.
			su.decodeP7EnvelopedData(g.generateKeyPair().getPrivate().getEncoded(), rsaB64, env);
			fail();
		} catch (Pkcs7DecodeException expected) {
		}
		// d is 12345 padded to 32 bytes. Decoding with it may throw or return other bytes. Either
		// way sm2Dec cannot equal DATA, and it stays null if decoding threw.
		byte[] otherD = BigIntegers.asUnsignedByteArray(32, BigInteger.valueOf(12345));
		byte[] sm2Dec = null;
		try {
			sm2Dec = su.decodeP7EnvelopedData(otherD, sm2B64, su.encodeP7EnvelopedData(sm2B64, DATA));
		} catch (Pkcs7DecodeException expected) {
		}
		assertFalse(java.util.Arrays.equals(DATA, sm2Dec));
		try {
			// An SM2 signature checked as SHA256withRSA against the RSA certificate throws rather
			// than returning false.
			su.verifyP1Sign(DATA, su.p1Sign(sm2D, sm2B64, DATA, "SM3withSM2"), rsaB64, "SHA256withRSA");
			fail();
		} catch (RsaVerifySignException expected) {
		}
		// damaged signatures
		byte[] sig = su.base64Decode(su.p1Sign(rsaKeys.getPrivate().getEncoded(), rsaB64, DATA, "SHA1withRSA"));
		sig[5] ^= 1;
		// This overload takes the raw signature bytes and the DER certificate.
		assertFalse(su.verifyP1Sign(DATA, sig, rsaCert.getEncoded(), "SHA1withRSA"));
		assertFalse(su.verifySignedData(rsaCert.getEncoded(), DATA, sig));
		assertFalse(su.verifyP1Sign("other".getBytes(), su.p1Sign(sm2D, sm2B64, DATA, "SM3withSM2"), sm2B64, "SM3withSM2"));
		for (String alg : new String[] { "SHA256withRSA", "SM3withSM2" }) {
			byte[] key = alg.startsWith("SM3") ? sm2D : rsaKeys.getPrivate().getEncoded();
			String cert = alg.startsWith("SM3") ? sm2B64 : rsaB64;
			// one bit of the content changed
			byte[] p7b = su.base64Decode(su.p7SignAttach(key, cert, DATA, alg));
			// Attached content sits verbatim in the DER, so indexOf finds it. Flipping the low bit
			// of its first byte changes the content under the signature.
			int at = indexOf(p7b, DATA);
			p7b[at] ^= 1;
			assertFalse(alg, su.verifyP7SignAttach(b64(p7b)));
		}
		// The NoDER signature was made over the Z hash, so checking it against plain SM3 of the
		// data must fail.
		assertFalse(su.verifySignByHashedDataNoDer(sm2Cert.getEncoded(), sm3(DATA), su.signHashedDataNoDer("ECC", su.hash_byte(DATA, sm2Pub), sm2D)));
		// unknown algorithm
		try {
			su.symmEncryptData(DATA, su.genRandomNumber(16), "AES");
			fail();
		} catch (AlgorithmNotFoundException expected) {
		}
		try {
			su.p1Sign(rsaKeys.getPrivate().getEncoded(), rsaB64, DATA, "MD5withRSA");
			fail();
		} catch (AlgorithmNotFoundException expected) {
		}
		try {
			su.generatorP10ForDZHT("DSA", "CN=x", null, new Object[0]);
			fail();
		} catch (AlgorithmNotFoundException expected) {
		}
		try {
			su.hmacDigest(DATA, "k".getBytes(), "HmacMD5");
			fail();
		} catch (java.security.NoSuchAlgorithmException expected) {
		}
		// An unknown digest name makes hash_byte return null, while the other calls above throw.
		assertNull(su.hash_byte(DATA, "MD5"));
		try {
			// No SM2 scalar and no RSA key is given, so decryption has no key to use.
			su.priKeyDecrypt(DATA, null, null);
			fail();
		} catch (ParameterException expected) {
		}
	}

	/**
	 * Returns the first offset where needle occurs, or -1. A miss would make the bit flip in
	 * errorPaths throw an index exception.
	 */
	private static int indexOf(byte[] hay, byte[] needle) {
		for (int i = 0; i + needle.length <= hay.length; i++) {
			if (java.util.Arrays.equals(java.util.Arrays.copyOfRange(hay, i, i + needle.length), needle)) {
				return i;
			}
		}
		return -1;
	}
}
