/*
 * Defines the algorithm name strings the rest of the library accepts, and pairs one chosen name
 * with an optional parameter object. The name goes in policyType and any extra settings go in
 * param, typed only as Object. The class checks neither the name against the constants nor the
 * parameter's type, so a caller can store any combination. The setters let one instance be changed
 * and reused after construction.
 */
package cn.org.bjca.gaia.assemb.param;

public class AlgPolicy {

    /**
     * Names of the asymmetric key algorithms. SM9 has separate names for signing, key exchange and
     * encryption, and these hold the same strings as the SM9 key-type constants in BjcaKey.
     */
    public static final String    RSA                         = "RSA";
    public static final String    SM2                         = "SM2";
    public static final String    SM9_SIGN                    = "SM9_Sign";
    public static final String    SM9_EXCHANGE                = "SM9_Exchange";
    public static final String    SM9_ENCRYPT                 = "SM9_Encrypt";

    /**
     * DES3_KEY holds the bare key algorithm name, the same string as BjcaKey.DES3_KEY. The other
     * constants in this group are full cipher transformations written as algorithm/mode/padding.
     */
    public static final String    DES3_KEY                    = "DESede";
    public static final String    DES3_ECB_PKCS5PADDING       = "DESede/ECB/PKCS5Padding";
    public static final String    DES3_CBC_PKCS5PADDING       = "DESede/CBC/PKCS5Padding";
    public static final String    DES3_ECB_PKCS7PADDING       = "DESede/ECB/PKCS7Padding";
    public static final String    DES3_CBC_PKCS7PADDING       = "DESede/CBC/PKCS7Padding";
    public static final String    DES3_ECB_NOPADDING          = "DESede/ECB/NoPadding";
    public static final String    DES3_CBC_NOPADDING          = "DESede/CBC/NoPadding";
    public static final String    DES3_CFB_NOPADDING          = "DESede/CFB/NoPadding";
    public static final String    DES3_OFB_NOPADDING          = "DESede/OFB/NoPadding";

    
    /**
     * The AES group follows the same pattern as the DESede group, with a bare key name and then
     * algorithm/mode/padding transformations. It adds GCM, CCM and CTR modes beyond those offered
     * for DESede.
     */
    public static final String    AES_KEY                     = "AES";
    public static final String    AES_ECB_PKCS5PADDING        = "AES/ECB/PKCS5Padding";
    public static final String    AES_CBC_PKCS5PADDING        = "AES/CBC/PKCS5Padding";
    public static final String    AES_ECB_PKCS7PADDING        = "AES/ECB/PKCS7Padding";
    public static final String    AES_CBC_PKCS7PADDING        = "AES/CBC/PKCS7Padding";
    public static final String    AES_ECB_NOPADDING           = "AES/ECB/NoPadding";
    public static final String    AES_CBC_NOPADDING           = "AES/CBC/NoPadding";
    public static final String    AES_GCM_NOPADDING           = "AES/GCM/NoPadding";
    public static final String    AES_CCM_NOPADDING           = "AES/CCM/NoPadding";
    public static final String    AES_CTR_NOPADDING           = "AES/CTR/NoPadding";
    public static final String    AES_OFB_NOPADDING           = "AES/OFB/NoPadding";
    public static final String    AES_CFB_NOPADDING           = "AES/CFB/NoPadding";
    
    /**
     * The SM4 group holds exactly the same set of modes and paddings as the AES group, with the
     * same suffixes. SM4_KEY equals BjcaKey.SM4_KEY.
     */
    public static final String    SM4_KEY                     = "SM4";
    public static final String    SM4_ECB_PKCS5PADDING        = "SM4/ECB/PKCS5Padding";
    public static final String    SM4_CBC_PKCS5PADDING        = "SM4/CBC/PKCS5Padding";
    public static final String    SM4_ECB_PKCS7PADDING        = "SM4/ECB/PKCS7Padding";
    public static final String    SM4_CBC_PKCS7PADDING        = "SM4/CBC/PKCS7Padding";
    public static final String    SM4_ECB_NOPADDING           = "SM4/ECB/NoPadding";
    public static final String    SM4_CBC_NOPADDING           = "SM4/CBC/NoPadding";
    public static final String    SM4_GCM_NOPADDING           = "SM4/GCM/NoPadding";
    public static final String    SM4_CCM_NOPADDING           = "SM4/CCM/NoPadding";
    public static final String    SM4_CTR_NOPADDING           = "SM4/CTR/NoPadding";
    public static final String    SM4_OFB_NOPADDING           = "SM4/OFB/NoPadding";
    public static final String    SM4_CFB_NOPADDING           = "SM4/CFB/NoPadding";
    
    /**
     * ZUC offers one transformation only, EEA3 mode without padding.
     */
    public static final String    ZUC_KEY                    = "ZUC";
    public static final String    ZUC_EEA3_NOPADDING          = "ZUC/EEA3/NoPadding";
    
    /**
     * Digest names. These are written without a hyphen, so SHA1 is the string "SHA1".
     */
    public static final String    SHA1                        = "SHA1";
    public static final String    SHA256                      = "SHA256";
    public static final String    SM3                         = "SM3";
    public static final String    SHA512                      = "SHA512";
    public static final String    SHA224                      = "SHA224";
    public static final String    SHA384                      = "SHA384";

    /**
     * HMAC names join the prefix "HMac-" to a digest name.
     */
    public static final String    HMAC_SHA1                   = "HMac-SHA1";
    public static final String    HMAC_SHA256                 = "HMac-SHA256";
    public static final String    HMAC_SM3                    = "HMac-SM3";

    /**
     * Signature names are written as digest + "With" + key algorithm, for example SHA256 with RSA
     * gives "SHA256WithRSA".
     */
    public static final String    SHA1_RSA                    = "SHA1WithRSA";
    public static final String    SHA256_RSA                  = "SHA256WithRSA";
    public static final String    SM3_SM2                     = "SM3WithSM2";
    public static final String    SM3_SM9                     = "SM3WithSM9";
    public static final String    SHA224_RSA                  = "SHA224WithRSA";
    public static final String    SHA384_RSA                  = "SHA384WithRSA";
    public static final String    SHA512_RSA                  = "SHA512WithRSA";
    
    /**
     * RSA encryption transformations, one with PKCS#1 padding and one with no padding.
     */
    public static final String    RSA_ENC                     = "RSA/ECB/PKCS1PADDING";
    public static final String    RSA_NOPADDING_ENC           = "RSA/NONE/NOPADDING";
    
    
    
    /**
     * SM9 names that are separate from the three SM9 key-role names above.
     */
    public static final String    SM9_XOR                     = "SM9_XOR";
    public static final String    SM9_BLK                     = "SM9_BLK";
    
    public static final String    ED25519                     = "ED25519";
    
   //保留格式加密算法
    public static final String    SM4_FPE                     = "SM4_FPE";  
    /**
     * Each format-preserving name pairs a block cipher with the suffix "_FPE".
     */
    public static final String    SM1_FPE                     = "SM1_FPE";
    public static final String    SSF33_FPE                   = "SSF33_FPE";
    public static final String    AES_FPE                     = "AES_FPE";
    /**
     * Unlike the other constants, RANDOM names no cipher or digest.
     */
    public static final String    RANDOM                      = "Random";
    
    /**
     * 算法类型字符 见“算法类型常量”
     */
    private String                policyType;
    
    /**
     * 算法参数
     */
    private Object                param;

    /**
     * 构造函数1
     * @param policyType 算法类型字符(见“算法类型常量”)
     * @param param 算法参数
     */
    public AlgPolicy(String policyType, Object param) {
        // Both values are stored exactly as given, and either may be null.
        this.policyType = policyType;
        this.param = param;
    }
    
    /**
     * 构造函数2
     * @param policyType 算法类型字符(见“算法类型常量”)
     */
    public AlgPolicy(String policyType) {
        // Behaves the same as calling the two-argument constructor with a null param.
        this.policyType = policyType;
        this.param = null;
    }

    /**
     * 函     数: getPolicyType <br>
     * 描     述: 获取算法类型字符 <br>
     * @return 返回算法类型字符
     */
    public String getPolicyType() {
        // Returns whatever string was last stored, which may not be one of the constants above.
        return policyType;
    }
    
    /**
     * 函     数: getParam <br>
     * 描     述: 获取算法参数 <br>
     * @return 返回算法参数
     */
    public Object getParam() {
        // The result is a plain Object, so the caller must cast it to the type its policy expects.
        // It is null when the one-argument constructor was used and no parameter was set later.
        return param;
    }
    
    /**
     * 函     数: setParam <br>
     * 描     述: 设置算法参数 <br>
     * @param param 算法参数
     */
    public void setParam(Object param) {
        // Replaces the parameter without checking that it suits the current policyType.
        this.param = param;
    }

    /**
     * 函     数: setPolicyType <br>
     * 描     述: 设置算法策略类型字符串 <br>
     * @param policyType 算法类型字符(见“算法类型常量”)
     */
    public void setPolicyType(String policyType) {
        // Changing the type leaves param as it is, so the two can end up out of step.
        this.policyType = policyType;
    }

}
