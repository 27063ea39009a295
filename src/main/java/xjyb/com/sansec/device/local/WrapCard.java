/*
 * Wraps one cryptographic back end, chosen once in a constructor and held in the device field,
 * behind SM2/SM3 signing and verification, SM2 and symmetric encryption, key and random
 * generation, and PKCS#10 request building. Most device calls return a byte array whose first four
 * bytes hold a status int; the wrappers read it, return null or false or throw SignatureException
 * when it is nonzero, and otherwise strip those four bytes and return the payload. Signatures move
 * either as a DER SEQUENCE of two INTEGERs r and s or as a raw 64-byte r||s block, and the methods
 * convert between the two forms. The P10 builders DER-encode the request info, sign it through
 * sm3WithSM2SignUtil, and Base64-encode the finished request.
 */
package xjyb.com.sansec.device.local;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.SignatureException;

import javax.crypto.Cipher;

import xjyb.bjca.org.multi.util.LoggerUtil;
import xjyb.org.bjca.asn1.ASN1EncodableVector;
import xjyb.org.bjca.asn1.ASN1InputStream;
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.ASN1Set;
import xjyb.org.bjca.asn1.BERSet;
import xjyb.org.bjca.asn1.DERBitString;
import xjyb.org.bjca.asn1.DEREncodable;
import xjyb.org.bjca.asn1.DERInteger;
import xjyb.org.bjca.asn1.DERObject;
import xjyb.org.bjca.asn1.DERObjectIdentifier;
import xjyb.org.bjca.asn1.DEROctetString;
import xjyb.org.bjca.asn1.DEROutputStream;
import xjyb.org.bjca.asn1.DERPrintableString;
import xjyb.org.bjca.asn1.DERSequence;
import xjyb.org.bjca.asn1.pkcs.CertificationRequest;
import xjyb.org.bjca.asn1.pkcs.CertificationRequestInfo;
import xjyb.org.bjca.asn1.x509.AlgorithmIdentifier;
import xjyb.org.bjca.asn1.x509.SubjectPublicKeyInfo;
import xjyb.org.bjca.asn1.x509.X5094JitEntryConverter;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.asn1.x509.X509Name;
import xjyb.org.bjca.asn1.x9.X9ObjectIdentifiers;
import xjyb.org.bjca.crypto.digests.SHA1Digest;
import xjyb.org.bjca.crypto.digests.SHA256Digest;
import xjyb.org.bjca.crypto.digests.SHA512Digest;
import xjyb.org.bjca.crypto.params.RSAPrivateCrtKeyParameters;
import xjyb.org.bjca.crypto.signers.BJCASigner;
import xjyb.org.bjca.crypto.signers.SM2Signer;
import xjyb.org.bjca.jce.fastparser.DerUtil;
import xjyb.org.bjca.jce.valuebean.DeviceKeyPair;
import xjyb.org.bjca.sm2soft.SM2Algorithm;
import xjyb.org.bjca.sm2soft.SM2JavaAlgorithm;
import xjyb.org.bjca.util.BigIntegers;
import xjyb.org.bjca.util.ByteArrayUtil;
import xjyb.org.bjca.util.MathUtil;
import xjyb.org.bjca.util.encoders.Base64;

public class WrapCard {
	/**
	 * Back end used by every device call in this class; it is set only by a constructor, and
	 * genRandom and externalSign choose their path from its runtime class.
	 */
	private Card device = null;

	/**
	 * Selects the back end from initmodel: 6 and 7 take Card.getInstance(), 9 takes
	 * SM2JavaAlgorithm, and 4, 8 and any other value take SM2Algorithm. For example, initmodel 5
	 * falls to the default and gets SM2Algorithm.
	 */
	public WrapCard(int initmodel) {
		switch (initmodel) {
		case 6:
		case 7:
			device = Card.getInstance();
			break;
		case 4:
		case 8:
			device = SM2Algorithm.getInstance();
			break;
		case 9:
			device = SM2JavaAlgorithm.getInstance();
			break;
		// Unlisted values, including negative ones, behave exactly like 4 and 8.
		default:
			device = SM2Algorithm.getInstance();
			break;
		}
	}

	/**
	 * Without an argument the pure-Java back end is used, the same as initmodel 9.
	 */
	public WrapCard() {
		device = SM2JavaAlgorithm.getInstance();
	}

	/**
	 * Signs src with SM3-with-SM2 using the public key from strucCert and the raw private key
	 * bPriKey, returning a DER SEQUENCE of r and s, or null when either device step reports a
	 * nonzero status. The hash is computed over the public key and a fixed ID, so the certificate
	 * must hold the key matching bPriKey.
	 */
	public byte[] sm3WithSM2Sign(byte[] src, X509CertificateStructure strucCert, byte[] bPriKey) throws IOException {
		SubjectPublicKeyInfo spki = strucCert.getSubjectPublicKeyInfo();

		byte[] bPubKey = spki.getPublicKeyData().getBytes();
		byte[] publicKey = new byte[64];
		// The BIT STRING content starts with one point-format byte and is followed by X and Y;
		// skipping index 0 leaves the 64-byte X||Y the device expects. With a 65-byte key, bytes 1
		// to 64 are copied.
		System.arraycopy(bPubKey, 1, publicKey, 0, publicKey.length);

		// The same fixed 16-byte ID is used by every sign and verify method that hashes here, so
		// both sides produce the same digest only if they share this value.
		byte[] id = "1234567812345678".getBytes();
		int rv = 0;

		byte[] buffer = device.sm3Hash(src, publicKey, id);

		// The status int is read from the first four bytes of the device result; any nonzero value
		// aborts before the hash is used.
		rv = MathUtil.byte2int(buffer, 0);
		byte[] hash = null;
		if (rv != 0) {
			return null;
		}
		// The hash is everything after the status, so a device result of 36 bytes yields a 32-byte
		// hash.
		hash = new byte[buffer.length - 4];
		System.arraycopy(buffer, 4, hash, 0, hash.length);

		int algId = 257;
		// The value 257 is passed unchanged as the algorithm id to every SM2 external sign and
		// verify call in this class.
		buffer = device.sm2ExternalSign(algId, hash, bPriKey);

		rv = MathUtil.byte2int(buffer, 0);
		if (rv != 0) {
			return null;
		}
		// The signing result is laid out as status(4) | r(32) | s(32), so r starts at offset 4 and
		// s at offset 36.
		byte[] r = new byte[32];
		byte[] s = new byte[32];
		System.arraycopy(buffer, 4, r, 0, 32);
		System.arraycopy(buffer, 36, s, 0, 32);

		// Signum 1 makes r and s non-negative, so a value whose top bit is set gets a leading zero
		// byte when DER-encoded instead of turning negative.
		DERInteger derR = new DERInteger(new BigInteger(1, r));
		DERInteger derS = new DERInteger(new BigInteger(1, s));

		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(derR);
		v.add(derS);
		DERSequence seq = new DERSequence(v);

		byte[] derSign = writeDERObj2Bytes(seq);
		return derSign;
	}

	/**
	 * Same steps as sm3WithSM2Sign, but it takes the raw 64-byte X||Y public key and reports
	 * failures as SignatureException carrying the hex status, never null; the P10 builders rely on
	 * this so a failed signature cannot end up in a request.
	 */
	public byte[] sm3WithSM2SignUtil(byte[] src, byte[] publicKey, byte[] privateKey)
			throws SignatureException {

		byte[] id = "1234567812345678".getBytes();
		int rv = 0;
		byte[] buffer = device.sm3Hash(src, publicKey, id);

		rv = MathUtil.byte2int(buffer, 0);
		byte[] hash = null;
		// A nonzero status of 0x1 would produce the message "sm3 failed, rv[0x1]".
		if (rv != 0)
			throw new SignatureException("sm3 failed, rv[0x"
					+ Integer.toHexString(rv) + "]");
		hash = new byte[buffer.length - 4];
		System.arraycopy(buffer, 4, hash, 0, hash.length);

		int algId = 257;
		buffer = device.sm2ExternalSign(algId, hash, privateKey);

		rv = MathUtil.byte2int(buffer, 0);
		if (rv != 0) {
			throw new SignatureException("external sign failed, rv[0x"
					+ Integer.toHexString(rv) + "]");
		}

		byte[] r = new byte[32];
		byte[] s = new byte[32];
		System.arraycopy(buffer, 4, r, 0, 32);
		System.arraycopy(buffer, 36, s, 0, 32);
		DERInteger derR = new DERInteger(new BigInteger(1, r));
		DERInteger derS = new DERInteger(new BigInteger(1, s));

		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(derR);
		v.add(derS);

		DERSequence seq = new DERSequence(v);
		// Encoding errors from the DER writer are rethrown as SignatureException so callers handle
		// a single exception type.
		try {
			byte[] derSign = writeDERObj2Bytes(seq);
			return derSign;
		} catch (IOException e) {
			throw new SignatureException(e.getMessage());
		}
	}

	/**
	 * Returns the device's SM3 hash of inData for the caller-supplied public key and id, with the
	 * status stripped, or null on a nonzero status; unlike the signing methods, the id here is not
	 * fixed.
	 */
	public byte[] sm3(byte[] inData, byte[] publicKey, byte[] id)
			throws IOException {
		int rv = 0;
		byte[] buffer = null;
		buffer = device.sm3Hash(inData, publicKey, id);

		rv = MathUtil.byte2int(buffer, 0);
		byte[] hash = null;
		if (rv != 0) {
			return null;
		}
		hash = new byte[buffer.length - 4];
		System.arraycopy(buffer, 4, hash, 0, hash.length);
		return hash;
	}

	/**
	 * Signs a digest the caller has already computed, so no public key or ID goes into the hash
	 * here; the result is DER r,s, or null on a nonzero status.
	 */
	public byte[] sm2SignWithHashedData(byte[] hashedData, byte[] bPriKey)
			throws IOException {
		int algId = 257;
		byte[] buffer = device.sm2ExternalSign(algId, hashedData, bPriKey);

		int rv = MathUtil.byte2int(buffer, 0);
		if (rv != 0) {
			return null;
		}

		byte[] r = new byte[32];
		byte[] s = new byte[32];
		System.arraycopy(buffer, 4, r, 0, 32);
		System.arraycopy(buffer, 36, s, 0, 32);

		DERInteger derR = new DERInteger(new BigInteger(1, r));
		DERInteger derS = new DERInteger(new BigInteger(1, s));

		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(derR);
		v.add(derS);
		DERSequence seq = new DERSequence(v);

		byte[] derSign = writeDERObj2Bytes(seq);
		return derSign;
	}

	/**
	 * Signs an already computed digest and returns the raw 64-byte r||s taken straight after the
	 * status word, logging and returning null on failure.
	 */
	public byte[] sm2SignWithHashedDataNoDER(byte[] hashedData, byte[] bPriKey)
			throws IOException {
		int algId = 257;
		byte[] buffer = device.sm2ExternalSign(algId, hashedData, bPriKey);

		int rv = MathUtil.byte2int(buffer, 0);
		if (rv != 0) {
			LoggerUtil.errorlog("external sign failed, rv[0x"
					+ Integer.toHexString(rv) + "]", "\n");
			return null;
		}

		// r and s are each 32 bytes, so offsets 4 to 67 of the device result form the raw
		// signature.
		byte[] signDataNoDER = new byte[64];
		System.arraycopy(buffer, 4, signDataNoDER, 0, 64);
		return signDataNoDER;
	}

	/**
	 * Verifies a DER-encoded SM3-with-SM2 signature over src against the certificate's public key,
	 * returning false when hashing fails or the device rejects the signature.
	 */
	public boolean vefiySM3WithSM2Sign(byte[] src,
			X509CertificateStructure strcCert, byte[] signedData)
			throws IOException {

		SubjectPublicKeyInfo spki = strcCert.getSubjectPublicKeyInfo();
		byte[] bPubKey = spki.getPublicKeyData().getBytes();
		byte[] publicKey = new byte[64];
		System.arraycopy(bPubKey, 1, publicKey, 0, publicKey.length);

		byte[] id = "1234567812345678".getBytes();
		int rv = 0;

		byte[] buffer = device.sm3Hash(src, publicKey, id);

		rv = MathUtil.byte2int(buffer, 0);
		byte[] hash = null;
		if (rv != 0) {
			return false;
		}
		hash = new byte[buffer.length - 4];
		System.arraycopy(buffer, 4, hash, 0, hash.length);

		int algId = 257;
		// The signature must decode to a SEQUENCE whose first two elements are INTEGERs r and s;
		// any other shape fails with a cast exception rather than returning false.
		ASN1Sequence seqSign = (ASN1Sequence) DerUtil
				.writeBytesToDERObj(signedData);
		DERInteger derR = (DERInteger) seqSign.getObjectAt(0);
		DERInteger derS = (DERInteger) seqSign.getObjectAt(1);

		// The unsigned conversion drops the extra sign byte that DER adds to values with the high
		// bit set, so each value is at most 32 bytes for a key of this size.
		byte[] r = BigIntegers.asUnsignedByteArray(derR.getValue());
		byte[] s = BigIntegers.asUnsignedByteArray(derS.getValue());

		byte[] signature = new byte[64];
		// Each value is right-aligned in its 32-byte half, which left-pads short values with
		// zeros; a 31-byte r is copied to offset 1, and s always starts at or after offset 32.
		System.arraycopy(r, 0, signature, 32 - r.length, r.length);
		System.arraycopy(s, 0, signature, 64 - s.length, s.length);

		buffer = device.sm2ExternalVerify(algId, hash, signature,
				publicKey);

		rv = MathUtil.byte2int(buffer, 0);
		if (rv != 0) {
			System.err.println("external verify failed, rv[0x"
					+ Integer.toHexString(rv) + "]");
			return false;
		}

		return true;
	}

	/**
	 * Verifies a raw 64-byte r||s signature over a digest the caller already computed, so no
	 * hashing or DER parsing happens; failures go to both stderr and the log.
	 */
	public boolean vefiySM3WithSM2SignByHashedDataNoDER(byte[] hashBytes,
			X509CertificateStructure strcCert, byte[] signedData)
			throws IOException {
		SubjectPublicKeyInfo spki = strcCert.getSubjectPublicKeyInfo();
		byte[] bPubKey = spki.getPublicKeyData().getBytes();
		byte[] publicKey = new byte[64];
		System.arraycopy(bPubKey, 1, publicKey, 0, publicKey.length);

		int rv = 0;

		int algId = 257;
		// signedData goes to the device unchanged, so it must already be the 64-byte r||s form.
		byte[] buffer = device.sm2ExternalVerify(algId, hashBytes,
				signedData, publicKey);

		rv = MathUtil.byte2int(buffer, 0);
		if (rv != 0) {
			System.err.println("external verify failed, rv[0x"
					+ Integer.toHexString(rv) + "]");
			LoggerUtil.errorlog("external verify failed, rv[0x"
					+ Integer.toHexString(rv) + "]", "\n");
			return false;
		}

		return true;
	}

	/**
	 * Hashes src with the certificate's key and the fixed ID, then verifies a raw 64-byte r||s
	 * signature without any DER conversion.
	 */
	public boolean vefiySM3WithSM2SignNoDER(byte[] src,
			X509CertificateStructure strcCert, byte[] signedData)
			throws IOException {
		SubjectPublicKeyInfo spki = strcCert.getSubjectPublicKeyInfo();
		byte[] bPubKey = spki.getPublicKeyData().getBytes();
		byte[] publicKey = new byte[64];
		System.arraycopy(bPubKey, 1, publicKey, 0, publicKey.length);

		byte[] id = "1234567812345678".getBytes();
		int rv = 0;

		byte[] buffer = device.sm3Hash(src, publicKey, id);

		rv = MathUtil.byte2int(buffer, 0);
		byte[] hash = null;
		if (rv != 0) {
			LoggerUtil.errorlog("sm3 failed, rv[0x" + Integer.toHexString(rv)
					+ "]", "\n");
			return false;
		}
		hash = new byte[buffer.length - 4];
		System.arraycopy(buffer, 4, hash, 0, hash.length);

		int algId = 257;
		buffer = device.sm2ExternalVerify(algId, hash, signedData,
				publicKey);

		rv = MathUtil.byte2int(buffer, 0);
		if (rv != 0) {
			System.err.println("external verify failed, rv[0x"
					+ Integer.toHexString(rv) + "]");
			LoggerUtil.errorlog("external verify failed, rv[0x"
					+ Integer.toHexString(rv) + "]", "\n");
			return false;
		}

		return true;
	}

	// 纯公钥验签
	public boolean vefiySM3WithSM2Sign(byte[] src, byte[] publicKey,
			byte[] signedData) throws IOException {

		// Same as the certificate-based verifier, but publicKey must already be the bare 64-byte
		// X||Y with no format byte, since it goes straight into the hash and the verify call.
		byte[] id = "1234567812345678".getBytes();
		int rv = 0;

		byte[] buffer = device.sm3Hash(src, publicKey, id);

		rv = MathUtil.byte2int(buffer, 0);
		byte[] hash = null;
		if (rv != 0) {
			return false;
		}
		hash = new byte[buffer.length - 4];
		System.arraycopy(buffer, 4, hash, 0, hash.length);

		int algId = 257;
		ASN1Sequence seqSign = (ASN1Sequence) DerUtil
				.writeBytesToDERObj(signedData);
		DERInteger derR = (DERInteger) seqSign.getObjectAt(0);
		DERInteger derS = (DERInteger) seqSign.getObjectAt(1);

		byte[] r = BigIntegers.asUnsignedByteArray(derR.getValue());
		byte[] s = BigIntegers.asUnsignedByteArray(derS.getValue());

		byte[] signature = new byte[64];
		System.arraycopy(r, 0, signature, 32 - r.length, r.length);
		System.arraycopy(s, 0, signature, 64 - s.length, s.length);

		buffer = device.sm2ExternalVerify(algId, hash, signature,
				publicKey);

		rv = MathUtil.byte2int(buffer, 0);
		if (rv != 0) {
			System.err.println("external verify failed, rv[0x"
					+ Integer.toHexString(rv) + "]");
			return false;
		}

		return true;
	}

	/**
	 * Verifies a DER signature over a precomputed digest, taking the public key from the
	 * certificate; the DER-to-raw conversion matches the other verifiers.
	 */
	public boolean vefiySm2SignWithHashedData(byte[] hashedData,
			X509CertificateStructure strcCert, byte[] signedData)
			throws IOException {
		SubjectPublicKeyInfo spki = strcCert.getSubjectPublicKeyInfo();
		byte[] bPubKey = spki.getPublicKeyData().getBytes();
		byte[] publicKey = new byte[64];
		System.arraycopy(bPubKey, 1, publicKey, 0, publicKey.length);

		int algId = 257;
		ASN1Sequence seqSign = (ASN1Sequence) DerUtil
				.writeBytesToDERObj(signedData);
		DERInteger derR = (DERInteger) seqSign.getObjectAt(0);
		DERInteger derS = (DERInteger) seqSign.getObjectAt(1);

		byte[] r = BigIntegers.asUnsignedByteArray(derR.getValue());
		byte[] s = BigIntegers.asUnsignedByteArray(derS.getValue());

		byte[] signature = new byte[64];
		System.arraycopy(r, 0, signature, 32 - r.length, r.length);
		System.arraycopy(s, 0, signature, 64 - s.length, s.length);

		byte[] buffer = device.sm2ExternalVerify(algId, hashedData,
				signature, publicKey);

		int rv = MathUtil.byte2int(buffer, 0);
		if (rv != 0) {
			System.err.println("external verify failed, rv[0x"
					+ Integer.toHexString(rv) + "]");
			return false;
		}

		return true;
	}

	/**
	 * Precomputed-digest DER verification with a bare 64-byte X||Y public key instead of a
	 * certificate.
	 */
	public boolean vefiySm2SignWithHashedData(byte[] hashedData,
			byte[] publicKey, byte[] signedData) throws IOException {
		int algId = 257;
		ASN1Sequence seqSign = (ASN1Sequence) DerUtil
				.writeBytesToDERObj(signedData);
		DERInteger derR = (DERInteger) seqSign.getObjectAt(0);
		DERInteger derS = (DERInteger) seqSign.getObjectAt(1);

		byte[] r = BigIntegers.asUnsignedByteArray(derR.getValue());
		byte[] s = BigIntegers.asUnsignedByteArray(derS.getValue());

		byte[] signature = new byte[64];
		System.arraycopy(r, 0, signature, 32 - r.length, r.length);
		System.arraycopy(s, 0, signature, 64 - s.length, s.length);

		byte[] buffer = device.sm2ExternalVerify(algId, hashedData,
				signature, publicKey);

		int rv = MathUtil.byte2int(buffer, 0);
		if (rv != 0) {
			System.err.println("external verify failed, rv[0x"
					+ Integer.toHexString(rv) + "]");
			return false;
		}

		return true;
	}

	/**
	 * Encrypts bMessage to the SM2 public key in strcCert, returning the device ciphertext with
	 * the status stripped, or null on a nonzero status.
	 */
	public byte[] sm2Encrypt(X509CertificateStructure strcCert, byte[] bMessage) {
		SubjectPublicKeyInfo spki = strcCert.getSubjectPublicKeyInfo();
		byte[] bPubKey = spki.getPublicKeyData().getBytes();
		byte[] publicKey = new byte[64];
		System.arraycopy(bPubKey, 1, publicKey, 0, publicKey.length);

		byte[] buffer = device.sm2ExternalEncrypt(publicKey, bMessage);
		int rv = MathUtil.byte2int(buffer, 0);
		byte[] enData = null;
		if (rv != 0) {
			return null;
		}

		enData = new byte[buffer.length - 4];
		System.arraycopy(buffer, 4, enData, 0, enData.length);

		return enData;
	}

	// SM2 encryption with a bare public key X||Y (64 bytes)
	public byte[] sm2Encrypt(byte[] publicKey, byte[] bMessage) {
		// The ciphertext layout is whatever the device produces; this method only strips the four
		// status bytes.
		byte[] buffer = device.sm2ExternalEncrypt(publicKey, bMessage);
		if (MathUtil.byte2int(buffer, 0) != 0) {
			return null;
		}
		byte[] enData = new byte[buffer.length - 4];
		System.arraycopy(buffer, 4, enData, 0, enData.length);
		return enData;
	}

	/**
	 * Decrypts device-format SM2 ciphertext with a raw private key, returning the plaintext or
	 * null on a nonzero status.
	 */
	public byte[] sm2Decrypt(byte[] privateKey, byte[] encryptedData) {
		byte[] buffer = device.sm2ExternalDecrypt(privateKey, encryptedData);
		int rv = MathUtil.byte2int(buffer, 0);
		byte[] deData = null;
		if (rv != 0) {
			return null;
		}

		deData = new byte[buffer.length - 4];
		System.arraycopy(buffer, 4, deData, 0, deData.length);

		return deData;
	}

	/**
	 * Decrypts a ciphertext wrapped in an ASN.1 SEQUENCE whose second element is an OCTET STRING
	 * holding X(32) | Y(32) | M(32) | C. It always uses SM2Signer directly, whatever back end was
	 * chosen, and returns SM2Signer's result without any status check.
	 */
	public byte[] sm2DecryptForCFCA(byte[] privateKey, byte[] encryptedData)
			throws IOException {
		ASN1InputStream asn1InputStream = new ASN1InputStream(encryptedData);
		DERObject derObject = asn1InputStream.readObject();
		ASN1Sequence asn1Sequence = ASN1Sequence.getInstance(derObject);
		// The first element of the SEQUENCE is never read; a second element that is not an OCTET
		// STRING fails the cast.
		DERObject bXObj = asn1Sequence.getObjectAt(1).getDERObject();

		DEROctetString x = (DEROctetString) bXObj;
		byte[] encryptedDataTem = x.getOctets();
		byte[] cfcaByte = new byte[encryptedDataTem.length];
		System.arraycopy(encryptedDataTem, 0, cfcaByte, 0, cfcaByte.length);

		byte[] bX = new byte[32];
		byte[] bY = new byte[32];
		byte[] bM = new byte[32];
		// C is everything after the first 96 bytes, so a 112-byte octet string gives a 16-byte C;
		// fewer than 96 bytes gives a negative array size and throws.
		byte[] bC = new byte[cfcaByte.length - 96];
		System.arraycopy(cfcaByte, 0, bX, 0, 32);
		System.arraycopy(cfcaByte, 32, bY, 0, 32);
		System.arraycopy(cfcaByte, 64, bM, 0, 32);
		System.arraycopy(cfcaByte, 96, bC, 0, bC.length);

		SM2Signer sm2Signer = new SM2Signer();
		byte[] buffer = sm2Signer.decrypt(privateKey, bX, bY, bM, bC);
		return buffer;
	}

	/**
	 * Passes algId, the padding flag, key and IV straight to the device cipher and strips the
	 * status word; a nonzero status returns null.
	 */
	public byte[] sm4Encrypt(int algId, boolean forPKCS5Padding, byte[] key,
			byte[] iv, byte[] dataInput) {
		byte[] buffer = device.encrypt(algId, forPKCS5Padding, key, iv,
				dataInput);
		int rv = MathUtil.byte2int(buffer, 0);
		byte[] enData = null;
		if (rv != 0) {
			return null;
		}
		enData = new byte[buffer.length - 4];
		System.arraycopy(buffer, 4, enData, 0, enData.length);
		return enData;
	}

	/**
	 * Mirror of sm4Encrypt using the device decrypt call; algId is also passed unchanged.
	 */
	public byte[] sm4Decrypt(int algId, boolean forPKCS5Padding, byte[] key,
			byte[] iv, byte[] dataInput) {

		byte[] buffer = device.decrypt(algId, forPKCS5Padding, key, iv,
				dataInput);
		int rv = MathUtil.byte2int(buffer, 0);
		byte[] enData = null;
		if (rv != 0) {
			return null;
		}
		enData = new byte[buffer.length - 4];
		System.arraycopy(buffer, 4, enData, 0, enData.length);

		return enData;
	}

	/**
	 * Accepts only algId 1021 or 1022 and maps them to the device ids 8193 and 8194; any other
	 * value returns null before the device is called.
	 */
	public byte[] des3Encrypt(int algId, boolean forPKCS5Padding, byte[] key,
			byte[] iv, byte[] dataInput) {
		if (algId == 1021) {
			algId = 8193;
		} else if (algId == 1022) {
			algId = 8194;
		} else {
			return null;
		}

		byte[] buffer = device.encrypt(algId, forPKCS5Padding, key, iv, dataInput);
		int rv = MathUtil.byte2int(buffer, 0);
		byte[] enData = null;
		if (rv != 0) {
			return null;
		}
		enData = new byte[buffer.length - 4];
		System.arraycopy(buffer, 4, enData, 0, enData.length);
		return enData;
	}

	/**
	 * Uses the same id mapping as des3Encrypt, so both sides translate identically; unmapped ids
	 * return null.
	 */
	public byte[] des3Decrypt(int algId, boolean forPKCS5Padding, byte[] key,
			byte[] iv, byte[] dataInput) {
		if (algId == 1021) {
			algId = 8193;
		} else if (algId == 1022) {
			algId = 8194;
		} else {
			return null;
		}

		byte[] buffer = device.decrypt(algId, forPKCS5Padding, key, iv, dataInput);
		int rv = MathUtil.byte2int(buffer, 0);
		byte[] enData = null;
		if (rv != 0) {
			return null;
		}
		enData = new byte[buffer.length - 4];
		System.arraycopy(buffer, 4, enData, 0, enData.length);
		return enData;
	}

	/**
	 * Builds a Base64 PKCS#10 request for an SM2 key pair: it wraps the public key in
	 * SubjectPublicKeyInfo, DER-encodes the request info with no attributes, signs those exact
	 * bytes, and wraps the info, signature algorithm and signature bit string. Signing failures
	 * surface as SignatureException from sm3WithSM2SignUtil.
	 */
	public String p10GeneratorString_SM2(String dn, DeviceKeyPair keyPair)
			throws Exception {
		byte[] privateKey = keyPair.getPrivateKey();
		byte[] publicKey = keyPair.getPublicKey();
		// The stored 64-byte X||Y gets a 0x04 byte in front to form the 65-byte point in the
		// request, while the signing call below still receives the bare 64 bytes.
		byte[] bPubKey = new byte[publicKey.length + 1];
		System.arraycopy(new byte[] { 0x04 }, 0, bPubKey, 0, 1);
		System.arraycopy(publicKey, 0, bPubKey, 1, publicKey.length);

		AlgorithmIdentifier keyAlg = new AlgorithmIdentifier(
				X9ObjectIdentifiers.id_ecPublicKey,
				new DERObjectIdentifier("1.2.156.10197.1.301"));

		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(keyAlg, bPubKey);
		X509Name subject = new X509Name(dn);
		CertificationRequestInfo certReqInfo = new CertificationRequestInfo(
				subject, spki, null);
		// The signature covers these DER bytes, so the request info must not change after this
		// encoding or the signature will no longer match.
		byte[] bReqInfo = writeDERObj2Bytes(certReqInfo.getDERObject());

		byte[] derSign = sm3WithSM2SignUtil(bReqInfo, publicKey, privateKey);

		AlgorithmIdentifier signAlg = new AlgorithmIdentifier(
				new DERObjectIdentifier("1.2.156.10197.1.501"));
		CertificationRequest certReq = new CertificationRequest(certReqInfo,
				signAlg, new DERBitString(derSign));
		byte[] bP10 = writeDERObj2Bytes(certReq.getDERObject());
		// Base64 of the full DER request is the return value; no PEM header is added.
		String strBase64P10 = new String(Base64.encode(bP10));
		return strBase64P10;
	}

	/**
	 * Same as p10GeneratorString_SM2, but the caller-supplied extension set becomes the
	 * request-info attributes and is therefore covered by the signature.
	 */
	public String p10GeneratorString_SM2ForDZHT(String dn,
			ASN1Set extension, DeviceKeyPair keyPair)
			throws Exception {
		byte[] privateKey = keyPair.getPrivateKey();
		byte[] publicKey = keyPair.getPublicKey();
		byte[] bPubKey = new byte[publicKey.length + 1];
		System.arraycopy(new byte[] { 0x04 }, 0, bPubKey, 0, 1);
		System.arraycopy(publicKey, 0, bPubKey, 1, publicKey.length);

		AlgorithmIdentifier keyAlg = new AlgorithmIdentifier(
				X9ObjectIdentifiers.id_ecPublicKey,
				new DERObjectIdentifier("1.2.156.10197.1.301"));

		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(keyAlg, bPubKey);
		X509Name subject = new X509Name(dn);
		CertificationRequestInfo certReqInfo = new CertificationRequestInfo(
				subject, spki, extension);
		byte[] bReqInfo = writeDERObj2Bytes(certReqInfo.getDERObject());

		byte[] derSign = sm3WithSM2SignUtil(bReqInfo, publicKey, privateKey);

		AlgorithmIdentifier signAlg = new AlgorithmIdentifier(
				new DERObjectIdentifier("1.2.156.10197.1.501"));
		CertificationRequest certReq = new CertificationRequest(certReqInfo,
				signAlg, new DERBitString(derSign));
		byte[] bP10 = writeDERObj2Bytes(certReq.getDERObject());
		String strBase64P10 = new String(Base64.encode(bP10));
		return strBase64P10;
	}

	/**
	 * Same flow as p10GeneratorString_SM2, except the DN is parsed with X5094JitEntryConverter,
	 * which decides how each DN value is encoded, and the signature AlgorithmIdentifier is built
	 * with null parameters passed explicitly.
	 */
	public String p10GeneratorString_SM2ForJit(String dn,
			DeviceKeyPair keyPair) throws Exception {
		byte[] privateKey = keyPair.getPrivateKey();
		byte[] publicKey = keyPair.getPublicKey();
		byte[] bPubKey = new byte[publicKey.length + 1];
		System.arraycopy(new byte[] { 0x04 }, 0, bPubKey, 0, 1);
		System.arraycopy(publicKey, 0, bPubKey, 1, publicKey.length);

		AlgorithmIdentifier keyAlg = new AlgorithmIdentifier(
				X9ObjectIdentifiers.id_ecPublicKey,
				new DERObjectIdentifier("1.2.156.10197.1.301"));

		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(keyAlg, bPubKey);
		X509Name subject = new X509Name(dn, new X5094JitEntryConverter());
		CertificationRequestInfo certReqInfo = new CertificationRequestInfo(
				subject, spki, null);
		byte[] bReqInfo = writeDERObj2Bytes(certReqInfo.getDERObject());

		byte[] derSign = sm3WithSM2SignUtil(bReqInfo, publicKey, privateKey);

		AlgorithmIdentifier signAlg = new AlgorithmIdentifier(
				new DERObjectIdentifier("1.2.156.10197.1.501"), null);
		CertificationRequest certReq = new CertificationRequest(certReqInfo,
				signAlg, new DERBitString(derSign));
		byte[] bP10 = writeDERObj2Bytes(certReq.getDERObject());
		String strBase64P10 = new String(Base64.encode(bP10));
		return strBase64P10;
	}

	/**
	 * Same request as p10GeneratorString_SM2, but it records the public key, encoded request info,
	 * each signing step and the final request in Base64 in a text buffer and writes that buffer to
	 * fOutputStream. It writes only if every step succeeds, and it does not close the stream.
	 */
	public String p10GeneratorString_SM21(String dn,
			DeviceKeyPair keyPair, FileOutputStream fOutputStream)
			throws Exception {
		byte[] privateKey = keyPair.getPrivateKey();
		byte[] publicKey = keyPair.getPublicKey();
		StringBuffer sBuffer = new StringBuffer();
		// The log holds only public values, signatures and encodings; the private key is never
		// appended.
		sBuffer.append("publicKey: " + Base64.encode_str(publicKey) + "\n");

		byte[] bPubKey = new byte[publicKey.length + 1];
		System.arraycopy(new byte[] { 0x04 }, 0, bPubKey, 0, 1);
		System.arraycopy(publicKey, 0, bPubKey, 1, publicKey.length);
		sBuffer.append("publicKey: " + Base64.encode_str(publicKey) + "\n");

		AlgorithmIdentifier keyAlg = new AlgorithmIdentifier(
				X9ObjectIdentifiers.id_ecPublicKey,
				new DERObjectIdentifier("1.2.156.10197.1.301"));

		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(keyAlg, bPubKey);
		X509Name subject = new X509Name(dn);
		CertificationRequestInfo certReqInfo = new CertificationRequestInfo(
				subject, spki, null);
		byte[] bReqInfo = writeDERObj2Bytes(certReqInfo.getDERObject());
		sBuffer.append("bReqInfo: " + Base64.encode_str(bReqInfo) + "\n");

		byte[] derSign = sm3WithSM2SignUtilsb(bReqInfo, publicKey,
				privateKey, sBuffer);
		sBuffer.append("derSign: " + Base64.encode_str(derSign) + "\n");

		AlgorithmIdentifier signAlg = new AlgorithmIdentifier(
				new DERObjectIdentifier("1.2.156.10197.1.501"));
		CertificationRequest certReq = new CertificationRequest(certReqInfo,
				signAlg, new DERBitString(derSign));
		sBuffer.append("certReq: " + certReq + "\n");
		byte[] bP10 = writeDERObj2Bytes(certReq.getDERObject());
		sBuffer.append("bP10: " + Base64.encode_str(bP10) + "\n");

		String strBase64P10 = new String(Base64.encode(bP10));
		// The text is written with the platform default charset; the returned value is the same
		// Base64 request as p10GeneratorString_SM2 would give.
		fOutputStream.write(sBuffer.toString().getBytes());
		return strBase64P10;
	}

	/**
	 * Builds an SM2 PKCS#10 request whose attributes hold two entries: a challenge-password
	 * attribute with a fixed printable string, and an attribute carrying a structure built from
	 * tempPublicKey. Because the attributes are part of the signed request info, both are covered
	 * by the signature.
	 */
	public String p10GeneratorString_SM2ForCFCA(String dn,
			DeviceKeyPair keyPair, byte[] tempPublicKey)
			throws Exception {
		byte[] privateKey = keyPair.getPrivateKey();
		byte[] publicKey = keyPair.getPublicKey();
		byte[] bPubKey = new byte[publicKey.length + 1];
		System.arraycopy(new byte[] { 0x04 }, 0, bPubKey, 0, 1);
		System.arraycopy(publicKey, 0, bPubKey, 1, publicKey.length);

		AlgorithmIdentifier keyAlg = new AlgorithmIdentifier(
				X9ObjectIdentifiers.id_ecPublicKey,
				new DERObjectIdentifier("1.2.156.10197.1.301"));
		SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(keyAlg, bPubKey);
		X509Name subject = new X509Name(dn);

		// Each attribute is a SEQUENCE of its OID and a value; the two sequences are collected
		// into a set below.
		DERObjectIdentifier chanllegPasswordOID = new DERObjectIdentifier(
				"1.2.840.113549.1.9.7");
		DERPrintableString password = new DERPrintableString("111111");
		ASN1EncodableVector v1 = new ASN1EncodableVector();
		v1.add(chanllegPasswordOID);
		v1.add(password);

		DERObjectIdentifier tempPublicKeyOID = new DERObjectIdentifier(
				"1.2.840.113549.1.9.63");
		byte[] byte2 = { (byte) 0x30, (byte) 0x81, (byte) 0x8e, (byte) 0x02,
				(byte) 0x01, (byte) 0x01, (byte) 0x04, (byte) 0x81, (byte) 0x88 };
		byte[] byte1 = { (byte) 0x00, (byte) 0xb4, (byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x01, (byte) 0x00, (byte) 0x00 };
		byte[] x = new byte[32];
		byte[] y = new byte[32];
		// tempPublicKey must hold at least 64 bytes, read as X in the first 32 and Y in the next
		// 32; a shorter array throws.
		System.arraycopy(tempPublicKey, 0, x, 0, 32);
		System.arraycopy(tempPublicKey, 32, y, 0, 32);
		byte[] extendBytes = new byte[32];
		for (int i = 0; i < 32; i++) {
			extendBytes[i] = (byte) 0x00;
		}
		// The block is 145 bytes: a fixed 9-byte prefix, a fixed 8-byte block, X, 32 zero bytes,
		// Y, then 32 zero bytes, at offsets 0, 9, 17, 49, 81 and 113.
		byte[] tempPublicKeyData = new byte[9 + 8 + 32 + 32 + 32 + 32];
		System.arraycopy(byte2, 0, tempPublicKeyData, 0, 9);

		System.arraycopy(byte1, 0, tempPublicKeyData, 9, 8);
		System.arraycopy(x, 0, tempPublicKeyData, 9 + 8, 32);
		System.arraycopy(extendBytes, 0, tempPublicKeyData, 9 + 8 + 32, 32);
		System.arraycopy(y, 0, tempPublicKeyData, 9 + 8 + 32 + 32, 32);
		System.arraycopy(extendBytes, 0, tempPublicKeyData, 9 + 8 + 32 + 32
				+ 32, 32);
		ASN1EncodableVector v2 = new ASN1EncodableVector();
		v2.add(tempPublicKeyOID);
		v2.add(new DEROctetString(tempPublicKeyData));
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERSequence(v1));
		v.add(new DERSequence(v2));
		// Both attribute sequences go into one set, which becomes the attributes field of the
		// request info.
		ASN1Set attrSet = new BERSet(v);

		CertificationRequestInfo certReqInfo = new CertificationRequestInfo(
				subject,spki,attrSet );
		byte[] bReqInfo = writeDERObj2Bytes(certReqInfo.getDERObject());

		// The signing key pair is keyPair; tempPublicKey only appears inside the attribute and
		// plays no part in signing.
		byte[] derSign = sm3WithSM2SignUtil(bReqInfo, publicKey, privateKey);
		AlgorithmIdentifier signAlg = new AlgorithmIdentifier(
				new DERObjectIdentifier("1.2.156.10197.1.501"));
		CertificationRequest certReq = new CertificationRequest(certReqInfo,
				signAlg, new DERBitString(derSign));
		byte[] bP10 = writeDERObj2Bytes(certReq.getDERObject());
		String strBase64P10 = new String(Base64.encode(bP10));
		return strBase64P10;
	}

	/**
	 * Same signing steps and exceptions as sm3WithSM2SignUtil, but it appends Base64 or text forms
	 * of each intermediate value to sBuffer so p10GeneratorString_SM21 can write a trace.
	 */
	public byte[] sm3WithSM2SignUtilsb(byte[] src, byte[] publicKey,
			byte[] privateKey, StringBuffer sBuffer) throws SignatureException {
		
		byte[] id = "1234567812345678".getBytes();
		int rv = 0;
		byte[] buffer = device.sm3Hash(src, publicKey, id);
		// The raw device buffer, status included, is logged before the status is checked, so the
		// trace shows failed hashes too.
		sBuffer.append("in sign,buffer: " + Base64.encode_str(buffer) + "\n");

		rv = MathUtil.byte2int(buffer, 0);
		byte[] hash = null;
		if (rv != 0)
			throw new SignatureException("sm3 failed, rv[0x"
					+ Integer.toHexString(rv) + "]");
		hash = new byte[buffer.length - 4];
		System.arraycopy(buffer, 4, hash, 0, hash.length);
		sBuffer.append("in sign,hash: " + Base64.encode_str(hash) + "\n");

		int algId = 257;
		buffer = device.sm2ExternalSign(algId, hash, privateKey);
		sBuffer.append("in sign,sign: " + Base64.encode_str(buffer) + "\n");
		rv = MathUtil.byte2int(buffer, 0);
		if (rv != 0) {
			throw new SignatureException("external sign failed, rv[0x"
					+ Integer.toHexString(rv) + "]");
		}

		byte[] r = new byte[32];
		byte[] s = new byte[32];
		System.arraycopy(buffer, 4, r, 0, 32);
		System.arraycopy(buffer, 36, s, 0, 32);
		sBuffer.append("in sign,r: " + Base64.encode_str(r) + "\n");
		sBuffer.append("in sign,s: " + Base64.encode_str(s) + "\n");

		DERInteger derR = new DERInteger(new BigInteger(1, r));
		DERInteger derS = new DERInteger(new BigInteger(1, s));
		sBuffer.append("in sign,derR: " + derR + "\n");
		sBuffer.append("in sign,derS: " + derS + "\n");

		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(derR);
		v.add(derS);
		sBuffer.append("in sign,v: " + v + "\n");
		DERSequence seq = new DERSequence(v);
		sBuffer.append("in sign,seq: " + seq + "\n");
		try {
			byte[] derSign = writeDERObj2Bytes(seq);
			sBuffer.append("in sign,derSign: " + Base64.encode_str(derSign)
					+ "\n");
			return derSign;
		} catch (IOException e) {
			throw new SignatureException(e.getMessage());
		}
	}

	/**
	 * Asks the device for a new SM2 key pair and splits the result into a 64-byte X||Y public key
	 * and a 32-byte private key, returning null and printing the status on failure.
	 */
	public DeviceKeyPair genSm2Keypair() {
		DeviceKeyPair keyPair = new DeviceKeyPair();
		byte[] publicKey = new byte[64];
		byte[] privateKey = new byte[32];
		byte[] buffer = device.sm2GenKeyPair();
		// Reads the status with ByteArrayUtil rather than MathUtil; as elsewhere, only zero counts
		// as success.
		int rv = ByteArrayUtil.getFirstIntFromByteArray(buffer, 0);
		if (rv != 0) {
			System.err.println("sm2GenKeyPair failed, rv[0x"
					+ Integer.toHexString(rv) + "]");
			return null;
		}
		// result layout: status(4) | public key(64) | private key(32)
		System.arraycopy(buffer, 4, publicKey, 0, 64);
		System.arraycopy(buffer, 68, privateKey, 0, 32);
		keyPair.setPrivateKey(privateKey);
		keyPair.setPublicKey(publicKey);
		return keyPair;
	}

	/**
	 * DER-encodes any ASN.1 object into a fresh byte array; shared by the signers and the P10
	 * builders, which need the exact DER bytes for hashing and output.
	 */
	public static byte[] writeDERObj2Bytes(DEREncodable obj) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DEROutputStream dos = new DEROutputStream(bos);
		dos.writeObject(obj);
		byte[] bDerObj = bos.toByteArray();
		bos.close();
		return bDerObj;
	}

	/**
	 * Returns n random bytes: the device supplies them when the Card test below passes, and
	 * java.security.SecureRandom supplies them otherwise.
	 */
	public byte[] genRandom(int n) {
		// Class.isAssignableFrom is true only when Card.class is the device's runtime class or a
		// subtype of it.
		if (device.getClass().isAssignableFrom(Card.class)) {
			byte[] buffer = device.generateRandom(n);

			int rv = MathUtil.byte2int(buffer, 0);
			byte[] random = null;
			if (rv != 0) {
				LoggerUtil.errorlog("genRandom failed, rv[0x"
						+ Integer.toHexString(rv) + "]", "\n");
				return null;
			}

			// The length comes from the device result, not from n; the status word is stripped as
			// usual.
			random = new byte[buffer.length - 4];
			System.arraycopy(buffer, 4, random, 0, random.length);
			return random;
		} else {
			// A new SecureRandom is created on each call, and exactly n bytes are returned.
			SecureRandom rand = new SecureRandom();
			byte[] newRan = new byte[n];
			rand.nextBytes(newRan);
			return newRan;
		}
	}

	/**
	 * Unlike the other wrappers, this returns the device result unchanged, status word included,
	 * so the caller must check and strip the first four bytes.
	 */
	public byte[] genRSAKeyPair(int keyLen) {

		return device.rsaGenKeyPair(keyLen);
	}

	/**
	 * Decrypts RSA PKCS#1 v1.5 ciphertext through the JCE with the default provider, independent
	 * of the chosen device; any exception is logged and turns into null.
	 */
	public byte[] rsaExternalDecrypt(PrivateKey privateKey, byte[] cipher) {

		Cipher cpher;
		try {
			cpher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cpher.init(Cipher.DECRYPT_MODE, privateKey);
			return cpher.doFinal(cipher);
		} catch (Exception e) {
			LoggerUtil.errorlog("rsaExternalDecrypt exception", e.getMessage());
			return null;
		}
	}

	/**
	 * Produces an RSA signature over a given digest on a path picked from the device's runtime
	 * class. Card and SM2Algorithm use the device with the raw privateKey bytes, while
	 * SM2JavaAlgorithm uses BJCASigner with privateCrtKey and returns its result directly, without
	 * a status word.
	 */
	public byte[] externalSign(RSAPrivateCrtKeyParameters privateCrtKey,
			byte[] hash, byte[] privateKey) {

		byte[] signedData = null;
		byte[] buffer = null;
		// On the Card path the algorithm id is always 1, whatever the hash length.
		if (device.getClass().isAssignableFrom(Card.class)) {
			buffer = device.externalSign(1, hash, privateKey);
		} else if (device.getClass().isAssignableFrom(SM2Algorithm.class)) {
			// algorithm chosen by hash length: SHA-1, SHA-256, SHA-512
			if (hash != null && hash.length == 20) {
				buffer = device.externalSign(1, hash, privateKey);
			} else if (hash != null && hash.length == 32) {
				buffer = device.externalSign(2, hash, privateKey);
			} else if (hash != null && hash.length == 64) {
				buffer = device.externalSign(3, hash, privateKey);
			}
		} else if (device.getClass().isAssignableFrom(SM2JavaAlgorithm.class)) {
			// The digest class is chosen the same way as the device ids above; for example, a
			// 64-byte hash selects SHA512Digest.
			BJCASigner bjcaSigner = null;
			if (hash != null && hash.length == 20) {
				bjcaSigner = new BJCASigner(new SHA1Digest());
			} else if (hash != null && hash.length == 32) {
				bjcaSigner = new BJCASigner(new SHA256Digest());
			} else if (hash != null && hash.length == 64) {
				bjcaSigner = new BJCASigner(new SHA512Digest());
			}
			bjcaSigner.init(true, privateCrtKey);
			bjcaSigner.update(hash, 0, hash.length);
			try {
				signedData = bjcaSigner.generateSignature();
				return signedData;
			} catch (Exception e) {
				LoggerUtil
						.errorlog("externalSign exception", e.getMessage());
				return null;
			}
		}

		// Only device paths reach this point; the status word is checked and then stripped from
		// the signature.
		int rv = ByteArrayUtil.getFirstIntFromByteArray(buffer, 0);
		if (rv != 0) {
			LoggerUtil.errorlog("external sign failed, rv[0x"
					+ Integer.toHexString(rv) + "]", "\n");
			return null;
		}
		signedData = new byte[buffer.length - 4];
		System.arraycopy(buffer, 4, signedData, 0, buffer.length - 4);
		return signedData;
	}

	/**
	 * Demonstration that uses the pure-Java back end to generate an SM2 key pair and print a
	 * Base64 P10 for a sample DN; any exception is printed rather than rethrown.
	 */
	public static void main(String[] arg) throws Exception {
		try {
			WrapCard wrapCard = new WrapCard();

			DeviceKeyPair deviceKeyPair = wrapCard.genSm2Keypair();
			String p10 = wrapCard.p10GeneratorString_SM2("c=cn,cn=demo",
					deviceKeyPair);
			System.out.println(p10);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
