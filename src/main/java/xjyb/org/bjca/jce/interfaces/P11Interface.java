package xjyb.org.bjca.jce.interfaces;

/**
 * PKCS#11 设备接口, 由配置中指定的实现类提供
 */
public interface P11Interface {
	/**
	 * Every method declares Exception, so callers must catch or propagate it.
	 */
	void setProfilePath(String path) throws Exception;

	/** 导出容器中的用户证书, keyUsage: 1 签名, 2 加密 */
	byte[] exportUserCertificate(String container, int keyUsage) throws Exception;

	/** 用容器中的 RSA 私钥解密 */
	byte[] priKeyDecryptByRsa(String container, int keyType, byte[] data) throws Exception;
}
