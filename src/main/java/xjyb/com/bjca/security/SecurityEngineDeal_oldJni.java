/*
 * Adapts the abstract SecurityEngineDeal operations to a SecurityEngine object and the
 * BjcaApiEngine handle that its initialApp call returns. The constructor must finish its three
 * calls before any operation runs, because every method depends on safeEng or apiEngine.
 * Operations that use the application's own key or its stored certificates go straight to safeEng.
 * The rest build a fresh helper per call (CryptoUtil, RsaUtil, Pkcs7Util, FileUtil, HashUtil,
 * TsUtil or Base64Util), named with applicationName and given apiEngine. The static Alg_Enc is set
 * by SymmEncrypt_SetAlg and read only by the String-key symmetric overloads. Most methods catch
 * the library's checked exceptions, print the stack trace and return null or false instead of
 * throwing.
 */
package xjyb.com.bjca.security;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;

import sun.misc.BASE64Decoder;

import xjyb.bjca.org.jdom.JDOMException;
import xjyb.bjca.org.multi.util.LoggerUtil;
import xjyb.bjcasafeapi.BjcaApiEngine;
import xjyb.cn.org.bjca.exception.AlgorithmNotFoundException;
import xjyb.cn.org.bjca.exception.Base64Exception;
import xjyb.cn.org.bjca.exception.DecryptDataException;
import xjyb.cn.org.bjca.exception.EncryptDataException;
import xjyb.cn.org.bjca.exception.GetCertInfoException;
import xjyb.cn.org.bjca.exception.GetXMLSignInfoException;
import xjyb.cn.org.bjca.exception.HashException;
import xjyb.cn.org.bjca.exception.InitException;
import xjyb.cn.org.bjca.exception.Pkcs7DecodeEnvelopeException;
import xjyb.cn.org.bjca.exception.Pkcs7DecodeException;
import xjyb.cn.org.bjca.exception.Pkcs7EncodeEnvelopeException;
import xjyb.cn.org.bjca.exception.Pkcs7EncodeException;
import xjyb.cn.org.bjca.exception.Pkcs7SignException;
import xjyb.cn.org.bjca.exception.Pkcs7VerifySignException;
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
import xjyb.cn.org.bjca.jni.security.SecurityEngine;
import xjyb.cn.org.bjca.jni.utils.CryptoUtil;
import xjyb.cn.org.bjca.jni.utils.FileUtil;
import xjyb.cn.org.bjca.jni.utils.HashUtil;
import xjyb.cn.org.bjca.jni.utils.Pkcs7Util;
import xjyb.cn.org.bjca.jni.utils.RsaUtil;
import xjyb.cn.org.bjca.jni.utils.TsUtil;
import xjyb.cn.org.bjca.utils.Base64Util;
import xjyb.com.bjca.security.exception.SecurityEngineException;
import xjyb.com.bjca.security.exception.VerifyException;

public class SecurityEngineDeal_oldJni extends SecurityEngineDeal {
	/**
	 * Set once in the constructor and used by every method that signs, decrypts or queries
	 * certificates with the application's own material.
	 */
	private SecurityEngine safeEng = null;
	/**
	 * Native session handle from safeEng.initialApp, passed as the first argument to every helper
	 * utility call in this class.
	 */
	private BjcaApiEngine apiEngine;

	@SuppressWarnings("rawtypes")
	ArrayList fileList = new ArrayList();
	@SuppressWarnings("rawtypes")
	ArrayList stringList = new ArrayList();

	@SuppressWarnings("rawtypes")
	private static Hashtable listApp = new Hashtable();

	/**
	 * Static, so one SymmEncrypt_SetAlg call on any instance changes the algorithm for every
	 * instance. It starts at 106L, the id SymmEncrypt_SetAlg assigns to AES-256.
	 */
	private static long Alg_Enc = 106L;

	/**
	 * Order matters: the engine is created, initialApp yields apiEngine, and only then is loginApp
	 * called. Any failure propagates as a checked exception, leaving no usable object.
	 */
	public SecurityEngineDeal_oldJni(String appName)
			throws FileNotFoundException, JDOMException, IOException,
			InitException {
		this.safeEng = new SecurityEngine(appName);
		this.apiEngine = safeEng.initialApp(appName);
		safeEng.loginApp();
	}

	/**
	 * Callers that need engine calls not wrapped here go through this accessor; a null engine is
	 * reported as InitException rather than returned.
	 */
	public SecurityEngine getSafeEng() throws InitException {
		if (safeEng == null) {
			throw new InitException("初始化未完成！");
		}

		return this.safeEng;
	}

	@Override
	public String getApplicationName() {
		return applicationName;
	}

	@Override
	public void setDebug(boolean isDebug) throws InitException {
		if (applicationName == null) {

			LoggerUtil.errorlog(applicationName, "没有初始化！");
			LoggerUtil.debuglog(applicationName, "没有初始化！");
			throw new InitException("没有初始化！");
		}
		if (isDebug) {
			LoggerUtil.setDebug(applicationName, "true");
		} else {
			LoggerUtil.setDebug(applicationName, "false");
		}
	}

	public void initAppValue() {
		this.safeEng.setAppValue(applicationName);
	}

	public void initP7Cert() {
		// The outcome is only logged, so callers cannot tell from the return whether the refresh
		// succeeded.
		boolean isSuccess = this.safeEng.initP7Cert();
		if (isSuccess)
			LoggerUtil.systemlog(applicationName,"再次更新根证书成功！");
		else
			LoggerUtil.systemlog(applicationName,"再次更新根证书失败！");
	}

	@Override
	public void verifyCRL() {
		
	}

	public boolean finalizeBjapi() {
		return false;
	}

	public boolean SetContainer(String container) {
		return false;
	}

	public boolean ChangePin(String oldPin, String newPin) {
		return false;
	}

	/**
	 * @功能：获取加/解密证书
	 * @参数：无
	 * @返回值：Base64编码(DER格式)的加密证书；
	 * @说明：无
	 */
	public String GetServerCertificate() throws Base64Exception {

		return this.safeEng.getEncryptCertString();
	}

	public byte[] GetServerCertificateBytes() {
		return this.safeEng.getEncryptCertBytes();
	}

	/**
	 * @功能：获取签名证书
	 * @参数：无
	 * @返回值：Base64编码(DER格式)的签名证书；
	 * @说明：无
	 */
	public String GetSignCertificate() throws Base64Exception {
		String cert = this.safeEng.getSignCertString();
		return cert;
	}

	public byte[] GetSignCertificateBytes() {
		byte[] cert = this.safeEng.getSignCertBytes();
		return cert;
	}

	/**
	 * @功能：生成随机数
	 * @参数：无
	 * @返回值：字符串类型的随机数
	 * @说明：无
	 */
	public String GetRandom() throws RandomNumberException, Base64Exception {
		return this.safeEng.getRandomString();
	}

	/**
	 * @功能：生成随机数
	 * @参数：int len:要生成的随机数的长度（字节数）
	 * @返回值：字符串类型的随机数
	 * @说明：无
	 */
	public String GetRandom(int len) throws RandomNumberException,
			Base64Exception {
		return this.safeEng.getRandomString(len);
	}

	public byte[] GetRandomBytes(int len) throws RandomNumberException {
		byte[] random = this.safeEng.getRandomByte(len);
		return random;
	}

	/**
	 * 根据字符串获得字符串对应的算法标识
	 * 
	 * @param str
	 *            算法名称，如“RSA-SHA1"等字符串
	 * @return 返回字符串对应算法标识
	 * @throws AlgorithmNotFoundException 算法未找到异常
	 */
	private long getNumFromString(String str) throws AlgorithmNotFoundException {
		if ("RSA-SHA1".equals(str)) {
			return 3L;
		} else if ("RSA-MD5".equals(str)) {
			return 2L;
		} else if ("RSA-MD2".equals(str)) {
			return 1L;
		} else if ("DES".equals(str)) {
			return 100L;
		} else if ("T-DES2KEY".equals(str)) {
			return 101L;
		} else if ("T-DES".equals(str)) {
			return 102L;
		} else if ("SSF33".equals(str)) {
			return 103L;
		} else if ("AES-128".equals(str)) {
			return 108L;
		} else if ("AES-192".equals(str)) {
			return 107L;
		} else if ("AES-256".equals(str)) {
			return 106L;
		} else {
			throw new AlgorithmNotFoundException("此算法无效！");
		}
	}

	@Override
	public boolean SymmEncrypt_SetAlg(String Alg) {

		try {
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
				throw new SecurityEngineException(-7L);
			}
			return true;
		} catch (SecurityEngineException see) {
			System.err.println("出现错误：" + see.getExcptionDetail());
			see.printStackTrace();
			return false;
		}
	}

	@Override
	public String SymmEncrypt_Encrypt(String toBeEncryptedBlob, byte[] key) {

		// The IV is always the eight bytes 2,3,4,5,6,7,8,9 (i+2 for i=0..7); every symmetric
		// method here builds the same vector, so ciphertexts only interoperate with these methods.
		byte[] iv = new byte[8];

		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}
		CryptoUtil cryptoUtil = new CryptoUtil(applicationName);
		String sdata = "";
		try {
			// A null key fails on key.length with a NullPointerException that is not caught, since
			// only Base64Exception and EncryptDataException are handled.
			sdata = cryptoUtil.BJS_SymmEncrypt(apiEngine, 101L, 2,
					key, key.length, iv, toBeEncryptedBlob.getBytes());
			return sdata;
		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		} catch (EncryptDataException e) {
			e.printStackTrace();
			return null;
		}
	}
	@Override
	public boolean SymmEncrypt_File(String srcfile, String destfile, String key,long EncAlg ) {
		Base64Util base64Util = new Base64Util(applicationName);
		FileUtil fileUtil = new FileUtil(applicationName);
		try {
			byte[] keybuf=base64Util.BJS_DecodeBase64(key);
			boolean rv=fileUtil.BJS_SymmEncFile(apiEngine,srcfile, destfile, keybuf, EncAlg, 2);
			return rv;
		} catch ( EncryptDataException e) {
			e.printStackTrace();
			return false;
		}
	}
	@Override
	public boolean SymmEncrypt_File(String srcfile, String destfile, byte[] key,long EncAlg) {
		FileUtil fileUtil = new FileUtil(applicationName);
		try {
			boolean rv=fileUtil.BJS_SymmEncFile(apiEngine,srcfile, destfile, key, EncAlg, 2);
			return rv;
		} catch (EncryptDataException e) {
			e.printStackTrace();
			return false;
		}
	}
	@Override
	public boolean SymmDecrypt_File(String srcfile, String destfile,
			String key, long EncAlg) {
		Base64Util base64Util = new Base64Util(applicationName);
		FileUtil fileUtil = new FileUtil(applicationName);
		try {
			byte[] keybuf=base64Util.BJS_DecodeBase64(key);
			boolean rv=fileUtil.BJS_SymmDecFile(apiEngine,srcfile, destfile, keybuf, EncAlg, 2);
			return rv;
		} catch (DecryptDataException e) {
			e.printStackTrace();
			return false;
		}
	}
	@Override
	public boolean SymmDecrypt_File(String srcfile, String destfile, byte[] key,
			long EncAlg) {
		FileUtil fileUtil = new FileUtil(applicationName);
		try {
			boolean rv=fileUtil.BJS_SymmDecFile(apiEngine,srcfile, destfile, key, EncAlg, 2);
			return rv;
		} catch (DecryptDataException e) {
			e.printStackTrace();
			return false;
		}
	}
	@Override
	public String SymmEncrypt_Encrypt(long ALGID ,
			String toBeEncryptedBlob, byte[] key) {

		byte[] iv = new byte[8];

		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}
		CryptoUtil cryptoUtil = new CryptoUtil(applicationName);
		try {
			String sdata =cryptoUtil.BJS_SymmEncrypt(apiEngine, ALGID,2,
					key, key.length, iv, toBeEncryptedBlob.getBytes());
			return sdata;
		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		} catch (EncryptDataException e) {
			e.printStackTrace();
			return null;
		}
	}
	@Override
	public String SymmEncrypt_Encrypt(String toBeEncryptedBlob, String key) {
		byte[] sKey = null;

		byte[] iv = new byte[8];

		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}
		String sdata = "";
		
		try {
			// Decodes with sun.misc.BASE64Decoder, unlike the Base64Util used elsewhere in the
			// class.
			sKey = new BASE64Decoder().decodeBuffer(key);
			CryptoUtil cryptoUtil = new CryptoUtil(applicationName);
			sdata =cryptoUtil.BJS_SymmEncrypt(apiEngine, Alg_Enc,2,
					sKey, sKey.length, iv, toBeEncryptedBlob.getBytes());
			return sdata;
		} catch (Exception e) {
			try {
				throw new SecurityEngineException(-201L);
			} catch (SecurityEngineException see) {
				System.err.println("出现错误：" + see.getExcptionDetail());
				see.printStackTrace();
				return null;
			}
		}
	}

	@Override
	public byte[] SymmEncrypt_Decrypt(String beEncryptedBlob, byte[] key) {

		byte[] iv = new byte[8];

		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}
		byte[] sdata ;
		CryptoUtil cryptoUtil = new CryptoUtil(applicationName);
		try {
			sdata =cryptoUtil.BJS_SymmDecrypt(apiEngine, 101L,2,
					key, key.length, iv, beEncryptedBlob);
			return sdata;
		} catch (DecryptDataException e) {
			e.printStackTrace();
			return null;
		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	@Override
	public byte[] SymmEncrypt_Decrypt(long ALGID, String beEncryptedBlob, byte[] key) {

		byte[] iv = new byte[8];

		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}
		byte[] sdata ;
		CryptoUtil cryptoUtil = new CryptoUtil(applicationName);
		try {
			sdata =cryptoUtil.BJS_SymmDecrypt(apiEngine, ALGID,2,
					key, key.length, iv, beEncryptedBlob);
			return sdata;
		} catch (DecryptDataException e) {
			e.printStackTrace();
			return null;
		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	@Override
	public byte[] SymmEncrypt_Decrypt(String beEncryptedBlob, String key) {
		byte[] sKey = null;

		byte[] iv = new byte[8];

		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}
		byte[] sdata ;
		CryptoUtil cryptoUtil = new CryptoUtil(applicationName);
		try {
			sKey = new BASE64Decoder().decodeBuffer(key);
			sdata =cryptoUtil.BJS_SymmDecrypt(apiEngine, Alg_Enc,2,
					sKey, sKey.length, iv, beEncryptedBlob);
			return sdata;
		} catch (Exception e) {
			try {
				throw new SecurityEngineException(-201L);
			} catch (SecurityEngineException see) {
				System.err.println("出现错误：" + see.getExcptionDetail());
				see.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * <b>功能说明：</b>使用证书公钥进行RSA加密<br>
	 * <b>参数说明：</b><br>
	 * 
	 * @param toBeEncryptedBlob
	 *            待加密数据
	 * @param cert
	 *            Base64编码的公钥证书
	 * @return 返回Base64编码的加密数据；出错时返回null
	 */
	@Override
	public String EncryptedData_Encrypt(String toBeEncryptedBlob, String cert) {
		Base64Util base64Util = new Base64Util(applicationName);
		RsaUtil rsaUtil = new RsaUtil(applicationName);
		try {
			byte[] certbuf = base64Util.BJS_DecodeBase64(cert);
			byte[] sdata = rsaUtil.BJK_RsaEncrypt(apiEngine,
					toBeEncryptedBlob.getBytes(), certbuf);
			return base64Util.BJS_EncodeBase64(sdata);
		} catch (GetCertInfoException e) {
			e.printStackTrace();
			return null;
		} catch (RsaEncryptException e) {
			e.printStackTrace();
			return null;
		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	@Override
	public String EncryptedData_Encrypt(String toBeEncryptedBlob, byte[] cert) {
		RsaUtil rsaUtil = new RsaUtil(applicationName);
		Base64Util base64U= new Base64Util(applicationName);
		try {
			byte[] sdata = rsaUtil.BJK_RsaEncrypt(apiEngine,
					toBeEncryptedBlob.getBytes(), cert);
			return base64U.BJS_EncodeBase64(sdata);
		} catch (GetCertInfoException e) {
			e.printStackTrace();
			return null;
		} catch (RsaEncryptException e) {
			e.printStackTrace();
			return null;
		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	@Override
	public String EncryptedData_Decrypt(String encryptedBlob)

	{
		try {
			String sdata = safeEng.priKeyDecrypt(encryptedBlob);
			return sdata;
		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		} catch (RsaDecryptException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String EnvelopedData_Encrypt(String toBeEncryptedBlob, String cert) {
		Base64Util base64Util = new Base64Util(applicationName);
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);

		try {
			byte[] certbuf = base64Util.BJS_DecodeBase64(cert);

			String p7envdata = pkcs7Util.BJE_Pkcs7EncodeEnvelope(apiEngine,
					toBeEncryptedBlob, certbuf, 100);

			return p7envdata;
		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		} catch (Pkcs7EncodeException e) {
			e.printStackTrace();
			return null;
		} catch (Pkcs7EncodeEnvelopeException e) {
			e.printStackTrace();
			return null;
		}

	}
	@Override
	public String EnvelopedData_Encrypt(String toBeEncryptedBlob, byte[] cert) {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);

		try {
			String p7envdata = pkcs7Util.BJE_Pkcs7EncodeEnvelope(apiEngine,
					toBeEncryptedBlob, cert, 100);

			return p7envdata;
		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		} catch (Pkcs7EncodeException e) {
			e.printStackTrace();
			return null;
		} catch (Pkcs7EncodeEnvelopeException e) {
			e.printStackTrace();
			return null;
		}

	}


	@Override
	public String EnvelopedData_Decrypt(String beEncryptedBlob) {
		try {
			String p7envdata = safeEng.decodeP7EnvelopedData(beEncryptedBlob);
			return p7envdata;
		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		} catch (Pkcs7DecodeEnvelopeException e) {
			e.printStackTrace();
			return null;
		} catch (Pkcs7DecodeException e) {
			e.printStackTrace();
			return null;
		}

	}
	@Override
	public String EnvelopedDataEx_Encrypt(String toBeEncryptedBlob,
			String cert) {
		Base64Util base64Util = new Base64Util(applicationName);
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		byte[] certbuf = base64Util.BJS_DecodeBase64(cert);
		String p7envdata = pkcs7Util.BJE_Pkcs7EncodeEnvelopeEx(apiEngine, toBeEncryptedBlob, certbuf);
		return p7envdata;
	}
	
	@Override
	public String EnvelopedDataEx_Encrypt(String toBeEncryptedBlob, byte[] cert) {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		String p7envdata = pkcs7Util.BJE_Pkcs7EncodeEnvelopeEx(apiEngine,toBeEncryptedBlob, cert);
		return p7envdata;
	}
	
	@Override
	public String EnvelopedDataEx_Decrypt(String beEncryptedBlob) {
		String p7envdata = safeEng.decodeP7EnvelopedExData(beEncryptedBlob);
		return p7envdata;
	}


	@Override
	public String SignedDataByP7_Sign(String Content) {
		try {
			String p7signdata = "";
				p7signdata = safeEng.signDataPkcs7Base64(
						Content, 3L);

			
			return p7signdata;
		} catch (Pkcs7SignException e) {
			e.printStackTrace();
			return null;
		} catch (Pkcs7EncodeException e) {
			e.printStackTrace();
			return null;
		} catch (Base64Exception e) {
			// A Base64Exception falls through to the shared return null below rather than
			// returning inside the catch.
			e.printStackTrace();
		}
		
return null;
	}


	@Override
	public String SignedDataByP7_Verify(String content, String signature)
			throws SecurityEngineException, VerifyException {

		try {
			String signcert="";
			
			signcert = safeEng.verifySignedDataPkcs7_cert(signature);
			byte[] contentByte = new Base64Util("").BJS_DecodeBase64(content);
			// When the decoded content is null the comparison is skipped and only the signature
			// check applies. A mismatch throws VerifyException, which escapes because none of the
			// catch clauses handles it.
			if (contentByte != null && !safeEng.getP7SignDataInfo(signature, 1).equals(new String(contentByte))) {
				throw new VerifyException("content is not match");
			}
			
			return signcert;
		} catch (Base64Exception e) {
			e.printStackTrace();
		} catch (Pkcs7VerifySignException e) {
			e.printStackTrace();
		} catch (Pkcs7DecodeException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String SignedData_Sign(String Content) {
		try {
			String signdata = safeEng.signDataPkcs1(Content, 3L);
			return signdata;
		} catch (Base64Exception e) {
			e.printStackTrace();
		} catch (HashException e) {
			e.printStackTrace();
		} catch (RsaSignException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public String SignedFile_Sign(String filename) {
		try {
			String signdata = safeEng.signFile(filename, 3L);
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
	@Override
	public boolean SignedData_Verify(String Content, String signature, String cert) throws SecurityEngineException, VerifyException {
		try {
			boolean ret = safeEng.verifySignedDataPkcs1(Content, signature, cert, 3L);
			return ret;
		} catch (Base64Exception e) {
			e.printStackTrace();
		} catch (HashException e) {
			e.printStackTrace();
		} catch (GetCertInfoException e) {
			e.printStackTrace();
		} catch (VerifySignDataException e) {
			e.printStackTrace();
		}
		return false;
		
	}
	@Override
	public boolean SignedData_Verify(String Content, String signature, byte[] cert)
			throws SecurityEngineException, VerifyException {
		RsaUtil rsaUtil = new RsaUtil(applicationName);
		try {
			boolean ret = rsaUtil.BJK_RsaVerify(apiEngine, Content.getBytes(), signature,
					cert, 3L);
			return ret;
		} catch (HashException e) {
			e.printStackTrace();
		} catch (GetCertInfoException e) {
			e.printStackTrace();
		} catch (Base64Exception e) {
			e.printStackTrace();
		} catch (VerifySignDataException e) {
			e.printStackTrace();
		}
		return false;
	
}
	@Override
	public boolean SignedData_Verify(byte[] Content,int Length, String signature, String cert)
			throws SecurityEngineException, VerifyException {
		// Only the first Length bytes of Content are verified. A Length larger than Content.length
		// makes arraycopy throw IndexOutOfBoundsException, and a negative one fails at the array
		// allocation; neither is caught.
		byte [] conbuf=new byte[Length];
		System.arraycopy(Content, 0, conbuf, 0, Length);
		Base64Util base64Util = new Base64Util(applicationName);
		
		try {
			byte[] certbuf = base64Util.BJS_DecodeBase64(cert);
			RsaUtil rsaUtil = new RsaUtil(applicationName);
			boolean ret = rsaUtil.BJK_RsaVerify(apiEngine, conbuf, signature,
					certbuf, 3L);
			return ret;
		} catch (HashException e) {
			e.printStackTrace();
		} catch (GetCertInfoException e) {
			e.printStackTrace();
		} catch (Base64Exception e) {
			e.printStackTrace();
		} catch (VerifySignDataException e) {
			e.printStackTrace();
		}
		return false;
	
	}
	@Override
	public boolean SignedFile_Verify(String filepath, String signature, String cert)
			throws SecurityEngineException, VerifyException {

		RsaUtil rsaUtil = new RsaUtil(applicationName);
		try {

			boolean ret = rsaUtil.BJK_RsaVerify_File(apiEngine, filepath, signature,
					cert, 3L);
			return ret;
		} catch (Base64Exception e) {
			e.printStackTrace();
		} catch (HashException e) {
			e.printStackTrace();
		} catch (GetCertInfoException e) {
			e.printStackTrace();
		} catch (VerifySignDataException e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public boolean Certificate_IsValid(String cert)
			throws SecurityEngineException, VerifyException {
		boolean isValidate = false;
		try {
			int result = safeEng.validateCert(cert);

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
			}

			// Any status outside 1, 0, -1, -2, -3 reaches here with isValidate still false.
			return isValidate;
		} catch (Exception e) {

			e.printStackTrace();
			return false;
		}

	}
	@Override
	public int Certificate_CheckValidaty(String usrCert,
			String sDate) {
		Base64Util base64Util = new Base64Util(applicationName);
		byte[] certbuf = base64Util.BJS_DecodeBase64(usrCert);
		int iday=safeEng.BJC_CheckCertValidaty(certbuf, sDate);
		return iday;
	}
	
	@Override
	public String Certificate_GetUniqIdOidByCAId(String caId) {
		String uniqIdOid = safeEng.BJC_GetUniqIdOidByCAId(caId);
		return uniqIdOid;
	}
	
	@Override
	public String Certificate_GetInfo(String cert, long infoType) {
		try {
			String info = safeEng.getCertInfo(cert, (int) infoType);
			return info;
		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		} catch (GetCertInfoException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * @功能：获取证书扩展中的信息
	 * @参数：String cert：Base64编码(DER格式)的证书；
	 * String infoType: 扩展项的OID
	 * @return 扩展信息；出错时返回null
	 */
	@Override
	public String Certificate_GetExtInfo(String cert,
			String infoType) {
		String info = null;
		try {
			// For this one OID the value under 1.2.86.11.7.1.8 is tried first and used if
			// non-empty; only when it is null or empty is the requested OID read. Every other OID
			// is read directly.
			if (infoType != null && infoType.equals("2.16.840.1.113732.2")) {
				String deptinfo = safeEng.getCertInfoByOid(cert,"1.2.86.11.7.1.8");
				if (deptinfo != null && !deptinfo.equals("")) {
					info = deptinfo;
				} else {
					info = safeEng.getCertInfoByOid(cert, infoType);
				}
			} else {
				info = safeEng.getCertInfoByOid(cert, infoType);
			}

			return info;
		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		} catch (GetCertInfoException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String EncodedData_EncodeBase64(byte[] bData) {
		Base64Util base64Util = new Base64Util(applicationName);
		String sdata = base64Util.BJS_EncodeBase64(bData);
		return sdata;
		
	}
	@Override
	public byte[] EncodedData_DecodeBase64(String sData) {
		Base64Util base64Util = new Base64Util(applicationName);
		byte[] bdata = base64Util.BJS_DecodeBase64(sData);
		return bdata;
	}

	@Override
	public String HashData(long ALGID, byte[] bData) {
		HashUtil hashUtil=new HashUtil(applicationName);
		try {
			String sdata=hashUtil.BJS_Hash(apiEngine,ALGID, bData, bData.length);
			return sdata;
		} catch (HashException e) {
			e.printStackTrace();
			return null;
		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	@Override
	public String TimeStamp_Request(byte[] bData, long ALGID) {
		TsUtil tsUtil = new TsUtil(applicationName);
		try {
			String sdata = tsUtil.BJT_TSRequest(apiEngine, bData, bData.length,
					ALGID);
			return sdata;
		} catch (TsException e) {
			e.printStackTrace();
			return null;
		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	@Override
	public String TimeStamp_Response(String Content) {
		try {
			String p7tsdata = safeEng.createTimeStampResponse(Content);
			return p7tsdata;
		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		} catch (TsException e) {
			e.printStackTrace();
			return null;
		}

	}
	@Override
	public String TimeStamp_GetInfo(String timereponse, int type) {
		try {
			String info = safeEng.getTimeStampInfo(timereponse, type);
			return info;
		} catch (Base64Exception e) {
			e.printStackTrace();
		} catch (TsException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return null;
	}
	@Override
	public String TimeStamp_Verify(String content, String tsResponseData)
			throws SecurityEngineException, VerifyException {
		TsUtil tsUtil = new TsUtil(applicationName);
		try {
			String signcert = tsUtil.BJT_TSVerify_cert(apiEngine, content, tsResponseData,
					3L);
			return signcert;

		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		} catch (TsException e) {
			e.printStackTrace();
			return null;
		} catch (HashException e) {
			e.printStackTrace();
			return null;
		}

	}
	@Override
	public String SignedDataXML_Sign(String xmlsrc) {

		try {
			String ret = safeEng.signDataXML(xmlsrc,
					3L);
			return ret;
		} catch (XmlSignException e) {
			e.printStackTrace();
		}

		return null;
	}
	@Override
	public boolean SignedDataXML_Verify(String xmlsign) {
		try {

			boolean ret = safeEng.verifySignedDataXML(xmlsign,
					3L);
			return ret;
		} catch (XmlVerifySignException e) {
			e.printStackTrace();
		}
		return false;
	}
	@Override
	public String getXMLSignatureInfo(String xmlsign,int type) throws JDOMException {

		try {

			String ret = safeEng.getXMLSignatureInfo(xmlsign,(short)type);
			return ret;
		} catch (GetXMLSignInfoException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public String GetPlainInPut(String serverRand, String inputString) {

		try {
			Base64Util base64Util = new Base64Util(applicationName);
			HashUtil hashUtil = new HashUtil(applicationName);
			CryptoUtil cryptoUtil = new CryptoUtil(applicationName);
			// serverRand must decode to at least 8 bytes; only its first 8 are used.
			byte[] rand1 = base64Util.BJS_DecodeBase64(serverRand);
			byte[] inputBlob = base64Util.BJS_DecodeBase64(inputString);
			int i;
			// undo the byte swaps whose positions are stored in the first 8 bytes
			for ( i=0;i<8;i++)
			{
				// Each index byte is signed, so 16+index can fall below 16. Example: i=0 with
				// inputBlob[7]=3 swaps positions 19 and 15, while inputBlob[7]=-1 would swap
				// position 15 with itself.
				int index=(int)inputBlob[7-i];
				byte tmp=inputBlob[16+index];
				inputBlob[16+index]=inputBlob[15-i];
				inputBlob[15-i]=tmp;
			}
			// key = hash(server random + client random + fixed label)
			byte[] data2Hash = new byte[128];
			// Bytes 0 to 7 take the server random, bytes 8 to 15 the client random restored by the
			// swap loop; the rest of the 128-byte buffer stays zero beyond the label.
			for (i = 0; i < 8; i++) {
				data2Hash[i] = rand1[i];
				data2Hash[8 + i] = inputBlob[8 + i];
			}
			// The label is appended at position 16, so it must stay under 113 bytes to fit the
			// 128-byte buffer.
			String sbjca = "www.vendor.example";
			byte[] byteBjca = sbjca.getBytes();
			for (i = 0; i < sbjca.getBytes().length; i++) {
				data2Hash[16 + i] = byteBjca[i];
			}
			// Only 16 plus the label length bytes are hashed, not the whole 128-byte buffer.
			byte[] rand3 = hashUtil.BJS_HashBytes(apiEngine, 2, data2Hash,
					16 + sbjca.getBytes().length);
			// The ciphertext is everything after position 16, after the swaps have put the
			// displaced bytes back.
			byte[] data2Dec = new byte[inputBlob.length - 16];
			for (i = 0; i < inputBlob.length - 16; i++) {
				data2Dec[i] = inputBlob[16 + i];
		
			}
			String encbuf=base64Util.BJS_EncodeBase64(data2Dec);
			// The same hash output serves as both the 8-byte key and the IV, with algorithm 100
			// (the id SymmEncrypt_SetAlg uses for DES) and mode 1 rather than the 2 used
			// elsewhere. The ciphertext is re-encoded to Base64 first because BJS_SymmDecrypt
			// takes a Base64 string.
			byte[] ret=cryptoUtil.BJS_SymmDecrypt(apiEngine, 100, 1,
					rand3, 8, rand3, encbuf);
				// Plaintext bytes become a String with the platform default charset.
				return new String(ret);
					
		} catch (DecryptDataException e) {
			e.printStackTrace();
			return null;
		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		} catch (HashException e) {
			e.printStackTrace();
			return null;
		}


	}
	
	@Override
	public String GetPlainInPut2(String PassEncstr,String sRand) {
		try{
			byte []pass = safeEng.BJ_GetPlainInPut2(PassEncstr, sRand);
			if(null == pass)
				return null;
			return new String(pass); 
		} catch (Base64Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String SecertSegment(String Secert, int n, int d, int MustNum) {
		try {
			String secret = safeEng.secretSegment(Secert, n, d, MustNum);
			return secret;
		} catch (SecretSegmentException e) {
			e.printStackTrace();
			return null;
		}

	}
	@Override
	public String SecertRecovery(String sIndata) {
		String secret;
		try {
			secret = safeEng.secretRecovery(sIndata);
			return secret;
		} catch (SecretRecoveryException e) {
			e.printStackTrace();
			return null;
		}
	}




}
