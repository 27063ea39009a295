/*
 * Key-pair type codes, 0 for RSA and 1 for SM2, plus SM2 sizes; 8 * 8 is 64.
 */
package xjyb.cn.org.bjca.constants;

public class CertConstants {
    public static final int RSA_KEYPAIR_TYPE = 0;
    public static final int SM2_KEYPAIR_TYPE = 1;
    public static final int SM2_KEYPAIR_LENGTH = 256;

    public static final int PUBLIC_KEY_LENGTH_SM2 = 8 * 8;
}
