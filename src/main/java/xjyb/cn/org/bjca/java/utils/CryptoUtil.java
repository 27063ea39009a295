package xjyb.cn.org.bjca.java.utils;

import xjyb.cn.org.bjca.framework.SuperUtil;
import xjyb.com.sansec.device.local.WrapCard;

/**
 * 对称加解密（3DES、SM4），有填充为PKCS#5，失败返回null
 */
public class CryptoUtil extends SuperUtil {

	private static final int DES3_ECB = 1021;
	private static final int DES3_CBC = 1022;
	private static final int SM4_CBC = 4098;

	public CryptoUtil(String appName) {
		super(appName);
	}

	public byte[] encryptData_3des_ecb(byte[] key, byte[] inData) {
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
}
