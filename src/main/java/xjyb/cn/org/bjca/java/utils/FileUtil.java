/*
 * Reads a whole file, encrypts or decrypts it with 3DES ECB through CryptoUtil, and writes the
 * result to the output file. A null read, an algorithm id other than 102, or a null cipher result
 * is logged and thrown as the matching exception, so the output file is written only after a
 * successful transform.
 */
package xjyb.cn.org.bjca.java.utils;

import xjyb.cn.org.bjca.exception.DecryptDataException;
import xjyb.cn.org.bjca.exception.EncryptDataException;

/**
 * 文件读写与文件对称加解密（算法102：3DES ECB，PKCS#5填充）
 */
public class FileUtil extends xjyb.cn.org.bjca.utils.FileUtil {

	/**
	 * The only algorithm id the two file methods act on; with any other id outData stays null and
	 * they throw.
	 */
	private static final long DES3 = 102L;

	public FileUtil(String appName) {
		super(appName);
	}

	public boolean BJS_SymmEncFile(String inFile, String outFile, byte[] key, long algId, long mode)
			throws EncryptDataException {
		byte[] inData = readFile(inFile);
		byte[] outData = (algId == DES3 && inData != null)
				? new CryptoUtil(applicationName).encryptData_3des_ecb(key, inData) : null;
		if (outData == null) {
			errorlog("文件加密出错！");
			throw new EncryptDataException("文件加密出错！");
		}
		writeFile(outData, outFile);
		return true;
	}

	public boolean BJS_SymmDecFile(String inFile, String outFile, byte[] key, long algId, long mode)
			throws DecryptDataException {
		byte[] inData = readFile(inFile);
		byte[] outData = (algId == DES3 && inData != null)
				? new CryptoUtil(applicationName).decryptData_3des_ecb(key, inData) : null;
		if (outData == null) {
			errorlog("文件解密出错！");
			throw new DecryptDataException("文件解密出错！");
		}
		writeFile(outData, outFile);
		return true;
	}
}
