/*
 * Offers symmetric encryption and decryption in 3DES, SM4 and AES-CBC, each with and without
 * padding. 3DES and SM4 go to a new WrapCard on each call, which gets a mode constant, a padding
 * flag, the key, an IV (null for ECB) and the data; AES runs through the JCE. The stream variants
 * read all input into memory, call the byte-array 3DES ECB methods and write only on success.
 */
package xjyb.cn.org.bjca.java.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.com.sansec.device.local.WrapCard;

/**
 * 对称加解密（3DES、SM4、AES-256），有填充为PKCS#5，失败返回null
 */
public class CryptoUtil extends SuperUtil {

	/**
	 * Mode constants handed to WrapCard unchanged, one for each algorithm and chaining mode.
	 */
	private static final int DES3_ECB = 1021;
	private static final int DES3_CBC = 1022;
	private static final int SM4_ECB = 4097;
	private static final int SM4_CBC = 4098;

	public CryptoUtil(String appName) {
		super(appName);
	}

	public byte[] encryptData_3des_ecb(byte[] key, byte[] inData) {
		// true requests padding; the noPadding variants pass false.
		return new WrapCard().des3Encrypt(DES3_ECB, true, key, null, inData);
	}

	public byte[] decryptData_3des_ecb(byte[] key, byte[] inData) {
		return new WrapCard().des3Decrypt(DES3_ECB, true, key, null, inData);
	}

	public byte[] encryptData_3des_ecb_noPadding(byte[] key, byte[] inData) {
		return new WrapCard().des3Encrypt(DES3_ECB, false, key, null, inData);
	}

	public byte[] decryptData_3des_ecb_noPadding(byte[] key, byte[] inData) {
		return new WrapCard().des3Decrypt(DES3_ECB, false, key, null, inData);
	}

	public byte[] encryptData_3des_cbc(byte[] key, byte[] iv, byte[] inData) {
		return new WrapCard().des3Encrypt(DES3_CBC, true, key, iv, inData);
	}

	public byte[] decryptData_3des_cbc(byte[] key, byte[] iv, byte[] inData) {
		return new WrapCard().des3Decrypt(DES3_CBC, true, key, iv, inData);
	}

	public byte[] encryptData_3des_cbc_nopadding(byte[] key, byte[] iv, byte[] inData) {
		return new WrapCard().des3Encrypt(DES3_CBC, false, key, iv, inData);
	}

	public byte[] decryptData_3des_cbc_nopadding(byte[] key, byte[] iv, byte[] inData) {
		return new WrapCard().des3Decrypt(DES3_CBC, false, key, iv, inData);
	}

	public byte[] encryptData_sm4_cbc(byte[] key, byte[] iv, byte[] inData) {
		return new WrapCard().sm4Encrypt(SM4_CBC, true, key, iv, inData);
	}

	public byte[] decryptData_sm4_cbc(byte[] key, byte[] iv, byte[] inData) {
		return new WrapCard().sm4Decrypt(SM4_CBC, true, key, iv, inData);
	}

	public byte[] encryptData_sm4_cbc_nopadding(byte[] key, byte[] iv, byte[] inData) {
		return new WrapCard().sm4Encrypt(SM4_CBC, false, key, iv, inData);
	}

	public byte[] decryptData_sm4_cbc_nopadding(byte[] key, byte[] iv, byte[] inData) {
		return new WrapCard().sm4Decrypt(SM4_CBC, false, key, iv, inData);
	}

	public byte[] encryptData_sm4_ecb(byte[] key, byte[] inData) {
		return new WrapCard().sm4Encrypt(SM4_ECB, true, key, null, inData);
	}

	public byte[] decryptData_sm4_ecb(byte[] key, byte[] inData) {
		return new WrapCard().sm4Decrypt(SM4_ECB, true, key, null, inData);
	}

	public byte[] encryptData_sm4_ecb_nopadding(byte[] key, byte[] inData) {
		return new WrapCard().sm4Encrypt(SM4_ECB, false, key, null, inData);
	}

	public byte[] decryptData_sm4_ecb_nopadding(byte[] key, byte[] inData) {
		return new WrapCard().sm4Decrypt(SM4_ECB, false, key, null, inData);
	}

	public byte[] encryptData_aes_256_cbc(byte[] key, byte[] iv, byte[] inData) {
		// The AES key size follows the key length: 32 bytes gives AES-256, 16 or 24 would give
		// AES-128 or AES-192. The IV must be 16 bytes, or init throws and the result is null.
		return aes(Cipher.ENCRYPT_MODE, "AES/CBC/PKCS5Padding", key, iv, inData);
	}

	public byte[] encryptData_aes_256_cbc_nopadding(byte[] key, byte[] iv, byte[] inData) {
		// Without padding, input that is not a multiple of 16 bytes makes doFinal throw, which aes
		// turns into null.
		return aes(Cipher.ENCRYPT_MODE, "AES/CBC/NoPadding", key, iv, inData);
	}

	/**
	 * Decrypt takes its arguments as data, iv, key, the reverse of the encrypt methods' key, iv,
	 * data.
	 */
	public byte[] decryptData_aes_256_cbc(byte[] inData, byte[] iv, byte[] key) {
		return aes(Cipher.DECRYPT_MODE, "AES/CBC/PKCS5Padding", key, iv, inData);
	}

	public byte[] decryptData_aes_256_cbc_nopadding(byte[] inData, byte[] iv, byte[] key) {
		return aes(Cipher.DECRYPT_MODE, "AES/CBC/NoPadding", key, iv, inData);
	}

	/**
	 * 流加密（3DES ECB，PKCS#5填充）
	 */
	public boolean encryptData_3des_ecb(byte[] key, InputStream in, OutputStream out) throws IOException {
		// The whole input is buffered first; neither stream is closed here, and nothing is written
		// when the result is null.
		byte[] outData = encryptData_3des_ecb(key, readAll(in));
		if (outData != null) {
			out.write(outData);
		}
		return outData != null;
	}

	/**
	 * 流解密（3DES ECB，PKCS#5填充）
	 */
	public boolean decryptData_3des_ecb(byte[] key, InputStream in, OutputStream out) throws IOException {
		// A null result leaves out untouched and returns false.
		byte[] outData = decryptData_3des_ecb(key, readAll(in));
		if (outData != null) {
			out.write(outData);
		}
		return outData != null;
	}

	private byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		// Copies in 8192-byte chunks until -1; an empty stream gives an empty array.
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}

	private byte[] aes(int mode, String transformation, byte[] key, byte[] iv, byte[] inData) {
		try {
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return cipher.doFinal(inData);
		} catch (Exception e) {
			errorlog("AES加解密出错！", e);
			return null;
		}
	}
}
