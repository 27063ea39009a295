/*
 * Signs, verifies, encrypts and decrypts with RSA, taking public keys from X.509 certificates
 * through getPublicKey. Input is streamed through the shared verify helper, or through a matching
 * loop when signing, and a numeric signMethod selects the digest. The String and file overloads
 * decode Base64 certificates and signatures and pass the data on to the InputStream forms. In
 * those forms a read failure becomes HashException, while any other verification failure is logged
 * and reported as false. Private-key decryption and signing of a hash go through WrapCard, and the
 * other operations use the JCA Signature and Cipher classes.
 */
package xjyb.cn.org.bjca.java.utils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

import xjyb.cn.org.bjca.exception.GetCertInfoException;
import xjyb.cn.org.bjca.exception.HashException;
import xjyb.cn.org.bjca.exception.RsaDecryptException;
import xjyb.cn.org.bjca.exception.RsaEncryptException;
import xjyb.cn.org.bjca.exception.RsaSignException;
import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.cn.org.bjca.utils.Base64Util;
import xjyb.com.sansec.device.local.WrapCard;
import xjyb.org.bjca.asn1.ASN1Object;
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.x509.RSAPublicKeyStructure;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.crypto.Digest;
import xjyb.org.bjca.crypto.digests.SHA1Digest;
import xjyb.org.bjca.crypto.digests.SHA256Digest;
import xjyb.org.bjca.crypto.digests.SHA512Digest;
import xjyb.org.bjca.crypto.params.RSAKeyParameters;
import xjyb.org.bjca.crypto.params.RSAPrivateCrtKeyParameters;
import xjyb.org.bjca.crypto.signers.BJCASigner;
import xjyb.org.bjca.jce.interfaces.P11Interface;

/**
 * RSA签名验证与加解密（签名算法：1-MD2withRSA，2-MD5withRSA，3-SHA1withRSA；OAEP加解密）
 */
public class RsaUtil extends SuperUtil {

	public RsaUtil(String appName) {
		super(appName);
	}

	/**
	 * 用证书验证对原文的签名
	 */
	public boolean BJK_RsaVerifyNoHash(byte[] inData, byte[] signValue, byte[] cert, long signMethod)
			throws GetCertInfoException {
		// A certificate parsing error reaches the caller as GetCertInfoException, while any other
		// failure, such as a malformed signature value or an unknown algorithm, is logged and
		// treated as a failed verification.
		try {
			return verify(getPublicKey(cert), signMethod, new ByteArrayInputStream(inData), signValue);
		} catch (GetCertInfoException e) {
			throw e;
		} catch (Exception e) {
			errorlog("RSA验签名出错！", e);
			return false;
		}
	}

	/**
	 * 用证书(Base64)验证对文件的签名(Base64)
	 */
	public boolean BJK_RsaVerify_File(String inFile, String signValue, String cert, long signMethod)
			throws GetCertInfoException, HashException {
		// try-with-resources closes the file after delegating, so a missing or unreadable file
		// raises HashException rather than returning false.
		try (InputStream in = new FileInputStream(inFile)) {
			return BJK_RsaVerify_File(in, signValue, cert, signMethod);
		} catch (java.io.IOException e) {
			errorlog("读取待验证文件出错！", e);
			throw new HashException("读取待验证文件出错！");
		}
	}

	/**
	 * 用证书验证对摘要的PKCS#1签名（摘要算法由摘要长度确定）
	 */
	public boolean verifySignHashedData(byte[] hashedData, byte[] signedData, X509CertificateStructure cert) {
		try {
			// The certificate's subjectPublicKey bits are parsed as a DER sequence, from which the
			// modulus and public exponent are read.
			RSAPublicKeyStructure rsaKey = new RSAPublicKeyStructure((ASN1Sequence) ASN1Object
					.fromByteArray(cert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes()));
			// The hash algorithm is inferred from the digest length: 32 bytes selects SHA-256, 64
			// bytes SHA-512, and any other length, such as a 20-byte digest, SHA-1.
			Digest digest = hashedData.length == 32 ? new SHA256Digest()
					: hashedData.length == 64 ? new SHA512Digest() : new SHA1Digest();
			BJCASigner signer = new BJCASigner(digest);
			// false puts the signer in verification mode, and the key parameters are marked as
			// public.
			signer.init(false, new RSAKeyParameters(false, rsaKey.getModulus(), rsaKey.getPublicExponent()));
			// Callers hash the data themselves, and only the digest bytes are passed to the
			// signer.
			signer.update(hashedData, 0, hashedData.length);
			return signer.verifySignature(signedData);
		} catch (Exception e) {
			// Any parse or crypto failure, including a key that does not parse as an RSA sequence,
			// yields false.
			errorlog("RSA验证摘要签名出错！", e);
			return false;
		}
	}

	/**
	 * 用证书公钥加密（PKCS#1填充）
	 */
	public byte[] BJK_RsaEncrypt(byte[] inData, byte[] cert) throws GetCertInfoException, RsaEncryptException {
		// The certificate is parsed before the try, so a certificate error reaches the caller as
		// GetCertInfoException rather than RsaEncryptException.
		PublicKey publicKey = getPublicKey(cert);
		try {
			// PKCS#1 v1.5 padding limits inData to the modulus length minus 11 bytes, which is 245
			// bytes for a 2048-bit key. Longer input fails in doFinal and is reported as
			// RsaEncryptException.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return cipher.doFinal(inData);
		} catch (Exception e) {
			errorlog("RSA加密出错！", e);
			throw new RsaEncryptException("RSA加密出错！");
		}
	}

	/**
	 * 私钥解密（PKCS#1填充）
	 */
	public byte[] BJK_RsaDecrypt(byte[] encData, int initModel, String keyType, String container,
			byte[] pfx, PrivateKey privateKey, P11Interface p11Impl) throws RsaDecryptException {
		// A null privateKey skips WrapCard and, like a null result from rsaExternalDecrypt, ends
		// in RsaDecryptException.
		byte[] outData = privateKey == null ? null : new WrapCard().rsaExternalDecrypt(privateKey, encData);
		if (outData == null) {
			errorlog("RSA解密出错！");
			throw new RsaDecryptException("RSA解密出错！");
		}
		return outData;
	}

	/**
	 * Parses the encoded certificate with the JCA X.509 factory. Any parse error, including null
	 * bytes, is logged and becomes GetCertInfoException.
	 */
	private PublicKey getPublicKey(byte[] cert) throws GetCertInfoException {
		try {
			return CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(cert)).getPublicKey();
		} catch (Exception e) {
			errorlog("取证书信息出错！", e);
			throw new GetCertInfoException("取证书信息出错！");
		}
	}

	/**
	 * Every verification path uses this helper. It reads the stream to its end in 128 KiB chunks,
	 * so a large file is checked without being loaded whole, and it leaves closing the stream to
	 * the caller.
	 */
	private boolean verify(PublicKey publicKey, long signMethod, InputStream in, byte[] signValue)
			throws Exception {
		// signMethod 1 selects MD2withRSA, 2 selects MD5withRSA, and any other value, including 0
		// or 3, selects SHA1withRSA.
		Signature signature = Signature.getInstance(
				signMethod == 1L ? "MD2withRSA" : signMethod == 2L ? "MD5withRSA" : "SHA1withRSA");
		signature.initVerify(publicKey);
		byte[] buf = new byte[128 * 1024];
		int len;
		while ((len = in.read(buf)) != -1) {
			signature.update(buf, 0, len);
		}
		// verify returns false when a well-formed signature does not match, but a malformed value
		// throws SignatureException, which the callers turn into false.
		return signature.verify(signValue);
	}

	/**
	 * 用公钥验证对原文的SHA1withRSA签名
	 */
	public boolean BJK_RsaVerifyNoHash(byte[] inData, byte[] signValue, PublicKey publicKey) throws Exception {
		// Always uses method 3, which is SHA1withRSA, and unlike the certificate overload it lets
		// every exception propagate unchanged.
		return verify(publicKey, 3L, new ByteArrayInputStream(inData), signValue);
	}

	/**
	 * 用证书(Base64)验证对流的签名(Base64)
	 */
	public boolean BJK_RsaVerify_File(InputStream in, String signValue, String cert, long signMethod)
			throws GetCertInfoException, HashException {
		Base64Util base64Util = new Base64Util(applicationName);
		// The certificate is decoded and parsed before the try, so a bad certificate raises
		// GetCertInfoException instead of returning false.
		PublicKey publicKey = getPublicKey(base64Util.BJS_DecodeBase64(cert));
		try {
			return verify(publicKey, signMethod, in, base64Util.BJS_DecodeBase64(signValue));
		} catch (java.io.IOException e) {
			errorlog("读取待验证数据出错！", e);
			throw new HashException("读取待验证数据出错！");
		} catch (Exception e) {
			errorlog("RSA验签名出错！", e);
			return false;
		}
	}

	/**
	 * 对摘要做PKCS#1签名（摘要算法由摘要长度确定）
	 */
	public byte[] signHashedData(byte[] hashedData, int initModel, String keyType, String container,
			RSAPrivateCrtKeyParameters privateCrtKey, P11Interface p11Impl, byte[] privateKeyByte) {
		// The CRT key parameters and the raw private key bytes go to WrapCard.externalSign, and
		// its result is returned directly.
		return new WrapCard().externalSign(privateCrtKey, hashedData, privateKeyByte);
	}

	/**
	 * 对文件签名，返回Base64签名值
	 */
	public String BJK_RsaSign_File(String inFile, long signMethod, int initModel, byte[] pfx, String keyType,
			String container, PrivateKey privateKey, P11Interface p11Impl) throws HashException, RsaSignException {
		// Opens the file, signs it through the stream overload and then closes it. An error while
		// opening or closing the file becomes HashException.
		try (InputStream in = new FileInputStream(inFile)) {
			return BJK_RsaSign_File(in, signMethod, initModel, pfx, keyType, container, privateKey, p11Impl);
		} catch (java.io.IOException e) {
			errorlog("读取待签名文件出错！", e);
			throw new HashException("读取待签名文件出错！");
		}
	}

	/**
	 * 对流签名，返回Base64签名值
	 */
	public String BJK_RsaSign_File(InputStream in, long signMethod, int initModel, byte[] pfx, String keyType,
			String container, PrivateKey privateKey, P11Interface p11Impl) throws HashException, RsaSignException {
		try {
			// Uses the same signMethod mapping as verify: 1 gives MD2withRSA, 2 gives MD5withRSA,
			// and any other value gives SHA1withRSA.
			Signature signature = Signature.getInstance(
					signMethod == 1L ? "MD2withRSA" : signMethod == 2L ? "MD5withRSA" : "SHA1withRSA");
			// A privateKey that cannot be used for signing fails here and is reported as
			// RsaSignException.
			signature.initSign(privateKey);
			// The stream is read to its end in 128 KiB chunks and is not closed here, so the
			// caller owns it.
			byte[] buf = new byte[128 * 1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				signature.update(buf, 0, len);
			}
			return new Base64Util(applicationName).BJS_EncodeBase64(signature.sign());
		} catch (java.io.IOException e) {
			errorlog("读取待签名数据出错！", e);
			throw new HashException("读取待签名数据出错！");
		} catch (Exception e) {
			errorlog("RSA签名出错！", e);
			throw new RsaSignException("RSA签名出错！");
		}
	}

	/**
	 * 用证书公钥加密（OAEP填充），返回Base64
	 */
	public String BJK_RsaEncrypt_OAEP(byte[] inData, byte[] cert) throws GetCertInfoException, RsaEncryptException {
		PublicKey publicKey = getPublicKey(cert);
		try {
			// OAEP with SHA-1 and MGF1 accepts at most the modulus length minus 42 bytes, which is
			// 214 bytes for a 2048-bit key.
			Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			return new Base64Util(applicationName).BJS_EncodeBase64(cipher.doFinal(inData));
		} catch (Exception e) {
			errorlog("RSA OAEP加密出错！", e);
			throw new RsaEncryptException("RSA OAEP加密出错！");
		}
	}

	/**
	 * 私钥解密Base64密文（OAEP填充），返回原文字符串
	 */
	public String BJK_RsaDecrypt_OAEP(String encData, int initModel, String keyType, String container,
			byte[] pfx, PrivateKey privateKey, P11Interface p11Impl) throws RsaDecryptException {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			// The plaintext bytes become a String in the platform default charset, so the
			// encrypting side must have used a matching encoding.
			return new String(cipher.doFinal(new Base64Util(applicationName).BJS_DecodeBase64(encData)));
		} catch (Exception e) {
			errorlog("RSA OAEP解密出错！", e);
			throw new RsaDecryptException("RSA OAEP解密出错！");
		}
	}
}
