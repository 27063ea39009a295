/*
 * Encrypts or decrypts a whole file in one pass: the inherited readFile loads it, a new CryptoUtil
 * runs the symmetric operation with the direction flag set to true or false, and the inherited
 * writeFile stores the result under outFile.
 */
package xjyb.cn.org.bjca.jni.utils;

import xjyb.bjcasafeapi.BjcaApiEngine;
import xjyb.cn.org.bjca.exception.DecryptDataException;
import xjyb.cn.org.bjca.exception.EncryptDataException;

/**
 * 文件读写与文件对称加解密（底层库）
 */
public class FileUtil extends xjyb.cn.org.bjca.utils.FileUtil {

	public FileUtil(String appName) {
		super(appName);
	}

	public boolean BJS_SymmEncFile(BjcaApiEngine apiengine, String inFile, String outFile, byte[] key, long algId,
			long mode) throws EncryptDataException {
		byte[] inData = readFile(inFile);
		// An unreadable file skips the cipher call and ends in the same exception as a cipher
		// failure; outFile is written only after a non-null result.
		byte[] outData = inData == null ? null : new CryptoUtil(applicationName).symm(apiengine, true, algId, mode, key, key.length, null, inData);
		if (outData == null) {
			throw new EncryptDataException("文件加密出错！");
		}
		writeFile(outData, outFile);
		return true;
	}

	public boolean BJS_SymmDecFile(BjcaApiEngine apiengine, String inFile, String outFile, byte[] key, long algId,
			long mode) throws DecryptDataException {
		byte[] inData = readFile(inFile);
		byte[] outData = inData == null ? null : new CryptoUtil(applicationName).symm(apiengine, false, algId, mode, key, key.length, null, inData);
		if (outData == null) {
			throw new DecryptDataException("文件解密出错！");
		}
		writeFile(outData, outFile);
		return true;
	}
}
