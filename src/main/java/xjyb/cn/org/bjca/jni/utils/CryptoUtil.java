/*
 * Runs symmetric encryption or decryption through the native BjcaApiEngine. symm creates a key
 * object from algId, mode, key and iv, processes the whole input in one call, destroys the key
 * object and trims the output to the length the library reports. The public methods add the Base64
 * layer, producing ciphertext on encrypt and reading it on decrypt, and turn a null from symm into
 * their checked exceptions.
 */
package xjyb.cn.org.bjca.jni.utils;

import xjyb.bjcasafeapi.BjcaApiEngine;
import xjyb.cn.org.bjca.exception.DecryptDataException;
import xjyb.cn.org.bjca.exception.EncryptDataException;
import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.cn.org.bjca.utils.Base64Util;

/**
 * 对称加解密（底层库BCA_CreateSymmKeyObj/BCA_SymmEncrypt/BCA_SymmDecrypt，PKCS#5填充）
 */
public class CryptoUtil extends SuperUtil {

	public CryptoUtil(String appName) {
		super(appName);
	}

	/**
	 * 加密，返回Base64密文
	 */
	public String BJS_SymmEncrypt(BjcaApiEngine apiengine, long algId, long mode, byte[] key, int keyLen, byte[] iv,
			byte[] inData) throws EncryptDataException {
		byte[] outData = symm(apiengine, true, algId, mode, key, keyLen, iv, inData);
		if (outData == null) {
			throw new EncryptDataException("对称加密出错！");
		}
		return new Base64Util(applicationName).BJS_EncodeBase64(outData);
	}

	/**
	 * 解密Base64密文
	 */
	public byte[] BJS_SymmDecrypt(BjcaApiEngine apiengine, long algId, long mode, byte[] key, int keyLen, byte[] iv,
			String inData) throws DecryptDataException {
		byte[] outData = symm(apiengine, false, algId, mode, key, keyLen, iv, new Base64Util(applicationName).BJS_DecodeBase64(inData));
		if (outData == null) {
			throw new DecryptDataException("对称解密出错！");
		}
		return outData;
	}

	byte[] symm(BjcaApiEngine apiengine, boolean encrypt, long algId, long mode, byte[] key, int keyLen, byte[] iv, byte[] inData) {
		long[] keyObj = new long[1];
		try {
			// A nonzero return is a library error, and the single-element keyObj array receives
			// the handle.
			if (apiengine.BCA_CreateSymmKeyObj(keyObj, algId, mode, 1L, key, keyLen, iv) != 0) {
				errorlog("创建对称密钥对象出错！");
				return null;
			}
			// The output buffer is the input length plus 32 bytes, leaving room for padding, so 20
			// bytes of input get a 52-byte buffer. outLen carries the capacity in and the actual
			// length out.
			byte[] outData = new byte[inData.length + 32];
			long[] outLen = new long[] { outData.length };
			int rv = encrypt ? apiengine.BCA_SymmEncrypt(keyObj[0], inData, inData.length, outData, outLen)
					: apiengine.BCA_SymmDecrypt(keyObj[0], inData, inData.length, outData, outLen);
			// The key object is destroyed before rv is checked, so it is released whether the
			// library call succeeded or failed.
			apiengine.BCA_DestroySymmKeyObj(keyObj[0]);
			if (rv != 0) {
				errorlog("对称加解密出错,错误码 == " + rv);
				return null;
			}
			return java.util.Arrays.copyOf(outData, (int) outLen[0]);
		} catch (Exception e) {
			errorlog("底层库出现错误,对称加解密出错！", e);
			return null;
		}
	}
}
