/*
 * Turns algorithm names into the integer ids, padding codes and ASN.1 object identifiers used
 * elsewhere, and turns OIDs back into names. A static initializer fills four private
 * ConcurrentHashMaps and six public name lists once, when the class is first used. The four maps
 * are name to jni id, name to padding code, name to OID and OID to name; after setup the maps are
 * only read. The convert methods either look a name up in those maps or test it with equals
 * against a fixed set of names and pick a branch. Anything unsupported gets a PkiException
 * carrying a numeric code. The check methods answer yes or no for a name against a fixed set, and
 * most matching is exact and case-sensitive.
 */
package cn.org.bjca.gaia.assemb.constant;

import cn.org.bjca.gaia.asn1.ASN1ObjectIdentifier;
import cn.org.bjca.gaia.asn1.DERNull;
import cn.org.bjca.gaia.asn1.gm.GMObjectIdentifiers;
import cn.org.bjca.gaia.asn1.nist.NISTObjectIdentifiers;
import cn.org.bjca.gaia.asn1.oiw.OIWObjectIdentifiers;
import cn.org.bjca.gaia.asn1.pkcs.PKCSObjectIdentifiers;
import cn.org.bjca.gaia.asn1.x509.AlgorithmIdentifier;
import cn.org.bjca.gaia.asn1.x509.KeyPurposeId;
import cn.org.bjca.gaia.assemb.exception.PkiException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 算法常量定义
 */
public class AlgConstant {
	
	/**
	 * RSA 算法名称
	 */
	public static final String RSA = "RSA";
	
	/**
	 * RSA 补位模式
	 */
	public static final String RSA_PKCS = "RSA/ECB/PKCS1PADDING";
	
	/**
	 * SM2 公私钥算法名称
	 */
	public static final String SM2 = "SM2";
	
	/**
	 * Key-pair name that algMap maps to SGD_ED25519; it has no entry in the padding or OID maps,
	 * so among the lookups only convertAlgNameToJniId accepts it.
	 */
	public static final String ED25519 = "ED25519";
	
	/**
	 * SM9 签名密钥对算法名称
	 */
	public static final String SM9_SIGN = "SM9_Sign";
	
	/**
	 * SM9 密钥交换密钥对算法名称
	 */
	public static final String SM9_EXCHANGE = "SM9_Exchange";
	
	/**
	 * SM9 加密密钥对算法名称
	 */
	public static final String SM9_ENCRYPT = "SM9_Encrypt";
	
	/**
	 * SHA1算法名称
	 */
	public static final String SHA1 = "SHA1";
	
	/**
	 * SHA256算法名称
	 */
	public static final String SHA256 = "SHA256";
	
	/**
	 * SM3 算法名称
	 */
	public static final String SM3 = "SM3";
	
	/**
	 * SHA224 算法名称
	 */
	public static final String SHA224 = "SHA224";
	
	/**
	 * SHA384 算法名称
	 */
	public static final String SHA384 = "SHA384";
	
	/**
	 * SHA512 算法名称
	 */
	public static final String SHA512 = "SHA512";
	
	/**
	 * HMAC-SHA1算法名称
	 */
	public static final String HMAC_SHA1 = "HMac-SHA1";
	
	/**
	 * HMAC-SHA256算法名称
	 */
	public static final String HMAC_SHA256 = "HMac-SHA256";
	
	/**
	 * HMAC-SM3 算法名称
	 */
	public static final String HMAC_SM3 = "HMac-SM3";
	
	/**
	 * SM4算法名称
	 */
	public static final String SM4_FPE = "SM4_FPE";
	
	/**
	 * SM1算法名称
	 */
	public static final String SM1_FPE = "SM1_FPE";
	
	/**
	 * SSF33算法名称
	 */
	public static final String SSF33_FPE = "SSF33_FPE";
	
	/**
	 * AES算法名称
	 */
	public static final String AES_FPE = "AES_FPE";
	
	
	/**
	 * SHA1withRSA算法名称
	 */
	public static final String SHA1_WITH_RSA = "SHA1WithRSA";
	
	/**
	 * SHA256withRSA算法名称
	 */
	public static final String SHA256_WITH_RSA = "SHA256WithRSA";
	
	/**
	 * SM3withSM2 算法名称
	 */
	public static final String SM3_WITH_SM2 = "SM3WithSM2";
	
	/**
	 * SM3 with SM9 算法名称
	 */
	public static final String SM3_WITH_SM9 = "SM3WithSM9";
	
	/**
	 * SHA224withRSA 算法名称
	 */
	public static final String SHA224_WITH_RSA = "SHA224WithRSA";
	
	/**
	 * SHA384withRSA 算法名称
	 */
	public static final String SHA384_WITH_RSA = "SHA384WithRSA";
	
	/**
	 * SHA512withRSA 算法名称
	 */
	public static final String SHA512_WITH_RSA = "SHA512WithRSA";
	
	/**
	 * SM4 算法名称
	 */
	public static final String SM4 = "SM4";
	
	/**
	 * AES 算法名称
	 */
	public static final String AES = "AES";
	
	/**
	 * DES3 算法名称
	 */
	public static final String DES3 = "DESede";
	
	/**
	 * ZUC 算法名称
	 */
	public static final String ZUC = "ZUC";
	
	/**
	 * SM4 算法名称, 采用ECB模式 PKCS5Padding
	 */
	public static final String SM4_ECB_PKCS5PADDING = "SM4/ECB/PKCS5Padding";
	
	/**
	 * SM4 算法名称, 采用CBC模式 PKCS5Padding
	 */
	public static final String SM4_CBC_PKCS5PADDING = "SM4/CBC/PKCS5Padding";
	
	/**
	 * SM4 算法名称, 采用ECB模式 PKCS7Padding
	 */
	public static final String SM4_ECB_PKCS7PADDING = "SM4/ECB/PKCS7Padding";
	
	/**
	 * SM4 算法名称, 采用CBC模式 PKCS7Padding
	 */
	public static final String SM4_CBC_PKCS7PADDING = "SM4/CBC/PKCS7Padding";
	
	/**
	 * SM4 算法名称, 采用ECB模式 NOPadding
	 */
	public static final String SM4_ECB_NOPADDING = "SM4/ECB/NoPadding";
	
	/**
	 * SM4 算法名称, 采用CBC模式 NOPadding
	 */
	public static final String SM4_CBC_NOPADDING = "SM4/CBC/NoPadding";
	
	/**
	 * Each of these five NoPadding transformations (GCM, CCM, CTR, OFB, CFB) maps in algMap to the
	 * matching SGD_SM4 mode id and in paddingMap to SCF_SYMM_NOPADDING, and checkSymmEncDecAlg
	 * accepts it; none has an OID entry.
	 */
	public static final String SM4_GCM_NOPADDING = "SM4/GCM/NoPadding";
	
	public static final String SM4_CCM_NOPADDING = "SM4/CCM/NoPadding";
	
	public static final String SM4_CTR_NOPADDING = "SM4/CTR/NoPadding";
	
	public static final String SM4_OFB_NOPADDING = "SM4/OFB/NoPadding";
	
	public static final String SM4_CFB_NOPADDING = "SM4/CFB/NoPadding";
	
	
	/**
	 * AES 算法名称, 采用ECB模式 PKCS5Padding
	 */
	public static final String AES_ECB_PKCS5PADDING = "AES/ECB/PKCS5Padding";
	
	
	/**
	 * AES 算法名称, 采用CBC模式 PKCS5Padding
	 */
	public static final String AES_CBC_PKCS5PADDING = "AES/CBC/PKCS5Padding";
	
	/**
	 * AES 算法名称, 采用ECB模式 PKCS7Padding
	 */
	public static final String AES_ECB_PKCS7PADDING = "AES/ECB/PKCS7Padding";
	
	
	/**
	 * AES 算法名称, 采用CBC模式 PKCS7Padding
	 */
	public static final String AES_CBC_PKCS7PADDING = "AES/CBC/PKCS7Padding";
	
	/**
	 * AES 算法名称, 采用ECB模式 NOPadding
	 */
	public static final String AES_ECB_NOPADDING = "AES/ECB/NoPadding";
	
	/**
	 * AES 算法名称, 采用CBC模式 NOPadding
	 */
	public static final String AES_CBC_NOPADDING = "AES/CBC/NoPadding";
	
	/**
	 * AES 算法名称, 采用GCM模式 NOPadding
	 */
	public static final String AES_GCM_NOPADDING = "AES/GCM/NoPadding";
	
	/**
	 * AES 算法名称, 采用CCM模式 NOPadding
	 */
	public static final String AES_CCM_NOPADDING = "AES/CCM/NoPadding";
	
	/**
	 * AES 算法名称, 采用CTR模式 NOPadding
	 */
	public static final String AES_CTR_NOPADDING = "AES/CTR/NoPadding";
	
	/**
	 * AES 算法名称, 采用OFB模式 NOPadding
	 */
	public static final String AES_OFB_NOPADDING = "AES/OFB/NoPadding";
	
	/**
	 * AES 算法名称, 采用CFB模式 NOPadding
	 */
	public static final String AES_CFB_NOPADDING = "AES/CFB/NoPadding";
	
	/**
	 * DES3 算法名称, 采用ECB模式 PKCS5Padding
	 */
	public static final String DES3_ECB_PKCS5PADDING = "DESede/ECB/PKCS5Padding";
	
	/**
	 * DES3 算法名称, 采用CBC模式 PKCS5Padding
	 */
	public static final String DES3_CBC_PKCS5PADDING = "DESede/CBC/PKCS5Padding";
	
	/**
	 * DES3 算法名称, 采用ECB模式 PKCS7Padding
	 */
	public static final String DES3_ECB_PKCS7PADDING = "DESede/ECB/PKCS7Padding";
	
	/**
	 * DES3 算法名称, 采用CBC模式 PKCS7Padding
	 */
	public static final String DES3_CBC_PKCS7PADDING = "DESede/CBC/PKCS7Padding";
	
	/**
	 * DES3 算法名称, 采用ECB模式 NOPadding
	 */
	public static final String DES3_ECB_NOPADDING = "DESede/ECB/NoPadding";
	
	/**
	 * DES3 算法名称, 采用CBC模式 NOPadding
	 */
	public static final String DES3_CBC_NOPADDING = "DESede/CBC/NoPadding";
	
	/**
	 * DES3 算法名称, 采用OFB模式 NOPadding
	 */
	public static final String DES3_OFB_NOPADDING = "DESede/OFB/NoPadding";
	
	/**
	 * DES3 算法名称, 采用CFB模式 NOPadding
	 */
	public static final String DES3_CFB_NOPADDING = "DESede/CFB/NoPadding";
	
	/**
	 * ZUC 算法名称, 采用EEA3模式 NOPadding
	 */
	public static final String ZUC_EEA3_NOPADDING = "ZUC/EEA3/NoPadding";
	
	/** 
	 * 补位模式 
	 */
	public static final String PKCS7_PADDING = "PKCS7Padding";
	
	/** 
	 * 补位模式 
	 */
	public static final String PKCS5_PADDING = "PKCS5Padding";
	
	/** 
	 * 补位模式 
	 */
	public static final String NO_PADDING = "NoPadding";
	
	/** 
	 * jni接口 补位模式 
	 */
	public static final int SCF_SYMM_NOPADDING = 0;
	
	/** 
	 * jni接口 补位模式 
	 */
	public static final int SCF_SYMM_PKCS5PADDING = 1;
	
	/** 
	 * jni接口 补位模式 
	 */
	public static final int SCF_SYMM_PKCS7PADDING = 2;
	
	/** 
	 * jni接口 算法标识 
	 */
	public static final int SGD_SM1_ECB = 0x101;
	
	
	/** 
	 * jni接口 算法标识 
	 */
	public static final int SGD_SM1_CBC =  0x102; //SM1/CBC   密码算法标识  SGD_SM1_CBC
	
	
	/** 
	 * jni接口 算法标识 
	 */
	public static final int SGD_SM1_CFB =	 0x104; //SM1/CFB    密码算法标识  SGD_SM1_CFB
	
	/** 
	 * jni接口 算法标识 
	 */
	public static final int SGD_SM1_OFB =	 0x108; //SM1/OFB    密码算法标识  SGD_SM1_OFB
	
	
	/** 
	 * jni接口 算法标识 
	 */
	public static final int SGD_SM1_MAC  = 0x110; //SM1/MAC   密码算法标识  SGD_SM1_MAC
	
	
	/** 
	 * jni接口 算法标识 
	 */
	public static final int SGD_SM1_CTR  = 0x120; //SM1/CTR   密码算法标识  SGD_SM1_CTR
	
	/** 
	 * jni接口 算法标识 
	 */
	
	public static final int SGD_SSF33_ECB = 0x201;
	
	/** 
	 * jni接口 算法标识 
	 */
	public static final int SGD_SSF33_CBC = 0x202;
	
	/** 
	 * jni接口 算法标识 
	 */
	public static final int SGD_SSF33_CFB = 0x204;
	
	/** 
	 * jni接口 算法标识 
	 */
	public static final int SGD_SSF33_OFB = 0x208;
	
	
	/** 
	 * jni接口 算法标识 
	 */
	public static final int SGD_SSF33_MAC  = 0x210;
	
	
	/** 
	 * jni接口 算法标识 
	 */
	public static final int SGD_SSF33_CTR  = 0x220;

	
	/**
	 * SM4 mode ids on the jni side; algMap maps each SM4 transformation to the id of its mode
	 * whatever its padding, and maps the bare SM4 name to SGD_SM4_CBC.
	 */
	public final static int SGD_SM4_ECB = 0x401; //SM4/ECB
	
	public final static int SGD_SM4_CBC = 0x402; //SM4/CBC
	
	public final static int SGD_SM4_CFB = 0x404; //SM4/CFB
	
	public final static int SGD_SM4_OFB = 0x408; //SM4/OFB
	
	public final static int SGD_SM4_MAC = 0x410; //SM4/MAC
	
	public final static int SGD_SM4_CTR = 0x420; //SM4/CTR
	
	public final static int SGD_SM4_BC = 0x440; //SM4/BC
	
	public final static int SGD_SM4_OFBNLF = 0x480; //SM4/OFBNLF
	
	
	public final static int SGD_SM4_XTS = 0x01000400; //SM4/XTS
	
	public final static int SGD_SM4_GCM = 0x02000400; //SM4/GCM
	
	public final static int SGD_SM4_CCM = 0x04000400; //SM4/CCM
	
	/**
	 * algMap maps both the bare ZUC name and ZUC/EEA3/NoPadding to SGD_ZUC_EEA3.
	 */
	public final static int SGD_ZUC_EEA3 = 0x00000801;
	
	public final static int SGD_ZUC_EIA3 = 0x00000802;
	
	/**
	 * AES mode ids; each AES transformation maps to its mode's id regardless of padding, so
	 * AES/CBC/PKCS7Padding and AES/CBC/NoPadding both yield SGD_AES_CBC, as does the bare AES
	 * name.
	 */
	public final static int SGD_AES_ECB = 0x10000401; //AES/ECB
	
	public final static int SGD_AES_CBC = 0x10000402; //AES/CBC
	
	public final static int SGD_AES_CFB = 0x10000404; //AES/CFB
	
	public final static int SGD_AES_OFB = 0x10000408; //AES/OFB
	
	public final static int SGD_AES_MAC = 0x10000410; //AES/MAC
	
	public final static int SGD_AES_CTR = 0x10000420; //AES/CTR
	
	public final static int SGD_AES_BC = 0x10000440; //AES/BC
	
	public final static int SGD_AES_OFBNLF = 0x10000480; //AES/OFBNLF
	
	
	public final static int SGD_AES_XTS = 0x11000400; //AES/XTS
	
	public final static int SGD_AES_GCM = 0x12000400; //AES/GCM
	
	public final static int SGD_AES_CCM = 0x14000400; //AES/CCM
	
	
	
	/**
	 * DESede mode ids; algMap maps the bare DESede name to SGD_3DES_CBC, and ECB with any of the
	 * three paddings gives SGD_3DES_ECB.
	 */
	public final static int SGD_3DES_ECB = 0x10000801; //3DES/ECB
	
	public final static int SGD_3DES_CBC = 0x10000802; //3DES/CBC
	
	public final static int SGD_3DES_CFB = 0x10000804; //3DES/CFB
	
	public final static int SGD_3DES_OFB = 0x10000808; //3DES/OFB
	
	public final static int SGD_3DES_MAC = 0x10000810; //3DES/MAC
	
	public final static int SGD_3DES_CTR = 0x10000820; //3DES/CTR
	
	/**
	 * Given in decimal. algMap copies its value once during class initialization, so assigning
	 * this field later does not change what convertAlgNameToJniId returns for ED25519.
	 */
	public static int SGD_ED25519 = 268500992;//ED25519
	
	//非对称算法
	public final static int SGD_RSA = 0x00010000; //RSA
	
	public final static int SGD_SM2 = 0x00020100; //SM2
	
	public final static int SGD_SM2_1 = 0x00020200; //SM2签名算法
	
	public final static int SGD_SM2_2 = 0x00020400; //SM2密钥交换协议
	
	public final static int SGD_SM2_3 = 0x00020800; //SM2加密算法
	
	/**
	 * algMap maps SM9_Sign, SM9_Exchange and SM9_Encrypt to SGD_SM9_1, SGD_SM9_2 and SGD_SM9_3 in
	 * that order, rather than to SGD_SM9.
	 */
	public final static int SGD_SM9 = 0x00040100; //SM9算法
	
	public final static int SGD_SM9_1 = 0x00040200; //SM9签名算法
	
	public final static int SGD_SM9_2 = 0x00040400; //SM9密钥交换协议
	
	public final static int SGD_SM9_3 = 0x00040800; //SM9加密算法
	
	//摘要算法
	public final static int SGD_SM3 = 0x00000001; //SM3
	
	/**
	 * Each digest name gets its id here. algMap also maps HMac-SM3, HMac-SHA1 and HMac-SHA256 to
	 * SGD_SM3, SGD_SHA1 and SGD_SHA256, so the id alone does not tell an HMAC name from its
	 * digest.
	 */
	public final static int SGD_SHA1 = 0x00000002; //SHA1
	
	public final static int SGD_SHA256 = 0x00000004; //SHA256
	
	public final static int SGD_SHA224 = 0x00000008;  //SHA224
	
	public final static int SGD_SHA384 = 0x00000010;  //SHA384
	
	public final static int SGD_SHA512 = 0x00000020;  //SHA512
	
	//签名算法
	public final static int SGD_SM3_RSA = 0x00010001; //SM3+RSA
	
	/**
	 * algMap maps each XWithRSA name to its SGD_..._RSA id, SM3WithSM2 to SGD_SM3_SM2 and
	 * SM3WithSM9 to SGD_SM3_SM9.
	 */
	public final static int SGD_SHA1_RSA = 0x00010002;//SHA1+RSA
	
	public final static int SGD_SHA256_RSA = 0x00010004; //SHA256+RSA
	
	public final static int SGD_SM3_SM2 = 0x00020101; //SM3+SM2
	
	public final static int SGD_SM3_SM9 = 0x00040101; //SM3+SM9
	
	public final static int SGD_SHA224_RSA = 0x00010008; 
	
	public final static int SGD_SHA384_RSA = 0x00010010;
	
	public final static int SGD_SHA512_RSA = 0x00010020;
	
	/**
	 * algMap maps the four FPE names to these ids, and checkSymmFPEAlg accepts exactly those four
	 * names.
	 */
	public final static int SGD_SM1_FPE = 0x08000100;        //SM1_FPE        
	public final static int SGD_SSF33_FPE = 0x08000200;      //SSF33_FPE       
	public final static int SGD_SM4_FPE = 0x08000400;   	 //SM4_FPE            
	public final static int SGD_AES_FPE = 0x18000400;    	 //AES_FPE      
	
	/**
	 * 私有化默认构造函数
	 */
	private AlgConstant() {
		
	}
	/**
	 * 算法名称与常用全局变量映射表
	 */
	private static final ConcurrentHashMap algMap = new ConcurrentHashMap();
	
	/**
	 * Name-to-OID table read by convertAlgNameToOid; it holds eleven entries, each of which maps
	 * back to the same name through oid2SigAlgName.
	 */
	private static final ConcurrentHashMap sigAlgName2OID = new ConcurrentHashMap();
	
	/**
	 * OID-to-name table read by convertOidToAlgName. Besides the reverse of every sigAlgName2OID
	 * entry, it maps one literal OID to SM3, another to SM4/CBC/PKCS5Padding, and hmac_sm3 to
	 * HMac-SM3, so several OIDs may decode to one name.
	 */
	private static final ConcurrentHashMap oid2SigAlgName = new ConcurrentHashMap();
	
	/**
	 * 补位模式map
	 */
	private static final ConcurrentHashMap paddingMap = new ConcurrentHashMap();
	
	/** RSA摘要算法 */
	public static final List<String> rsaHashAlgs = new ArrayList<String>();
	
	/** RSA签名算法 */
	public static final List<String> rsaSignAlgs = new ArrayList<String>();
	
	/** SM2摘要算法 */
	public static final List<String> sm2HashAlgs = new ArrayList<String>();
	
	/** SM2签名算法 */
	public static final List<String> sm2SignAlgs = new ArrayList<String>();
	
	/** 所有摘要算法 */
	public static final List<String> hashAlgs = new ArrayList<String>();
	
	/** 所有签名算法 */
	public static final List<String> signAlgs = new ArrayList<String>();
	
	/**
	 * Exposes the time-stamping extended key usage as a plain OID, obtained from KeyPurposeId
	 * through toOID.
	 */
	public static final ASN1ObjectIdentifier TSA_POLICY_ID = KeyPurposeId.id_kp_timeStamping.toOID();
	
	
	static {
		// Keys are exact, case-sensitive strings and each name is entered once; both RSA and
		// RSA/ECB/PKCS1PADDING map to SGD_RSA.
		algMap.put(RSA_PKCS, SGD_RSA);
		algMap.put(RSA, SGD_RSA);
		algMap.put(SM2, SGD_SM2);
		algMap.put(ED25519, SGD_ED25519);
		algMap.put(SM9_SIGN, SGD_SM9_1);
		algMap.put(SM9_EXCHANGE, SGD_SM9_2);
		algMap.put(SM9_ENCRYPT, SGD_SM9_3);
		algMap.put(SM3, SGD_SM3);
		algMap.put(SHA1, SGD_SHA1);
		algMap.put(SHA256, SGD_SHA256);
		algMap.put(SHA224, SGD_SHA224);
		algMap.put(SHA384, SGD_SHA384);
		algMap.put(SHA512, SGD_SHA512);
		algMap.put(SHA1_WITH_RSA, SGD_SHA1_RSA);
		algMap.put(SHA256_WITH_RSA, SGD_SHA256_RSA);
		algMap.put(SM3_WITH_SM2, SGD_SM3_SM2);
		algMap.put(SM3_WITH_SM9, SGD_SM3_SM9);
		algMap.put(SHA224_WITH_RSA, SGD_SHA224_RSA);
		algMap.put(SHA384_WITH_RSA, SGD_SHA384_RSA);
		algMap.put(SHA512_WITH_RSA, SGD_SHA512_RSA);
		// Bare symmetric names resolve to the CBC id for SM4, AES and DESede; to get ECB or
		// another mode, a caller must pass the full transformation string.
		algMap.put(SM4, SGD_SM4_CBC);
		algMap.put(AES, SGD_AES_CBC);
		algMap.put(DES3, SGD_3DES_CBC);
		algMap.put(ZUC, SGD_ZUC_EEA3);
		
		// A transformation maps only to its mode id; the padding part is resolved separately
		// through paddingMap. Example: SM4/ECB/PKCS7Padding gives SGD_SM4_ECB here and
		// SCF_SYMM_PKCS7PADDING (2) from convertAlgNameToJniPaddingId.
		algMap.put(SM4_ECB_NOPADDING, SGD_SM4_ECB);
		algMap.put(SM4_CBC_NOPADDING, SGD_SM4_CBC);
		algMap.put(SM4_GCM_NOPADDING, SGD_SM4_GCM);
		algMap.put(SM4_CCM_NOPADDING, SGD_SM4_CCM);
		algMap.put(SM4_CTR_NOPADDING, SGD_SM4_CTR);
		algMap.put(SM4_OFB_NOPADDING, SGD_SM4_OFB);
		algMap.put(SM4_CFB_NOPADDING, SGD_SM4_CFB);
		algMap.put(SM4_ECB_PKCS5PADDING, SGD_SM4_ECB);
		algMap.put(SM4_CBC_PKCS5PADDING, SGD_SM4_CBC);
		algMap.put(SM4_ECB_PKCS7PADDING, SGD_SM4_ECB);
		algMap.put(SM4_CBC_PKCS7PADDING, SGD_SM4_CBC);
		algMap.put(AES_CBC_NOPADDING, SGD_AES_CBC);
		algMap.put(AES_ECB_NOPADDING, SGD_AES_ECB);
		algMap.put(AES_GCM_NOPADDING, SGD_AES_GCM);
		algMap.put(AES_CCM_NOPADDING, SGD_AES_CCM);
		algMap.put(AES_CTR_NOPADDING, SGD_AES_CTR);
		algMap.put(AES_OFB_NOPADDING, SGD_AES_OFB);
		algMap.put(AES_CFB_NOPADDING, SGD_AES_CFB);
		algMap.put(AES_CBC_PKCS5PADDING, SGD_AES_CBC);
		algMap.put(AES_ECB_PKCS5PADDING, SGD_AES_ECB);
		algMap.put(AES_CBC_PKCS7PADDING, SGD_AES_CBC);
		algMap.put(AES_ECB_PKCS7PADDING, SGD_AES_ECB);
		algMap.put(DES3_ECB_NOPADDING, SGD_3DES_ECB);
		algMap.put(DES3_CBC_NOPADDING, SGD_3DES_CBC);
		algMap.put(DES3_OFB_NOPADDING, SGD_3DES_OFB);
		algMap.put(DES3_CFB_NOPADDING, SGD_3DES_CFB);
		algMap.put(DES3_ECB_PKCS5PADDING, SGD_3DES_ECB);
		algMap.put(DES3_CBC_PKCS5PADDING, SGD_3DES_CBC);
		algMap.put(DES3_ECB_PKCS7PADDING, SGD_3DES_ECB);
		algMap.put(DES3_CBC_PKCS7PADDING, SGD_3DES_CBC);
		algMap.put(ZUC_EEA3_NOPADDING, SGD_ZUC_EEA3);
		
		algMap.put(HMAC_SM3, SGD_SM3);
		algMap.put(HMAC_SHA1, SGD_SHA1);
		algMap.put(HMAC_SHA256, SGD_SHA256);
		
		algMap.put(SM1_FPE, SGD_SM1_FPE);
		algMap.put(SSF33_FPE, SGD_SSF33_FPE);
		algMap.put(SM4_FPE, SGD_SM4_FPE);
		algMap.put(AES_FPE, SGD_AES_FPE);
		
		// The code comes from the last part of each string: NoPadding 0, PKCS5Padding 1,
		// PKCS7Padding 2. The transformation keys here are the same 31 names that
		// checkSymmEncDecAlg accepts and that algMap holds.
		paddingMap.put(SM4_ECB_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(SM4_CBC_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(SM4_GCM_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(SM4_CCM_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(SM4_CTR_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(SM4_OFB_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(SM4_CFB_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(SM4_ECB_PKCS5PADDING, SCF_SYMM_PKCS5PADDING);
		paddingMap.put(SM4_CBC_PKCS5PADDING, SCF_SYMM_PKCS5PADDING);
		paddingMap.put(SM4_ECB_PKCS7PADDING, SCF_SYMM_PKCS7PADDING);
		paddingMap.put(SM4_CBC_PKCS7PADDING, SCF_SYMM_PKCS7PADDING);
		
		paddingMap.put(AES_CBC_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(AES_ECB_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(AES_GCM_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(AES_CCM_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(AES_CTR_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(AES_OFB_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(AES_CFB_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(AES_CBC_PKCS5PADDING, SCF_SYMM_PKCS5PADDING);
		paddingMap.put(AES_ECB_PKCS5PADDING, SCF_SYMM_PKCS5PADDING);
		paddingMap.put(AES_CBC_PKCS7PADDING, SCF_SYMM_PKCS7PADDING);
		paddingMap.put(AES_ECB_PKCS7PADDING, SCF_SYMM_PKCS7PADDING);
		
		paddingMap.put(DES3_ECB_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(DES3_CBC_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(DES3_OFB_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(DES3_CFB_NOPADDING, SCF_SYMM_NOPADDING);
		paddingMap.put(DES3_ECB_PKCS5PADDING, SCF_SYMM_PKCS5PADDING);
		paddingMap.put(DES3_CBC_PKCS5PADDING, SCF_SYMM_PKCS5PADDING);
		paddingMap.put(DES3_ECB_PKCS7PADDING, SCF_SYMM_PKCS7PADDING);
		paddingMap.put(DES3_CBC_PKCS7PADDING, SCF_SYMM_PKCS7PADDING);
		
		paddingMap.put(ZUC_EEA3_NOPADDING, SCF_SYMM_NOPADDING);
		
		
		// Bare padding names are keys too, so a caller that has already split a transformation can
		// look up the padding part alone; for example, PKCS5Padding gives 1.
		paddingMap.put(PKCS7_PADDING, SCF_SYMM_PKCS7PADDING);
		paddingMap.put(PKCS5_PADDING, SCF_SYMM_PKCS5PADDING);
		paddingMap.put(NO_PADDING, SCF_SYMM_NOPADDING);
		
		
		// These literals equal the matching constants, so lookups with either form succeed. Of the
		// RSA signatures only SHA1 and SHA256 have OIDs here, so SHA224WithRSA, SHA384WithRSA and
		// SHA512WithRSA make convertAlgNameToOid throw.
		sigAlgName2OID.put("SHA1WithRSA", PKCSObjectIdentifiers.sha1WithRSAEncryption);
		sigAlgName2OID.put("SHA256WithRSA", PKCSObjectIdentifiers.sha256WithRSAEncryption);
		sigAlgName2OID.put("SM3WithSM2", GMObjectIdentifiers.sm2sign_with_sm3);
		sigAlgName2OID.put("SHA1", OIWObjectIdentifiers.idSHA1);
		sigAlgName2OID.put("SHA256", NISTObjectIdentifiers.id_sha256);
		sigAlgName2OID.put("SM3", GMObjectIdentifiers.sm3);
		sigAlgName2OID.put(SM4_ECB_PKCS5PADDING, GMObjectIdentifiers.sms4_ecb);
		sigAlgName2OID.put(SM4_CBC_PKCS5PADDING, GMObjectIdentifiers.sms4_cbc);
		sigAlgName2OID.put(SM2, GMObjectIdentifiers.sm2encrypt);
		sigAlgName2OID.put(RSA_PKCS, PKCSObjectIdentifiers.rsaEncryption);
		sigAlgName2OID.put(DES3_CBC_PKCS5PADDING, PKCSObjectIdentifiers.des_EDE3_CBC);
		
		// Every name-to-OID pair above appears here reversed, so going name to OID to name returns
		// the starting name.
		oid2SigAlgName.put(PKCSObjectIdentifiers.sha1WithRSAEncryption, "SHA1WithRSA");
		oid2SigAlgName.put(PKCSObjectIdentifiers.sha256WithRSAEncryption, "SHA256WithRSA");
		oid2SigAlgName.put(GMObjectIdentifiers.sm2sign_with_sm3, "SM3WithSM2");
		oid2SigAlgName.put(OIWObjectIdentifiers.idSHA1, "SHA1");
		oid2SigAlgName.put(NISTObjectIdentifiers.id_sha256, "SHA256");
		oid2SigAlgName.put(GMObjectIdentifiers.sm3, "SM3");
		// A literal OID that also decodes to SM3, next to GMObjectIdentifiers.sm3.
		oid2SigAlgName.put(new ASN1ObjectIdentifier("1.2.156.10197.1.401.1"), "SM3");
		oid2SigAlgName.put(GMObjectIdentifiers.hmac_sm3, "HMac-SM3");
		oid2SigAlgName.put(GMObjectIdentifiers.sms4_ecb, SM4_ECB_PKCS5PADDING);
		oid2SigAlgName.put(GMObjectIdentifiers.sms4_cbc, SM4_CBC_PKCS5PADDING);
		// A second OID that decodes to SM4/CBC/PKCS5Padding; convertAlgNameToOid for that name
		// still returns GMObjectIdentifiers.sms4_cbc.
		oid2SigAlgName.put(new ASN1ObjectIdentifier("1.2.156.10197.1.104"), SM4_CBC_PKCS5PADDING);
		oid2SigAlgName.put(GMObjectIdentifiers.sm2encrypt, SM2);
		oid2SigAlgName.put(PKCSObjectIdentifiers.rsaEncryption, RSA_PKCS);
		oid2SigAlgName.put(PKCSObjectIdentifiers.des_EDE3_CBC, DES3_CBC_PKCS5PADDING);
		
		// Order matters: initAlgs copies the SM2 and RSA lists into hashAlgs and signAlgs, so both
		// must be filled first or the combined lists would come out empty.
		initRsaAlgs();
		initSm2Algs();
		initAlgs();
	}

	
	/**
	 * 算法名称转换为PKCS7的DATA oid
	 * @param algName
	 * @return
	 * @throws PkiException
	 */
	public static ASN1ObjectIdentifier convertAlgToPkcs7DataOid(String algName) throws PkiException {
		// Accepts only five exact names, so SHA224/384/512WithRSA and other spellings throw. A
		// null algName throws NullPointerException here, not PkiException.
		if (!algName.equals(SHA1_WITH_RSA) && !algName.equals(SHA256_WITH_RSA) && !algName.equals(SM3_WITH_SM2) 
				&& !algName.equals(RSA_PKCS) && !algName.equals(SM2)) {
			throw new PkiException("11007002算法名称转换PKCS7_DATA_OID失败" 
					+ " 数据转换不支持 " + algName);
		}
		
		ASN1ObjectIdentifier p7DataOid = null;
		// The RSA names (two RSA signatures and the PKCS1 cipher) get the standard PKCS#7 data
		// OID. The remaining accepted names, SM3WithSM2 and SM2, get the SM2 variant; for example,
		// SM2 yields OID_CN_SM2_P7_DATA.
		if (SHA1_WITH_RSA.equals(algName) || SHA256_WITH_RSA.equals(algName) || RSA_PKCS.equals(algName)) {
			p7DataOid = PKCSObjectIdentifiers.data;
		} else {
			p7DataOid = GMObjectIdentifiers.OID_CN_SM2_P7_DATA;
		}
		
		return p7DataOid;
	}
	
	
	/**
	 * 算法名称转换为PKCS7的 SignData oid
	 * @param algName
	 * @return
	 * @throws PkiException
	 */
	public static ASN1ObjectIdentifier convertAlgNameToPkcs7SignDataOid(String algName) throws PkiException {
		// Only the three signature names pass; unlike the data and enveloped conversions,
		// RSA/ECB/PKCS1PADDING and SM2 are rejected.
		if (!algName.equals(SHA1_WITH_RSA) && !algName.equals(SHA256_WITH_RSA) && !algName.equals(SM3_WITH_SM2)) {
			throw new PkiException("11007003算法名称转换PKCS7_SIGNDATA_OID失败" 
					+ " 数据转换不支持 " + algName);
		}
		
		ASN1ObjectIdentifier p7SignDataOid = null;
		// SHA1WithRSA and SHA256WithRSA take the PKCS#7 signedData OID; the else branch is reached
		// only by SM3WithSM2.
		if (SHA1_WITH_RSA.equals(algName) || SHA256_WITH_RSA.equals(algName)) {
			p7SignDataOid = PKCSObjectIdentifiers.signedData;
		} else {
			p7SignDataOid = GMObjectIdentifiers.OID_CN_SM2_P7_SignedData;
		}
		
		return p7SignDataOid;
	}
	
	/**
	 * 算法名称转换为PKCS7的 envelopedData oid
	 * @param algName
	 * @return
	 * @throws PkiException
	 */
	public static ASN1ObjectIdentifier convertAlgToEnvelopedDataOid(String algName) throws PkiException {
		// Same accepted set and branch split as convertAlgToPkcs7DataOid. It gives envelopedData
		// for the RSA names and the SM2 enveloped-data OID for SM3WithSM2 and SM2.
		if (!algName.equals(SHA1_WITH_RSA) && !algName.equals(SHA256_WITH_RSA) && !algName.equals(SM3_WITH_SM2) 
				&& !algName.equals(RSA_PKCS) && !algName.equals(SM2)) {
			throw new PkiException("11007002算法名称转换PKCS7_DATA_OID失败" 
					+ " 数据转换不支持 " + algName);
		}
		
		ASN1ObjectIdentifier p7EnvelopedDataOid = null;
		if (SHA1_WITH_RSA.equals(algName) || SHA256_WITH_RSA.equals(algName) || RSA_PKCS.equals(algName)) {
			p7EnvelopedDataOid = PKCSObjectIdentifiers.envelopedData;
		} else {
			p7EnvelopedDataOid = GMObjectIdentifiers.OID_CN_SM2_P7_EnvelpedData;
		}
		
		return p7EnvelopedDataOid;
	}

	/**
	 * 算法名称转换为非对称算法oid
	 * @param algName
	 * @return
	 * @throws PkiException
	 */
	public static ASN1ObjectIdentifier convertAlgNameToEncryptOid(String algName) throws PkiException {
		// Signature names collapse to their key type: SHA256WithRSA yields rsaEncryption and
		// SM3WithSM2 yields sm2encrypt, the same as RSA/ECB/PKCS1PADDING and SM2.
		if (!algName.equals(SHA1_WITH_RSA) && !algName.equals(SHA256_WITH_RSA) && !algName.equals(SM3_WITH_SM2) 
				&& !algName.equals(RSA_PKCS) && !algName.equals(SM2)) {
			throw new PkiException("11007004算法名称转换ENCRYPT_OID失败" 
					+ " 数据转换不支持 " + algName);
		}
		
		ASN1ObjectIdentifier encryptOid = null;
		if (SHA1_WITH_RSA.equals(algName) || SHA256_WITH_RSA.equals(algName) || RSA_PKCS.equals(algName)) {
			encryptOid = PKCSObjectIdentifiers.rsaEncryption;
		} else {
			encryptOid = GMObjectIdentifiers.sm2encrypt;
		}
		
		return encryptOid;
	}
	
	/**
	 * 算法名称转换为签名算法oid
	 * @param algName
	 * @return
	 * @throws PkiException
	 */
	public static ASN1ObjectIdentifier convertAlgNameToSignOid(String algName) throws PkiException {
		// Same accepted names as convertAlgNameToEncryptOid. Only the SM2 side differs, returning
		// sm2sign instead of sm2encrypt, while the RSA names still yield rsaEncryption.
		if (!algName.equals(SHA1_WITH_RSA) && !algName.equals(SHA256_WITH_RSA) && !algName.equals(SM3_WITH_SM2) 
				&& !algName.equals(RSA_PKCS) && !algName.equals(SM2)) {
			throw new PkiException("11007004算法名称转换ENCRYPT_OID失败" 
					+ " 数据转换不支持 " + algName);
		}
		
		ASN1ObjectIdentifier encryptOid = null;
		if (SHA1_WITH_RSA.equals(algName) || SHA256_WITH_RSA.equals(algName) || RSA_PKCS.equals(algName)) {
			encryptOid = PKCSObjectIdentifiers.rsaEncryption;
		} else {
			encryptOid = GMObjectIdentifiers.sm2sign;
		}
		
		return encryptOid;
	}
	
	/**
	 * 根据算法名称生成签名算法标识
	 * @param alg
	 * @return
	 * @throws PkiException
	 */
	public static AlgorithmIdentifier convertAlgorithmIdentifier(String alg) throws PkiException {
		AlgorithmIdentifier signAlgId = null;
		
		// Matches substrings of the upper-cased name, so case does not matter and the order of
		// tests decides the result. SHA1 comes first, then SHA512, SHA384, SHA224, and only then
		// SHA256 or any RSA name, so bare RSA becomes sha256WithRSA. Example: sha384withrsa
		// contains SHA384 and returns sha384WithRSAEncryption before the RSA test runs. A name
		// holding both RSA and SM3 takes the RSA branch. Every result carries a DER NULL
		// parameter.
		if (alg.toUpperCase().contains("SHA1")) {
			signAlgId = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption, DERNull.INSTANCE);
		} else if (alg.toUpperCase().contains("SHA512")) {
			signAlgId = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha512WithRSAEncryption, DERNull.INSTANCE);
		} else if (alg.toUpperCase().contains("SHA384")) {
			signAlgId = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha384WithRSAEncryption, DERNull.INSTANCE);
		} else if (alg.toUpperCase().contains("SHA224")) {
			signAlgId = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha224WithRSAEncryption, DERNull.INSTANCE);
		} else if (alg.toUpperCase().contains("SHA256") || alg.toUpperCase().contains("RSA")) {
			signAlgId = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
		} else if (alg.toUpperCase().contains("SM3") || alg.toUpperCase().contains("SM2")) {
			signAlgId = new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3, DERNull.INSTANCE);
		} else {
			throw new PkiException("11007010", "算法名称转换为算法标识OID失败 :" + alg);
		}
		
		return signAlgId;
	}
	
	
	/**
	 * 算法名称转换为jni中常用全局变量
	 * @param algName
	 * @return
	 * @throws PkiException
	 */
	public static int convertAlgNameToJniId(String algName) throws PkiException {
		// Exact lookup; the values are ints boxed by the static initializer and unboxed on return.
		// Example: AES/GCM/NoPadding returns SGD_AES_GCM and ZUC returns SGD_ZUC_EEA3. A null name
		// makes ConcurrentHashMap.get throw NullPointerException.
		Object ob = algMap.get(algName);	
		if (null == ob) {
			throw new PkiException("11007005算法名称转换JNI_ID失败" + " 数据转换不支持 " + algName);
		}
		
		return ((Integer)ob).intValue();
	}

	
	
	/**
	 * 算法名称转换为bc 或者jni中补位模式id
	 * @param algName
	 * @return
	 * @throws PkiException
	 */
	public static int convertAlgNameToJniPaddingId(String algName) throws PkiException {
		// Accepts full transformations and bare padding names but not bare algorithm names: SM4
		// alone throws, while SM4/CBC/PKCS5Padding returns 1.
		Object ob = paddingMap.get(algName);	
		if (null == ob) {
			throw new PkiException("11007006算法名称转换JNI_PADDINIG_ID失败" + " 数据转换不支持 "+algName);
		}
		
		return ((Integer)ob).intValue();
	}
	
	
	/**
	 * 根据签名算法名称 获取签名算法对应的 摘要算法名称
	 * @param algName
	 * @return
	 * @throws PkiException
	 */
	public static String convertSignAlgToHashAlg(String algName) throws PkiException {
		// Only three signature names pass, and the returned literals equal the SHA1, SHA256 and
		// SM3 constants. Example: SHA256WithRSA returns SHA256, while SM3WithSM2 falls to the else
		// branch and returns SM3.
		if (!algName.equals(SHA1_WITH_RSA) && !algName.equals(SHA256_WITH_RSA) && !algName.equals(SM3_WITH_SM2)) {
			throw new PkiException("11007007签名算法名称转换为摘要算法名称失败" + " 数据转换不支持 " + algName);
		}
		
		String hashAlgName = null;
		if (SHA1_WITH_RSA.equals(algName)) {
			hashAlgName = "SHA1";
		} else if (SHA256_WITH_RSA.equals(algName)) {
			hashAlgName = "SHA256";
		} else {
			hashAlgName = "SM3";
		}
		return hashAlgName;
	}
	
	/**
	 * 根据签名算法名称 获取签名算法对应的 默认摘要算法名称
	 * @param algName 签名算法名称
	 * @return
	 * @throws PkiException
	 */
	public static String convertSignAlgToHashAlgc(String algName) throws PkiException {
		// The set of accepted names comes from the public signAlgs list built at class init: the
		// five RSA signatures and SM3WithSM2. So the else branch is reached only by SM3WithSM2. A
		// null name is not in the list, so it gets PkiException rather than NullPointerException.
		if (!signAlgs.contains(algName)) {
			throw new PkiException("11007007签名算法名称转换为摘要算法名称失败" + " 数据转换不支持 " + algName);
		}
		
		String hashAlgName = null;
		if (SHA1_WITH_RSA.equals(algName)) {
			hashAlgName = SHA1;
		} else if (SHA256_WITH_RSA.equals(algName)) {
			hashAlgName = SHA256;
		} else if (SHA224_WITH_RSA.equals(algName)) {
			hashAlgName = SHA224;
		} else if (SHA384_WITH_RSA.equals(algName)) {
			hashAlgName = SHA384;
		} else if (SHA512_WITH_RSA.equals(algName)) {
			hashAlgName = SHA512;
		} else {
			hashAlgName = SM3;
		}
		return hashAlgName;
	}
		
		
		/**
		 * 根据摘要算法名称 转换为签名算法名称
		 * @param hashAlg
		 * @return
		 * @throws PkiException
		 */
	public static String convertHashAlgToSignAlg(String hashAlg) throws PkiException {
		// Inverse of convertSignAlgToHashAlg over the same three pairs: SHA1 gives SHA1WithRSA,
		// SHA256 gives SHA256WithRSA and SM3 gives SM3WithSM2. Other digests, such as SHA384,
		// throw.
		if (!hashAlg.equals(SHA1) && !hashAlg.equals(SHA256) && !hashAlg.equals(SM3)) {
			throw new PkiException("11007008摘要算法名称转换为签名算法名称失败" + " 数据转换不支持 " + hashAlg);
		}
		
		String signAlgName = null;
		if (SHA1.equals(hashAlg)) {
			signAlgName = "SHA1WithRSA";
		} else if (SHA256.equals(hashAlg)) {
			signAlgName = "SHA256WithRSA";
		} else {
			signAlgName = "SM3WithSM2";
		}
		return signAlgName;
	}
	
	/**
	 * 对称算法名称转换为对称密钥名称
	 * @param symmAlg
	 * @return
	 * @throws PkiException
	 */
	public static String convertSymmAlgToSymmKeyAlg(String symmAlg) throws PkiException {
		String symmKeyAlg = null;
		// Only the PKCS5Padding transformations of SM4 and DESede in CBC or ECB mode resolve.
		// Other paddings or modes, and null, fall through to the PkiException. Example:
		// DESede/ECB/PKCS5Padding returns DESede.
		if (SM4_CBC_PKCS5PADDING.equals(symmAlg)  || SM4_ECB_PKCS5PADDING.equals(symmAlg)) {
			symmKeyAlg = SM4;
		} else if (DES3_CBC_PKCS5PADDING.equals(symmAlg)  || DES3_ECB_PKCS5PADDING.equals(symmAlg)) {
			symmKeyAlg = DES3;
		} else {
			throw new PkiException("11007011算法名称转换为密钥名称失败" + " 数据转换不支持 symmAlg = " + symmAlg);
		}	
		return symmKeyAlg;
	}
	
	/**
	 * 算法名称转换为算法标识OID
	 * @param algName
	 * @return
	 * @throws PkiException
	 */
	public static ASN1ObjectIdentifier convertAlgNameToOid(String algName) throws PkiException {
		// Only the eleven names registered in sigAlgName2OID resolve, so SHA224WithRSA, for
		// example, throws. A null name throws NullPointerException from the map.
		Object ob = sigAlgName2OID.get(algName);
		if (null == ob) {
			throw new PkiException("11007010算法名称转换为算法标识OID失败" + " 数据转换不支持 "+algName);
		}
		
		return (ASN1ObjectIdentifier)ob;
	}
	
	
	/**
	 * 算法标识oid转换为算法名称
	 * @param algOid
	 * @return
	 * @throws PkiException
	 */
	public static String convertOidToAlgName(ASN1ObjectIdentifier algOid) throws PkiException {
		// Lookup by OID equality, and two different OIDs may decode to the same name. A null
		// algOid throws NullPointerException from the map lookup.
		Object ob = oid2SigAlgName.get(algOid);
		if (null == ob) {
			throw new PkiException("11007009算法标识OID转换为算法名称失败" + " 数据转换不支持 "+algOid.getId());
		}
		
		return (String)ob;
	}
	
	/**
	 * 校验FPE加密算法是否允许
	 * @param policyType
	 * @return
	 */
	public static boolean checkSymmFPEAlg(String policyType) {
		// True only for the four FPE names, which are also the four FPE keys in algMap, so a name
		// that passes resolves in convertAlgNameToJniId. A null policyType throws
		// NullPointerException.
		return (policyType.equals(SM1_FPE) || policyType.equals(AES_FPE) 
				|| policyType.equals(SM4_FPE ) || policyType.equals(SSF33_FPE));
	}
	
	/**
	 * 校验对称加解密算法是否允许
	 * @param policyType
	 * @return
	 */
	public static boolean checkSymmEncDecAlg(String policyType) {
		boolean ret = true;
		// Returns false unless the name equals one of the 31 listed transformations. That list
		// matches the transformation keys of paddingMap and algMap, so any name that passes
		// resolves in both convertAlgNameToJniId and convertAlgNameToJniPaddingId. Bare names such
		// as SM4 or PKCS5Padding return false.
		if (!policyType.equals(SM4_ECB_PKCS5PADDING) && !policyType.equals(SM4_CBC_PKCS5PADDING)
			&&  !policyType.equals(SM4_ECB_PKCS7PADDING)  && !policyType.equals(SM4_CBC_PKCS7PADDING)
			&&  !policyType.equals(SM4_CBC_NOPADDING) && !policyType.equals(SM4_ECB_NOPADDING)
			&& !policyType.equals(SM4_GCM_NOPADDING) && !policyType.equals(SM4_CCM_NOPADDING)
			&& !policyType.equals(SM4_CTR_NOPADDING) && !policyType.equals(SM4_OFB_NOPADDING)
			&& !policyType.equals(SM4_CFB_NOPADDING)
			&&  !policyType.equals(DES3_CBC_PKCS5PADDING)
			&& !policyType.equals(DES3_ECB_PKCS5PADDING)
			&&  !policyType.equals(DES3_CBC_PKCS7PADDING)
			&& !policyType.equals(DES3_ECB_PKCS7PADDING)
			&&  !policyType.equals(DES3_CBC_NOPADDING)
			&& !policyType.equals(DES3_ECB_NOPADDING)
			&& !policyType.equals(DES3_OFB_NOPADDING)
			&& !policyType.equals(DES3_CFB_NOPADDING)
			&& !policyType.equals(AES_ECB_PKCS5PADDING)
			&& !policyType.equals(AES_CBC_PKCS5PADDING)
			&& !policyType.equals(AES_ECB_PKCS7PADDING)
			&& !policyType.equals(AES_CBC_PKCS7PADDING)
			&& !policyType.equals(AES_ECB_NOPADDING)
			&& !policyType.equals(AES_GCM_NOPADDING)
			&& !policyType.equals(AES_CCM_NOPADDING)
			&&  !policyType.equals(AES_CBC_NOPADDING)
			&& !policyType.equals(AES_CTR_NOPADDING)
			&& !policyType.equals(AES_OFB_NOPADDING)
			&& !policyType.equals(AES_CFB_NOPADDING)
			&& !policyType.equals(ZUC_EEA3_NOPADDING)
			) {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * 校验数字信封加解密算法是否允许
	 * @param policyType
	 * @return
	 */
	public static boolean checkEnvelopSymmEncDecAlg(String policyType) {
		boolean ret = true;
		// Three envelope ciphers pass: SM4 in ECB or CBC mode and DESede in CBC mode, all with
		// PKCS5Padding. Each also resolves in convertAlgNameToOid and convertSymmAlgToSymmKeyAlg.
		if (!policyType.equals(SM4_ECB_PKCS5PADDING) && !policyType.equals(SM4_CBC_PKCS5PADDING) 
			&&  !policyType.equals(DES3_CBC_PKCS5PADDING)) {
			ret = false;
		}
		return ret;
	}

	/**
	 * 校验非对称加解密算法是否允许
	 * @param policyType
	 * @return
	 */
	public static boolean checkAsymEncDecAlg(String policyType) {
		boolean ret = true;
		// Only RSA/ECB/PKCS1PADDING and SM2 pass; the bare RSA name returns false even though
		// algMap knows it.
		if (!policyType.equals(RSA_PKCS) && !policyType.equals(SM2)) {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Fills the RSA lists from SHA1 up to SHA512. It runs once from the static initializer, before
	 * initAlgs reads these lists.
	 */
	private static void initRsaAlgs() {
		rsaHashAlgs.add(SHA1);
		rsaHashAlgs.add(SHA224);
		rsaHashAlgs.add(SHA256);
		rsaHashAlgs.add(SHA384);
		rsaHashAlgs.add(SHA512);
		
		rsaSignAlgs.add(SHA1_WITH_RSA);
		rsaSignAlgs.add(SHA224_WITH_RSA);
		rsaSignAlgs.add(SHA256_WITH_RSA);
		rsaSignAlgs.add(SHA384_WITH_RSA);
		rsaSignAlgs.add(SHA512_WITH_RSA);
	}
	
	/**
	 * SM2 has a single digest name and a single signature name.
	 */
	private static void initSm2Algs() {
		sm2HashAlgs.add(SM3);
		sm2SignAlgs.add(SM3_WITH_SM2);
	}
	
	/**
	 * Concatenates the per-family lists with SM2 first, so hashAlgs starts with SM3 and signAlgs
	 * with SM3WithSM2. Each list ends with six names, and convertSignAlgToHashAlgc checks
	 * membership in signAlgs.
	 */
	private static void initAlgs() {
		hashAlgs.addAll(sm2HashAlgs);
		hashAlgs.addAll(rsaHashAlgs);
		
		signAlgs.addAll(sm2SignAlgs);
		signAlgs.addAll(rsaSignAlgs);
	}
}
