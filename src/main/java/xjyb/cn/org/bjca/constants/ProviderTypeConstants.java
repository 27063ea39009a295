/*
 * Provider-type codes run from 3 to 8; none equals 0, the value XmlConfig.getWebappsDeviceType
 * returns for an unknown app.
 */
package xjyb.cn.org.bjca.constants;

public class ProviderTypeConstants {
    public static final int P12 = 3;
    public static final int JKS_SOFT = 4;
    public static final int JAVA_P11 = 5;

    public static final int RSA_CARD = 6;
    public static final int SM2_CARD = 7;
    public static final int SM2_SOFT = 8;
}
