/*
 * Stand-in for BJCA's HSM library libBjcaApiEngine.so and the PKCS#11 device behind it. The C layer
 * stubs/src/main/c/BjcaApiEngine.c, built into stubs/target/native/libBjcaApiEngine.so, hands each native of
 * xjyb.bjcasafeapi.BjcaApiEngine that the SecX jni utilities call to the static method of the same name here, with the
 * BjcaApiEngine object first; 0 is success, and an exception thrown here comes back as the error code 1.
 * A BjcaApiEngine object is a session from BCA_Initialize (any device type, library and slot) to BCA_Finalize; outside
 * it every call fails. The device's containers hold one RSA key pair and certificate each, whatever the key usage, in
 * memory for the life of the JVM: a container gets its key pair at its first BCA_GenPks10 and its certificate from
 * BCA_SetUsrCertificate. Hash and symmetric key objects are handles kept here. The crypto is done in software (JCA
 * over Bouncy Castle): RSA PKCS#1 v1.5 (signatures over the DigestInfo of the hash given), PKCS#7 data, signedData,
 * envelopedData and signedAndEnvelopedData (its signature is over the content and not encrypted again), RFC 3161
 * time stamps, Shamir secret sharing mod 2^4423-1 (a share is "threshold,x,y in hex").
 * An output buffer given as null gets only the length; else it must hold the result. Arguments are read in the order
 * the SecX jni utilities (xjyb.cn.org.bjca.jni.*) pass them, where that differs from BjcaApiEngine's parameter names
 * (e.g. BCA_RsaSignByPkcs12 gets the PIN before the PKCS#12; BCA_CreatTSREQ gets the hash value, already computed).
 * Public keys (certificate info 20) are SubjectPublicKeyInfo DER; infos 11 and 12 are the validity bounds, yyyyMMddHHmmss.
 * Hash ids: the engine's 1 MD2, 2 MD5, 3 SHA-1 and the library's 0x213 SHA-1, 0x214 MD5, 0x224 SHA-256, 0x251 SM3
 * (RSA signature ids 0x106 SHA-1, 0x107 MD5, 0x109 SHA-256; 0: the data is already the DigestInfo). Symmetric ids: the
 * engine's 100 DES, 101/102 3DES, 106/107/108 AES-256/192/128 and the library's 0x102 DES, 0x103 3DES, 0x104/0x105
 * AES-128/256, 0x501 SM4; mode 1 ECB, 2 CBC; padding 0 none, 1 PKCS#5. SSF33 and SM1 are not done in software.
 */
package stubs.bjcaapi;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.tsp.TimeStampTokenInfo;

public class ApiDevice {

	private static final Provider BC = new BouncyCastleProvider();
	private static final SecureRandom random = new SecureRandom();
	private static final Set<Object> sessions = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));
	private static final Map<String, Keys> containers = new ConcurrentHashMap<String, Keys>();
	private static final Map<Long, Object> objects = new ConcurrentHashMap<Long, Object>();
	private static final AtomicLong handles = new AtomicLong();
	private static final BigInteger P = BigInteger.ONE.shiftLeft(4423).subtract(BigInteger.ONE);
	// the polynomial of the last segmentation (secret, threshold, coefficients): the shares of one secret come one call each
	private static Object[] polynomial;

	/** a private key with its certificate (a container's: null until one is set) and its public key (a container's) */
	static class Keys {
		PrivateKey privateKey;
		PublicKey publicKey;
		X509Certificate cert;
	}

	// ---- sessions, containers and handles

	public static int BCA_Initialize(Object engine, int type, String library, int slot, String password) {
		sessions.add(engine);
		return 0;
	}

	public static int BCA_Finalize(Object engine) throws GeneralSecurityException {
		session(engine);
		sessions.remove(engine);
		return 0;
	}

	public static int BCA_Login(Object engine, byte[] pin, long pinLen) throws GeneralSecurityException {
		session(engine);
		// Any PIN is accepted and no login state is kept in this stub, so private-key calls work
		// without logging in; a PKCS#11 token refuses a wrong PIN and keeps private keys unusable
		// until the user logs in.
		return 0;
	}

	public static int BCA_GenPks10(Object engine, byte[] name, long nameLen, long usage, byte[] p10, long[] p10Len) throws Exception {
		session(engine);
		String container = new String(name, 0, (int) nameLen);
		Keys keys = containers.get(container);
		if (keys == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", BC);
			generator.initialize(2048, random);
			KeyPair pair = generator.generateKeyPair();
			keys = new Keys();
			keys.privateKey = pair.getPrivate();
			keys.publicKey = pair.getPublic();
			containers.put(container, keys);
		}
		return out(new JcaPKCS10CertificationRequestBuilder(new X500Name("CN=" + container), keys.publicKey)
				.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC).build(keys.privateKey)).getEncoded(), p10, p10Len);
	}

	public static int BCA_SetUsrCertificate(Object engine, byte[] name, long nameLen, long usage, byte[] cert, long certLen) throws Exception {
		session(engine);
		container(name, nameLen).cert = x509(in(cert, certLen));
		return 0;
	}

	public static int BCA_GetUsrCertificate(Object engine, byte[] name, long nameLen, long usage, byte[] cert, long[] certLen) throws Exception {
		session(engine);
		return out(container(name, nameLen).cert.getEncoded(), cert, certLen);
	}

	public static int BCA_EnumUsrKeyPairs(Object engine, long[] count) throws GeneralSecurityException {
		session(engine);
		count[0] = containers.size();
		return 0;
	}

	public static int BCA_GenRandom(Object engine, long length, byte[] out) throws GeneralSecurityException {
		session(engine);
		byte[] r = new byte[(int) length];
		random.nextBytes(r);
		System.arraycopy(r, 0, out, 0, r.length);
		return 0;
	}

	// ---- hash and symmetric objects

	public static int BCA_Hash(Object engine, long alg, byte[] in, long inLen, byte[] out, long[] outLen) throws Exception {
		session(engine);
		return out(MessageDigest.getInstance(hashName(alg), BC).digest(in(in, inLen)), out, outLen);
	}

	public static int BCA_CreateHashObj(Object engine, long[] obj, long alg) throws Exception {
		session(engine);
		obj[0] = keep(MessageDigest.getInstance(hashName(alg), BC));
		return 0;
	}

	public static int BCA_HashUpdate(Object engine, long obj, byte[] in, long inLen) throws GeneralSecurityException {
		session(engine);
		((MessageDigest) object(obj)).update(in, 0, (int) inLen);
		return 0;
	}

	public static int BCA_HashFinal(Object engine, long obj, byte[] out, long[] outLen) throws Exception {
		session(engine);
		MessageDigest digest = (MessageDigest) object(obj);
		return out(out == null ? ((MessageDigest) digest.clone()).digest() : digest.digest(), out, outLen);
	}

	public static int BCA_DestroyHashObj(Object engine, long obj) throws GeneralSecurityException {
		return destroy(engine, obj);
	}

	public static int BCA_CreateSymmKeyObj(Object engine, long[] obj, long alg, long mode, long padding, byte[] key, long keyLen, byte[] iv)
			throws GeneralSecurityException {
		session(engine);
		String name = symmName(alg);
		obj[0] = keep(new Object[] { Cipher.getInstance(name + (mode == 2 ? "/CBC/" : "/ECB/") + (padding == 1 ? "PKCS5Padding" : "NoPadding"), BC),
				new SecretKeySpec(key, 0, (int) keyLen, name), mode == 2 ? new IvParameterSpec(iv) : null });
		return 0;
	}

	public static int BCA_SymmEncrypt(Object engine, long obj, byte[] in, long inLen, byte[] out, long[] outLen) throws Exception {
		return symm(engine, Cipher.ENCRYPT_MODE, obj, in(in, inLen), out, outLen);
	}

	public static int BCA_SymmDecrypt(Object engine, long obj, byte[] in, long inLen, byte[] out, long[] outLen) throws Exception {
		return symm(engine, Cipher.DECRYPT_MODE, obj, in(in, inLen), out, outLen);
	}

	public static int BCA_DestroySymmKeyObj(Object engine, long obj) throws GeneralSecurityException {
		return destroy(engine, obj);
	}

	// ---- certificates and RSA

	public static int BCA_GetCertificateInfo(Object engine, byte[] cert, long certLen, long type, byte[] info, long[] infoLen) throws Exception {
		session(engine);
		X509Certificate c = x509(in(cert, certLen));
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		switch ((int) type) {
		case 11:
			return out(format.format(c.getNotBefore()).getBytes(), info, infoLen);
		case 12:
			return out(format.format(c.getNotAfter()).getBytes(), info, infoLen);
		case 20:
			return out(c.getPublicKey().getEncoded(), info, infoLen);
		default:
			throw new GeneralSecurityException("certificate info " + type);
		}
	}

	public static int BCA_Pkcs1RsaPublicKeyEnc(Object engine, byte[] pubKey, long pubKeyLen, byte[] in, long inLen, byte[] out, long[] outLen)
			throws Exception {
		session(engine);
		return out(rsa(Cipher.ENCRYPT_MODE, publicKey(in(pubKey, pubKeyLen)), in(in, inLen)), out, outLen);
	}

	public static int BCA_Pkcs1RsaPrivateKeyDec(Object engine, byte[] name, long nameLen, long usage, byte[] pin, long pinLen, byte[] in,
			long inLen, byte[] out, long[] outLen) throws Exception {
		session(engine);
		return out(rsa(Cipher.DECRYPT_MODE, container(name, nameLen).privateKey, in(in, inLen)), out, outLen);
	}

	public static int BCA_Pkcs1RsaPrivateKeyDecByPkcs12(Object engine, byte[] pin, long pinLen, byte[] pfx, long pfxLen, byte[] in, long inLen,
			byte[] out, long[] outLen) throws Exception {
		session(engine);
		return out(rsa(Cipher.DECRYPT_MODE, p12(pfx, pfxLen, pin, pinLen).privateKey, in(in, inLen)), out, outLen);
	}

	public static int BCA_RsaSign(Object engine, byte[] name, long nameLen, long usage, byte[] pin, long pinLen, long alg, byte[] in, long inLen,
			byte[] out, long[] outLen) throws Exception {
		session(engine);
		return out(sign(container(name, nameLen).privateKey, alg, in(in, inLen)), out, outLen);
	}

	public static int BCA_RsaSignByPkcs12(Object engine, byte[] pin, long pinLen, byte[] pfx, long pfxLen, long alg, byte[] in, long inLen,
			byte[] out, long[] outLen) throws Exception {
		session(engine);
		return out(sign(p12(pfx, pfxLen, pin, pinLen).privateKey, alg, in(in, inLen)), out, outLen);
	}

	public static int BCA_RsaVerifySign(Object engine, long alg, byte[] in, long inLen, byte[] pubKey, long pubKeyLen, byte[] sig, long sigLen)
			throws Exception {
		session(engine);
		Signature verifier = Signature.getInstance("NONEwithRSA", BC);
		verifier.initVerify(publicKey(in(pubKey, pubKeyLen)));
		verifier.update(digestInfo(alg, in(in, inLen)));
		return verifier.verify(in(sig, sigLen)) ? 0 : 2;
	}

	// ---- PKCS#7 (DER)

	public static int BCA_Pkcs7_EncodeData(Object engine, byte[] in, long inLen, byte[] out, long[] outLen) throws Exception {
		session(engine);
		return out(data(in(in, inLen)), out, outLen);
	}

	public static int BCA_Pkcs7_DecodeData(Object engine, byte[] in, long inLen, byte[] out, long[] outLen) throws Exception {
		session(engine);
		return out(content(in(in, inLen)), out, outLen);
	}

	public static int BCA_Pkcs7_EncodeSignedData(Object engine, byte[] name, long nameLen, long usage, byte[] cert, long certLen, long alg,
			byte[] p7data, long p7dataLen, byte[] out, long[] outLen) throws Exception {
		session(engine);
		return out(signedData(container(name, nameLen), in(cert, certLen), alg, content(in(p7data, p7dataLen)), true), out, outLen);
	}

	public static int BCA_Pkcs7_EncodeSignedDataByP12(Object engine, byte[] pfx, long pfxLen, byte[] pin, long pinLen, long alg, byte[] cert,
			long certLen, byte[] p7data, long p7dataLen, byte[] out, long[] outLen) throws Exception {
		session(engine);
		return out(signedData(p12(pfx, pfxLen, pin, pinLen), in(cert, certLen), alg, content(in(p7data, p7dataLen)), true), out, outLen);
	}

	public static int BCA_Pkcs7_DecodeSignedData(Object engine, byte[] in, long inLen, byte[] cert, long[] certLen, long[] alg, byte[] p7data,
			long[] p7dataLen, byte[] sign, long[] signLen) throws Exception {
		session(engine);
		CMSSignedData signed = new CMSSignedData(in(in, inLen));
		return verified(signed, (byte[]) signed.getSignedContent().getContent(), cert, certLen, alg, sign, signLen, p7data, p7dataLen);
	}

	public static int BCA_Pkcs7_EncodeEnvelopedData(Object engine, byte[] p7data, long p7dataLen, byte[] cert, long certLen, long alg,
			byte[] out, long[] outLen) throws Exception {
		session(engine);
		return out(envelope(in(cert, certLen), alg, content(in(p7data, p7dataLen))), out, outLen);
	}

	public static int BCA_Pkcs7_DecodeEnvelopedData(Object engine, byte[] name, long nameLen, long usage, byte[] in, long inLen, byte[] out,
			long[] outLen) throws Exception {
		session(engine);
		return out(data(open(container(name, nameLen), in(in, inLen))), out, outLen);
	}

	public static int BCA_Pkcs7_DecodeEnvelopedDataByP12(Object engine, byte[] pfx, long pfxLen, byte[] pin, long pinLen, byte[] in, long inLen,
			byte[] out, long[] outLen) throws Exception {
		session(engine);
		return out(data(open(p12(pfx, pfxLen, pin, pinLen), in(in, inLen))), out, outLen);
	}

	public static int BCA_Pkcs7_EncodeSignAndEnvelopedData(Object engine, byte[] name, long nameLen, long usage, byte[] signCert,
			long signCertLen, long hashAlg, long symmAlg, byte[] cert, long certLen, byte[] p7data, long p7dataLen, byte[] out, long[] outLen)
			throws Exception {
		session(engine);
		return out(signAndEnvelope(container(name, nameLen), in(signCert, signCertLen), hashAlg, symmAlg, in(cert, certLen),
				content(in(p7data, p7dataLen))), out, outLen);
	}

	public static int BCA_Pkcs7_EncodeSignAndEnvelopedDataByP12(Object engine, byte[] pfx, long pfxLen, byte[] pin, long pinLen, long hashAlg,
			byte[] signCert, long signCertLen, long symmAlg, byte[] cert, long certLen, byte[] p7data, long p7dataLen, byte[] out, long[] outLen)
			throws Exception {
		session(engine);
		return out(signAndEnvelope(p12(pfx, pfxLen, pin, pinLen), in(signCert, signCertLen), hashAlg, symmAlg, in(cert, certLen),
				content(in(p7data, p7dataLen))), out, outLen);
	}

	public static int BCA_Pkcs7_DecodeSignAndEnvelopedData(Object engine, byte[] in, long inLen, byte[] name, long nameLen, long usage,
			byte[] cert, long[] certLen, long[] alg, byte[] sign, long[] signLen, byte[] p7data, long[] p7dataLen) throws Exception {
		session(engine);
		return openSignAndEnvelope(container(name, nameLen), in(in, inLen), cert, certLen, alg, sign, signLen, p7data, p7dataLen);
	}

	public static int BCA_Pkcs7_DecodeSignAndEnvelopedDataByP12(Object engine, byte[] in, long inLen, byte[] pfx, long pfxLen, byte[] pin,
			long pinLen, byte[] cert, long[] certLen, long[] alg, byte[] sign, long[] signLen, byte[] p7data, long[] p7dataLen) throws Exception {
		session(engine);
		return openSignAndEnvelope(p12(pfx, pfxLen, pin, pinLen), in(in, inLen), cert, certLen, alg, sign, signLen, p7data, p7dataLen);
	}

	// ---- time stamps (RFC 3161)

	public static int BCA_CreatTSREQ(Object engine, byte[] hash, long hashLen, long alg, byte[] out, long[] outLen) throws Exception {
		session(engine);
		TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
		generator.setCertReq(true);
		return out(generator.generate(digestId(alg).getAlgorithm(), in(hash, hashLen)).getEncoded(), out, outLen);
	}

	public static int BCA_CreatTSResponse(Object engine, byte[] req, long reqLen, long usage, byte[] name, long nameLen, byte[] out,
			long[] outLen) throws Exception {
		session(engine);
		return out(timeStamp(container(name, nameLen), in(req, reqLen)), out, outLen);
	}

	public static int BCA_CreatTSResponseByP12(Object engine, byte[] req, long reqLen, byte[] pin, long pinLen, byte[] pfx, long pfxLen,
			byte[] out, long[] outLen) throws Exception {
		session(engine);
		return out(timeStamp(p12(pfx, pfxLen, pin, pinLen), in(req, reqLen)), out, outLen);
	}

	// time: yyyyMMddHHmmss (GMT) and a 0 byte; alg: the imprint's hash id; then the imprint and the TSA's certificate
	public static int BCA_DecodeTSRESPInfo(Object engine, byte[] resp, long respLen, byte[] time, long[] alg, byte[] hash, long[] hashLen,
			byte[] cert, long[] certLen) throws Exception {
		session(engine);
		TimeStampToken token = new TimeStampResponse(in(resp, respLen)).getTimeStampToken();
		TimeStampTokenInfo info = token.getTimeStampInfo();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		byte[] t = (format.format(info.getGenTime()) + "\0").getBytes();
		System.arraycopy(t, 0, time, 0, t.length);
		alg[0] = hashId(info.getMessageImprintAlgOID());
		X509CertificateHolder tsa = (X509CertificateHolder) token.getCertificates().getMatches(token.getSID()).iterator().next();
		return out(info.getMessageImprintDigest(), hash, hashLen) | out(tsa.getEncoded(), cert, certLen);
	}

	// ---- secret sharing

	public static int BCA_SecertSegment(Object engine, byte[] secret, int secretLen, int threshold, int shares, int index, byte[] share,
			int[] shareLen) throws GeneralSecurityException {
		session(engine);
		byte[] s = in(secret, secretLen);
		if (index < 0 || index >= shares || threshold < 1 || threshold > shares || s.length > 551) {
			throw new GeneralSecurityException("secret segmentation parameters");
		}
		BigInteger[] a;
		synchronized (ApiDevice.class) {
			if (polynomial == null || !Arrays.equals((byte[]) polynomial[0], s) || (Integer) polynomial[1] != threshold) {
				a = new BigInteger[threshold];
				byte[] one = new byte[s.length + 1];
				one[0] = 1;
				System.arraycopy(s, 0, one, 1, s.length);
				a[0] = new BigInteger(1, one);
				for (int i = 1; i < threshold; i++) {
					a[i] = new BigInteger(4422, random);
				}
				polynomial = new Object[] { s, threshold, a };
			}
			a = (BigInteger[]) polynomial[2];
		}
		BigInteger x = BigInteger.valueOf(index + 1), y = BigInteger.ZERO;
		for (int i = a.length - 1; i >= 0; i--) {
			y = y.multiply(x).add(a[i]).mod(P);
		}
		byte[] r = (threshold + "," + x + "," + y.toString(16)).getBytes();
		if (share != null) {
			System.arraycopy(r, 0, share, 0, r.length);
		}
		shareLen[0] = r.length;
		return 0;
	}

	// shares: the Base64 of each share, joined by "#"; any threshold of them give the secret back
	public static int BCA_SecertRecovery(Object engine, byte[] shares, int sharesLen, byte[] secret, int[] secretLen) throws GeneralSecurityException {
		session(engine);
		String[] parts = new String(shares, 0, sharesLen).split("#");
		int threshold = Integer.parseInt(new String(Base64.getMimeDecoder().decode(parts[0])).split(",")[0]);
		BigInteger[] x = new BigInteger[threshold], y = new BigInteger[threshold];
		for (int i = 0; i < threshold; i++) {
			String[] share = new String(Base64.getMimeDecoder().decode(parts[i])).split(",");
			x[i] = new BigInteger(share[1]);
			y[i] = new BigInteger(share[2], 16);
		}
		BigInteger s = BigInteger.ZERO;
		for (int i = 0; i < threshold; i++) {
			BigInteger term = y[i];
			for (int j = 0; j < threshold; j++) {
				if (j != i) {
					term = term.multiply(x[j]).multiply(x[j].subtract(x[i]).modInverse(P)).mod(P);
				}
			}
			s = s.add(term).mod(P);
		}
		byte[] r = s.toByteArray();
		if (r[0] != 1) {
			throw new GeneralSecurityException("shares do not give a secret");
		}
		System.arraycopy(r, 1, secret, 0, r.length - 1);
		secretLen[0] = r.length - 1;
		return 0;
	}

	// ---- helpers

	private static void session(Object engine) throws GeneralSecurityException {
		if (!sessions.contains(engine)) {
			throw new GeneralSecurityException("device not initialized");
		}
	}

	private static Keys container(byte[] name, long nameLen) throws GeneralSecurityException {
		Keys keys = containers.get(new String(name, 0, (int) nameLen));
		if (keys == null) {
			throw new GeneralSecurityException("no container " + new String(name, 0, (int) nameLen));
		}
		return keys;
	}

	private static Keys p12(byte[] pfx, long pfxLen, byte[] pin, long pinLen) throws Exception {
		char[] password = new String(pin, 0, (int) pinLen).toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new ByteArrayInputStream(pfx, 0, (int) pfxLen), password);
		for (String alias : Collections.list(store.aliases())) {
			if (store.isKeyEntry(alias)) {
				Keys keys = new Keys();
				keys.privateKey = (PrivateKey) store.getKey(alias, password);
				keys.cert = (X509Certificate) store.getCertificate(alias);
				return keys;
			}
		}
		throw new GeneralSecurityException("no key in the PKCS#12");
	}

	private static long keep(Object object) {
		long handle = handles.incrementAndGet();
		objects.put(handle, object);
		return handle;
	}

	private static Object object(long handle) throws GeneralSecurityException {
		Object object = objects.get(handle);
		if (object == null) {
			throw new GeneralSecurityException("no object " + handle);
		}
		return object;
	}

	private static int destroy(Object engine, long handle) throws GeneralSecurityException {
		session(engine);
		if (objects.remove(handle) == null) {
			throw new GeneralSecurityException("no object " + handle);
		}
		return 0;
	}

	private static byte[] in(byte[] data, long len) {
		return data.length == len ? data : Arrays.copyOf(data, (int) len);
	}

	private static int out(byte[] result, byte[] out, long[] outLen) {
		if (out != null) {
			if (out.length < result.length) {
				return 3;
			}
			System.arraycopy(result, 0, out, 0, result.length);
		}
		outLen[0] = result.length;
		return 0;
	}

	private static String hashName(long alg) throws GeneralSecurityException {
		switch ((int) alg) {
		case 1:
			return "MD2";
		case 2: case 0x214: case 0x107:
			return "MD5";
		case 3: case 0x213: case 0x106:
			return "SHA1";
		case 0x224: case 0x109:
			return "SHA256";
		case 0x251:
			return "SM3";
		default:
			throw new GeneralSecurityException("hash algorithm " + alg);
		}
	}

	private static AlgorithmIdentifier digestId(long alg) throws GeneralSecurityException {
		return new AlgorithmIdentifier(new DefaultDigestAlgorithmIdentifierFinder().find(hashName(alg)).getAlgorithm(), DERNull.INSTANCE);
	}

	private static long hashId(ASN1ObjectIdentifier oid) throws GeneralSecurityException {
		for (long alg : new long[] { 1, 2, 3, 0x224, 0x251 }) {
			if (digestId(alg).getAlgorithm().equals(oid)) {
				return alg;
			}
		}
		throw new GeneralSecurityException("hash algorithm " + oid);
	}

	private static String symmName(long alg) throws GeneralSecurityException {
		switch ((int) alg) {
		case 100: case 0x102:
			return "DES";
		case 101: case 102: case 0x103:
			return "DESede";
		case 106: case 107: case 108: case 0x104: case 0x105:
			return "AES";
		case 0x501:
			return "SM4";
		default:
			throw new GeneralSecurityException("symmetric algorithm " + alg);
		}
	}

	// the content encryption of an envelope: CBC of the algorithm named
	private static ASN1ObjectIdentifier contentAlg(long alg) throws GeneralSecurityException {
		switch ((int) alg) {
		case 100: case 0x102:
			return CMSAlgorithm.DES_CBC;
		case 101: case 102: case 0x103:
			return CMSAlgorithm.DES_EDE3_CBC;
		case 106: case 0x105:
			return CMSAlgorithm.AES256_CBC;
		case 107:
			return CMSAlgorithm.AES192_CBC;
		case 108: case 0x104:
			return CMSAlgorithm.AES128_CBC;
		default:
			throw new GeneralSecurityException("symmetric algorithm " + alg);
		}
	}

	private static int symm(Object engine, int mode, long obj, byte[] in, byte[] out, long[] outLen) throws Exception {
		session(engine);
		Object[] key = (Object[]) object(obj);
		Cipher cipher = (Cipher) key[0];
		cipher.init(mode, (Key) key[1], (IvParameterSpec) key[2]);
		return out(cipher.doFinal(in), out, outLen);
	}

	private static X509Certificate x509(byte[] cert) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509", BC).generateCertificate(new ByteArrayInputStream(cert));
	}

	private static PublicKey publicKey(byte[] spki) throws Exception {
		return KeyFactory.getInstance("RSA", BC).generatePublic(new X509EncodedKeySpec(spki));
	}

	private static byte[] rsa(int mode, Key key, byte[] in) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", BC);
		cipher.init(mode, key);
		return cipher.doFinal(in);
	}

	private static byte[] digestInfo(long alg, byte[] hash) throws Exception {
		return alg == 0 ? hash : new DigestInfo(digestId(alg), hash).getEncoded(ASN1Encoding.DER);
	}

	private static byte[] sign(PrivateKey key, long alg, byte[] hash) throws Exception {
		Signature signer = Signature.getInstance("NONEwithRSA", BC);
		signer.initSign(key);
		signer.update(digestInfo(alg, hash));
		return signer.sign();
	}

	private static byte[] data(byte[] content) throws Exception {
		return new ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(content)).getEncoded(ASN1Encoding.DER);
	}

	private static byte[] content(byte[] p7data) {
		return ASN1OctetString.getInstance(ContentInfo.getInstance(p7data).getContent()).getOctets();
	}

	private static byte[] signedData(Keys keys, byte[] cert, long alg, byte[] content, boolean encapsulate) throws Exception {
		X509CertificateHolder holder = new X509CertificateHolder(cert);
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
				.build(new JcaContentSignerBuilder(hashName(alg) + "withRSA").setProvider(BC).build(keys.privateKey), holder));
		generator.addCertificate(holder);
		return generator.generate(new CMSProcessableByteArray(content), encapsulate).toASN1Structure().getEncoded(ASN1Encoding.DER);
	}

	// checks the first signer against its certificate in the message and answers its certificate, hash id,
	// signature and the content as PKCS#7 data
	private static int verified(CMSSignedData signed, byte[] content, byte[] cert, long[] certLen, long[] alg, byte[] sign, long[] signLen,
			byte[] p7data, long[] p7dataLen) throws Exception {
		SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
		X509CertificateHolder holder = (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next();
		if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(holder))) {
			return 2;
		}
		alg[0] = hashId(signer.getDigestAlgorithmID().getAlgorithm());
		return out(holder.getEncoded(), cert, certLen) | out(signer.getSignature(), sign, signLen) | out(data(content), p7data, p7dataLen);
	}

	private static byte[] envelope(byte[] cert, long alg, byte[] content) throws Exception {
		CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
		generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(x509(cert)).setProvider(BC));
		return generator.generate(new CMSProcessableByteArray(content), new JceCMSContentEncryptorBuilder(contentAlg(alg)).setProvider(BC).build())
				.toASN1Structure().getEncoded(ASN1Encoding.DER);
	}

	private static byte[] open(Keys keys, byte[] envelope) throws Exception {
		return new CMSEnvelopedData(envelope).getRecipientInfos().getRecipients().iterator().next()
				.getContent(new JceKeyTransEnvelopedRecipient(keys.privateKey).setProvider(BC));
	}

	// PKCS#7 signedAndEnvelopedData from the parts of an envelope and a detached signature of the content
	private static byte[] signAndEnvelope(Keys keys, byte[] signCert, long hashAlg, long symmAlg, byte[] cert, byte[] content) throws Exception {
		SignedData signed = SignedData.getInstance(ContentInfo.getInstance(signedData(keys, signCert, hashAlg, content, false)).getContent());
		EnvelopedData enveloped = EnvelopedData.getInstance(ContentInfo.getInstance(envelope(cert, symmAlg, content)).getContent());
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new ASN1Integer(1));
		v.add(enveloped.getRecipientInfos());
		v.add(signed.getDigestAlgorithms());
		v.add(enveloped.getEncryptedContentInfo());
		v.add(new DERTaggedObject(false, 0, signed.getCertificates()));
		v.add(signed.getSignerInfos());
		return new ContentInfo(PKCSObjectIdentifiers.signedAndEnvelopedData, new DERSequence(v)).getEncoded(ASN1Encoding.DER);
	}

	private static int openSignAndEnvelope(Keys keys, byte[] in, byte[] cert, long[] certLen, long[] alg, byte[] sign, long[] signLen,
			byte[] p7data, long[] p7dataLen) throws Exception {
		ASN1Sequence s = ASN1Sequence.getInstance(ContentInfo.getInstance(in).getContent());
		byte[] content = open(keys, new ContentInfo(CMSObjectIdentifiers.envelopedData, new EnvelopedData(null,
				ASN1Set.getInstance(s.getObjectAt(1)), EncryptedContentInfo.getInstance(s.getObjectAt(3)), (ASN1Set) null)).getEncoded());
		ASN1Encodable signed = new SignedData(ASN1Set.getInstance(s.getObjectAt(2)), new ContentInfo(CMSObjectIdentifiers.data, null),
				ASN1Set.getInstance((ASN1TaggedObject) s.getObjectAt(4), false), null, ASN1Set.getInstance(s.getObjectAt(5)));
		return verified(new CMSSignedData(new CMSProcessableByteArray(content), new ContentInfo(CMSObjectIdentifiers.signedData, signed)),
				content, cert, certLen, alg, sign, signLen, p7data, p7dataLen);
	}

	private static byte[] timeStamp(Keys keys, byte[] req) throws Exception {
		TimeStampTokenGenerator generator = new TimeStampTokenGenerator(new JcaSimpleSignerInfoGeneratorBuilder().setProvider(BC)
				.build("SHA1withRSA", keys.privateKey, keys.cert), new JcaDigestCalculatorProviderBuilder().setProvider(BC).build()
				.get(digestId(3)), new ASN1ObjectIdentifier("2.5.29.32.0"));
		generator.addCertificates(new JcaCertStore(Collections.singleton(keys.cert)));
		generator.setResolution(TimeStampTokenGenerator.R_SECONDS);
		return new TimeStampResponseGenerator(generator, TSPAlgorithms.ALLOWED)
				.generate(new TimeStampRequest(req), new BigInteger(64, random).setBit(63), new Date()).getEncoded();
	}
}
