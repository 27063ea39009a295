package cn.org.bjca.gaia.assemb.base;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * <p>JCAE处理接口，该接口定义了JCAE处理接口方法。</p>
 * <p>提供密钥生成、签名、验签、加密、解密、密钥协商、文件加解密、Hmac、密钥备份恢复等功能。</p>
 *
 */
public interface GaiaProvider {
    /**
     * 生成非对称密钥对
     *
     * @param algoPolicy 算法信息
     * @param wrapKeyId  用户的密钥索引，用以索引唯一的密钥
     * @return 密钥对
     * @throws PkiException
     */
    BjcaKeyPair genKeyPair(AlgPolicy algoPolicy, int wrapKeyId) throws PkiException;

    /**
     * <p>生成对称密钥</p>
     * <p>如果用户正常使用该API，请填写的对称密钥私钥索引关联到用户身份信息，
     *         比如，证件类型＋证件号码＋证件索引号，以便用户管理。</p>
     *
     * @param algoPolicy 算法信息
     * @param wrapKeyId  用户密钥索引，用以索引唯一的密钥
     * @return 对称密钥
     * @throws PkiException
     */
    BjcaKey genSymmKey(AlgPolicy algoPolicy, int wrapKeyId) throws PkiException;

    /**
     * <p>用私钥对已hash过的明文做签名。</p>
     *
     * @param algoPolicy 算法信息
     * @param hashData   hash过的明文字节数组
     * @param priKey     私钥
     * @return 签名值字节数组
     * @throws PkiException
     */
    byte[] signHashedData(AlgPolicy algoPolicy, byte[] hashData, BjcaKey priKey) throws PkiException;

    /**
     * <p>验签已做hash的明文</p>
     *
     * @param algoPolicy 算法信息
     * @param hashData   hash过的明文字节数组
     * @param sign       签名值字节数组
     * @param pubKey     公钥
     * @return 验签结果
     * @throws PkiException
     */

    boolean verifySignHashedData(AlgPolicy algoPolicy, byte[] hashData, byte[] sign, BjcaKey pubKey) throws PkiException;
    /**
     * <p>用私钥对明文做签名。</p>
     *
     * @param algoPolicy 算法信息
     * @param inData     明文
     * @param priKey     私钥
     * @return 签名值字节数组
     * @throws PkiException
     */
    byte[] signData(AlgPolicy algoPolicy, byte[] inData, BjcaKey priKey) throws PkiException;

    /**
     * <p>验签明文</p>
     *
     * @param algoPolicy 算法信息
     * @param inData     明文
     * @param sign       签名值字节数组
     * @param pubKey     公钥
     * @return 验签结果
     * @throws PkiException
     */

    boolean verifySignData(AlgPolicy algoPolicy, byte[] inData, byte[] sign, BjcaKey pubKey) throws PkiException;
    /**
     * <p>Hash</p>
     *
     * @param algoPolicy 算法信息
     * @param inData     需要做hash的数据
     * @return Hash结果字节数组
     * @throws PkiException
     */

    byte[] hash(AlgPolicy algoPolicy, byte[] inData) throws PkiException;

    /**
     * <p>Hash</p>
     *
     * @param algoPolicy 算法信息
     * @param inputStream 需要做hash的数据流
     * @param bufferSize inputStream每次输入的buffer大小
     * @return Hash结果字节数组
     * @throws PkiException
     */

    byte[] hash(AlgPolicy algoPolicy, InputStream inputStream, int bufferSize) throws PkiException;

    /**
     * <p>加密</p>
     *
     * @param algoPolicy 算法信息
     * @param key        密钥
     * @param inData     需要加密的明文
     * @return 密文字节数组
     * @throws PkiException
     */

    byte[] encrypt(AlgPolicy algoPolicy, BjcaKey key, byte[] inData) throws PkiException;

    /**
     * <p>加密</p>
     *
     * @param algoPolicy 算法信息
     * @param key        密钥
     * @param inStream   需要加密的明文流
     * @param outStream  加密后输出密文流
     * @param bufferSize inputStream每次输入的buffer大小
     * @return 加密结果
     * @throws PkiException
     */
    boolean encrypt(AlgPolicy algoPolicy, BjcaKey key, InputStream inStream, OutputStream outStream, int bufferSize) throws PkiException;

    /**
     * <p>解密</p>
     *
     * @param algoPolicy 算法信息
     * @param key        密钥
     * @param inData     需要解密的密文
     * @return 解密结果
     * @throws PkiException
     */
    byte[] decrypt(AlgPolicy algoPolicy, BjcaKey key, byte[] inData) throws PkiException;

    /**
     * <p>解密</p>
     *
     * @param algoPolicy 算法信息
     * @param key        密钥
     * @param inStream   需要解密的密文流
     * @param outStream  解密后输出明文流
     * @param bufferSize inputStream每次输入的buffer大小
     * @return 解密结果
     * @throws PkiException
     */
    boolean decrypt(AlgPolicy algoPolicy, BjcaKey key, InputStream inStream, OutputStream outStream, int bufferSize) throws PkiException;

    /**
     * <p>生成随机字节数</p>
     *
     * @param rndByteCount 生成随机字节数
     * @return 随机字节数组
     * @throws PkiException
     */
    byte[] genRandom(int rndByteCount) throws PkiException;

    /**
     * <p>备份全部密钥</p>
     *
     * @param password 备份密钥口令
     * @return 备份数据
     * @throws PkiException
     */
    byte[] backupAllKey(byte[] password) throws PkiException;

    /**
     * <p>恢复全部密钥</p>
     *
     * @param backStr  备份到服务器的密钥
     * @param password 备份密钥口令
     * @return 恢复密钥操作结果
     * @throws PkiException
     */
    boolean restoreAllKey(byte[] backStr, byte[] password) throws PkiException;

    /**
     * <p>Hmac</p>
     *
     * @param algoPolicy 算法信息
     * @param key        密钥
     * @param inData     需要做Hmac的明文
     * @return Hmac结果字节数组
     * @throws PkiException
     */
    byte[] mac(AlgPolicy algoPolicy, byte[] key, byte[] inData) throws PkiException;

    /**
     * <p>Hmac</p>
     *
     * @param algoPolicy 算法信息
     * @param key         密钥
     * @param inputStream 需要做Hmac的数据流
     * @param bufferSize inputStream每次输入的buffer大小
     * @return Hmac结果字节数组
     * @throws PkiException
     */
    byte[] mac(AlgPolicy algoPolicy, byte[] key, InputStream inputStream, int bufferSize) throws PkiException;

    /**
     * <p>生成指定范围内的随机数</p>
     *
     * @param range 随机数范围
     * @return 随机数字节数组
     */
    byte[] generateRangeRandom(byte[] range);
    
	/**
	 * <p> 整数模加:result = a + b mod N </P>
	 *
	 * @param bigIntegerA 字节数组
	 * @param bigIntegerB 字节数组
	 * @param bigIngegerN 字节数组
	 * @return result = a + b mod N
	 */
	byte[] bigIntegerModAdd(byte[] bigIntegerA, byte[] bigIntegerB, byte[] bigIngegerN);

	/**
	 * <p> 整数模减:result = a - b mod N </P>
	 *
	 * @param bigIntegerA 字节数组
	 * @param bigIntegerB 字节数组
	 * @param bigIngegerN 字节数组
	 * @return result = a - b mod N
	 */
	byte[] bigIntegerModSub(byte[] bigIntegerA, byte[] bigIntegerB, byte[] bigIngegerN);

	/**
	 * <p> 整数模乘:result = a * b mod N </P>
	 *
	 * @param bigIntegerA 字节数组
	 * @param bigIntegerB 字节数组
	 * @param bigIngegerN 字节数组
	 * @return result = a * b mod N
	 */
	byte[] bigIntegerModMul(byte[] bigIntegerA, byte[] bigIntegerB, byte[] bigIngegerN);

	/**
	 * <p> 整数模指:result = a ^ b mod N </P>
	 *
	 * @param bigIntegerA 字节数组
	 * @param bigIntegerB 字节数组
	 * @param bigIngegerN 字节数组
	 * @return result = a ^ b mod N
	 */
	byte[] bigIntegerModExp(byte[] bigIntegerA, byte[] bigIntegerB, byte[] bigIngegerN);

	/**
	 * <p> 整数模逆:使得 a * x = 1 mod N成立的x </P>
	 *
	 * @param bigIntegerA 字节数组
	 * @param bigIngegerN 字节数组
	 * @return 使得 a * x = 1 mod N成立的x
	 */
	byte[] bigIntegerModInverse(byte[] bigIntegerA, byte[] bigIngegerN);

	/**
	 * Takes the scalar first and the point second, while SM2PointAdd and SM2PointSub take two
	 * points. Like the big-integer methods, these declare no PkiException.
	 */
	byte[] SM2PointMul(byte[] scalar ,byte[] point1);

	byte[] SM2PointAdd( byte[] point1, byte[] point2);

	/**
	 * Operand order matters here: point1 comes first and point2 second.
	 */
	byte[] SM2PointSub( byte[] point1, byte[] point2);

    /**
     * <p> 服务端完成SM2签名 </P>
     */
    byte[] SemServerSM2SignFinal(byte[] contextData, byte[] randomData, byte[] hashValue, byte[] peerRS, byte[] peerS) throws PkiException;
    
    /**
     * <p> 重组SM2密钥 </P>
     */
    byte[] SemServerGenerateSM2Key( byte[] priKeyDi, byte[] priKeyWi);
    
    /**
     * <p>加密</p>
     *
     * @param algoPolicy 算法信息
     * @param key        密钥
     * @param inData     需要加密的明文
     * @param offset     明文输入数据偏移量
     * @param iv         需要初始化向量数组
     * @param ivLen      初始化向量的长度
     * @return 密文字节数组
     * @throws PkiException
     */
    byte[] encrypt(AlgPolicy algoPolicy, BjcaKey key, byte[] inData, int offset, byte[] iv, int ivLen) throws PkiException;

    /**
     * <p>解密</p>
     *
     * @param algoPolicy 算法信息
     * @param key        密钥
     * @param inData     需要解密的密文
     * @param offset     密文输入数据偏移量
     * @param iv         需要初始化向量数组
     * @param ivLen      初始化向量的长度
     * @return 解密结果
     * @throws PkiException
     */
    byte[] decrypt(AlgPolicy algoPolicy, BjcaKey key, byte[] inData, int offset, byte[] iv, int ivLen) throws PkiException;


    /**
     * <p>加密</p>
     *
     * @param algoPolicy 算法信息
     * @param key        密钥
     * @param inStream   需要加密的明文流
     * @param outStream  加密后输出密文流
     * @param bufferSize inputStream每次输入的buffer大小
     * @param offset     明文输入数据偏移量
     * @param iv         需要初始化向量数组
     * @param ivLen      初始化向量的长度
     * @return 加密结果
     * @throws PkiException
     */
    boolean encrypt(AlgPolicy algoPolicy, BjcaKey key, InputStream inStream, OutputStream outStream, int bufferSize,
                    int offset, byte[] iv, int ivLen) throws PkiException;

    /**
     * <p>解密</p>
     *
     * @param algoPolicy 算法信息
     * @param key        密钥
     * @param inStream   需要解密的密文流
     * @param outStream  解密后输出明文流
     * @param bufferSize inputStream每次输入的buffer大小
     * @param offset     明文输入数据偏移量
     * @param iv         需要初始化向量数组
     * @param ivLen      初始化向量的长度
     * @return 解密结果
     * @throws PkiException
     */
    boolean decrypt(AlgPolicy algoPolicy, BjcaKey key, InputStream inStream, OutputStream outStream, int bufferSize,
                    int offset, byte[] iv, int ivLen) throws PkiException;
    /**
     * <p>生成SM9密钥对</p>
     *
     * @param algoPolicy 　算法信息
     * @param userId      用户身份标识数据
     * @return SM9密钥对
     * @throws PkiException
     */
    BjcaKeyPair genKeyPairSM9(AlgPolicy algoPolicy, byte[] userId) throws PkiException;

    /**
     * SM9签名
     *
     * @param algoPolicy 算法信息
     * @param inData     需要签名的明文
     * @param key        　私钥
     * @return 签名值
     * @throws PkiException
     */
    byte[] signDataSM9(AlgPolicy algoPolicy, byte[] inData, BjcaKeyPair key) throws PkiException;

    /**
     * SM9验签
     *
     * @param algoPolicy 算法信息
     * @param inData     需要验签的明文
     * @param signature  签名值
     * @param key        公钥
     * @return 验签结果
     * @throws PkiException
     */
    boolean verifySignDataSM9(AlgPolicy algoPolicy, byte[] inData, byte[] signature, BjcaKey key) throws PkiException;

    /**
     * SM9加密
     *
     * @param algoPolicy 算法信息
     * @param key        公钥
     * @param inData     需要加密的明文
     * @return 加密结果
     * @throws PkiException
     */
    byte[] encryptSM9(AlgPolicy algoPolicy, BjcaKey key, byte[] inData) throws PkiException;

    /**
     * SM9解密
     *
     * @param algoPolicy 算法信息
     * @param keyPair    密钥
     * @param inData     需要解密的密文
     * @return 解密结果
     * @throws PkiException
     */
    byte[] decryptSM9(AlgPolicy algoPolicy, BjcaKeyPair keyPair, byte[] inData) throws PkiException;

    /**
     * SM9密钥封装
     *
     * @param key    用户公钥封装数据
     * @param keyLen 密钥SKA长度
     * @return 密钥及密钥封装数据组
     * @throws PkiException
     */
    byte[][] sm9WrapKey(BjcaKey key, int keyLen) throws PkiException;

    /**
     * SM9密钥解封
     *
     * @param key         SM9密钥
     * @param keyLen      密钥SKA长度
     * @param keyWrapData 密钥封装数据
     * @return 密钥SKA
     * @throws PkiException
     */
    byte[] sm9UnWrapKey(BjcaKeyPair key, int keyLen, byte[] keyWrapData) throws PkiException;

    /**
     * SM9密钥协商发起方请求信息
     *
     * @param t_KeyPair 自己的密钥对
     * @param mpk       主公钥
     * @param keyLength 密钥长度
     * @return 协商上下文数据
     * @throws PkiException
     */
    Map sm9ExchangeKeyInitiatorRequest(BjcaKeyPair t_KeyPair, BjcaKey mpk, int keyLength) throws PkiException;

    /**
     * SM9密钥协商响应方操作信息
     *
     * @param t_KeyPair SM9密钥对
     * @param mpk       主公钥
     * @param keyLen    密钥长度
     * @param rA        str包数据
     * @return 响应数据组
     * @throws PkiException
     */
    byte[][] sm9ExchangeKeyResponder(BjcaKeyPair t_KeyPair, BjcaKey mpk, int keyLen, byte[] rA) throws PkiException;

    /**
     * SM9密钥协商发起方生成密钥
     *
     * @param t_KeyPair    SM9密钥对
     * @param mpk          主公钥
     * @param keyLen       密钥长度
     * @param rB           B发来的请求包rB
     * @param sB           B发来的请求包sB
     * @param aContextData Map存储生成密钥需要的临时变量
     * @return 协商结果数据组
     * @throws PkiException
     */
    byte[][] sm9ExchangeKeyInitiatorComputeKey(BjcaKeyPair t_KeyPair, BjcaKey mpk, int keyLen, byte[] rB, byte[] sB, Map aContextData) throws PkiException;
    
    // ED25519签名与验签
    byte[] signDataED25519(AlgPolicy algoPolicy, byte[] inData, BjcaKey key ) throws PkiException;
    /**
     * Counterpart of signDataED25519. inData should be the same bytes that were signed, and key is
     * a single BjcaKey rather than a key pair as in the SM9 methods.
     */
    boolean verifySignedDataED25519(AlgPolicy algoPolicy, byte[] inData, byte[] signature, BjcaKey key) throws PkiException;
    
    /**
     * 分发生成：Z1 = ECMul(G, Ra)
     */
    byte[] semV2ClientG1(byte[] appNumber, byte[] ra);
    
    /**
     * 分发生成：Z2 = ECMul(PubPoint, Rs)
     */
    byte[] semV2ClientG2();
    
    /**
     * 分发生成：Z3 = ECMul(G, Rs)
     */
    byte[] semV2ClientG3(byte[] ra, byte[] tpCalcKey);
    
    /**
     * 重组生成：TKK = ECMul(X, G)
     */
    byte[] semV2ServerG4(byte[] z1, byte[] z2, byte[] z3);
    
    /**
     * 分发签名：S = ECMul(Rs, S1)
     */
    byte[] semV2Client2CalcDCS(byte[] rs, byte[] tpCalcSign);
    
    /**
     * 重组签名：TPR = ECMul(X, S)
     */
    byte[] semV2Server2CalcDSS(byte[] x, byte[] s);
    
    /**
     * <p>FPE加密</p>
     *
     * @param algoPolicy 算法信息
     * @param key        密钥
     * @param inData     需要加密的明文
     * @param fpeType     FPE加密算法
     * @param tweak      tweak
     * @return 加密结果
     * @throws PkiException
     */
    String fpeEncrypt(AlgPolicy algoPolicy, BjcaKey key, String inData, FPEType fpeType, byte[] tweak) throws PkiException;

    /**
     * <p>解密</p>
     *
     * @param algoPolicy 算法信息
     * @param key        密钥
     * @param inData     需要解密的密文
     * @param fpeType     FPE加密算法
     * @param tweak      tweak
     * @return 解密结果
     * @throws PkiException
     */
    String fpeDecrypt(AlgPolicy algoPolicy, BjcaKey key, String inData, FPEType fpeType, byte[] tweak) throws PkiException;
    
    /**
     * <p>加密</p>
     *
     * @param algoPolicy 算法信息
     * @param key        密钥
     * @param inData     需要加密的明文
     * @param radix      进制
     * @param tweak      tweak
     * @return 加密结果
     * @throws PkiException
     */
    int[] fpeEncrypt(AlgPolicy algoPolicy, BjcaKey key, int[] inData, int radix, byte[] tweak) throws PkiException;

    /**
     * <p>解密</p>
     *
     * @param algoPolicy 算法信息
     * @param key        密钥
     * @param inData     需要解密的密文
     * @param radix      进制
     * @param tweak      tweak
     * @return 解密结果
     * @throws PkiException
     */
    int[] fpeDecrypt(AlgPolicy algoPolicy, BjcaKey key, int[] inData, int radix, byte[] tweak) throws PkiException;
}
