/*
 * Holds numeric identifier constants for hash, symmetric and asymmetric algorithms, key usages and
 * block cipher modes, plus two key lengths and one return code. Some groups mix int and long
 * declarations, so a value like BCA_ALGO_SM3 widens to long when compared with the other hash IDs.
 */
package xjyb.cn.org.bjca.valuebean;

public class BJCA_type {

	public static final int INT_FIELD_SIZE = 4;

	public static final long BCA_ALGO_MD2 = 0x1;
	public static final long BCA_ALGO_MD5 = 0x2;
	public static final long BCA_ALGO_SHA1_160 = 0x3;
	public static final int BCA_ALGO_SM3 = 0x4;

	public static final long BCA_ALGO_DES = 0x64;
	public static final long BCA_ALGO_3DES_2KEY = 0x65;
	public static final int BCA_ALGO_3DES_3KEY = 0x66;
	/**
	 * The three-key variant has its own ECB and CBC identifiers, separate from the base value
	 * 0x66.
	 */
	public static final int BCA_ALGO_3DES_3KEY_ECB = 0x03FD;
	public static final int BCA_ALGO_3DES_3KEY_CBC = 0x03FE;

	public static final long BCA_ALGO_SSF33 = 0x67;
	public static final long BCA_ALGO_RC2 = 0x68;
	public static final long BCA_ALGO_RC4 = 0x69;

	public static final long BCA_ALG0_AES_256 = 0x6A;
	/**
	 * AES-256 follows the same pattern: ECB and CBC get their own IDs apart from BCA_ALG0_AES_256.
	 */
	public static final long BCA_ALG0_AES_256_ECB = 0x0425;
	public static final long BCA_ALG0_AES_256_CBC = 0x0426;
	public static final long BCA_ALG0_AES_192 = 0x6B;
	public static final long BCA_ALG0_AES_128 = 0x6C;

	public static final long BCA_ALGO_RSA = 0xC8;

	/**
	 * SM4 is given only per-mode IDs; no mode-free SM4 constant is declared here.
	 */
	public static final int BCA_ALGO_SM4_CBC = 0x0190;
	public static final int BCA_ALGO_SM4_ECB = 0x0191;
	public static final int BCA_ALGO_SM4_OFB = 0x0192;
	public static final int BCA_ALGO_SM4_CFB = 0x0193;
	public static final int BCA_ALGO_SM4_CTR = 0x0194;

	/**
	 * 24 bytes is three 8-byte DES keys; the SM4 key below is 16 bytes.
	 */
	public static final int BCA_ALGO_3DES_3KEY_KEYLENGTH = 24; // 秘钥长度
	public static final int BCA_ALGO_SM4_CBC_KEYLENGTH = 16; // 秘钥长度

	// 密钥类型（KEYEXCHANGE为加密证书）
	public static final long BCA_KEYUSAGE_KEYEXCHANGE_P11 = 0x0;
	public static final long BCA_KEYUSAGE_KEYEXCHANGE = 0x1;
	public static final long BCA_KEYUSAGE_SIGN = 0x2;

	/**
	 * These mode codes are small values, distinct from the combined algorithm-and-mode IDs above.
	 */
	public static final int BCA_MODE_ECB = 0x01;
	public static final int BCA_MODE_CBC = 0x02;// 分组加密加密模式
	public static final int BCA_MODE_CFB = 0x03;// 分组加密加密模式
	public static final int BCA_MODE_OFB = 0x04;

	public static final long RV_CertRevokedErr = 0xFFFFFE09;
}
