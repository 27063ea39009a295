package xjyb.cn.org.bjca.interfaces;

import java.util.Vector;

/**
 * Contract for a PIN-protected security device that holds named key containers and files. Key
 * lengths 1024 and 2048 select RSA, while 128 selects SM2, in both initDevice and generateKeyPair.
 * login and generateKeyPair report status through an int rather than a boolean, so callers must
 * test the value. For login, 0 means locked and a positive number is the count of retries left.
 * For generateKeyPair, only a value above 0 means success. writeFile and deleteFile also return
 * int, and this interface does not fix what those codes mean. keyType and certType use 1 for
 * signing and 2 for encryption. Only importCertificate also accepts 0, for automatic detection.
 * Hash algorithm 0 is SHA-1 and 1 is SHA-256, in both signData and verifySignedData.
 */
public interface BJCAWirelessInterface {

	/**
	 * 初始化安全载体
	 * 
	 * @param deviceName
	 *            设备名称
	 * @param userPin
	 *            用户PIN码，用户PIN码为32字节以内的字符串
	 * @param adminPin
	 *            管理员PIN码，如果不需要管理员PIN码保护管理员功能，可以设置为null
	 * @param mainKeyLength
	 *            主密钥长度，1024、2048表示RSA密钥长度，128表示SM2密钥长度，
	 * @return 操作是否成功
	 */
	boolean initDevice(String deviceName, String userPin, String adminPin,
			int mainKeyLength);

	/**
	 * 修改用户PIN
	 * 
	 * @param oldPin
	 *            旧PIN码
	 * @param newPin
	 *            新PIN码
	 * @return 操作是否成功
	 */
	boolean modifyUserPin(String oldPin, String newPin);

	/**
	 * 修改管理员PIN
	 * 
	 * @param oldPin
	 *            旧PIN码
	 * @param newPin
	 *            新PIN码
	 * @return 操作是否成功
	 */
	boolean modifyAdminPin(String oldPin, String newPin);

	/**
	 * 登录
	 * 
	 * @param userPin
	 *            用户PIN码
	 * @return 剩余重试次数，<0表示无效，=0表示已锁定，>0剩余次数
	 */
	int login(String userPin);

	/**
	 * 注销
	 */
	boolean logout();

	/**
	 * 登录失败锁定时，使用管理员PIN解锁
	 * 
	 * @param adminPin
	 *            管理员PIN
	 * @param newPin
	 *            新设置的用户PIN
	 * @return 操作是否成功
	 */
	boolean unLockDevice(String adminPin, String newPin);

	/**
	 * 获取安全载体信息
	 */
	String getDeviceInfo(int infoType);

	/**
	 * 创建容器生成密钥对
	 * 
	 * @param containerName
	 *            容器名称
	 * @param keyLength
	 *            密钥长度，1024、2048表示RSA密钥长度，128表示SM2密钥长度
	 * @return 结果码，-1显示空间不足，-2表示名称重复，0表示未初始化，>0表示成功
	 */
	int generateKeyPair(String containerName, int keyLength);

	/**
	 * 导入证书
	 * 
	 * @param containerName
	 *            容器名称
	 * @param certType
	 *            证书类型，0：自动识别，1：签名证书，2：加密证书
	 * @param certData
	 *            证书数据
	 * @return 操作是否成功
	 */
	boolean importCertificate(String containerName, int certType,
			byte[] certData);

	/**
	 * 导入加密密钥对，导入加密密钥对时，创建容器失败将自动将加密证书转换为签名证书导入容器
	 * 
	 * @param containerName
	 *            容器名称
	 * @param signCert
	 *            签名证书
	 * @param encCert
	 *            加密证书
	 * @param encPrikey
	 *            加密私钥数据
	 * @return 操作是否成功
	 */
	boolean importEncryptionKeyPair(String containerName, byte[] signCert,
			byte[] encCert, byte[] encPrikey, int wrapKeyType);

	/**
	 * 导入P12证书，导入P12证书时，创建容器失败将自动将加密证书转换为签名证书导入容器
	 * 
	 * @param containerName
	 *            容器名称
	 * @param p12_data
	 *            P12证书数据
	 * @param Pwd
	 *            私钥密码
	 * @return 操作是否成功
	 */
	boolean importP12(String containerName, int wrapKeyType, byte[] p12_data,
			byte[] Pwd);

	/**
	 * 导出容器中的证书
	 * 
	 * @param containerName
	 *            容器名称
	 * @param certType
	 *            证书类型，1：签名证书，2：加密证书
	 * @return 证书数据
	 */
	byte[] exportCertificate(String containerName, int certType);

	/**
	 * 导出容器中的公钥
	 * 
	 * @param containerName
	 *            容器名称
	 * @param keyType
	 *            密钥类型，1：签名公钥，2：加密公钥
	 * @return 公钥数据
	 */
	byte[] exportPubKey(String containerName, int keyType);

	/**
	 * 查询所有容器
	 * 
	 * @return 容器列表
	 */
	Vector<String> getContainerList();

	/**
	 * 删除容器
	 * 
	 * @param containerName
	 *            容器名称
	 * @return 操作是否成功
	 */
	boolean deleteContainer(String containerName);

	/**
	 * 生成指定长度的随机数
	 * 
	 * @param length
	 *            随机数长度
	 * @return 随机数据
	 */
	byte[] genRandom(int length);

	/**
	 * 使用公钥加密数据
	 * 
	 * @param src
	 *            明文数据
	 * @param pubKey
	 *            公钥数据
	 * @return 密文数据
	 */
	byte[] pubKeyEncryption(byte[] src, byte[] pubKey);

	/**
	 * 使用私钥解密数据
	 * 
	 * @param src
	 *            密文数据
	 * @param keyType
	 *            密钥类型，1：签名公钥，2：加密公钥
	 * @param containerName
	 *            容器名称
	 * @return 明文数据
	 */
	byte[] priKeyDecryption(String containerName, int keyType, byte[] src);

	/**
	 * 私钥签名数据
	 * 
	 * @param src
	 *            原文数据
	 * @param keyType
	 *            密钥类型，1：签名公钥，2：加密公钥
	 * @param containerName
	 *            容器名称
	 * @param hashAlg
	 *            摘要算法，0：BJCA_DIGEST_SHA1,1：BJCA_DIGEST_SHA256
	 * @return 签名数据
	 */
	byte[] signData(String containerName, int keyType, int hashAlg, byte[] src);

	/**
	 * 公钥验证签名数据
	 * 
	 * @param data
	 *            原文数据
	 * @param sign
	 *            签名数据
	 * @param certBytes
	 *            证书数据
	 * @param digestAlgorithm
	 *            摘要算法，0：BJCA_DIGEST_SHA1,1：BJCA_DIGEST_SHA256
	 * @return 验证结果
	 */
	boolean verifySignedData(byte[] data, byte[] sign, byte[] certBytes,
			int digestAlgorithm);

	/**
	 * 写入文件数据
	 * 
	 * @param fileName
	 *            文件名称
	 * @param Data
	 *            写入数据
	 * @return 操作是否成功
	 */
	int writeFile(String fileName, byte[] Data);

	/**
	 * 读取文件数据
	 * 
	 * @param fileName
	 *            文件名称
	 * @return 读取到的数据
	 */
	byte[] readFile(String fileName);

	/**
	 * 删除文件
	 * 
	 * @param fileName
	 *            文件名称
	 * @return 操作是否成功
	 */
	int deleteFile(String fileName);

	/**
	 * 获取文件列表
	 * 
	 * @return 文件列表
	 */
	Vector<String> getFileList();

}
