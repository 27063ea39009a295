/*
 * Wraps one SecurityEngine instance and a set of per-call utility objects behind the
 * SecurityEngineDeal operations for signing, encryption, certificates, timestamps, XML signatures
 * and secret sharing. The constructor creates the engine for an application name and runs its
 * initialisation. Operations that need the engine's own keys or configuration (private-key
 * decryption, PKCS#7 and XML signing, certificate validation, timestamps) delegate to safeEng.
 * Operations that need only caller-supplied keys or certificates build a fresh CryptoUtil,
 * Base64Util, RsaUtil, Pkcs7Util, FileUtil, HashUtil or CertificateUtil bound to applicationName
 * on each call. Many methods catch checked exceptions, print the stack trace and return null,
 * false or 0, so callers learn of failure only through the return value.
 */
package xjyb.com.bjca.security;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.util.ArrayList;

import sun.misc.BASE64Decoder;

import xjyb.bjca.org.jdom.JDOMException;
import xjyb.bjca.org.multi.util.LoggerUtil;
import xjyb.cn.org.bjca.exception.AlgorithmNotFoundException;
import xjyb.cn.org.bjca.exception.Base64Exception;
import xjyb.cn.org.bjca.exception.DecryptDataException;
import xjyb.cn.org.bjca.exception.EncryptDataException;
import xjyb.cn.org.bjca.exception.GetCertInfoException;
import xjyb.cn.org.bjca.exception.HashException;
import xjyb.cn.org.bjca.exception.InitException;
import xjyb.cn.org.bjca.exception.Pkcs7DecodeException;
import xjyb.cn.org.bjca.exception.RandomNumberException;
import xjyb.cn.org.bjca.exception.RsaDecryptException;
import xjyb.cn.org.bjca.exception.RsaEncryptException;
import xjyb.cn.org.bjca.exception.RsaSignException;
import xjyb.cn.org.bjca.exception.SecretRecoveryException;
import xjyb.cn.org.bjca.exception.SecretSegmentException;
import xjyb.cn.org.bjca.exception.TsException;
import xjyb.cn.org.bjca.exception.VerifySignDataException;
import xjyb.cn.org.bjca.exception.XmlSignException;
import xjyb.cn.org.bjca.exception.XmlVerifySignException;
import xjyb.cn.org.bjca.java.security.SecurityEngine;
import xjyb.cn.org.bjca.java.utils.CryptoUtil;
import xjyb.cn.org.bjca.java.utils.FileUtil;
import xjyb.cn.org.bjca.java.utils.Pkcs7Util;
import xjyb.cn.org.bjca.java.utils.RsaUtil;
import xjyb.cn.org.bjca.java.utils.TsUtil;
import xjyb.cn.org.bjca.utils.Base64Util;
import xjyb.cn.org.bjca.utils.CertificateUtil;
import xjyb.cn.org.bjca.utils.HashUtil;
import xjyb.com.bjca.security.exception.SecurityEngineException;
import xjyb.com.bjca.security.exception.VerifyException;

public class SecurityEngineDeal_oldJava extends SecurityEngineDeal {
	/**
	 * Engine that every key-bound operation goes through. The constructor assigns it before
	 * calling initialApp, so it stays non-null even when initialisation reports failure;
	 * getSafeEng checks it for null.
	 */
	private SecurityEngine safeEng = null;
	
	ArrayList fileList=new ArrayList();
	ArrayList stringList=new ArrayList();
	
	/**
	 * Static, so one value is shared by every instance in the JVM; SymmEncrypt_SetAlg overwrites
	 * it for all of them. The codes match those returned by getNumFromString, e.g. 106 for
	 * "AES-256".
	 */
	private static long Alg_Enc = 106; // 默认AES-256
	
	/**
	 * A false result from initialApp does not raise an exception; the constructor just returns
	 * early and skips the completion log, so the caller gets an object either way.
	 */
	public SecurityEngineDeal_oldJava(String appName) 
			throws FileNotFoundException, KeyStoreException, NoSuchAlgorithmException, CertificateException, JDOMException, IOException, InitException {
		// applicationName, which every utility below is built with, is inherited from
		// SecurityEngineDeal; this constructor does not assign it.
		super();
		LoggerUtil.systemlog(appName, "生成 <"+appName+"> 应用的 SecurityEngineDeal 实例！");
		safeEng = new SecurityEngine(appName);
		boolean isSuccess = safeEng.initialApp(appName);
		// Early exit on failed initialisation; the only thing skipped is the success log line.
		if(isSuccess == false){
			return;
		}
		LoggerUtil.systemlog(appName, "<"
				+ appName + "> 应用的实例，初始化完成>！");
	}

	@Override
	public void initAppValue(){
		// Pushes the inherited applicationName into the engine, so it must already be set by the
		// superclass when this is called.
		safeEng.setAppValue(this.applicationName);
	}
	
	/**
	 * 再次更新根证书
	 */
	@Override
	public void initP7Cert() {
		// The outcome is only logged; callers get no return value or exception to act on.
		boolean isSuccess = safeEng.initP7Cert();
		if(isSuccess){
			LoggerUtil.systemlog(this.applicationName,"再次更新根证书成功！");	
		}else{
			LoggerUtil.systemlog(this.applicationName,"再次更新根证书失败！");
		}
	}	
	
	/**
	 * Verfy crl
	 */
	@Override
	public void verifyCRL() {
		// Any exception from the CRL check goes to both the debug and error logs and its stack
		// trace is printed; nothing is rethrown, so callers cannot detect the failure.
		try {
			safeEng.verifyCRL();
		} catch (Exception e) {
			LoggerUtil.debuglog(this.applicationName, "Verfy crl error !");
			LoggerUtil.errorlog(this.applicationName, "Verfy crl error !");
			e.printStackTrace();
		}	
	}
	
	public SecurityEngine getSafeEng() throws InitException {
		// Guard for the InitException contract; after a completed constructor this branch is not
		// reached because safeEng is assigned there.
		if(safeEng == null){
			LoggerUtil.debuglog(this.applicationName, "初始化未完成！");
			LoggerUtil.errorlog(this.applicationName, "初始化未完成！");
			throw new InitException("初始化未完成！");
		}
		return safeEng;
	}

	@Override
	public String getApplicationName() {
		return applicationName;
	}
	
	/**
	 * 此方法用于开启或关闭日志的Debug模式
	 * @param isDebug true 开启，false关闭
	 */
	@Override
	public void setDebug(boolean isDebug) throws InitException{
		// Requires the inherited applicationName; the logger receives the flag as the string
		// "true" or "false", not a boolean.
		if(this.applicationName == null){
			throw new InitException("没有初始化！");
		}
		if(isDebug){
			LoggerUtil.setDebug(this.applicationName, "true");
		}else{
			LoggerUtil.setDebug(this.applicationName, "false");
		}
	}
    
	/**
	 * 终止BJAPI接口的相关操作，此实现未支持
	 * @return 始终返回false
	 */
	@Override
	public boolean finalizeBjapi(){
		return false;
	}

	/**
	 * 选择容器，此实现未支持
	 * @param container 容器名
	 * @return 始终返回false
	 */
	@Override
	public boolean SetContainer(String container){
		boolean isContainer = false;
		return isContainer;
	}

	/**
	 * 修改PIN口令，此实现未支持
	 * @param oldPin 旧PIN口令
	 * @param newPin 新PIN口令
	 * @return 始终返回false
	 */
	@Override
	public boolean ChangePin(String oldPin, String newPin){
		boolean isNewPin = false;
		return isNewPin;
		
	}
	
	/**
	 * 获取服务器加密证书
	 * @return Base64编码的服务器证书
	 * @throws Base64Exception 
	 */
	@Override
	public String GetServerCertificate() throws Base64Exception{
		// Returns the engine's encryption certificate as Base64; a Base64Exception from the engine
		// propagates to the caller.
		return safeEng.getEncryptCertString();
	}

	/**
	 * 获取服务器加密证书
	 * @return Byte型证书数据
	 */
	@Override
	public byte[] GetServerCertificateBytes(){
		return safeEng.getEncryptCertBytes();
	}

	
	/**
	 * 获取签名证书
	 * @return Base64编码的签名证书
	 * @throws Base64Exception 
	 */
	@Override
	public String GetSignCertificate() throws Base64Exception{
	    String cert = safeEng.getSignCertString();
		return cert;
	}

	
	/**
	 * 获取签名证书
	 * @return Byte型签名证书
	 */
	@Override
	public byte[] GetSignCertificateBytes(){
		byte[] cert = safeEng.getSignCertBytes();	
		return cert;
	}

	
	/**
	 * 获得随机数的Base-64编码字符串
	 * @return Base-64编码的随机数字符串
	 * @throws RandomNumberException 
	 * @throws Base64Exception 
	 */
	@Override
	public String GetRandom() throws RandomNumberException, Base64Exception{
		// The random length is chosen by the engine; use GetRandom(int) for a fixed length.
		return safeEng.getRandomString();
	}


	/**
	 * 获得指定长度随机数的Base-64编码字符串
	 * @param len 所需随机数的长度
	 * @return Base-64编码的随机数字符串
	 * @throws RandomNumberException 
	 * @throws Base64Exception 
	 */
	@Override
	public String GetRandom(int len) throws RandomNumberException, Base64Exception{
		return safeEng.getRandomString(len);
	}

	
	/**
	 * 获取指定字节数的随机数
	 * @param len 所需随机数的长度
	 * @return 生成的随机数
	 * @throws RandomNumberException 
	 */
	@Override
	public byte[] GetRandomBytes(int len) throws RandomNumberException{
		byte[] random = null;

		// The initial null is overwritten; a RandomNumberException from the engine propagates
		// rather than yielding null.
		random = safeEng.getRandomByte(len);
		return random;
	}

	/**
	 * Maps algorithm names to numeric codes by exact, case-sensitive match, so "aes-256" throws
	 * while "AES-256" returns 106. A null argument also falls through every equals test and
	 * reaches the throw.
	 */
	private long getNumFromString(String str) throws AlgorithmNotFoundException{
		if("RSA-SHA1".equals(str)){
			return 3L;
		}else if("RSA-MD5".equals(str)){
			return 2L;
		}else if("RSA-MD2".equals(str)){
			return 1L;
		}else if("DES".equals(str)){
			return 100L;
		}else if("T-DES2KEY".equals(str)){
			return 101L;
		}else if("T-DES".equals(str)){
			return 102L;
		}else if("SSF33".equals(str)){
			return 103L;
		}else if("AES-128".equals(str)){
			return 108L;
		}else if("AES-192".equals(str)){
			return 107L;
		}else if("AES-256".equals(str)){
			return 106L;
		}
		// Reached for any name not listed above, including "SM4" or an empty string.
		throw new AlgorithmNotFoundException("此算法无效！");
		
	}
	
	/**
	 * 设置对称加密算法
	 * 
	 * @param Alg
	 *            对称加密算法：AES-128、AES-192、AES-256、T-DES2KEY、T-DES、DES
	 * @return 设置成功返回true，算法无效返回false
	 */
	@Override
	public boolean SymmEncrypt_SetAlg(String Alg) {
		// Case-insensitive, unlike getNumFromString: "aes-128" sets Alg_Enc to 108. A null Alg
		// throws NullPointerException, which this method does not catch because only
		// SecurityEngineException is handled.
		try{
			if (Alg.equalsIgnoreCase("AES-256")) {
				Alg_Enc = 106L;
			} else if (Alg.equalsIgnoreCase("AES-128")) {
				Alg_Enc = 108L;
			} else if (Alg.equalsIgnoreCase("AES-192")) {
				Alg_Enc = 107L;
			} else if (Alg.equalsIgnoreCase("T-DES")) {
				Alg_Enc = 102L;
			} else if (Alg.equalsIgnoreCase("T-DES2KEY")) {
				Alg_Enc = 101L;
			} else if (Alg.equalsIgnoreCase("DES")) {
				Alg_Enc = 100L;
			} else {
				// An unrecognised name such as "SSF33" lands here, even though getNumFromString
				// knows it. The exception is caught just below, so Alg_Enc keeps its previous
				// value and the method returns false.
				throw new SecurityEngineException(-7L);
			}
		}catch(SecurityEngineException see){
			System.err.println("出现错误："+see.getExcptionDetail());
			see.printStackTrace();
			return false;
		}
		return true;
	}
	
	
	/**
	 * 对称加密数据块
	 * @param toBeEncryptedBlob 待加密的数据块
	 * @param key 对称密钥
	 * @return Base-64编码的加密内容
	 */
	@Override
	public String SymmEncrypt_Encrypt(String toBeEncryptedBlob, byte[] key){
		// 固定IV：2,3,...,9
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2 );
		}
		// A new utility is built on each call, so no cipher state carries over between calls.
		CryptoUtil cryptoUtil = new CryptoUtil(this.applicationName);
		Base64Util base64Util = new Base64Util(this.applicationName);
		byte[] sdata = null;
		// getBytes uses the JVM default charset, so non-ASCII text produces different ciphertext
		// on JVMs with different defaults. The decrypt counterpart returns raw bytes, which the
		// caller must decode with the same charset.
		sdata = cryptoUtil.encryptData_3des_cbc(iv,key,toBeEncryptedBlob.getBytes());
		String outData = null;
		outData = base64Util.BJS_EncodeBase64(sdata);
		return outData;
	}
	
	@Override
	public boolean SymmEncrypt_File(String srcfile, String destfile, String key, long EncAlg){
		Base64Util base64Util = new Base64Util(this.applicationName);
		FileUtil fileUtil = new FileUtil(this.applicationName);
		// The Base64 key is decoded with Base64Util before use. The final 2L argument is passed
		// unchanged by all four file methods.
		byte[] keybuf = base64Util.BJS_DecodeBase64(key);
		boolean rv  = fileUtil.BJS_SymmEncFile(srcfile, destfile, keybuf, EncAlg, 2L);
		return rv;
	}
	@Override
	public boolean SymmEncrypt_File(String srcfile, String destfile, byte[] key, long EncAlg){
		FileUtil fileUtil = new FileUtil(this.applicationName);
		boolean rv  = fileUtil.BJS_SymmEncFile(srcfile, destfile, key, EncAlg, 2L);
		return rv;
	}
	
	@Override
	public boolean SymmDecrypt_File(String srcfile, String destfile, String key, long EncAlg){
		Base64Util base64Util = new Base64Util(this.applicationName);
		FileUtil fileUtil = new FileUtil(this.applicationName);
		try {
			byte[] keybuf = base64Util.BJS_DecodeBase64(key);
			// Returns false both when decryption throws DecryptDataException and when
			// BJS_SymmDecFile itself returns false, so the two cases look the same to the caller.
			boolean rv = fileUtil.BJS_SymmDecFile(srcfile, destfile, keybuf, EncAlg, 2L);
			return rv;
		} catch (DecryptDataException e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public boolean SymmDecrypt_File(String srcfile, String destfile, byte[] key, long EncAlg){
		FileUtil fileUtil = new FileUtil(this.applicationName);
		try {
			boolean rv = fileUtil.BJS_SymmDecFile(srcfile, destfile, key, EncAlg, 2L);
			return rv;
		} catch (DecryptDataException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * 对称加密数据块（固定使用T-DES算法）
	 * @param ALGID 算法（未使用）
	 * @param toBeEncryptedBlob 待加密的数据块
	 * @param key 对称密钥
	 * @return 加密后的内容
	 */
	@Override
	public String SymmEncrypt_Encrypt(long ALGID, String toBeEncryptedBlob, byte[] key){
		// ALGID is not read. The call always passes 102L, the code SymmEncrypt_SetAlg assigns for
		// "T-DES", together with 2L and the same 2..9 IV.
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i +2);
		}
		CryptoUtil cryptoUtil = new CryptoUtil(this.applicationName);
		try {
			// This util method returns a String directly, so no Base64Util step is needed here,
			// unlike the CBC overload above.
			String sdata = cryptoUtil.encryptData_des_ecb(102L, 2L, key, iv,toBeEncryptedBlob.getBytes());
			return sdata;
		} catch (Base64Exception e) {
			e.printStackTrace();
		} catch (EncryptDataException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 对称加密数据块（固定使用T-DES算法）
	 * @param toBeEncryptedBlob 待加密的数据块
	 * @param key 对称密钥：Base-64编码
	 * @return 加密后的内容
	 */
	@Override
	public String SymmEncrypt_Encrypt(String toBeEncryptedBlob, String key){
		byte[] sKey = null;
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i +2);
		}
		
		try {
			// Decodes the key with sun.misc.BASE64Decoder rather than Base64Util. A malformed key
			// lands in the catch below together with any encryption failure.
			sKey = (new BASE64Decoder()).decodeBuffer(key);
			CryptoUtil cryptoUtil = new CryptoUtil(this.applicationName);
			String sdata = cryptoUtil.encryptData_des_ecb(102L, 2L, sKey, iv,toBeEncryptedBlob.getBytes());
			return sdata;
		} catch (Exception e) {
			try {
				// The exception is created, thrown and caught on the spot only to print its -201
				// detail text and stack trace; nothing propagates, and the method returns null.
				throw new SecurityEngineException(-201L);
			} catch (SecurityEngineException see) {
				System.err.println("出现错误："+see.getExcptionDetail());
				see.printStackTrace();
			}
		}
		return null;
	}
	
	
	/**
	 * 用对称密钥解密数据块
	 * 
	 * @param beEncryptedBlob
	 *            待解密的数据块，Base-64编码
	 * @param key
	 *            对称密钥
	 * @return 解密后的数据块
	 */
	@Override
	public byte[] SymmEncrypt_Decrypt(String beEncryptedBlob, byte[] key){
		Base64Util base64Util = new Base64Util(this.applicationName);
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}
		CryptoUtil cryptoUtil = new CryptoUtil(this.applicationName);
		try {
			// decryptData_3des_cbc takes the key before the IV, while encryptData_3des_cbc takes
			// the IV first, so keep the argument order when editing either call. This pairs with
			// SymmEncrypt_Encrypt(String, byte[]), which Base64-encodes its output.
			byte[] sdata = cryptoUtil.decryptData_3des_cbc(key, iv, base64Util.BJS_DecodeBase64(beEncryptedBlob));
			return sdata;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 用对称密钥解密数据块
	 * @param ALGID 算法
	 * @param beEncryptedBlob 待解密的数据块
	 * @param key 对称密钥
	 * @return 解密后的数据块
	 */
	@Override
	public byte[] SymmEncrypt_Decrypt(long ALGID, String beEncryptedBlob, byte[] key){
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i +2);
		}
		CryptoUtil cryptoUtil = new CryptoUtil(this.applicationName);
		try {
			// Unlike its encrypt counterpart, this overload passes the caller's ALGID through. So
			// it reverses SymmEncrypt_Encrypt(long, String, byte[]) only when ALGID is 102. The
			// blob is passed still Base64-encoded, to be decoded by the util.
			byte[] sdata = cryptoUtil.decryptData_des_ecb(ALGID, 2L, key, iv, beEncryptedBlob);
			return sdata;
		} catch (DecryptDataException e) {
			e.printStackTrace();
		} catch (Base64Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 用对称密钥解密数据块（固定使用T-DES算法）
	 * @param beEncryptedBlob 待解密的数据块
	 * @param key 对称密钥：Base-64编码
	 * @return 解密后的数据块
	 */
	@Override
	public byte[] SymmEncrypt_Decrypt(String beEncryptedBlob, String key){
		byte[] sKey = null;
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i +2);
		}
		CryptoUtil cryptoUtil = new CryptoUtil(this.applicationName);	
		try {
			// Same key decoding and -201 reporting as the String-key encrypt overload, with T-DES
			// fixed at 102L, so the two form a matching pair.
			sKey = (new BASE64Decoder()).decodeBuffer(key);
			byte[] sdata = cryptoUtil.decryptData_des_ecb(102L, 2L, sKey, iv, beEncryptedBlob);
			return sdata;
		} catch (Exception e) {
			try {
				throw new SecurityEngineException(-201L);
			} catch (SecurityEngineException see) {
				System.err.println("出现错误："+see.getExcptionDetail());
				see.printStackTrace();
			}
		}
		return null;
	}
	
	
	
	/**
	 * 用PK SCS的RSA-PKCS#1格式的加密公钥加密数据块
	 * 
	 * @param toBeEncryptedBlob 用于加密的数据块
	 * @param cert 加密用X.509证书:Base-64编码
	 * @return 加密后的数据块，内容为Base-64编码
	 */
	@Override
	public String EncryptedData_Encrypt(String toBeEncryptedBlob, String cert){
		Base64Util base64Util = new Base64Util(this.applicationName);
		RsaUtil rsaUtil = new RsaUtil(this.applicationName);
		try {
			// The certificate arrives Base64-encoded and is decoded first. The plaintext is
			// encrypted with the certificate's public key and the result is Base64-encoded, giving
			// null on any of the three listed failures.
			byte[] certbuf = base64Util.BJS_DecodeBase64(cert);
			byte[] enData = rsaUtil.BJK_RsaEncrypt(toBeEncryptedBlob.getBytes(), certbuf);
			return base64Util.BJS_EncodeBase64(enData);
		} catch (GetCertInfoException e) {
			e.printStackTrace();
		} catch (RsaEncryptException e) {
			e.printStackTrace();
		} catch (Base64Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 用PK SCS的RSA-PKCS#1格式的加密公钥加密数据块
	 * 
	 * @param toBeEncryptedBlob 用于加密的数据块
	 * @param cert 加密用X.509证书
	 * @return 加密后的数据块，内容为Base-64编码
	 */
	@Override
	public String EncryptedData_Encrypt(String toBeEncryptedBlob, byte[] cert){
		RsaUtil rsaUtil = new RsaUtil(this.applicationName);
		Base64Util base64Util = new Base64Util(this.applicationName);
		try {
			
			byte[] enData = rsaUtil.BJK_RsaEncrypt(toBeEncryptedBlob.getBytes(), cert);
			return base64Util.BJS_EncodeBase64(enData);
		} catch (GetCertInfoException e) {
			e.printStackTrace();
		} catch (RsaEncryptException e) {
			e.printStackTrace();
		} catch (Base64Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 用RSA-PKCS#1格式的私钥解密数据块
	 * 
	 * @param encryptedBlob
	 *            待解密的数据块，内容为Base-64编码
	 * @return 解密后的数据块
	 */
	@Override
	public String EncryptedData_Decrypt(String encryptedBlob){
		Base64Util base64U = new Base64Util(this.applicationName);
		try {
			// Decrypts with the engine's own private key. The plaintext bytes are turned into a
			// String with the default charset, so the sender should encode with the same charset.
			byte[] sdata = safeEng.priKeyDecrypt(base64U.BJS_DecodeBase64(encryptedBlob));
			return new String(sdata);
		} catch (Base64Exception e) {
			e.printStackTrace();
		} catch (RsaDecryptException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 生成PKCS #7 EnvelopedData数字信封
	 * 
	 * @param toBeEncryptedBlob
	 *            用于加密的数据块
	 * @param cert
	 *            加密用X.509证书:Base-64编码
	 * @return 加密后的数据块，内容为Base-64编码(PK SCS #7EnvelopedData格式)
	 */
	@Override
	public String EnvelopedData_Encrypt(String toBeEncryptedBlob, String cert){
		Base64Util base64Util = new Base64Util(this.applicationName);
		Pkcs7Util pkcs7Util = new Pkcs7Util(this.applicationName);
		try {
			byte[] certbuf =base64Util.BJS_DecodeBase64(cert);
			// Passes 100L, the code getNumFromString returns for "DES". Any exception, including a
			// bad Base64 certificate, yields null with nothing printed, unlike the byte[]
			// overload, which prints the stack trace.
			byte[] p7envdata = pkcs7Util.BJE_Pkcs7EncodeEnvelope(toBeEncryptedBlob.getBytes(), certbuf, 100L);
			return base64Util.BJS_EncodeBase64(p7envdata);
		} catch (Exception e) {	
		}
		return null;
	}

	/**
	 * 生成PKCS #7 EnvelopedData数字信封
	 * 
	 * @param toBeEncryptedBlob
	 *            用于加密的数据块
	 * @param cert
	 *            加密用X.509证书
	 * @return 加密后的数据块，内容为Base-64编码(PK SCS #7EnvelopedData格式)
	 */
	@Override
	public String EnvelopedData_Encrypt(String toBeEncryptedBlob, byte[] cert){
		Pkcs7Util pkcs7Util = new Pkcs7Util(this.applicationName);
		Base64Util base64U = new Base64Util(this.applicationName);
		try {
		
			byte[] p7envdata = pkcs7Util.BJE_Pkcs7EncodeEnvelope(toBeEncryptedBlob.getBytes(), cert, 100L);
			return base64U.BJS_EncodeBase64(p7envdata);
		} catch (Exception ee) {	
			ee.printStackTrace();
		}
		return null;
	}

	/**
	 * 用私钥解密PKCS #7 EnvelopedData数字信封
	 * 
	 * @param beEncryptedBlob
	 *            待解密的数据块，内容为Base-64编码
	 * @return 解密后的数据
	 */
	@Override
	public String EnvelopedData_Decrypt(String beEncryptedBlob){
		Base64Util base64U = new Base64Util(this.applicationName);
		try {
			byte[] enByte = base64U.BJS_DecodeBase64(beEncryptedBlob);
			// The envelope is opened with the engine's key, so only data enveloped for the
			// engine's encryption certificate (see GetServerCertificate) decrypts here.
			byte[] p7envdata = safeEng.decodeP7EnvelopedData(enByte);
			return new String(p7envdata);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return null;
	}

	
	/**
	 * 此实现未支持
	 * 
	 * @return 始终返回null
	 */
	@Override
	public String EnvelopedDataEx_Encrypt(String toBeEncryptedBlob, String cert){
		return null;
	}

	/**
	 * 此实现未支持
	 * 
	 * @return 始终返回null
	 */
    @Override
    public String EnvelopedDataEx_Encrypt(String toBeEncryptedBlob, byte[] cert){
    return null;
    }
    
	
	
	/**
	 * 此实现未支持
	 * 
	 * @return 始终返回null
	 */
	@Override
	public String EnvelopedDataEx_Decrypt(String beEncryptedBlob){
		return null;
	}

	
	/**
	 * 根据原文签名
	 * 
	 * @param Content
	 *            原文数据
	 * @return 签名后的数据(PK SCS #7SignedData格式)
	 */
	@Override
	public String SignedDataByP7_Sign(String Content){
		try {
			// Signs with the engine's signing key and passes 3L, the value getNumFromString
			// returns for "RSA-SHA1"; the engine returns the PKCS#7 blob already Base64-encoded.
			String p7signdata = safeEng.signDataPkcs7Base64(Content, 3L);
			return p7signdata;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * 验证PKCS #7签名数据，并校验原文是否一致
	 * 
	 * @param content
	 *            原文数据，Base-64编码
	 * @param signature
	 *            签名后的数据
	 * @return 验证通过时返回签名数据信息，否则返回null
	 */
	@Override
	public String SignedDataByP7_Verify(String content, String signature) throws SecurityEngineException, VerifyException{
		String returnStr = null;
		try {
			// The signature is checked first, but its result is consulted only after the content
			// comparison below.
			boolean verifyRes = safeEng.verifySignedDataPkcs7(signature);
			// Info type 1 of the signed data is what gets compared with the caller's decoded
			// content.
			String inData = safeEng.getP7SignDataInfo(signature, 1);
			Base64Util base64Util = new Base64Util("");
			byte[] contentByte = base64Util.BJS_DecodeBase64(content);
			// When content decodes to null, the comparison is skipped and only the signature
			// result decides.
			if(contentByte != null){
				if(!inData.equals(new String(contentByte))){
					// This VerifyException is caught by the catch (Exception) below, so a mismatch
					// ends as a printed stack trace and a null return, not a thrown exception. For
					// example, content "aGVsbG8=" decodes to "hello" and must equal the type-1
					// info exactly.
					throw new VerifyException("content is not match");
				}
			}
			if (verifyRes)
			{
				// On success the method returns info type 2 of the signature, not the original
				// data.
				returnStr = safeEng.getP7SignDataInfo(signature, 2);
				return returnStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		return returnStr;
	}

	
	/**
	 * 返回原文数据的签名值
	 * 
	 * @param Content
	 *            原文数据
	 * @return 签名后的数据，Base-64编码
	 */
	@Override
	public String SignedData_Sign(String Content)
	{
		byte[] SignedData = null;
		String ret = null;

		try {
			// Signs the default-charset bytes of Content with 3L, the same code as the PKCS#7
			// path. Unlike that path, the raw signature is Base64-encoded here.
			SignedData = safeEng.signData(Content.getBytes(), 3L);
			Base64Util base64Util = new Base64Util(this.applicationName);
			ret = base64Util.BJS_EncodeBase64(SignedData);
			return ret;		
		} catch (HashException e) {
			e.printStackTrace();
		} catch (RsaSignException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 返回文件签名值
	 * 
	 * @param filename
	 *            待加签的文件名
	 * @return 签名后的数据
	 */
	@Override
	public String SignedFile_Sign(String filename){
		try {
			// The engine hashes and signs the file and returns the Base64 signature string; the
			// three listed failures give null.
			String signdata = safeEng.signFile(filename,3L);
			return signdata;
		} catch (HashException e) {
			e.printStackTrace();
		} catch (RsaSignException e) {
			e.printStackTrace();
		} catch (Base64Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 验证原文数据签名值(根据证书)
	 * 
	 * @param Content
	 *            原文数据
	 * @param signature
	 *            签名值，Base64编码
	 * @param cert
	 *            证书:Base-64编码
	 * @return 签名验证结果
	 */
	@Override
	public boolean SignedData_Verify(String Content, String signature, String cert) throws SecurityEngineException, VerifyException {
		boolean ret =false;
		try {
			Base64Util base64Util = new Base64Util(this.applicationName);
			byte[] signatureByte = base64Util.BJS_DecodeBase64(signature);
			// Verification goes through the engine with the Base64 certificate string. Any listed
			// exception leaves ret false, the same value as a failed verification.
			ret = safeEng.verifySignedData(Content.getBytes(), signatureByte, cert, 3L);
		} catch (Base64Exception e) {
			e.printStackTrace();
		} catch (HashException e) {
			e.printStackTrace();
		} catch (GetCertInfoException e) {
			e.printStackTrace();
		} catch (VerifySignDataException e) {
			e.printStackTrace();
		}
		return ret;
	}


	/**
	 * 验证原文数据签名值(根据证书)
	 * @param Content 原文
	 * @param signature 签名值，Base64编码
	 * @param cert 证书
	 * @return 签名验证结果
	 */
	@Override
	public boolean SignedData_Verify(String Content, String signature, byte[] cert)
			throws SecurityEngineException, VerifyException {
		RsaUtil rsaUtil = new RsaUtil(this.applicationName);
		Base64Util base64U = new Base64Util(this.applicationName);
		try {
			
			byte[] signatureByte = base64U.BJS_DecodeBase64(signature);
			// This overload verifies through RsaUtil with the raw certificate bytes instead of
			// through the engine. Only GetCertInfoException is caught; false comes either from it
			// or from a failed verification.
			boolean ret = rsaUtil.BJK_RsaVerifyNoHash(Content.getBytes(),signatureByte,cert,3L);
			return ret;
		} catch (GetCertInfoException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 验证原文数据签名值(根据证书)
	 * @param Content 原文
	 * @param Length 原文长度
	 * @param signature 签名值，Base64编码
	 * @param cert 证书，Base64编码
	 * @return 签名验证结果
	 */
	@Override
	public boolean SignedData_Verify(byte[] Content, int Length, String signature, String cert) throws SecurityEngineException, VerifyException {
		// Only the first Length bytes are verified: with a 10-byte Content and Length 4, bytes
		// 4..9 are ignored. A Length larger than Content.length throws
		// ArrayIndexOutOfBoundsException and a negative one NegativeArraySizeException, both
		// before the try block.
		byte[] conbuf = new byte[Length];
		System.arraycopy(Content, 0, conbuf, 0, Length);
		Base64Util base64Util = new Base64Util(this.applicationName);
		try {
			byte[] certbuf = base64Util.BJS_DecodeBase64(cert);
			byte[] signatureByte = base64Util.BJS_DecodeBase64(signature);		
			RsaUtil rsaUtil = new RsaUtil(this.applicationName);
			boolean ret = rsaUtil.BJK_RsaVerifyNoHash(conbuf,signatureByte,certbuf ,3L);
			return ret;
		} catch (GetCertInfoException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 对文件验证签名信息
	 * 
	 * @param filepath
	 *            原文文件路径
	 * @param signature
	 *            签名值，base64编码
	 * @param cert
	 *            证书，base64编码
	 * @return 签名验证结果
	 */
	@Override
	public boolean SignedFile_Verify(String filepath, String signature, String cert) throws SecurityEngineException, VerifyException {
		RsaUtil rsaUtil = new RsaUtil(this.applicationName);
		try {
			// The Base64 signature and certificate strings are passed straight through with 3L;
			// decoding happens inside RsaUtil.
			boolean ret = rsaUtil.BJK_RsaVerify_File(filepath,signature,cert,3L);
			return ret;
		} catch (Base64Exception e) {	
			e.printStackTrace();
		} catch (HashException e) {
			e.printStackTrace();
		} catch (GetCertInfoException e) {
			e.printStackTrace();
		}
		return false;
	}

	
	/**
	 * 验证证书有效性
	 * 
	 * @param cert
	 *            X.509证书:Base-64编码
	 * @return 证书有效返回true，否则返回false
	 */
	@Override
	public boolean Certificate_IsValid(String cert) throws SecurityEngineException, VerifyException {
		boolean isValidate = false;
		int result = 0;
		
		try {
			// Maps the engine's result codes: 1 is valid, and 0, -1, -2, -3, -4 and -5 each raise
			// a VerifyException with their own message. A code outside that list, such as -6,
			// falls through and leaves the result false.
			result = safeEng.validateCert(cert);
			if (result == 1) {
				isValidate = true;
			} else if (result == 0) {
				throw new VerifyException("程序出错");
			} else if (result == -1) {
				throw new VerifyException("证书不被信任");
			} else if (result == -2) {
				throw new VerifyException("证书已过期！");
			} else if (result == -3) {
				throw new VerifyException("证书已被吊销！");
			} else if (result == -4) {
				throw new VerifyException("已加入黑名单！");
			} else if (result == -5) {
				throw new VerifyException("证书未生效！");
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return isValidate;
	}
	
	
	/**
	 * 检查证书有效期
	 * @param usrCert 用户证书，Base64编码
	 * @param sDate 指定日期
	 * @return 证书有效期检查结果，出错时返回0
	 */
	@Override
	public int Certificate_CheckValidaty(String usrCert, String sDate){ 
		Base64Util base64Util = new Base64Util(this.applicationName);
		CertificateUtil certUtil = new CertificateUtil(this.applicationName);
		try {
			byte[] certbuf = base64Util.BJS_DecodeBase64(usrCert);
			// sDate and the decoded certificate go straight to CertificateUtil; any exception,
			// including a bad Base64 certificate, gives the documented 0.
			int iday = certUtil.BJC_CheckCertValidity(certbuf, sDate);
			return iday;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 用CAID得到唯一标识的OID值
	 * @param caId CAID
	 * @return UniqIdOid
	 */
	@Override
	public String Certificate_GetUniqIdOidByCAId(String caId){
		// Pure pass-through to the engine with no error handling here.
		String uniqIdOid = safeEng.BJC_GetUniqIdOidByCAId(caId);
		return uniqIdOid;
	}
	
	/**
	 * 获取证书信息
	 * @param cert 用户证书
	 * @param infoType 信息类型
	 * @return 证书信息
	 */
	@Override
	public String Certificate_GetInfo(String cert, long infoType){
		String info;
		try {
			// The long infoType is narrowed to int by the cast, so out-of-range values wrap:
			// 4294967297L becomes 1.
			info = safeEng.getCertInfo(cert, (int)infoType);
			return info;
		} catch (Base64Exception e) {
			e.printStackTrace();
		} catch (GetCertInfoException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 
	 * @param cert cert
	 * @param infoType OID
	 * @return CertInfo
	 */
	@Override
	public String Certificate_GetExtInfo(String cert, String infoType){
		try {
			// Looks up an extension by its OID string; Base64 or certificate-parsing failures give
			// null.
			return safeEng.getCertInfoByOid(cert, infoType);
		} catch (Base64Exception e) {
			e.printStackTrace();
		} catch (GetCertInfoException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 对二进制数据进行BASE64编码
	 * 
	 * @param bData
	 *            数据
	 * @return 编码后的字符串
	 */
	@Override
	public String EncodedData_EncodeBase64(byte[] bData){
		Base64Util base64Util = new Base64Util(this.applicationName);
		String sdata = base64Util.BJS_EncodeBase64(bData);
		return sdata;
	}
	
	/**
	 * 解释BASE64编码字串为二进制数据
	 * 
	 * @param sData
	 *            字串
	 * @return 解码后的二进制数据
	 */
	@Override
	public byte[] EncodedData_DecodeBase64(String sData){
		Base64Util base64Util = new Base64Util(this.applicationName);
		byte[] bdata = base64Util.BJS_DecodeBase64(sData);
		return bdata;
	}
	
	
	/**
	 * 计算HASH值
	 * 
	 * @param ALGID
	 * @param bData
	 * @return Base-64编码的HASH值
	 */
	@Override
	public String HashData(long ALGID, byte[] bData){
		HashUtil hashUtil = new HashUtil(this.applicationName);
		Base64Util base64U = new Base64Util(this.applicationName);
		try {
			// Hashes with the caller's ALGID unchanged, so valid codes are whatever HashUtil
			// accepts. A HashException gives null.
			byte[] hashedData = hashUtil.BJS_HashBytes(ALGID, bData);
			return base64U.BJS_EncodeBase64(hashedData);
		} catch (HashException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 
	 * @param bData 原文
	 * @param ALGID 算法（未使用）
	 * @return TimeStampRequest
	 */
	@Override
	public String TimeStamp_Request(byte[] bData, long ALGID){
		new TsUtil(this.applicationName);
		try {
			// ALGID is not read; the request is always built with 3L.
			return safeEng.createTimeStampRequest(bData, 3L);
			
		} catch (TsException e) {
			e.printStackTrace();
		} catch (Base64Exception e) {
			e.printStackTrace();
		} catch (HashException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 
	 * @param Content 请求信息
	 * @return TimeStampResponse
	 */
	@Override
	public String TimeStamp_Response(String Content)
	{
		try {
			// Delegates to the engine with the flag fixed to true; Base64 or timestamp errors give
			// null.
			String p7tsdata = safeEng.createTimeStampResponse(Content,true);
			return p7tsdata;
		} catch (Base64Exception e) {
			e.printStackTrace();
		} catch (TsException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * 获取时间戳信息
	 * 
	 * 
	 * @param timereponse 时间戳内容
	 * @param type 信息类型
	 * @return TimeStampInfo
	 */
	@Override
	public String TimeStamp_GetInfo(String timereponse, int type) {
		String info;
		try {
			// Returns null on any of the four listed exceptions, including a date ParseException.
			info = safeEng.getTimeStampInfo(timereponse, type);
			return info;
		}catch (Base64Exception e) {
			e.printStackTrace();
		} catch (TsException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Pkcs7DecodeException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * 验证时间戳签名
	 * 
	 * @param content 原文
	 * @param tsResponseData 回复信息
	 * @return TimeStampInfo
	 */
	@Override
	public String TimeStamp_Verify(String content, String tsResponseData) throws SecurityEngineException, VerifyException{
		String r;
		try {
			// Verifies with a null third argument and 3L. A false result returns null, the same
			// value the catch blocks produce, so callers cannot tell rejection from error.
			boolean isSuccess = safeEng.verifyTimeStamp(content, tsResponseData, null, 
					3L);
			if (!isSuccess) {
				return null;
			}
			
			// On success the result is info type 3 of the response rather than a boolean.
			r = safeEng.getTimeStampInfo(tsResponseData, 3);
			return r;
		} catch (Base64Exception e) {
			e.printStackTrace();
		} catch (TsException e) {
			e.printStackTrace();
		} catch (HashException e) {
			e.printStackTrace();
		} catch (Pkcs7DecodeException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * 
	 * @param xmlsrc
	 * @return 签名后的XML
	 */
	@Override
	public String SignedDataXML_Sign(String xmlsrc){
		try {
			// Signs the XML with the engine's key using 3L; an XmlSignException gives null.
			String ret = safeEng.signDataXML(xmlsrc, 3L);
			return ret;
		} catch (XmlSignException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public boolean SignedDataXML_Verify(String xmlsign){
		try {
			// An XmlVerifySignException is reported as false, the same as a signature that does
			// not verify.
			boolean ret = safeEng.verifySignedDataXML(xmlsign, 3L);
			return ret;
		} catch (XmlVerifySignException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public String getXMLSignatureInfo(String xmlsign, int type){
		try {
			// type is cast to short, so values outside the short range wrap, e.g. 65537 becomes 1.
			// Any exception gives null.
			String ret = safeEng.getXMLSignatureInfo(xmlsign, (short)type);
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public String SecertSegment(String Secert, int n,int d,int MustNum){
		try {
			// n, d and MustNum are passed to the engine unchecked; only a SecretSegmentException
			// is turned into null.
			String secret = safeEng.secretSegment(Secert, n, d, MustNum);
			return secret;
		} catch (SecretSegmentException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 恢复重构秘密
	 * @param sIndata 输入数据
	 * @return 重构的秘密
	 */
	@Override
	public String SecertRecovery(String sIndata){
		try {
			// The engine parses sIndata; a SecretRecoveryException gives null.
			String secret = safeEng.secretRecovery(sIndata);
			return secret;
		} catch (SecretRecoveryException e) {
			e.printStackTrace();
		}
		return null;
	}

    /* (non-Javadoc)
     * @see xjyb.com.bjca.security.SecurityEngineDeal#GetPlainInPut(java.lang.String, java.lang.String)
     */
    @Override
    public String GetPlainInPut(String serverRand, String inputString) {
        // Returns null for every input.
        return null;
    }

    /* (non-Javadoc)
     * @see xjyb.com.bjca.security.SecurityEngineDeal#GetPlainInPut2(java.lang.String, java.lang.String)
     */
    @Override
    public String GetPlainInPut2(String PassEncstr, String rand) {
        // Returns null for every input.
        return null;
    }
	
}
