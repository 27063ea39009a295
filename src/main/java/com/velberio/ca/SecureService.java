/*
 * Declares, without implementation, signing, encryption, decryption, key-generation, hashing,
 * timestamp and signature-verification operations for a certificate backend, all exchanging data
 * as Strings or byte arrays. Only validateSignature through encryptByKey declare the checked
 * CertificateAPIException; encryptBySessionKeyP12 and every method after it declare none, so
 * callers see failures from those only through unchecked exceptions or return values.
 */
package com.velberio.ca;

import com.velberio.exception.CertificateAPIException;

public interface SecureService {
	/*
	* 以下方法为xml签名+加密+解密+验签
	* */
	boolean validateSignature(String docXml, String idpXml) throws CertificateAPIException;//判断签名是否正确
	String signatureByUKey(String docXml) throws CertificateAPIException;//签名
	String signatureByPreIDP12(String docXml) throws CertificateAPIException;
	byte[] decryptByEncryptP12(byte[] symKeyData) throws CertificateAPIException;//用BR主密钥解签名
	byte[] decryptByKey(byte[] symKeyData, byte[] mac, byte[] keyMac) throws CertificateAPIException;
	String decryptByEnck(byte[] content, String method, byte[] enck) throws CertificateAPIException;//解回执
	byte[] encryptByEncryptKeyP12(byte[] data) throws CertificateAPIException;//用BR主密钥加密签名请求
	String encryptByEnck(byte[] content, String method, byte[] enck) throws CertificateAPIException;
	String encryptByMak(byte[] mac, String method, byte[] enck) throws CertificateAPIException;
	String encryptByKey(byte[] content, String method, byte[] key) throws CertificateAPIException;
	/**
	 * Sits with the XML crypto methods but, unlike its neighbours, declares no
	 * CertificateAPIException.
	 */
	byte[] encryptBySessionKeyP12(byte[] symKeyData);
	/*
	* 以下方法为银联文件接收生成证书及密钥
	* */
	String createCsr();
	String getSessionPk();
	String getEncryptPk();
	boolean checkCertExists();
	String getEncryptCert();
	byte[] decryptKey(byte[] encryptData, String filePath);
	boolean verifyMAC(byte[] valueData, byte[] keyData, String id, String mac);
	byte[] decryptKeyBLob(byte[] blob);
	/*
	* 以下方法为银联银行通信
	* */
	//交换摘要
	String calcHash(String data);
	/**
	 * Overload that takes the digest algorithm name explicitly; which algorithm the one-argument
	 * form uses is left to the implementation.
	 */
	String calcHash(String data, String hashAlg);
	String getPubKey(String cert);//获取银联公钥
	String envelopedData(String data, String cert);
	String p10GeneratorHash(String hashString, String certInfo);
	String p10GeneratorString(String alg, String prv, String certInfo);

	//支付请求
	String[] getGenKeyPairs();
	String getSignHash(String priv, String hash);
	String getGenPkcs7(String bankCert, String privateKeyStr, String signHash);

	//支付结果
	String getDecryptPrivateKey(String encryptKey, String privKey);
	String getCreateTsRequest(String hash, String tsHash, String tsUrl);
	String getVerifyTsValidity(String certInfo, String sourceInfo, String policyOid);
	String[] getTsInfo(String certInfo);
	String getTsDetail(String tst, String tip);
	boolean hashSignVerify(String hashString, String sign);//验签 P7
	/**
	 * Unlike hashSignVerify, takes the digest and signature algorithm names as separate arguments.
	 */
	boolean hashSignVerifyP1(String hash, String digAlg, String sign, String sigAlg);//验签 P1
	boolean signVerify(String messageInfo, String arg);
	boolean signVerifyP1(String messageInfo, String digAlg, String sign, String sigAlg);

	String getSignTime(String sign);//获取签名时间
}
