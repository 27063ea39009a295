/*
 * Packs one private key and its certificate into a PKCS#12 key store, returning the encoding or
 * writing it to a file through FileUtil; the file variant only delegates to the byte variant.
 */
package xjyb.cn.org.bjca.utils;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import xjyb.cn.org.bjca.framework.SuperUtil;

/**
 * 由私钥和证书生成PFX（PKCS#12）
 */
public class P12Util extends SuperUtil {

	public P12Util() {
		super();
	}

	/**
	 * 生成PFX并写入文件
	 */
	public void p12Generator(String pfxPath, String alias, PrivateKey privateKey,
			String storePassword, String keyPassword, X509Certificate cert) throws Exception {
		new FileUtil(applicationName).writeFile(
				p12Generator(alias, privateKey, storePassword, keyPassword, cert), pfxPath);
	}

	/**
	 * 生成PFX，返回其编码
	 */
	public byte[] p12Generator(String alias, PrivateKey privateKey,
			String storePassword, String keyPassword, X509Certificate cert) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		// Loading with null creates an empty store; a KeyStore must be loaded before setKeyEntry
		// accepts an entry.
		keyStore.load(null, null);
		keyStore.setKeyEntry(alias, privateKey, keyPassword.toCharArray(), new Certificate[] { cert });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// keyPassword protects the key entry, storePassword the store as a whole.
		keyStore.store(out, storePassword.toCharArray());
		return out.toByteArray();
	}
}
