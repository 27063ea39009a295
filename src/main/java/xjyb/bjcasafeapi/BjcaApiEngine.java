package xjyb.bjcasafeapi;

/**
 * 封装所有加密机操作方法
 */
public class BjcaApiEngine {
	/**
	 * 动态库初始化
	 */
	static {
		// Runs once when the class is first loaded; every native method in this class needs the
		// library.
		try {
			// The JVM maps the name to a platform file on java.library.path, such as
			// BjcaApiEngine.dll on Windows or libBjcaApiEngine.so on Linux.
			System.loadLibrary("BjcaApiEngine");
		} catch (Exception e) {
			System.out.println("错误:Cannot load BjcaApiEngine library!");
		}
	}

	/**初始化和反初始化*/
	public native int BCA_Initialize(int type, String library, int slot, String password);
	public native int BCA_Finalize();
	
	/**
	 *获取版本号
	 */
	public native int BCA_GetVersion(long[] version);

	/**
	 * RSA公钥加密
	 * @param inData 被加密的原数据
	 * @param outData 加密后的数据
	 * @return 返回执行结果
	 */
	public native int BCA_Pkcs1RsaPublicKeyEnc(byte[] pubKey, long pubKeyLen, byte[] inData, long inDataLen, byte[] outData, long[] outDataLen);

	/**
	 * 加密机生成指定长度的随机数。
	 * @param length 随机数长度
	 * @param random 生成的随机数
	 * @return 返回执行结果
	 */
	public native int BCA_GenRandom(long length, byte[] random);

	/**
	 *对数据进行hash运算
	 *@param hashAlg hash算法类型。
	 * @param input[]
	 *            输入
	 * @param inputLen
	 *            输入长度
	 * @param output[]输出
	 * @param outputLen
	 *            输出长度。
	 * hashAlg 取值：
	 *             算法类型                                	 值
	 *BCA_ALG_HASH_MD5		0x214
	 *BCA_ALG_HASH_SHA256	0x224
	 *BCA_ALG_HASH_SM3		0x251 
	 */
	public native int BCA_Hash(long hashAlg, byte[] input, long inputLen, byte[] output, long[] outputLen);

	/**
	 * 创建hash对象
	 * @param hashObj[]hash对象
	 * @param hashAlg
	 * hashAlg 取值：
	 *             算法类型                                	 值
	 *BCA_ALG_HASH_MD5		0x214
	 *BCA_ALG_HASH_SHA256	0x224
	 *BCA_ALG_HASH_SM3		0x251 
	 * @return 执行结果
	 */
	public native int BCA_CreateHashObj(long[] hashObj, long hashAlg);

	/**
	 *销毁hash对象
	 *@param hashObj hash对象
	 */
	public native int BCA_DestroyHashObj(long hashObj);

	/**
	 *更新hash数据。
	 *@param hashObj hash对象句柄。
	 *@param input。
	 *@param inputLen 参数input的长度。
	 */
	public native int BCA_HashUpdate(long hashObj, byte[] input, long inputLen);

	/**
	 *结束hash运算。
	 *@param hashObj hash对象句柄。
	 *@param output hash运算的输出数据。
	 * @param outputLen输出长度
	 */
	public native int BCA_HashFinal(long hashObj, byte[] output, long[] outputLen);

	/**
	 *生成RSA密钥对。
	 *@param containerName 容器名称。
	 *@param containerNameLen 容器名称长度。
	 * @param keyUsage 密钥类型
	 * 	类型 标识符值
	 * 	签名密钥：BCA_KEY_USAGE_IS_SIGNER	1
	 * 	加密密钥：BCA_KEY_USAGE_IS_ENCRYPT	2
	 * 	通用密钥：BCA_KEY_USAGE_IS_GENERAL	4
	 * 限定密钥：BCA_KEY_USAGE_IS_SPECIFIC	8
	 * @param modulusLen RSA 模数长度
	 *@param exportFlag 是否可导出
	 *0=不可导出
	 * 1=可导出
	*@param pin密码
	*@param pinLen 密码长度
	*/
	public native int BCA_GenRsaKeyPair(byte[] containerName, long containerNameLen, long keyUsage, long modulusLen, long exportFlag, byte[] pin, long pinLen);

	/**
	 *获取公钥
	 *@param containerName
	 *@param containerNameLen容器长度
	 * @param keyUsage 密钥类型
	 *
	 * 类型 标识符值
	 * 签名密钥：BCA_KEY_USAGE_IS_SIGNER	1
	 * 加密密钥：BCA_KEY_USAGE_IS_ENCRYPT	2
	 * 通用密钥：BCA_KEY_USAGE_IS_GENERAL	4
	 * 限定密钥：BCA_KEY_USAGE_IS_SPECIFIC	8
	 *
	 *@param pubKey存储公钥
	 *@param pubKeyLen 存储公钥长度
	 */
	public native int BCA_GetPubLicKey(byte[] containerName, long containerNameLen, long keyUsage, byte[] pubKey, long[] pubKeyLen);

	/**
	 * 消息使用签名私钥签名。
	 */
	public native int BCA_RsaSign(byte[] containerName, long containerNameLen, long keyUsage, byte[] pin, long pinLen, long hashAlg, byte[] inData, long inDataLen,
			byte[] signData, long[] signDataLen);

	/**
	 *消息使用PKCS12中的私钥签名。
	 */
	public native int BCA_RsaSignByPkcs12(byte[] p12Data, long p12DataLen, byte[] p12Pin, long p12PinLen, long hashAlg, byte[] inData, long inDataLen, byte[] signData,
			long[] signDataLen);

	/**
	 *使用公钥验证签名。
	 *
	 *@param hashAlg 可选参数： 0,BCA_ALG_HASH_CALC_VALUE_ALREADY 数据已经是有效的 Hash 值。
	 *
	 *默认算法值对照表：
	 *   1) BCA_ALG_RSA_SIGN_MD5_RSA_PKCS		0x107
	 *   2) BCA_ALG_RSA_SIGN_SHA1_RSA_PKCS		0x106
	 *   3) BCA_ALG_RSA_SIGN_SHA256_RSA_PKCS	0x109
	 */
	public native int BCA_RsaVerifySign(long hashAlg, byte[] inData, long inDataLen, byte[] pubKey, long pubKeyLen, byte[] signData, long signDataLen);

	/**
	 * 私钥解密一个RSA加密的数据
	 * @param containerName 容器名称
	 * @param containerNameLen 容器名称长度
	 * @param keyUsage 密钥的类型
	 * 类型 标识符值
	 * 签名密钥：BCA_KEY_USAGE_IS_SIGNER	1
	 * 加密密钥：BCA_KEY_USAGE_IS_ENCRYPT	2
	 * 通用密钥：BCA_KEY_USAGE_IS_GENERAL	4
	 * 限定密钥：BCA_KEY_USAGE_IS_SPECIFIC	8
	 * @param inData数据（加密后的数据）
	 * @param inDataLen数据长度
	 * @param pin密码
	 * @param pinLen密码长度
	 * @param outData数据（解密后的数据）
	 * @param outDataLen数据长度
	 */
	public native int BCA_Pkcs1RsaPrivateKeyDec(byte[] containerName, long containerNameLen, long keyUsage, byte[] inData, long inDataLen, byte[] pin, long pinLen,
			byte[] outData, long[] outDataLen);

	/**
	 * 从PKCS12获取私钥解密一个RSA加密的数据
	 * @param p12Data数据(PKCS12)
	 * @param p12DataLen数据长度
	 * @param p12Pin PKCS12保护密码
	 * @param p12PinLen PKCS12保护密码长度
	 * @param inData数据（加密后的数据）
	 * @param inDataLen数据长度
	 * @param outData数据（解密后的数据）
	 * @param outDataLen数据长度
	*/
	public native int BCA_Pkcs1RsaPrivateKeyDecByPkcs12(byte[] p12Data, long p12DataLen, byte[] p12Pin, long p12PinLen, byte[] inData, long inDataLen, byte[] outData,
			long[] outDataLen);

	/**
	 * 生成对称密钥对象，供相关函数调用
	 * @param symmKeyObj执行结果（对称密钥对象句柄）
	 * @param symmAlg对称算法类型，值如下：
	 *
	 * 算法类型 值
	 * BCA_ALG_SYMM_DES			0x102
	 * BCA_ALG_SYMM_TRIPLE_DES	0x103
	 * BCA_ALG_SYMM_AES128		0x104
	 * BCA_ALG_SYMM_AES256		0x105
	 * BCA_ALG_SYMM_SM1			0X402
	 * BCA_ALG_SYMM_SM4			0X501
	 *
	 * @param mode加密模式，值如下：
	 *
	 * 加密模式类型 值
	 * 电子密码本模式（ECB）01
	 * 密码分组连接模式（CBC）02
	 * @param padding填充模式，值如下：
	 *
	 * 填充模式 值
	 * 无 00
	 * PKCS5 01
	 * 自定义 02
	 * @param key密钥（由用户自己提供）
	 * @param keyLen密钥长度
	 * 1、3DES：192
	 * 2、DES：64
	 * 3、AES128：128
	 * 4、AES256：256
	 * 5、SM1：128
	 * 6、SM4：128
	 * @param iv初始化向量（用于CBC模式）
	 *
	 */
	public native int BCA_CreateSymmKeyObj(long[] symmKeyObj, long symmAlg, long mode, long padding, byte[] key, long keyLen, byte[] iv);

	/**
	 * 删除对称密钥对象
	 * @param symmKeyObj对称密钥句柄
	 *
	 */
	public native int BCA_DestroySymmKeyObj(long symmKeyObj);

	/**
	 * 加密一段数据
	 * @param symmKeyObj密钥句柄
	 * @param inData输入 （输入的数据）
	 * @param inDataLen输入数据长度
	 * @param outData输出（输出数据）
	 * @param outDataLen输出数据的长度
	 *
	 */
	public native int BCA_SymmEncrypt(long symmKeyObj, byte[] inData, long inDataLen, byte[] outData, long[] outDataLen);

	/**
	 * 解密一段数据
	 * @param symmKeyObj for key object
	 * @param inData输入数据
	 * @param inDataLen输入数据的长度
	 *
	 * @param outData数据（解密后的输出）
	 * @param outDataLen输出数据的长度
	 *
	 */
	public native int BCA_SymmDecrypt(long symmKeyObj, byte[] inData, long inDataLen, byte[] outData, long[] outDataLen);

	/**
	 * 多阶段加密时的更新加密
	 * @param symmKeyObj密钥句柄
	 * @param inData输入（待加密的数据）
	 * @param inDataLen输入数据长度
	 * @param outData输出（本次加密后的数据）
	 * @param outDataLen输出数据长度
	 */
	public native int BCA_SymmEncryptUpdate(long symmKeyObj, byte[] inData, long inDataLen, byte[] outData, long[] outDataLen);

	/**
	 * 多阶段加密的结束
	 *@param symmKeyObj密钥句柄
	 * @param outData输出（加密后的数据）
	 * @param outDataLen输出数据长度
	 */
	public native int BCA_SymmEncryptFinal(long symmKeyObj, byte[] outData, long[] outDataLen);

	/**
	 * 多阶段解密时的更新解密
	 * @param symmKeyObj密钥句柄
	 * @param inData输入数据
	 * @param inDataLen输入数据的长度
	 * @param outData输出（本次解密后的数据）
	 * @param outDataLen输出数据的长度*/
	public native int BCA_SymmDecryptUpdate(long symmKeyObj, byte[] inData, long inDataLen, byte[] outData, long[] outDataLen);

	/**
	 * 多阶段解密的结束
	 *@param symmKeyObj密钥句柄
	 * @param outData输出（解密后的数据）
	 * @param outDataLen输出数据的长度*/
	public native int BCA_SymmDecryptFinal(long symmKeyObj, byte[] outData, long[] outDataLen);

	/**
	 *计算一段数据的MAC
	 *@param macKeyObj会话key
	 *@param inData输入数据（输入数据）
	 *@param inDataLen输入数据长度
	 *@param macData输出数据(计算后的数据)
	 *@param macDataLen数据长度(计算后的数据)
	 */
	public native int BCA_Mac(long macKeyObj, byte[] inData, long inDataLen, byte[] macData, long macDataLen);

	/**
	 * 计算一段消息的MAC，分多阶段计算时调用
	 *@param macKeyObj会话key
	 * @param inData计算消息
	 * @param inDataLen计算消息的长度
	 *
	 */
	public native int BCA_MacUpdate(long macKeyObj, byte[] inData, long inDataLen);

	/**
	 * 计算一段消息的MAC，分多阶段计算结束时调用
	 *@param macKeyObj会话key
	 * @param macData输出（MAC值）
	 * @param macDataLen MAC值的长度
	 *
	 */
	public native int BCA_MacFinal(long macKeyObj, byte[] macData, long macDataLen);

	/**
	 * 特殊数据编码，参考 pkcs#7  data
	 * @param inData输入（输入数据）
	 * @param inDataLen输入数据长度
	 * @param outData输出（编码后的数据）
	 * @param outDataLen数据长度
	 */
	public native int BCA_Pkcs7_EncodeData(byte[] inData, long inDataLen, byte[] outData, long[] outDataLen);

	/**
	 * 特殊数据解码，参考 pkcs#7  data
	 * @param inData 输入（待解码数据）
	 * @param inDataLen数据长度
	 * @param outData输出（解码后数据）
	 * @param outDataLen输出（解码后的数据长度）
	 */
	public native int BCA_Pkcs7_DecodeData(byte[] inData, long inDataLen, byte[] outData, long[] outDataLen);

	/**
	 * 特殊数据签名编码，参考 pkcs#7  signedData
	 * @param containerName容器名称
	 * @param containerNameLen容器名称长度
	 * @param keyUsage
	 * 密钥类型值
	 * 签名密钥：BCA_KEY_USAGE_IS_SIGNER	1
	 * 加密密钥：BCA_KEY_USAGE_IS_ENCRYPT	2
	 * 通用密钥：BCA_KEY_USAGE_IS_GENERAL	4
	 * 限定密钥：BCA_KEY_USAGE_IS_SPECIFIC	8
	 * @param pin密码
	 * @param pinLen密码长度
	 * @param hashAlg算法类型
	 * 默认算法为：BCA_ALG_HASH_SHA256							0x224
	 * @param inData输入（输入数据）
	 * @param inDataLen输入数据长度
	 * @param outData输出（签名数据）
	 * @param outDataLen（签名数据长度）
	 *
	 */
	public native int BCA_Pkcs7_EncodeSignedData(byte[] containerName, long containerNameLen, long keyUsage, byte[] pin, long pinLen, long hashAlg, byte[] inData,
			long inDataLen, byte[] outData, long[] outDataLen);

	/**
	 * 特殊数据签名解码，参考 pkcs#7  signedData
	 * @param inData输入（签名数据）
	 * @param inDataLen（签名数据长度）
	 * @param outData输出(解码后数据)
	 * @param outDataLen输出(解码后数据长度)
	 * @param hashAlg
	 * 返回值
	 *
	 * 根据 Pkcs#7.SignedData.digestAlgorithms 来确定返回的算法，
	 * 如果有多个则仅返回第一个 digestAlgorithm 所使用的算法。
	 * @param signCertificate签名证书（根据PKCS#7签名消息中的签名者信息选取签名证书）
	 * @param signCertificateLen 签名证书长度
	 * @param signData签名数据（解码后的签名数据）
	 * @param signDataLen签名数据长度（解码后的签名数据）
	 */
	public native int BCA_Pkcs7_DecodeSignedData(byte[] inData, long inDataLen, byte[] outData, long[] outDataLen, long[] hashAlg, byte[] signCertificate,
			long[] signCertificateLen, byte[] signData, long[] signDataLen);

	/**
	 * 通过P12生成SignedData
	 * @param p12Data 签名私钥（PKCS12格式的数据）
	 * @param p12DataLen（PKCS12格式的数据长度）
	 * @param p12Pin PKCS12保护密码
	 * @param p12PinLen PKCS12保护密码长度
	 * @param hashAlg算法类型
	 * @param inData输入
	 * @param inDataLen输入数据长度
	 * @param pin 密码
	 * @param pinLen密码的长度
	 * @param outData输出（签名数据）
	 * @param outDataLen输出数据长度
	 */
	public native int BCA_Pkcs7_EncodeSignedDataByP12(byte[] p12Data, long p12DataLen, byte[] p12Pin, long p12PinLen, long hashAlg, byte[] inData, long inDataLen,
			byte[] pin, long pinLen, byte[] outData, long[] outDataLen);

	/**
	 * 特殊数据签名并加密编码，参考 Pkcs#7 signedAndEnvelopedData。
	 * @param containerName签名私钥容器名称
	 * @param containerNameLen容器名称长度
	 * @param keyUsage密钥类型
	 * @param pin密码
	 * @param pinLen密码长度
	 * @param hashAlg签名HASH算法ID
	 * 默认算法为：BCA_ALG_HASH_SHA256 0x224
	 * BCA_ALG_HASH_CALC_VALUE_ALREADY 0
	 * 数据已经是有效的 Hash 值。
	 * @param symmAlg对称算法
	 * @param inData输入（原文数据）
	 * @param inDataLen输入数据长度
	 * @param cert加密证书
	 * @param certLen加密证书长度
	 * @param outData输出（签名并加密后的数据）
	 * @param outDataLen输出签名并加密后的数据长度
	 */
	public native int BCA_Pkcs7_EncodeSignAndEnvelopedData(byte[] containerName, long containerNameLen, long keyUsage, byte[] pin, long pinLen, long hashAlg,
			long symmAlg, byte[] inData, long inDataLen, byte[] cert, long certLen, byte[] outData, long[] outDataLen);

	/**
	 * 特殊数据签名并加密解码，参考 Pkcs#7 signedAndEnvelopedData。
	 * @param inData输入（签名并加密后的数据）
	 * @param inDataLen（签名并加密后的数据长度）
	 * @param pin密码
	 * @param pinLen密码长度
	 * @param containerName解密私钥容器名称
	 * @param containerNameLen容器名称长度
	 * @param keyUsage密钥类型
	 * @param hashAlg算法类型（从PKCS#7签名消息中的签名者信息获取）
	 * @param outData输出（原文数据）
	 * @param outDataLen输出（原文数据长度）
	 * @param signCertificate输出（签名证书）
	 * @param signCertificateLen输出（签名证书长度）
	 */
	public native int BCA_Pkcs7_DecodeSignAndEnvelopedData(byte[] inData, long inDataLen, byte[] pin, long pinLen, long containerNameLen, byte[] containerName,
			long[] keyUsage, long[] hashAlg, byte[] outData, long[] outDataLen, byte[] signCertificate, long[] signCertificateLen);

	/**
	 * 通过P12特殊数据签名并加密编码，参考 Pkcs#7 signedAndEnvelopedData。
	 * @param inData输入（被签名并加密的原数据）
	 * @param inDataLen输入（原数据长度）
	 * @param symmAlg对称算法
	 * @param cert输入（加密证书）
	 * @param certLen输入（加密证书长度）
	 * @param pin密码
	 * @param pinLen密码长度
	 * @param outData输出（签名并加密后的数据）
	 * @param outDataLen输出（签名并加密后的数据长度）
	 */
	public native int BCA_Pkcs7_EncodeSignAndEnvelopedDataByP12(byte[] p12Data, long p12DataLen, byte[] p12Pin, long p12PinLen, long hashAlg, byte[] inData,
			long inDataLen, long symmAlg, byte[] cert, long certLen, byte[] pin, long pinLen, byte[] outData, long[] outDataLen);

	/**
	 * 通过P12特殊数据签名并加密解码，参考 Pkcs#7 signedAndEnvelopedData。
	 * @param p12Data签名内加密私钥（PKCS12格式的数据）
	 * @param p12DataLen
	 * @param p12Pin签名内加密私钥（PKCS12数据加密解密时用到的密钥key）
	 * @param p12PinLen签名内加密私钥（PKCS12数据加密解密时用到的密钥的长度）
	 * @param inData输入（签名并加密后的数据）
	 * @param inDataLen输入（签名并加密后的数据长度）
	 * @param outData输出（解密后的数据）
	 * @param outDataLen输出（解密后的数据长度）
	 * @param hashAlg输出（签名HASH算法）
	 * @param signCertificate输出（签名证书）
	 * @param signCertificateLen输出（签名证书长度）
	 * @param signData输出（签名数据）
	 * @param signDataLen输出（签名数据的长度）
	 */
	public native int BCA_Pkcs7_DecodeSignAndEnvelopedDataByP12(byte[] p12Data, long p12DataLen, byte[] p12Pin, long p12PinLen, byte[] inData, long inDataLen,
			byte[] outData, long[] outDataLen, long[] hashAlg, byte[] signCertificate, long[] signCertificateLen, byte[] signData, long[] signDataLen);

	/**
	 * 特殊数据加密编码，参考 Pkcs#7 EnvelopedData。
	 * @param cert
	 * @param certLen
	 * @param inData输入（待加密的数据（被加密的原数据））
	 * @param inDataLen输入（待加密的数据长度）
	 * @param symmAlg
	 * @param outData输出（加密后的数据）
	 * @param outDataLen输出（加密后的数据长度）
	 */
	public native int BCA_Pkcs7_EncodeEnvelopedData(byte[] cert, long certLen, byte[] inData, long inDataLen, long symmAlg, byte[] outData, long[] outDataLen);

	/**
	 * 特殊数据解密解码，参考 Pkcs#7 EnvelopedData。
	 * @param containerName容器名称
	 * @param containerNameLen容器名称长度
	 * @param keyUsage
	 * @param pin
	 * @param pinLen密码长度
	 * @param inData输出（解密后的数据）
	 * @param inDataLen输出（解密后 的原文数据长度）
	 */
	public native int BCA_Pkcs7_DecodeEnvelopedData(byte[] containerName, long containerNameLen, long keyUsage, byte[] pin, long pinLen, byte[] inData, long[] inDataLen);

	/**
	 * 通过P12特殊数据加密解码，参考 Pkcs#7 EnvelopedData。	
	 * @param p12Data（PKCS12格式的数据）
	 * @param p12DataLen（PKCS12格式的数据长度）
	 * @param p12Pin（PKCS12保护密码）
	 * @param p12PinLen（PKCS12保护密码的长度）
	 * @param inData输入（加密后的数据）
	 * @param inDataLen输入（加密后的数据长度）
	 * @param outData输出（解密后的数据）
	 * @param outDataLen输出（解密后的数据长度）
	*/
	public native int BCA_Pkcs7_DecodeEnvelopedDataByP12(byte[] p12Data, long p12DataLen, byte[] p12Pin, long p12PinLen, byte[] inData, long inDataLen, byte[] outData,
			long[] outDataLen);

	/**
	 * 特殊数据摘要编码，参考 Pkcs#7 DigestedData。
	 * @param hashAlg
	 * HASH算法（用于计算HASH的）
	 * 默认算法：BCA_ALG_HASH_SHA256 ，0x224
	 * @param inData输入（计算HASH）
	 * @param inDataLen输入（长度）
	 * @param outData输出（Pkcs#7 DigestedData）
	 * @param outDataLen输出（长度）
	 */
	public native int BCA_Pkcs7_EncodeDigestedData(long hashAlg, byte[] inData, long inDataLen, byte[] outData, long[] outDataLen);

	/**
	 * 特殊摘要数据进行解码 ，参考 Pkcs#7 DigestedData。
	 * @param inData输入（Pkcs#7 DigestedData）
	 * @param inDataLen输入（长度）
	 * @param hashAlg输出（算法）
	 * @param outData输出（原文数据）
	 * @param outDataLen输出（原文数据长度）
	 *
	 */
	public native int BCA_Pkcs7_DecodeDigestedData(byte[] inData, long inDataLen, long[] hashAlg, byte[] outData, long[] outDataLen);

	/**
	 * 特殊数据加密编码，参考 Pkcs#7 EncryptedData。
	 * @param symmAlg算法
	 * @param cert输入（加密证书）
	 * @param certLen输入（加密证书长度）
	 * @param inData输入（被加密的数据）
	 * @param inDataLen（被加密的数据的长度）
	 * @param key（内容加密密钥）
	 * @param keyLen（内容加密密钥的长度）
	 * @param iv（初始向量）
	 * @param outDataLen输出（长度）
	 */
	public native int BCA_Pkcs7_EncodeEncryptedData(byte[] cert, long certLen, long symmAlg, byte[] inData, long inDataLen, byte[] key, long keyLen, byte[] iv, long[] outDataLen);

	/**
	 * 特殊数据解密解码，参考 Pkcs#7 EncryptedData。
	 * @param inData输入（加密后的数据）
	 * @param inDataLen输入（被加密的数据的长度）
	 * @param symmAlg算法（加密算法）
	 * @param key（内容加密密钥）
	 * @param keyLen（内容加密密钥的长度）
	 * @param iv（初始向量，仅用于CBC模式）
	 * @param ivLen（初始向量长度，仅用于CBC模式）
	 * @param outData输出（解密后的数据）
	 * @param outDataLen输出（解密后的数据长度，实际使用的长度）
	 */
	public native int BCA_Pkcs7_DecodeEncryptedData(byte[] inData, long inDataLen, long symmAlg, byte[] key, long keyLen, byte[] iv, long ivLen, byte[] outData, long[] outDataLen);

	/**
	 * 产生Pkcs10证书请求。
	 *
	 * @param containerName容器名称
	 * @param containerNameLen长度（长度）
	 * @param keyUsage密钥类型，参见BCA Key Usage 可选宏定义
	 *
	 * 类型 标识符值
	 * 签名密钥：BCA_KEY_USAGE_IS_SIGNER	1
	 * 加密密钥：BCA_KEY_USAGE_IS_ENCRYPT	2
	 * 通用密钥：BCA_KEY_USAGE_IS_GENERAL	4
	 * 限定密钥：BCA_KEY_USAGE_IS_SPECIFIC	8
	 *
	 * @param pks10输出（Pks10证书请求，未编码）
	 * @param pks10Len输出（长度）
	 *
	 */
	public native int BCA_GenPks10(byte[] containerName, long containerNameLen, long keyUsage, byte[] pks10, long[] pks10Len);

	/**
	 * 设置用户证书到逻辑设备。
	 *
	 * @param containerName
	 *            证书密钥容器名称
	 * @param containerNameLen
	 *            证书密钥容器名称长度
	 * @param keyUsage
	 *            密钥类型，参见BCA Key Usage 可选宏定义
	 *
	 * 类型 标识符值
	 * 签名密钥：BCA_KEY_USAGE_IS_SIGNER	1
	 * 加密密钥：BCA_KEY_USAGE_IS_ENCRYPT	2
	 * 通用密钥：BCA_KEY_USAGE_IS_GENERAL	4
	 * 限定密钥：BCA_KEY_USAGE_IS_SPECIFIC	8
	 *
	 *
	 * @param cert
	 *            用户证书
	 * @param certLen
	 *            用户证书长度
	 *
	 */
	public native int BCA_SetUsrCertificate(byte[] containerName, long containerNameLen, long keyUsage, byte[] cert, long certLen);

	/**
	 * 获取用户证书。
	 *
	 * @param containerName
	 *            证书密钥容器名称
	 * @param containerNameLen
	 *            证书密钥容器名称长度
	 * @param keyUsage
	 *            密钥类型，参见BCA Key Usage 可选宏定义
	 *
	 * 类型 标识符值
	 * 签名密钥：BCA_KEY_USAGE_IS_SIGNER	1
	 * 加密密钥：BCA_KEY_USAGE_IS_ENCRYPT	2
	 * 通用密钥：BCA_KEY_USAGE_IS_GENERAL	4
	 * 限定密钥：BCA_KEY_USAGE_IS_SPECIFIC	8
	 *
	 * @param cert
	 *            用户证书。执行时若cert = null，则返回用户证书长度
	 * @param certLen
	 *            用户证书长度
	 *
	 *
	 */
	public native int BCA_GetUsrCertificate(byte[] containerName, long containerNameLen, long keyUsage, byte[] cert, long[] certLen);

	/**
	 *
	 * 添加一个CA根证书
	 *
	 * @param cert
	 *            根证书
	 * @param certLen
	 *            证书长度
	 *
	 */
	public native int BCA_AddTrustedRootCaCertificate(byte[] cert, long certLen);

	/**
	 *
	 * 添加一个CA成员证书
	 *
	 * @param cert
	 *            CA成员证书
	 * @param certLen
	 *            证书长度
	 *
	 */
	public native int BCA_AddCaCertificate(byte[] cert, long certLen);

	/**
	 * 注入证书吊销列表
	 * @param crl，证书吊销列表
	 * @param crlLen，证书吊销列表长度
	 */
	public native int BCA_AddCrl(byte[] crl, long crlLen);

	/**
	 *注入证书链
	 *@param p7b，P7B格式证书链
	 *@param p7bLen，长度
	 */
	public native int BCA_AddCertPathP7b(byte[] p7b, long p7bLen);

	/**
	 *
	 * 验证用户证书有效性，包括成员证书，证书吊销列表和证书有效期
	 *
	 * @param cert
	 *            用户证书
	 * @param certLen
	 *            证书长度
	 *
	 *
	 */
	public native int BCA_VerifyUsrCertificate(byte[] cert, long certLen);

	/**
	 *
	 * 导出密钥和证书为P12格式
	 *
	 * @param containerName
	 *            容器名称
	 * @param containerNameLen
	 *            容器名称长度
	 * @param keyUsage
	 *            密钥类型，参见BCA Key Usage 可选宏定义
	 *
	 * 类型 标识符值
	 * 签名密钥：BCA_KEY_USAGE_IS_SIGNER	1
	 * 加密密钥：BCA_KEY_USAGE_IS_ENCRYPT	2
	 * 通用密钥：BCA_KEY_USAGE_IS_GENERAL	4
	 * 限定密钥：BCA_KEY_USAGE_IS_SPECIFIC	8
	 *
	 * @param pin
	 *            用户密码
	 * @param pinLen
	 *            密码长度
	 * @param p12Pin
	 *            P12保护密码
	 * @param p12PinLen
	 *            P12保护密码长度
	 * @param p12Data
	 *            生成的P12
	 * @param p12DataLen
	 *            生成P12的长度
	 *
	 */
	public native int BCA_ExportRsaKeyPairAndCertByPkcs12(byte[] containerName, long containerNameLen, long keyUsage, byte[] pin, long pinLen, byte[] p12Pin, long p12PinLen,
			byte[] p12Data, long[] p12DataLen);

	/**
	 *
	 * 导入P12格式证书和密钥
	 *
	 * @param p12Data
	 *            P12证书
	 * @param p12DataLen
	 *            P12证书长度
	 * @param keyUsage
	 *            密钥类型，参见BCA Key Usage 可选宏定义
	 *
	 * 类型 标识符值
	 * 签名密钥：BCA_KEY_USAGE_IS_SIGNER	1
	 * 加密密钥：BCA_KEY_USAGE_IS_ENCRYPT	2
	 * 通用密钥：BCA_KEY_USAGE_IS_GENERAL	4
	 * 限定密钥：BCA_KEY_USAGE_IS_SPECIFIC	8
	 *
	 * @param p12Pin
	 *            P12保护密码
	 * @param p12PinLen
	 *            P12保护密码长度
	 * @param exportFlag
	 *            密钥的可导出设定 不可导出：0 可导出：1
	 * @param pin
	 *            用户密码
	 * @param pinLen
	 *            用户密码长度
	 * @param containerName
	 *            容器名称
	 * @param containerNameLen
	 *            容器名称长度
	 *
	 *
	 */
	public native int BCA_ImportRsaKeyPairAndCertByPkcs12(byte[] p12Data, long p12DataLen, long keyUsage, byte[] p12Pin, long p12PinLen, long exportFlag, byte[] pin, long pinLen,
			byte[] containerName, long containerNameLen);

	/**
	 *
	 * 枚举用户证书
	 *
	 * @param count
	 *            枚举获取到的个数
	 *
	 */
	public native int BCA_EnumUsrCertificates(long[] count);

	/**
	 *
	 * 释放之前枚举申请的资源
	 *
	 *
	 */
	public native int BCA_EnumUsrCertificatesFree();

	/**
	 *
	 * 获得用户证书
	 *
	 * @param index
	 *            索引号
	 * @param containerName
	 *            容器名称
	 * @param containerNameLen
	 *            容器名称长度
	 * @param cert
	 *            证书
	 * @param certLen
	 *            证书长度
	 * @param keyUsage
	 *            密钥类型，参见BCA Key Usage 可选宏定义
	 *
	 * 类型 标识符值
	 * 签名密钥：BCA_KEY_USAGE_IS_SIGNER	1
	 * 加密密钥：BCA_KEY_USAGE_IS_ENCRYPT	2
	 * 通用密钥：BCA_KEY_USAGE_IS_GENERAL	4
	 * 限定密钥：BCA_KEY_USAGE_IS_SPECIFIC	8
	 *
	 *
	 */
	public native int BCA_GetUsrCertificates(long index, byte[] containerName, long[] containerNameLen, byte[] cert, long[] certLen, long[] keyUsage);

	/**
	 *
	 * 枚举密钥
	 *
	 * @param count
	 *            个数
	 *
	 */
	public native int BCA_EnumUsrKeyPairs(long[] count);

	/**
	 *
	 * 获取用户密钥
	 *
	 * @param index
	 *            索引号
	 * @param containerName
	 *            容器名称
	 * @param containerNameLen
	 *            容器名称长度
	 * @param keyUsage
	 *            密钥类型，参见BCA Key Usage 可选宏定义
	 *
	 * 类型 标识符值
	 * 签名密钥：BCA_KEY_USAGE_IS_SIGNER	1
	 * 加密密钥：BCA_KEY_USAGE_IS_ENCRYPT	2
	 * 通用密钥：BCA_KEY_USAGE_IS_GENERAL	4
	 * 限定密钥：BCA_KEY_USAGE_IS_SPECIFIC	8
	 *
	 *
	 */
	public native int BCA_GetUsrKeyPairs(long index, byte[] containerName, long[] containerNameLen, long[] keyUsage);

	/**
	 *
	 * 获取证书相关信息
	 *
	 * @param cert
	 *            证书
	 * @param certLen
	 *            证书长度
	 * @param infoType
	 *            要获取的证书信息类型
	 * @param info
	 *            返回的结果
	 * @param infoLen
	 *            返回结果的长度
	 */
	public native int BCA_GetCertificateInfo(byte[] cert, long certLen, long infoType, byte[] info, long[] infoLen);

	/**
	 * 根据扩展证书的OBJ ID 获取证书扩展信息
	 * @param cert，证书
	 * @param certLen，长度
	 * @param oid，证书扩展的哪部分信息
	 * @param ext输出。证书扩展的信息
	 * @param extLen长度
	 */
	public native int BCA_GetCertSelfExtByOid(byte[] cert, long certLen, byte[] oid, byte[] ext, long[] extLen);

	/**
	 * 登录
	 * @param pin，密码
	 * @param pinLen长度
	 */
	public native int BCA_Login(byte[] pin, long pinLen);

	/**
	 *
	 * 修改密码
	 *
	 * @param oldPin
	 *            旧密码
	 * @param oldPinLen
	 *            旧密码长度
	 * @param newPin
	 *            新密码
	 * @param newPinLen
	 *            新密码长度
	 *
	 */
	public native int BCA_ChangePin(byte[] oldPin, long oldPinLen, byte[] newPin, long newPinLen);

	/**
	 *
	 * Base64编码
	 *
	 * @param inData
	 *            输入数据
	 * @param inDataLen
	 *            输入数据长度
	 * @param outData
	 *            编码后的数据
	 * @param outDataLen
	 *            编码后的数据长度
	 *
	 */
	public native int BCA_Base64_Encode(byte[] inData, long inDataLen, byte[] outData, long[] outDataLen);

	/**
	 *
	 * Base64解码
	 *
	 * @param inData
	 *            输入数据
	 * @param inDataLen
	 *            输入数据长度
	 * @param outData
	 *            解码后的数据
	 * @param outDataLen
	 *            解码后的数据长度
	 *
	 */
	public native int BCA_Base64_Decode(byte[] inData, long inDataLen, byte[] outData, long[] outDataLen);

	/**
	 *
	 * Base64 编码对象申请
	 *
	 * @param base64Obj
	 *            Base64 编码对象
	 *
	 */
	public native int BCA_Base64_CreateBase64Obj(long[] base64Obj);

	/**
	 *
	 * Base64 编码对象释放
	 *
	 * @param base64Obj
	 *            Base64 编码对象
	 *
	 */
	public native int BCA_Base64_DestroyBase64Obj(long base64Obj);

	/**
	 *
	 * Base64编码更新
	 *
	 * @param base64Obj
	 *            Base64 编码对象
	 * @param inData
	 *            输入数据
	 * @param inDataLen
	 *            输入数据长度
	 * @param outData
	 *            编码后的数据
	 * @param outDataLen
	 *            编码后的数据长度
	 *
	 */
	public native int BCA_Base64_EncodeUpdate(long base64Obj, byte[] inData, long inDataLen, byte[] outData, long[] outDataLen);

	/**
	 *
	 * Base64编码完结
	 *
	 * @param base64Obj
	 *            Base64 编码对象
	 * @param outData
	 *            编码后的数据
	 * @param outDataLen
	 *            编码后的数据长度
	 *
	 */
	public native int BCA_Base64_EncodeFinal(long base64Obj, byte[] outData, long[] outDataLen);

	/**
	 *
	 * Base64解码更新
	 *
	 * @param base64Obj
	 *            Base64 编码对象
	 * @param inData
	 *            输入数据
	 * @param inDataLen
	 *            输入数据长度
	 * @param outData
	 *            解码后的数据
	 * @param outDataLen
	 *            解码后的数据长度
	 *
	 */
	public native int BCA_Base64_DecodeUpdate(long base64Obj, byte[] inData, long inDataLen, byte[] outData, long[] outDataLen);

	/**
	 *
	 * Base64 解码完结
	 *
	 * @param base64Obj
	 *            Base64 编码对象
	 * @param outData
	 *            解码后的数据
	 * @param outDataLen
	 *            解码后的数据长度
	 *
	 */
	public native int BCA_Base64_DecodeFinal(long base64Obj, byte[] outData, long[] outDataLen);

	/**
	 *
	 * 验证用户证书有效性，通过CRL文件，包括成员证书，证书吊销列表和证书有效期
	 *
	 * @param cert
	 *            用户证书
	 * @param certLen
	 *            证书长度
	 * @param crl
	 *            CRL列表
	 * @param crlLen
	 *            CRL列表长度
	 *
	 */
	public native int BCA_VerifyUsrCertificateByCrl(byte[] cert, long certLen, byte[] crl, long crlLen);

	/**
	 *
	 * 根据提供的交互证书以及交互密钥，生成新的交互证书。
	 *
	 * @param cert
	 *            原交互证书
	 * @param certLen
	 *            原交互证书长度
	 * @param key
	 *            原交互RSA密钥
	 * @param keyLen
	 *            原交互RSA密钥长度
	 * @param outCert
	 *            新的交互证书，长度由 outCertLen 返回。
	 * @param outCertLen
	 *            新的交互证书长度。
	 *
	 */
	public native int BCA_GenCrossCaCertificate(byte[] cert, long certLen, byte[] key, long keyLen, byte[] outCert, long[] outCertLen);

	/**
	 *
	 * 创建证书链操作会话，使用完以后需要调用BCA_CPL_CloseSession 关闭。
	 *
	 * @param session
	 *            证书链操作会话句柄
	 *
	 */
	public native int BCA_CPL_OpenSession(long[] session);

	/**
	 *
	 * 删除证书链操作句柄
	 *
	 * @param session
	 *            证书链操作会话句柄
	 *
	 */
	public native int BCA_CPL_CloseSession(long session);

	/**
	 *
	 * 设置证书库信息
	 *
	 * @param session
	 *            证书链操作会话句柄
	 * @param storeName
	 *            证书库名称
	 * @param storePath
	 *            证书库路径
	 *
	 */
	public native int BCA_CPL_SetStoreInfo(long session, byte[] storeName, byte[] storePath);

	/**
	 *
	 * 设置LDAP信息
	 *
	 * @param session
	 *            证书链操作会话句柄
	 * @param host
	 *            HOST地址
	 * @param port
	 *            端口
	 * @param baseDn
	 *            根域
	 *
	 */
	public native int BCA_CPL_SetLDAPInfo(long session, byte[] host, long port, byte[] baseDn);

	/**
	 *
	 * 设置证书策略扩展域策略检查开关
	 *
	 * @param session
	 *            证书链操作会话句柄
	 * @param ignoreNAT
	 *            true， 不验证 否则验证
	 * @param ignoreEE
	 *            true， 不验证最终证书 否则验证
	 * @param ignoreCA
	 *            true， 不验证根证书 否则验证
	 * @param ignoreTime
	 *            true， 不验证证书有效期 否则验证
	 * @param mustPolicy
	 *            0表示不是必须包含任何OID, 1表示只要包含任意OID, 2表示必须包含所有OID
	 *
	 */
	public native int BCA_CPL_SetPolicyFlag(long session, boolean ignoreNAT, boolean ignoreEE, boolean ignoreCA, boolean ignoreTime, long mustPolicy);

	/**
	 *
	 * 证书链操作模式为正式会话模式
	 *
	 * @param session
	 *            证书链操作会话句柄
	 *
	 */
	public native int BCA_CPL_MakeTrueSession(long session);

	/**
	 *
	 * 构建证书路径
	 *
	 * @param session
	 *            证书链操作会话句柄
	 * @param cert
	 *            终端实体证书
	 * @param certLen
	 *            终端实体证书长度
	 * @param certPath
	 *            证书链
	 * @param certPathLen
	 *            证书链长度
	 *
	 */
	public native int BCA_CPL_BuildCertPath(long session, byte[] cert, long certLen, byte[] certPath, long[] certPathLen);

	/**
	 *
	 * 建立合法的证书路径
	 *
	 * @param session
	 *            证书链操作会话句柄
	 * @param cert
	 *            终端实体证书
	 * @param certLen
	 *            终端实体证书长度
	 * @param certPath
	 *            证书链
	 * @param certPathLen
	 *            证书链长度
	 *
	 */
	public native int BCA_CPL_BuildValidCertPath(long session, byte[] cert, long certLen, byte[] certPath, long[] certPathLen);

	/**
	 *
	 * 验证证书链是否是合法路径
	 *
	 * @param session
	 *            证书链操作会话句柄
	 * @param certPath
	 *            证书链
	 * @param certPathLen
	 *            证书链长度
	 *
	 */
	public native int BCA_CPL_VerifyCertPath(long session, byte[] certPath, long certPathLen);

	/**
	 *
	 * 创建证书库
	 *
	 * @param session
	 *            证书链操作会话句柄
	 * @param acceptableCAName
	 *            可以接收的CA名称 按照";"分开
	 * @param acceptableCAPublicKey
	 *            可接受的CA公钥 按照";"分开
	 *
	 */
	public native int BCA_CPL_CreateStore(long session, byte[] acceptableCAName, byte[] acceptableCAPublicKey);

	/**
	 *
	 * 添加证书到证书库中
	 *
	 * @param session
	 *            证书链操作会话句柄
	 * @param cert
	 *            证书
	 * @param certLen
	 *            证书长度
	 *
	 */
	public native int BCA_CPL_AddCertToStore(long session, byte[] cert, long certLen);

	/**
	 *
	 * 添加证书吊销列表到证书库
	 *
	 * @param session
	 *            证书链操作会话句柄
	 * @param crl
	 *            证书吊销列表
	 * @param crlLen
	 *            证书吊销列表长度
	 *
	 */
	public native int BCA_CPL_AddCRLToStore(long session, byte[] crl, long crlLen);

	/**
	 *
	 * 删除证书吊销列表
	 *
	 * @param session
	 *            证书链操作会话句柄
	 * @param issuer
	 *            证书吊销列表颁发者
	 *
	 */
	public native int BCA_CPL_DeleteCRLFromStore(long session, byte[] issuer);

	/**
	 *
	 * 删除证书
	 *
	 * @param session
	 *            证书链操作会话句柄
	 * @param subject
	 *            证书使用者
	 *
	 */
	public native int BCA_CPL_DeleteCertFromStore(long session, byte[] subject);

	/**
	 *
	 * 将证书路径转为P7B格式证书
	 *
	 * @param certPath
	 *            证书链
	 * @param certPathLen
	 *            证书链长度
	 * @param p7File
	 *            P7B证书
	 *
	 */
	public native int BCA_CPL_CvtCertPathToP7File(byte[] certPath, long certPathLen, byte[] p7File);

	/**
	 *
	 * 设置策略OID
	 *
	 * @param session
	 *            证书链操作会话句柄
	 * @param policyList
	 *            策略OID 列表
	 *
	 */
	public native int BCA_CPL_AddPolicyOid(long session, byte[] policyList);

	/**
	 *
	 * 添加可信的根证书
	 *
	 * @param session
	 *            证书链操作会话句柄
	 * @param certs
	 *            信任根证书列表
	 * @param certLen
	 *            根证书列表长度
	 *
	 */
	public native int BCA_CPL_AddTrustedRootCerts(long session, byte[] certs, long certLen);

	/**
	 * 根据错误码获取描述
	 *
	 * @param errCode
	 * @param errMeaning
	 * @param errMeaningLen
	 *
	 */
	public native int BCA_CPL_GetErrCodeMeaning(long errCode, byte[] errMeaning, long[] errMeaningLen);

	/**
	 * 获取证书库中证书列表
	 *@param session，证书链操作会话句柄。
	 *@param list，输出证书列表。
	 *@param listLen，证书列表长度。
	 */
	public native int BCA_CPL_ListCertsInStore(long session, byte[] list, long[] listLen);

	/**
	 * 从证书库获取指定索引位置的证书
	 * @param session，证书链操作会话句柄。
	 * @param list。证书列表。
	 * @param index，指定的索引。
	 * @param cert，输出
	 * @param certLen 证书长度
	 */
	public native int BCA_CPL_GetCertsInStoreByIndex(long session, byte[] list, long index, byte[] cert, long[] certLen);

	/**
	 * 获取证书库中证书吊销列表
	 * @param session，证书链操作会话句柄。
	 * @param list，输出证书吊销列表。
	 * @param listLen，证书吊销列表长度。
	 *
	 */
	public native int BCA_CPL_ListCrlsInStore(long session, byte[] list, long[] listLen);

	/**
	 * 从证书库获取指定索引位置的证书吊销列表
	 *
	 * @param session，证书链操作会话句柄。
	 * @param list。证书吊销列表。
	 * @param index，指定的索引。
	 * @param crl，输出
	 * @param crlLen 证书吊销列表长度
	 *
	 */
	public native int BCA_CPL_GetCrlsInStoreByIndex(long session, byte[] list, long index, byte[] crl, long[] crlLen);

	/**
	 * 获取远程证书库
	 * @param session，证书链操作会话句柄。
	 * @param list，输出证书列表。
	 * @param listLen，证书列表长度。
	 *
	 */
	public native int BCA_CPL_ListCertsInRemoteStore(long session, byte[] list, long[] listLen);

	/**
	 * 从远程证书库获取指定索引位置的证书
	 * @param session，证书链操作会话句柄。
	 * @param list。证书列表。
	 * @param index，指定的索引。
	 * @param cert，输出
	 * @param certLen 证书长度
	 *
	 */
	public native int BCA_CPL_GetCertsInRemoteStoreByIndex(long session, byte[] list, long index, byte[] cert, long[] certLen);

	/**
	 * 获取远程证书吊销列表库列表
	 * @param session，证书链操作会话句柄。
	 * @param list，输出证书吊销列表。
	 * @param listLen，证书吊销列表长度
	 *
	 */
	public native int BCA_CPL_ListCrlsInRemoteStore(long session, byte[] list, long[] listLen);

	/**
	 * 从远程证书吊销列表库获取指定索引位置的证书吊销列表
	 * @param session，证书链操作会话句柄。
	 * @param list，证书吊销列表。
	 * @param index，指定的索引。
	 * @param crl，输出
	 * @param crlLen 证书吊销列表长度
	 *
	 */
	public native int BCA_CPL_GetCrlsInRemoteStoreByIndex(long session, byte[] list, long index, byte[] crl, long[] crlLen);

	/**
	 * 调用OCSP接口验证证书的有效性
	 * @param cert，待验证的证书。
	 * @param certLen，待验证的证书的长度。
	 * @param issuerCert，待验证证书的颁发者证书。
	 * @param issuerCertLen，待验证证书的颁发者证书的长度。
	 * @param responderCert，OCSP服务的颁发证书。
	 * @param responderCertLen，OCSP服务的颁发证书的长度。
	 * @param status，用返回OCSP调用结果。
	 *
	 */
	public native int BCA_Ocsp_VerifyCertificate(byte[] cert, long certLen, byte[] issuerCert, long issuerCertLen, byte[] responderCert, long responderCertLen, long[] status);

	/**
	 *
	 * 更新PKCS12数据加解密相关的密钥
	 *
	 * @param p12Data
	 *            PKCS12格式的数据
	 * @param p12DataLen
	 *            PKCS12格式的数据长度
	 * @param oldPin
	 *            原数据加密解密时用到的密钥
	 * @param newPin
	 *            数据加密解密时用到的密钥
	 * @param outData
	 *            更新后的PKCS12格式的数据
	 * @param outDataLen
	 *            长度
	 *
	 */
	public native int BCA_Pfx_ChangePass(byte[] p12Data, long p12DataLen, byte[] oldPin, byte[] newPin, byte[] outData, long[] outDataLen);

	/**
	 *
	 * 获取PKCS12数据中的证书
	 *
	 * @param p12Data
	 *            PKCS12格式的数据
	 * @param p12DataLen
	 *            PKCS12格式的数据长度
	 * @param p12Pin
	 *            数据加密解密时用到的密钥
	 * @param cert
	 *            证书数据
	 * @param certLen
	 *            证书长度
	 *
	 */
	public native int BCA_Pfx_GetCert(byte[] p12Data, long p12DataLen, byte[] p12Pin, byte[] cert, long[] certLen);

	/**
	 *
	 * @param tsReq
	 *            待签字时间戳
	 * @param tsReqLen
	 *            待签字时间戳的长度
	 * @param p12Data
	 *            PKCS12数据
	 * @param p12DataLen
	 *            PKCS12数据长度
	 * @param p12Pin
	 *            PKCS12数据加密解密时用到的密钥
	 * @param p12PinLen
	 *            PKCS12数据加密解密时用到的密钥的长度
	 * @param tsResp
	 *            签字时间戳
	 * @param tsRespLen
	 *            签字时间戳长度
	 *
	 */
	public native int BCA_CreatTSResponseByP12(byte[] tsReq, long tsReqLen, byte[] p12Data, long p12DataLen, byte[] p12Pin, long p12PinLen, byte[] tsResp, long[] tsRespLen);

	/**
	 *
	 * @param tsReq
	 *            待签字时间戳
	 * @param tsReqLen
	 *            待签字时间戳的长度
	 * @param keyUsage
	 *            密钥类型，参阅宏定义 类型							标识符值
	 * 	签名密钥						BCA_KEY_USAGE_IS_SIGNER			1
	 * 	加密密钥						BCA_KEY_USAGE_IS_ENCRYPT		2
	 * 	通用密钥						BCA_KEY_USAGE_IS_GENERAL		4
	 * 	限定密钥						BCA_KEY_USAGE_IS_SPECIFIC		8
	 * @param pin
	 *            密钥容器密码。
	 * @param pinLen
	 *            密钥容器密码长度。
	 * @param tsResp
	 *            签字时间戳
	 * @param tsRespLen
	 *            签字时间戳长度
	 *
	 */
	public native int BCA_CreatTSResponse(byte[] tsReq, long tsReqLen, long keyUsage, byte[] pin, long pinLen, byte[] tsResp, long[] tsRespLen);

	/**
	 *
	 * @param data
	 *            待生成时间戳原文
	 * @param dataLen
	 *            待生成时间戳原文长度
	 * @param hashAlg
	 *            Hash算法， 可选参数：0, BCA_ALG_HASH_CALC_VALUE_ALREADY
	 *表示数据已经是有效的 Hash 值。
	 * <pre>
	 *    1) BCA_ALG_HASH_MD5        0x214
	 *    2) BCA_ALG_HASH_SHA1       0x213
	 *    3) BCA_ALG_HASH_SHA256     0x224
	 *    4) BCA_ALG_HASH_SM3        0x251
	 *    默认算法: BCA_ALG_HASH_SHA256
	 * </pre>
	 * @param tsReq
	 *            待生成时间戳
	 * @param tsReqLen
	 *            待生成时间戳的长度
	 *
	 */
	public native int BCA_CreatTSREQ(byte[] data, long dataLen, long hashAlg, byte[] tsReq, long[] tsReqLen);

	/**
	 *
	 * 解析时间戳的信息，时间戳，序列号等
	 *
	 * @param tsResp
	 *            时间戳
	 * @param tsRespLen
	 *            时间戳长度
	 * @param info
	 *            时间戳部分信息，数据中间通过 + 分割
	 * @param infoLen
	 *            信息长度
	 * @param time
	 *            签名时间，字符串为yyyy-MM-dd hh:mm:ss
	 * @param timeLen
	 *            签名时间长度
	 * @param serial
	 *            流水号
	 * @param serialLen
	 *            流水号长度
	 *
	 */
	public native int BCA_DecodeTSRESPInfo(byte[] tsResp, long tsRespLen, byte[] info, long[] infoLen, byte[] time, long[] timeLen, byte[] serial, long[] serialLen);

	/**
	 *
	 * 秘密信息分割
	 *
	 * @param secret
	 *            秘密信息
	 * @param secretLen
	 *            秘密信息长度
	 * @param threshold
	 *            分割门限
	 * @param shares
	 *            分割子数
	 * @param shareIndex
	 *            分割子的序号
	 * @param share
	 *            分割子
	 * @param shareLen
	 *            分割子长度
	 *
	 */
	public native int BCA_SecertSegment(byte[] secret, int secretLen, int threshold, int shares, int shareIndex, byte[] share, int[] shareLen);

	/**
	 *
	 * 秘密信息恢复
	 *
	 * @param shares
	 *            分割子列表
	 * @param sharesLen
	 *            分割子列表长度
	 * @param secret
	 *            秘密信息
	 * @param secretLen
	 *            秘密信息长度
	 *
	 */
	public native int BCA_SecertRecovery(byte[] shares, int sharesLen, byte[] secret, int[] secretLen);

	/**
	 * 根据终端实体证书公钥进行RSA公钥加密
	 * @param cert 终端实体证书
	 * @param certLen 终端实体证书的长度
	 * @param inData 被加密的原数据
	 * @param inDataLen 被加密的原数据长度
	 * @param outData 返回的密文数据
	 * @param outDataLen 返回的密文数据长度
	*/
	public int BCA_Pkcs1RsaPublicKeyEncByCert(byte[] cert, long certLen, byte[] inData, long inDataLen, byte[] outData, long[] outDataLen) {
		// Returns the first non-zero code from either native step unchanged, so callers cannot
		// tell from it which step failed.
		int retVal = 0;
		// This fixed 1024-byte buffer is filled by the certificate lookup; the actual key length
		// comes back in pubKeyLen[0].
		byte pubKey[] = new byte[1024];
		long pubKeyLen[] = new long[1];
		// 信息类型 20：取证书公钥
		retVal = BCA_GetCertificateInfo(cert, certLen, 20L, pubKey, pubKeyLen);
		// Encryption is skipped when the key cannot be read from the certificate.
		if (retVal != 0)
			return retVal;
		// The key length passed on is pubKeyLen[0], not the 1024-byte buffer size.
		return BCA_Pkcs1RsaPublicKeyEnc(pubKey, pubKeyLen[0], inData, inDataLen, outData, outDataLen);
	}

	/**
	 *
	 * 使用证书中的公钥验证签名。
	 * @param hashAlgorithmType HASH算法类型
	 * @param inData 原文数据
	 * @param inDataLen 原文数据的长度
	 * @param certificate 用来验证签名的证书
	 * @param certificateLen 证书的长度
	 * @param signData 签名后的数据
	 * @param signDataLen 签名后的长度
	 * @return 执行结果，0表示验签成功
	 */
	public int BCA_VerifySignByCert(long hashAlgorithmType, byte[] inData, long inDataLen, byte[] certificate, long certificateLen, byte[] signData, long signDataLen) {
		// Same two steps as BCA_Pkcs1RsaPublicKeyEncByCert: read the public key from the
		// certificate, then verify with it.
		int retVal = 0;
		byte pubKey[] = new byte[1024];
		long pubKeyLen[] = new long[1];
		// 信息类型 20：取证书公钥
		retVal = BCA_GetCertificateInfo(certificate, certificateLen, 20L, pubKey, pubKeyLen);
		// A failed key lookup returns before verification runs, so a 0 result means the lookup
		// succeeded and verification returned 0.
		if (retVal != 0)
			return retVal;
		// pubKeyLen[0] carries the real key length; the 1024-byte buffer size is never passed.
		return BCA_RsaVerifySign(hashAlgorithmType, inData, inDataLen, pubKey, pubKeyLen[0], signData, signDataLen);
	}
}
