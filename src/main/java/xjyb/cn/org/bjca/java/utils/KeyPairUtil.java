/*
 * Creates RSA keys from their encodings, generates RSA key pairs into the held keyPair, generates
 * SM2 pairs and signs digests through WrapCard. Either generatorKeyPair or setKeyPair must run
 * before the getters, which otherwise dereference a null keyPair. A failed RSA generation only
 * logs, leaving any earlier pair in place.
 */
package xjyb.cn.org.bjca.java.utils;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.com.sansec.device.local.WrapCard;
import xjyb.org.bjca.jce.valuebean.DeviceKeyPair;

/**
 * RSA密钥对：生成，由编码生成密钥对象，对摘要签名；SM2密钥对生成
 */
public class KeyPairUtil extends SuperUtil {

	/**
	 * Last generated or set pair, shared by all three getters; null until one of those calls
	 * succeeds.
	 */
	private KeyPair keyPair;

	public KeyPairUtil(String appName) {
		super(appName);
	}

	/**
	 * 由X.509(SubjectPublicKeyInfo)编码生成RSA公钥
	 */
	public PublicKey createPublicKey(byte[] encoded) throws InvalidKeySpecException {
		return rsaKeyFactory().generatePublic(new X509EncodedKeySpec(encoded));
	}

	/**
	 * 由PKCS#8编码生成RSA私钥
	 */
	public PrivateKey createPrivateKeyWithKeyEncoded(byte[] encoded) throws InvalidKeySpecException {
		return rsaKeyFactory().generatePrivate(new PKCS8EncodedKeySpec(encoded));
	}

	/**
	 * 对摘要做PKCS#1签名（摘要算法由摘要长度确定）
	 */
	public byte[] signHashedData(byte[] hash, PrivateKey privateKey) {
		// KeyUtil casts the key to RSAPrivateCrtKey, so a private key without CRT components fails
		// here with ClassCastException; the encoded key is passed alongside the CRT parameters.
		return new WrapCard().externalSign(new KeyUtil(applicationName).getPrivateKey(privateKey),
				hash, privateKey.getEncoded());
	}

	private KeyFactory rsaKeyFactory() throws InvalidKeySpecException {
		try {
			return KeyFactory.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			// Wrapping NoSuchAlgorithmException lets both public factory methods declare one
			// checked exception.
			throw new InvalidKeySpecException(e);
		}
	}

	/**
	 * 生成RSA密钥对（取用getPublicKey/getPrivateKey）
	 */
	public void generatorKeyPair(int length) {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			// An unsupported length makes initialize throw InvalidParameterException, which is
			// unchecked and not caught by the NoSuchAlgorithmException handler below.
			generator.initialize(length);
			keyPair = generator.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			errorlog("生成RSA密钥对出错！", e);
		}
	}

	/**
	 * 生成SM2密钥对（公钥X||Y，私钥d）
	 */
	public DeviceKeyPair generatorKeyPair_sm2() {
		return new WrapCard().genSm2Keypair();
	}

	public void setKeyPair(KeyPair keyPair) {
		this.keyPair = keyPair;
	}

	public PublicKey getPublicKey() {
		return keyPair.getPublic();
	}

	public PrivateKey getPrivateKey() {
		return keyPair.getPrivate();
	}

	public byte[] getPrivateKeyByte() {
		return keyPair.getPrivate().getEncoded();
	}
}
