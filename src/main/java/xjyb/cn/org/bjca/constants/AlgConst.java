/*
 * Collects algorithm names, numeric digest codes, byte lengths, key-pair type selectors and RSA
 * modulus sizes as constants. Only SHA1 and SHA256 have long codes, 1 and 2.
 */
package xjyb.cn.org.bjca.constants;

public class AlgConst {

    public static final String SHA1 = "SHA1";
    public static final long SHA1_LONG = 1;
    public static final String SHA256 = "SHA256";
    public static final long SHA256_LONG = 2;
    public static final String SM3 = "SM3";
    public static final String RSA = "RSA";
    public static final String ECC = "ECC";
    public static final String SM2 = "SM2";
    /**
     * IV lengths equal each cipher's block size in bytes: 8 for 3DES, 16 for SM4.
     */
    public static final int IV_LENGTH_3DES = 8;
    public static final int IV_LENGTH_SM4 = 16;

    /**
     * Key lengths in bytes: 24 for three-key 3DES, 16 for SM4.
     */
    public static final int SYMM_KEY_LENGTH_3DES = 24;
    public static final int SYMM_KEY_LENGTH_SM4 = 16;

    public static final int GENKEYPAIR_RSA = 0;
    public static final int GENKEYPAIR_SM2 = 1;

    /**
     * RSA modulus sizes in bits.
     */
    public static final int GENKEPAIR_RSA_LENGTH_1024 = 1024;
    public static final int GENKEPAIR_RSA_LENGTH_2048 = 2048;

    public static final String SHA1WITHRSA = "SHA1withRSA";
    public static final String SHA256WITHRSA = "SHA256withRSA";
    public static final String SM3WITHSM2 = "SM3withSM2";

    public static final int SGD_SM2_1 = 0x00020200;
    public static final int SGD_SM2_3 = 0x00020800;

    public static final int SGD_SM4_ECB = 0x00000401;

    public static final int SGD_SM4_CBC = 0x00000402;

}
