package xjyb.com.sansec.device.local;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

/**
 * Stand-in for the Sansec crypto card (a PCI device driven through Sansec's JNI SDK, not to be had
 * here). It does the card's work in software with Bouncy Castle: SM3 (with the SM2 Z value), SM2
 * external-key sign/verify/encrypt/decrypt and key generation, SM4 and 3DES (ECB 0x1001/0x2001,
 * CBC 0x1002/0x2002), random numbers and RSA. Results are laid out as the card returns them: a
 * 4-byte little-endian status (0 = success, else a GM/T 0018 SDR_* code) followed by the payload;
 * rsaExternalEncrypt/Decrypt return the bare result (null on failure).
 * Key formats: SM2 public key X||Y (64 bytes), private key d (32 bytes), cipher text
 * SEQUENCE {x, y, hash, cipher} (GM/T 0009); RSA public key X.509 SubjectPublicKeyInfo (or
 * PKCS#1), private key PKCS#8 (or PKCS#1).
 */
public class Card {
	public static final int SDR_UNKNOWERR = 0x01000001;
	public static final int SDR_ALGNOTSUPPORT = 0x01000009;
	public static final int SDR_PKOPERR = 0x0100000B;
	public static final int SDR_SKOPERR = 0x0100000C;
	public static final int SDR_SIGNERR = 0x0100000D;
	public static final int SDR_VERIFYERR = 0x0100000E;
	public static final int SDR_SYMOPERR = 0x0100000F;

	private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
	private static final ECDomainParameters DOMAIN = new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN());
	private static final SecureRandom RANDOM = new SecureRandom();
	private static Card instance = null;

	protected Card() {
	}

	public static synchronized Card getInstance() {
		if (instance == null) {
			instance = new Card();
		}
		return instance;
	}

	public int openDevice() {
		return 0;
	}

	public int closeDevice() {
		return 0;
	}

	/** status (little-endian) followed by the payload */
	protected static byte[] result(int status, byte[] payload) {
		byte[] out = new byte[4 + (payload == null ? 0 : payload.length)];
		for (int i = 0; i < 4; i++) {
			out[i] = (byte) (status >>> (8 * i));
		}
		if (payload != null) {
			System.arraycopy(payload, 0, out, 4, payload.length);
		}
		return out;
	}

	private static byte[] fixed32(BigInteger v) {
		return BigIntegers.asUnsignedByteArray(32, v);
	}

	private static ECPoint sm2Point(byte[] xy) {
		return SM2.getCurve().createPoint(new BigInteger(1, Arrays.copyOfRange(xy, 0, 32)),
				new BigInteger(1, Arrays.copyOfRange(xy, 32, 64)));
	}

	/** SM3 of data, preceded by the SM2 Z value when the public key (X||Y) and id are given */
	public byte[] sm3Hash(byte[] data, byte[] publicKey, byte[] id) {
		SM3Digest d = new SM3Digest();
		if (publicKey != null && id != null) {
			byte[] z = new byte[32];
			SM3Digest zd = new SM3Digest();
			int bits = id.length * 8;
			zd.update((byte) (bits >> 8));
			zd.update((byte) bits);
			zd.update(id, 0, id.length);
			byte[][] parts = { fixed32(SM2.getCurve().getA().toBigInteger()), fixed32(SM2.getCurve().getB().toBigInteger()),
					fixed32(SM2.getG().getAffineXCoord().toBigInteger()), fixed32(SM2.getG().getAffineYCoord().toBigInteger()),
					Arrays.copyOfRange(publicKey, 0, 64) };
			for (int i = 0; i < parts.length; i++) {
				zd.update(parts[i], 0, parts[i].length);
			}
			zd.doFinal(z, 0);
			d.update(z, 0, z.length);
		}
		byte[] h = new byte[32];
		d.update(data, 0, data.length);
		d.doFinal(h, 0);
		return result(0, h);
	}

	/** SM2 signature r||s of an already computed hash e with the private key d */
	public byte[] sm2ExternalSign(int algId, byte[] hash, byte[] privateKey) {
		try {
			BigInteger n = DOMAIN.getN(), d = new BigInteger(1, privateKey), e = new BigInteger(1, hash);
			BigInteger r, s;
			do {
				BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
				r = e.add(DOMAIN.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
				s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
			} while (r.signum() == 0 || s.signum() == 0);
			return result(0, Arrays.concatenate(fixed32(r), fixed32(s)));
		} catch (RuntimeException ex) {
			return result(SDR_SIGNERR, null);
		}
	}

	public byte[] sm2ExternalVerify(int algId, byte[] hash, byte[] signature, byte[] publicKey) {
		try {
			BigInteger n = DOMAIN.getN(), e = new BigInteger(1, hash);
			BigInteger r = new BigInteger(1, Arrays.copyOfRange(signature, 0, 32));
			BigInteger s = new BigInteger(1, Arrays.copyOfRange(signature, 32, 64));
			BigInteger t = r.add(s).mod(n);
			if (r.signum() == 0 || r.compareTo(n) >= 0 || s.signum() == 0 || s.compareTo(n) >= 0 || t.signum() == 0) {
				return result(SDR_VERIFYERR, null);
			}
			ECPoint p = DOMAIN.getG().multiply(s).add(sm2Point(publicKey).multiply(t)).normalize();
			boolean ok = e.add(p.getAffineXCoord().toBigInteger()).mod(n).equals(r);
			return result(ok ? 0 : SDR_VERIFYERR, null);
		} catch (RuntimeException ex) {
			return result(SDR_VERIFYERR, null);
		}
	}

	public byte[] sm2ExternalEncrypt(byte[] publicKey, byte[] message) {
		try {
			SM2Engine engine = new SM2Engine();
			engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(sm2Point(publicKey), DOMAIN), RANDOM));
			byte[] c = engine.processBlock(message, 0, message.length); // 04||x||y || C2 || C3
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 1, 33))));
			v.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 33, 65))));
			v.add(new DEROctetString(Arrays.copyOfRange(c, c.length - 32, c.length)));
			v.add(new DEROctetString(Arrays.copyOfRange(c, 65, c.length - 32)));
			return result(0, new DERSequence(v).getEncoded("DER"));
		} catch (Exception ex) {
			return result(SDR_PKOPERR, null);
		}
	}

	public byte[] sm2ExternalDecrypt(byte[] privateKey, byte[] cipher) {
		try {
			ASN1Sequence seq = ASN1Sequence.getInstance(cipher);
			byte[] x = fixed32(ASN1Integer.getInstance(seq.getObjectAt(0)).getValue());
			byte[] y = fixed32(ASN1Integer.getInstance(seq.getObjectAt(1)).getValue());
			byte[] c3 = ASN1OctetString.getInstance(seq.getObjectAt(2)).getOctets();
			byte[] c2 = ASN1OctetString.getInstance(seq.getObjectAt(3)).getOctets();
			byte[] in = Arrays.concatenate(new byte[] { 4 }, Arrays.concatenate(x, y), Arrays.concatenate(c2, c3));
			SM2Engine engine = new SM2Engine();
			engine.init(false, new ECPrivateKeyParameters(new BigInteger(1, privateKey), DOMAIN));
			return result(0, engine.processBlock(in, 0, in.length));
		} catch (Exception ex) {
			return result(SDR_SKOPERR, null);
		}
	}

	/** public key X||Y (64) then private key d (32) */
	public byte[] sm2GenKeyPair() {
		BigInteger d = BigIntegers.createRandomInRange(BigInteger.ONE, DOMAIN.getN().subtract(BigInteger.ONE), RANDOM);
		ECPoint q = DOMAIN.getG().multiply(d).normalize();
		return result(0, Arrays.concatenate(fixed32(q.getAffineXCoord().toBigInteger()),
				fixed32(q.getAffineYCoord().toBigInteger()), fixed32(d)));
	}

	public byte[] generateRandom(int n) {
		byte[] r = new byte[n];
		RANDOM.nextBytes(r);
		return result(0, r);
	}

	public byte[] encrypt(int algId, boolean forPKCS5Padding, byte[] key, byte[] iv, byte[] data) {
		return symmetric(true, algId, forPKCS5Padding, key, iv, data);
	}

	public byte[] decrypt(int algId, boolean forPKCS5Padding, byte[] key, byte[] iv, byte[] data) {
		return symmetric(false, algId, forPKCS5Padding, key, iv, data);
	}

	private byte[] symmetric(boolean enc, int algId, boolean pad, byte[] key, byte[] iv, byte[] data) {
		BlockCipher engine;
		if ((algId & 0xff00) == 0x1000) {
			engine = new SM4Engine();
		} else if ((algId & 0xff00) == 0x2000) {
			engine = new DESedeEngine();
		} else {
			return result(SDR_ALGNOTSUPPORT, null);
		}
		int mode = algId & 0xff;
		if (mode != 1 && mode != 2) {
			return result(SDR_ALGNOTSUPPORT, null);
		}
		try {
			if (mode == 2) {
				engine = new CBCBlockCipher(engine);
			}
			BufferedBlockCipher c = pad ? new PaddedBufferedBlockCipher(engine) : new BufferedBlockCipher(engine);
			KeyParameter k = new KeyParameter(key);
			c.init(enc, mode == 2 ? new ParametersWithIV(k, iv == null ? new byte[engine.getBlockSize()] : iv) : k);
			byte[] out = new byte[c.getOutputSize(data.length)];
			int len = c.processBytes(data, 0, data.length, out, 0);
			len += c.doFinal(out, len);
			return result(0, Arrays.copyOfRange(out, 0, len));
		} catch (Exception ex) {
			return result(SDR_SYMOPERR, null);
		}
	}

	/** public key length (4, little-endian), public key (X.509), private key (PKCS#8) */
	public byte[] rsaGenKeyPair(int keyLen) {
		try {
			RSAKeyPairGenerator g = new RSAKeyPairGenerator();
			g.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), RANDOM, keyLen, 80));
			AsymmetricCipherKeyPair kp = g.generateKeyPair();
			byte[] pub = SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(kp.getPublic()).getEncoded("DER");
			byte[] pri = PrivateKeyInfoFactory.createPrivateKeyInfo(kp.getPrivate()).getEncoded("DER");
			return result(0, Arrays.concatenate(result(pub.length, null), pub, pri));
		} catch (Exception ex) {
			return result(SDR_UNKNOWERR, null);
		}
	}

	private static AsymmetricKeyParameter rsaPublic(byte[] key) throws Exception {
		ASN1Sequence seq = ASN1Sequence.getInstance(key);
		if (seq.getObjectAt(0) instanceof ASN1Integer) {
			RSAPublicKey k = RSAPublicKey.getInstance(seq);
			return new RSAKeyParameters(false, k.getModulus(), k.getPublicExponent());
		}
		return PublicKeyFactory.createKey(key);
	}

	private static AsymmetricKeyParameter rsaPrivate(byte[] key) throws Exception {
		ASN1Sequence seq = ASN1Sequence.getInstance(key);
		if (seq.size() > 3) {
			RSAPrivateKey k = RSAPrivateKey.getInstance(seq);
			return new RSAPrivateCrtKeyParameters(k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(),
					k.getPrime1(), k.getPrime2(), k.getExponent1(), k.getExponent2(), k.getCoefficient());
		}
		return PrivateKeyFactory.createKey(PrivateKeyInfo.getInstance(seq));
	}

	private static byte[] rsa(boolean forEncryption, AsymmetricKeyParameter key, byte[] data) throws Exception {
		PKCS1Encoding c = new PKCS1Encoding(new RSABlindedEngine());
		c.init(forEncryption, key);
		return c.processBlock(data, 0, data.length);
	}

	/** DigestInfo of the hash: algId 1 SHA-1, 2 SHA-256, 3 SHA-512 */
	private static byte[] digestInfo(int algId, byte[] hash) throws Exception {
		ASN1ObjectIdentifier oid = algId == 1 ? OIWObjectIdentifiers.idSHA1
				: algId == 2 ? NISTObjectIdentifiers.id_sha256 : algId == 3 ? NISTObjectIdentifiers.id_sha512 : null;
		if (oid == null) {
			throw new IllegalArgumentException("algId " + algId);
		}
		return new DigestInfo(new AlgorithmIdentifier(oid, DERNull.INSTANCE), hash).getEncoded("DER");
	}

	/** RSA PKCS#1 v1.5 signature of an already computed hash */
	public byte[] externalSign(int algId, byte[] hash, byte[] privateKey) {
		try {
			return result(0, rsa(true, rsaPrivate(privateKey), digestInfo(algId, hash)));
		} catch (Exception ex) {
			return result(SDR_SIGNERR, null);
		}
	}

	/** status 0 and the byte 0 when the signature is good */
	public byte[] externalVerify(int algId, byte[] hash, byte[] signature, byte[] publicKey) {
		try {
			boolean ok = Arrays.constantTimeAreEqual(digestInfo(algId, hash), rsa(false, rsaPublic(publicKey), signature));
			return ok ? result(0, new byte[1]) : result(SDR_VERIFYERR, null);
		} catch (Exception ex) {
			return result(SDR_VERIFYERR, null);
		}
	}

	public byte[] rsaExternalEncrypt(byte[] publicKey, byte[] data) {
		try {
			return rsa(true, rsaPublic(publicKey), data);
		} catch (Exception ex) {
			return null;
		}
	}

	public byte[] rsaExternalDecrypt(byte[] privateKey, byte[] data) {
		try {
			return rsa(false, rsaPrivate(privateKey), data);
		} catch (Exception ex) {
			return null;
		}
	}
}
