/*
 * JUnit tests that run WrapCard under three model numbers and the Card singleton, and check their
 * results against Bouncy Castle and JCA software. SM2 keys made by WrapCard are used to sign,
 * encrypt and build a PKCS#10 request. Software keys from ForkTestKeys cross the other way, so
 * each side must accept the other's output. The RSA test splits a generated key blob and signs
 * with several hashes. The last test expects false, null or an error status for bad keys, data or
 * modes.
 */
package xjyb.com.sansec.device.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.Test;

import xjyb.org.bjca.ForkTestKeys;
import xjyb.org.bjca.crypto.params.RSAPrivateCrtKeyParameters;
import xjyb.org.bjca.jce.valuebean.DeviceKeyPair;
import xjyb.org.bjca.sm4soft.crypto.SM4Crypto;

public class WrapCardTest {
	static final byte[] DATA = "data for the card".getBytes();
	static final int[] MODELS = { 6, 8, 9 };

	@Test
	public void sm2AndSm4OnEveryModel() throws Exception {
		// bcKeys holds a software SM2 pair; struct() and sm2Private() give it in the forms that
		// WrapCard's calls accept.
		ForkTestKeys bcKeys = new ForkTestKeys(true, 11);
		byte[] key = new byte[16], iv = new byte[16];
		Arrays.fill(iv, (byte) 7);
		for (int m = 0; m < MODELS.length; m++) {
			WrapCard card = new WrapCard(MODELS[m]);
			DeviceKeyPair kp = card.genSm2Keypair();
			// 64 bytes is the raw x and y coordinates, 32 bytes each, with no 0x04 prefix; the
			// check at the end of the loop drops that prefix byte before comparing.
			assertEquals(64, kp.getPublicKey().length);

			byte[] sig = card.sm3WithSM2SignUtil(DATA, kp.getPublicKey(), kp.getPrivateKey());
			assertTrue(card.vefiySM3WithSM2Sign(DATA, kp.getPublicKey(), sig));
			// BC signs, the card verifies; the card signs, BC verifies
			Signature s = Signature.getInstance("SM3withSM2", ForkTestKeys.BC);
			s.initSign(bcKeys.keyPair.getPrivate());
			s.update(DATA);
			assertTrue(card.vefiySM3WithSM2Sign(DATA, bcKeys.struct(), s.sign()));
			s.initVerify(bcKeys.keyPair.getPublic());
			s.update(DATA);
			assertTrue(s.verify(card.sm3WithSM2Sign(DATA, bcKeys.struct(), bcKeys.sm2Private())));

			byte[] enc = card.sm2Encrypt(kp.getPublicKey(), DATA);
			assertArrayEquals(DATA, card.sm2Decrypt(kp.getPrivateKey(), enc));
			assertArrayEquals(DATA, card.sm2Decrypt(bcKeys.sm2Private(), card.sm2Encrypt(bcKeys.struct(), DATA)));

			byte[] c = card.sm4Encrypt(4098, true, key, iv, DATA);
			// With mode 4098 and padding on, the card must give the same bytes as software SM4 CBC
			// with PKCS5, so the 17-byte DATA comes back as 32 bytes.
			assertArrayEquals(new SM4Crypto().encrypt_pkcs5(SM4Crypto.CBC, key, iv, DATA), c);
			assertArrayEquals(DATA, card.sm4Decrypt(4098, true, key, iv, c));

			String p10 = card.p10GeneratorString_SM2("CN=demo,O=BJCA,C=CN", kp);
			// The request comes back as Base64 text of its DER encoding.
			PKCS10CertificationRequest req = new PKCS10CertificationRequest(java.util.Base64.getDecoder().decode(p10));
			assertTrue(req.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(ForkTestKeys.BC)
					.build(req.getSubjectPublicKeyInfo())));
			assertArrayEquals(kp.getPublicKey(), Arrays.copyOfRange(((BCECPublicKey) KeyFactory.getInstance("EC",
					ForkTestKeys.BC).generatePublic(new X509EncodedKeySpec(req.getSubjectPublicKeyInfo().getEncoded())))
					.getQ().getEncoded(false), 1, 65));
		}
	}

	@Test
	public void rsaExternalSignOnEveryModel() throws Exception {
		byte[] pair = new WrapCard(6).genRSAKeyPair(1024);
		// The blob opens with a four-byte status that must be zero before the keys are read.
		assertEquals(0, pair[0] | pair[1] | pair[2] | pair[3]);
		// The public key length is little-endian in bytes 4 and 5; bytes 0xA2, 0x00 give 162. The
		// public key starts at offset 8, and the private key fills the rest.
		int pubLen = (pair[4] & 0xff) | (pair[5] & 0xff) << 8;
		byte[] pub = Arrays.copyOfRange(pair, 8, 8 + pubLen), pri = Arrays.copyOfRange(pair, 8 + pubLen, pair.length);
		KeyFactory kf = KeyFactory.getInstance("RSA");
		PublicKey pk = kf.generatePublic(new X509EncodedKeySpec(pub));
		RSAPrivateCrtKey sk = (RSAPrivateCrtKey) kf.generatePrivate(new PKCS8EncodedKeySpec(pri));
		// externalSign needs the CRT parts, so they are copied out of the parsed PKCS#8 key.
		RSAPrivateCrtKeyParameters crt = new RSAPrivateCrtKeyParameters(sk.getModulus(), sk.getPublicExponent(),
				sk.getPrivateExponent(), sk.getPrimeP(), sk.getPrimeQ(), sk.getPrimeExponentP(), sk.getPrimeExponentQ(),
				sk.getCrtCoefficient());
		// the card signs a SHA-1 hash; the software models choose by the hash length
		String[] algs = { "SHA-1", "SHA-256", "SHA-512" };
		for (int m = 0; m < MODELS.length; m++) {
			// Hashes pair with models by position: 6 with SHA-1, 8 with SHA-256, 9 with SHA-512.
			String alg = algs[m];
			byte[] signature = new WrapCard(MODELS[m]).externalSign(crt, MessageDigest.getInstance(alg).digest(DATA), pri);
			// Removing the dash turns "SHA-256" into the JCA name "SHA256withRSA".
			Signature v = Signature.getInstance(alg.replace("-", "") + "withRSA");
			v.initVerify(pk);
			v.update(DATA);
			assertTrue(alg, v.verify(signature));
		}
		// the card's own verify, and its refusal of a damaged signature
		Card card = Card.getInstance();
		byte[] hash = MessageDigest.getInstance("SHA-1").digest(DATA);
		byte[] signed = card.externalSign(1, hash, pri);
		// The signature follows a four-byte status prefix.
		byte[] sig = Arrays.copyOfRange(signed, 4, signed.length);
		// Success is five zero bytes.
		assertArrayEquals(new byte[5], card.externalVerify(1, hash, sig, pub));
		// Flipping one bit must make the card report SDR_VERIFYERR in its leading int.
		sig[3] ^= 1;
		assertEquals(Card.SDR_VERIFYERR, xjyb.org.bjca.util.MathUtil.byte2int(card.externalVerify(1, hash, sig, pub), 0));
		assertArrayEquals(DATA, card.rsaExternalDecrypt(pri, card.rsaExternalEncrypt(pub, DATA)));
	}

	@Test
	public void cardStatusErrors() throws Exception {
		WrapCard card = new WrapCard(6);
		DeviceKeyPair kp = card.genSm2Keypair(), other = card.genSm2Keypair();
		byte[] sig = card.sm3WithSM2SignUtil(DATA, kp.getPublicKey(), kp.getPrivateKey());
		assertFalse(card.vefiySM3WithSM2Sign("other data".getBytes(), kp.getPublicKey(), sig));
		assertFalse(card.vefiySM3WithSM2Sign(DATA, other.getPublicKey(), sig));
		// A ciphertext decrypted with another pair's private key yields null.
		assertNull(card.sm2Decrypt(other.getPrivateKey(), card.sm2Encrypt(kp.getPublicKey(), DATA)));
		// Five bytes is not a whole 16-byte block, so decryption returns null.
		assertNull(card.sm4Decrypt(4098, true, new byte[16], new byte[16], new byte[5]));
		assertNull(card.sm4Encrypt(0x3001, true, new byte[16], null, DATA));
		assertNull(card.des3Encrypt(1020, true, new byte[24], new byte[8], DATA));
		byte[] k3 = new byte[24];
		Arrays.fill(k3, (byte) 3);
		// Mode 1022 must round-trip, though mode 1020 above gives null.
		assertArrayEquals(DATA, card.des3Decrypt(1022, true, k3, new byte[8], card.des3Encrypt(1022, true, k3, new byte[8], DATA)));
		assertEquals(12, card.genRandom(12).length);
	}
}
