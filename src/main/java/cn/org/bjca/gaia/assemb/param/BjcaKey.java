package cn.org.bjca.gaia.assemb.param;

/**
 * Holds either raw key bytes or an index of a key kept inside a cryptographic device. Each
 * constructor fills only one of these.
 */
public class BjcaKey {

    /**
     * 对称密钥类型 DES3_KEY
     */
    public static final String DES3_KEY = "DESede";
    
    /**
     * 对称密钥类型 AES_KEY
     */
    public static final String AES_KEY = "AES";
    
    /**
     * 对称密钥类型 SM4_KEY
     */
    public static final String SM4_KEY = "SM4";
    
    /**
     * 对称密钥类型 SM4密钥ID
     */
    public static final String SM4_KEY_ID = "SM4";
    
    /**
     * 非对称密钥类型 SM9签名密钥
     */
    public static final String SM9_SIGN_KEY = "SM9_Sign";
    
    /**
     * 非对称密钥类型 SM9密钥交换密钥
     */
    public static final String SM9_EXCHANGE_KEY = "SM9_Exchange";
    
    /**
     * 非对称密钥类型 SM9加密密钥
     */
    public static final String SM9_ENCRYPT_KEY = "SM9_Encrypt";
    
    /**
     * 硬件密钥类型 硬件对称密钥
     */
    public static final String HARD_SYMM_KEY = "HARD_SYMM_KEY";
    
    /**
     * 硬件密钥类型 硬件非对称密钥
     */
    public static final String HARD_ASYN_KEY = "HARD_ASYN_KEY";
    
    /**
     * 非对称密钥类型 RSA密钥 原文
     */
    public static final String RSA_PRV_KEY = "RSA_Private";
    
    /**
     * 非对称密钥类型 RSA密钥 ID
     */
    public static final String RSA_PRV_KEY_ID = "RSA_PrivateID";
    
    /**
     * 非对称密钥类型 RSA密钥 原文
     */
    public static final String RSA_PUB_KEY = "RSA_Public";
    
    /**
     * 非对称密钥类型 RSA密钥 ID
     */
    public static final String RSA_PUB_KEY_ID = "RSA_PublicID";
    
    /**
     * 非对称密钥类型 SM2密钥 原文
     */
    public static final String SM2_PRV_KEY = "SM2_Private";
    
    /**
     * 非对称密钥类型 SM2密钥 ID
     */
    public static final String SM2_PRV_KEY_ID = "SM2_PrivateID";
    
    /**
     * 非对称密钥类型 SM2密钥  原文
     */
    public static final String SM2_PUB_KEY = "SM2_Public";
    
    /**
     * 非对称密钥类型 SM2密钥  ID
     */
    public static final String SM2_PUB_KEY_ID = "SM2_PublicID";
    
    /**
     * 非对称密钥类型 ED25519密钥 原文
     */
    public static final String ED25519_PUB_KEY = "ED25519_Public";
    
    
    /**
     * 非对称密钥类型 ED25519密钥  原文
     */
    public static final String ED25519_PRV_KEY = "ED25519_Private";
    
    /**
     * 非对称密钥类型 EC密钥 原文
     */
    public static final String EC_PRV_KEY = "EC_Private";
    
    /**
     * 非对称密钥类型 EC密钥 ID
     */
    public static final String EC_PRV_KEY_ID = "EC_PrivateID";
    
    /**
     * 非对称密钥类型 EC密钥 原文
     */
    public static final String EC_PUB_KEY = "EC_Public";
    
    /**
     * 非对称密钥类型 EC密钥 ID
     */
    public static final String EC_PUB_KEY_ID = "EC_PublicID";
    
    /**
     * 非对称密钥类型 SM9密钥 原文
     */
    public static final String SM9_SIGN_PRV_KEY = "SM9_Sign_Private";
    
    /**
     * 非对称密钥类型 SM9密钥 原文
     */
    public static final String SM9_EXCHANGE_PRV_KEY = "SM9_Exchange_Private";  
    
    /**
     * 非对称密钥类型 SM9密钥 原文
     */
    public static final String SM9_ENCRYPT_PRV_KEY = "SM9_Encrypt_Private";
    
    /**
     * 非对称密钥类型 SM9密钥 原文
     */
    public static final String SM9_SIGN_PUB_KEY = "SM9_Sign_Public";
    
    /**
     * 非对称密钥类型 SM9密钥 原文
     */
    public static final String SM9_EXCHANGE_PUB_KEY = "SM9_Exchange_Public";  
    
    /**
     * 非对称密钥类型 SM9密钥 原文
     */
    public static final String SM9_ENCRYPT_PUB_KEY = "SM9_Encrypt_Public";
    
    
    /**
     * 密钥类型
     */
    private String keyType;
    
    /**
     * 密钥ID   (密码设备内部的密钥ID)
     */
    private int keyID;
    
    /**
     * 密钥值  
     */
    private byte[] key;
    
    
    /**
     * 函     数: BjcaKey <br>
     * 描     述: 构造函数 提供密钥值 只构造其中一种 <br>
     * @param keyType 密钥类型 （密钥类型见常量：见“密钥类型常量”）
     * @param key 密钥值  提供此密钥，则keyID为-1
     */
    public BjcaKey(String keyType, byte[] key){
    	// Sets keyID to -1 to mark a byte-form key, so -1 cannot serve as a device key index.
    	this.keyType = keyType;
    	// The array is stored without copying. Later changes made by the caller show through
    	// getKey.
    	this.key = key;
    	this.keyID = -1;
    }
    
    /**
     * 
     * 函     数: BjcaKey <br>
     * 描     述: 构造函数 提供密钥索引ID保护
     * @param keyType 密钥类型 （密钥类型见常量：见“密钥类型常量”）
     * @param keyID 密钥ID   (密码设备内部的密钥ID) 提供此密钥，则key为null
     */
    public BjcaKey(String keyType, int keyID){
    	// key is set to null to mark a key held in the device, so getKey returns null for these
    	// keys.
    	this.keyType = keyType;
    	this.keyID = keyID;
    	this.key = null;
    }
    
    /**
     * 函     数: getKey <br>
     * 描     述: 获取原文密钥<br>
     * @return 返回的密钥明文
     */
    public byte[] getKey() {
        // Returns the stored array itself, or null for a device-index key.
        return key;
    }
    
    /**
     * 函     数: getKeyID <br>
     * 描     述: 获取内部id密钥<br>
     * @return 返回的密钥ID
     */
    public int getKeyID() {
        // Returns -1 for keys built from bytes.
        return keyID;
    }

    /**
     * 函     数: getKeyType <br>
     * 描     述: 获取密钥类型<br>
     * @return 返回的密钥类型
     */
    public String getKeyType() {
        return keyType;
    }
}
