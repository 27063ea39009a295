/*
 * Gives each configured application a cached signing and encryption engine and declares every
 * operation such an engine must provide. getInstance first fixes the root path, then once per
 * process loads the XML configuration, starts the three shared background threads and registers
 * the Bouncy Castle provider. It then reads the application's device type: zero raises
 * AppNotfoundException, values above 3 select SecurityEngineDeal_java, and any other value selects
 * SecurityEngineDeal_jni. The new engine is stored in the shared listApp table by application
 * name, and verifyCRL runs on it before it is returned.
 */
package xjyb.cn.org.bjca.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.text.ParseException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import xjyb.bjca.org.jdom.JDOMException;
import xjyb.bjca.org.multi.util.LoggerUtil;
import xjyb.cn.org.bjca.config.XmlConfig;
import xjyb.cn.org.bjca.exception.AlgorithmNotFoundException;
import xjyb.cn.org.bjca.exception.AppNotfoundException;
import xjyb.cn.org.bjca.exception.Base64Exception;
import xjyb.cn.org.bjca.exception.DecryptDataException;
import xjyb.cn.org.bjca.exception.EncryptDataException;
import xjyb.cn.org.bjca.exception.GetCertInfoException;
import xjyb.cn.org.bjca.exception.GetXMLSignInfoException;
import xjyb.cn.org.bjca.exception.HashException;
import xjyb.cn.org.bjca.exception.InitException;
import xjyb.cn.org.bjca.exception.ParameterNotSupportException;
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
import xjyb.cn.org.bjca.exception.RsaVerifySignException;
import xjyb.cn.org.bjca.exception.SecretRecoveryException;
import xjyb.cn.org.bjca.exception.SecretSegmentException;
import xjyb.cn.org.bjca.exception.TsException;
import xjyb.cn.org.bjca.exception.ValidateCertException;
import xjyb.cn.org.bjca.exception.VerifySignDataException;
import xjyb.cn.org.bjca.exception.XmlSignException;
import xjyb.cn.org.bjca.exception.XmlVerifySignException;
import xjyb.cn.org.bjca.java.security.SecurityEngineDeal_java;
import xjyb.cn.org.bjca.jni.security.SecurityEngineDeal_jni;
import xjyb.cn.org.bjca.utils.GetPathUtil;

/**
 * Implementing SuperEngine brings in its shared static tables and thread objects; verifyCRL, which
 * getInstance calls on every new engine, is inherited from there rather than redeclared.
 */
public abstract class SecurityEngineDeal implements SuperEngine{
 
	/**
	 * Static and synchronized, so it acts on process-wide settings for every application. The log
	 * directory is the root plus "/logs/", so "/opt/app" gives "/opt/app/logs/". If it is called
	 * before the first getInstance and the getter then returns non-null, getInstance skips
	 * GetPathUtil.setConfigPath.
	 */
	public static synchronized void setRootPath(String path) {
		GetPathUtil.setBJCAROOT_Path(path);
		LoggerUtil.setLogPath(path+"/logs/");
	}
	
	/**
	 * @param appName
	 * @return SecurityEngineDeal
	 * @throws JDOMException 
	 * @throws IOException 
	 * @throws InitException 
	 * @throws AppNotfoundException 
	 */
	public static SecurityEngineDeal getInstance(String appName) throws JDOMException, IOException, InitException,
			AppNotfoundException {
		// Double-checked: the unlocked test keeps later calls lock-free, and the second test under
		// the class lock stops two threads that both saw null from both running setConfigPath.
		if (GetPathUtil.getBJCAROOT_Path() == null) {
			synchronized (SecurityEngineDeal.class) {
				if (GetPathUtil.getBJCAROOT_Path() == null) {
					GetPathUtil.setConfigPath();
				}
			}
		}

		// One-time process initialization, guarded by the same double check. Everything inside
		// runs only while XmlConfig.version is still null under the lock, so if loadConfig left
		// version null, each call would repeat the block, including starting the threads again.
		if (XmlConfig.version == null) {
			synchronized (SecurityEngineDeal.class) {
				if (XmlConfig.version == null) {
					System.out.println(SuperEngine.version);
					LoggerUtil.systemlog("all", SuperEngine.version);
					// The configuration must be loaded here, before the threads start and before
					// the device type is read.
					XmlConfig.loadConfig();
					xmlThread.start();
					p7Thread.start();
                    crlThread.start();
					// 加载BC的provider
					Security.addProvider(new BouncyCastleProvider());

				}
			}
		}

		// The device type read from configuration picks the path: for example 5 gives the Java
		// engine, 2 gives the JNI engine, and 0 throws. This lookup runs on every call, before the
		// cache is checked, so a cached engine is still refused if its name no longer returns a
		// nonzero type.
		int i = XmlConfig.getWebappsDeviceType(appName);
		if (i == 0) { // 没有该应用
			LoggerUtil.errorlog(appName, "Not found that application name !");
			LoggerUtil.debuglog(appName, "Not found that application name !");
			throw new AppNotfoundException("Not found that application name !");
		}
		// Unlocked fast path. Each Hashtable call is synchronized on its own, but the check and
		// the put below are not atomic, which is why the miss path takes the class lock and checks
		// again.
		if (listApp.containsKey(appName)) {
			return (SecurityEngineDeal) listApp.get(appName);
		}
		// The recheck under the lock stops two callers asking for the same new name from building
		// and caching two engines.
		synchronized (SecurityEngineDeal.class) {
			if (listApp.containsKey(appName)) {
				return (SecurityEngineDeal) listApp.get(appName);
			}
			if (i > 3) {
				LoggerUtil.systemlog("all", appName+" application enter java entrance!");
				// Security.addProvider returns -1 when a provider with the same name is already
				// installed. Bouncy Castle is normally registered during the one-time block, so
				// this branch usually continues. If the call instead installs it, the method logs
				// and returns without caching. A later call then gets -1 and proceeds.
				if (Security.addProvider(new BouncyCastleProvider()) != -1) {
					System.out
							.println(appName
									+ " Add provider failed when application initialization !");
					LoggerUtil
							.errorlog(appName,
									appName
											+ " Add provider failed when application initialization !");
					// Callers of getInstance must allow for null on this path; nothing is stored
					// in listApp.
					return null;
				}
				
				SecurityEngineDeal safeEngDealJava = new SecurityEngineDeal_java(
						appName);
				// The engine is cached before verifyCRL runs. If verifyCRL throws an unchecked
				// exception, the engine stays in listApp, and later calls return it without
				// running verifyCRL again.
				listApp.put(appName, safeEngDealJava);
				safeEngDealJava.verifyCRL();
				return safeEngDealJava;
			} else {
				// Covers every nonzero device type not above 3, negative values included.
				LoggerUtil.systemlog("all", appName+" application enter jni entrance!");
				SecurityEngineDeal safeEngDealJni = new SecurityEngineDeal_jni(appName);
				listApp.put(appName, safeEngDealJni);
				safeEngDealJni.verifyCRL();		
				return safeEngDealJni;
			}
		}
	}
	
	/**
	* 释放线程资源
	*/
	public void release(){
		// The three thread objects are static in SuperEngine and shared by all applications, so
		// calling release on any one engine acts on them for every engine. getInstance starts them
		// only inside the XmlConfig.version guard, so a later getInstance does not start them
		// again while version stays set.
		xmlThread.stop();
		p7Thread.stop();
		crlThread.stop();
	}
	/**
	 * Redeclares SuperEngine's lifecycle methods as abstract for the two engine implementations.
	 */
	public abstract void initAppValue(); 

	public abstract void initP7Cert();

	public abstract String getApplicationName();

	public abstract void setApplicationName(String applicationname);

	/**
	 * One engine is cached per application name, so this and the other setters change behaviour
	 * for every caller sharing that name.
	 */
	public abstract void setDebug(boolean conf) throws InitException;

	/**
	 * The chosen method is stored on the shared cached engine, so a change made by one caller is
	 * seen by all callers of the same application.
	 */
	public abstract void setSignMethod(String method) throws AlgorithmNotFoundException;

	public abstract String getSignMethod();

	public abstract String getEncryptMethod() ;

	public abstract String getServerCertificate() throws Base64Exception;

	/**
	 * The overload with an int argument lets the caller pick which server certificate to return;
	 * the no-argument form leaves that choice to the implementation.
	 */
	public abstract String getServerCertificate(int encalg) throws Base64Exception;

	public abstract String genRandom() throws RandomNumberException,
	Base64Exception;

	public abstract String genRandom(int length) throws RandomNumberException,
	Base64Exception;

	/**
	 * Unlike genRandom, this byte form declares no checked exceptions, so failures must show up
	 * through its return value or an unchecked exception.
	 */
	public abstract byte[] genRandomByte(int length);

	/**
	 * The int key selects which certificate field is returned; getCertInfoByOid selects the field
	 * by an OID string instead.
	 */
	public abstract String getCertInfo(String src, int key) throws Base64Exception,
	GetCertInfoException;

	public abstract String getCertInfo0020(String src, int key) throws Base64Exception,
	GetCertInfoException;

	public abstract String getCertInfoByOid(String src, String key) throws Base64Exception,
	GetCertInfoException;

	/**
	 * Returns an int rather than a boolean, so callers must compare against the codes the
	 * implementation defines, not test for true.
	 */
	public abstract int validateCert(String src) throws CertificateException,
	Base64Exception, ValidateCertException, GetCertInfoException;

	/**
	 * The signing overloads take a String, byte[] or InputStream and return Base64 text.
	 * signDataReByte and signDataNoDER return raw bytes instead.
	 */
	public abstract String signData(String originalData) throws Base64Exception,
	HashException, RsaSignException;

	public abstract String signData(byte[] originalData) throws Base64Exception,
	HashException, RsaSignException;

	public abstract String signDataWithoutZ(String signData) throws Base64Exception,
	HashException;

	public abstract String signDataWithoutZ(byte[] signData) throws Base64Exception,
	HashException;

	public abstract boolean verifySignedDataWithoutZ(byte[] originalData, byte[] signature, byte[] cert)
	throws VerifySignDataException, HashException;
	public abstract byte[] signDataReByte(byte[] originalData) throws Base64Exception,
	HashException, RsaSignException;
	public abstract byte[] signDataNoDER(byte[] Data) throws Base64Exception, HashException,
	RsaSignException;
	/**
	 * Takes an already computed hash, so the caller must hash with the algorithm the
	 * implementation expects. It declares no checked exceptions.
	 */
	public abstract byte[] signHashedData(byte[] hashData);

	public abstract String signData(InputStream origIs) throws HashException,
	RsaSignException, Base64Exception;

	/**
	 * The verify overloads accept the signature and certificate as Base64 strings or raw bytes.
	 * Only the byte[]-only form declares VerifySignDataException alone.
	 */
	public abstract boolean verifySignedData(String originalData, String signature,
			String certificate) throws Base64Exception, HashException,
			GetCertInfoException, VerifySignDataException;

	public abstract boolean verifySignedData(String originalData, byte[] signature,
			String certificate) throws Base64Exception, HashException,
			GetCertInfoException, VerifySignDataException;

	public abstract boolean verifySignedData(String originalData, byte[] signature,
			byte[] certificate) throws Base64Exception, HashException,
			GetCertInfoException, VerifySignDataException;

	public abstract boolean verifySignedDataNoDER(String originalData, byte[] signature,
			byte[] certificate) throws Base64Exception, HashException,
			GetCertInfoException, VerifySignDataException;

	public abstract boolean verifySignedData(byte[] originalData, byte[] signature,
			byte[] certificate) throws VerifySignDataException;

	/**
	 * Checks a signature against a supplied hash instead of the original data, given either as a
	 * String or as bytes.
	 */
	public abstract boolean verifySignatureByHashedData(String hashedData, byte[] signature,
			byte[] cert) throws VerifySignDataException, Base64Exception;

	public abstract boolean verifySignatureByHashedData(byte[] hashedData, byte[] signature,
			byte[] cert) throws VerifySignDataException, Base64Exception;

	public abstract String signFile(String originalFile) throws HashException,
	RsaSignException, Base64Exception;

	public abstract boolean verifySignedFile(String originalFile, String signatureFile,
			String certificate) throws Base64Exception, HashException,
			GetCertInfoException, VerifySignDataException;

	/**
	 * Unlike the other verify overloads, this one reports failure through RsaVerifySignException.
	 */
	public abstract boolean verifySignedData(String originalData, InputStream origIs,
			String certificate) throws Base64Exception, HashException,
			GetCertInfoException, RsaVerifySignException;

	public abstract String secretSegment(String secret, int n, int t, int i)
			throws SecretSegmentException;

	// 秘密恢复
	public abstract String secretRecovery(String secretshares)
			throws SecretRecoveryException;

	/**
	 * The String forms of encryptData and decryptData work on text and declare Base64Exception.
	 * The byte[] forms take raw data plus optional padding, mode, IV and flag arguments.
	 */
	public abstract String encryptData(String origData, String key) throws EncryptDataException,
			IOException, Base64Exception;

	public abstract byte[] encryptData(byte[] origData, byte[] key) throws Base64Exception;

	public abstract byte[] encryptData(byte[] origData, byte[] key, int padding);

	public abstract byte[] encryptData(byte[] origData, byte[] key, int mode, byte[] ivData,
			boolean b);

	/**
	 * The stream forms write their result to the caller's OutputStream and report success as a
	 * boolean.
	 */
	public abstract boolean encryptData(String key, InputStream origIs, OutputStream
			encryptOs) throws EncryptDataException,
			IOException;

	public abstract boolean decryptData(String key, InputStream origIs, OutputStream
			decryptOs) throws DecryptDataException,
			IOException;

	public abstract String decryptData(String encryptedOrigData, String key)
			throws DecryptDataException, Base64Exception, IOException;

	public abstract byte[] decryptData(byte[] encryptedOrigData, byte[] key)
			throws Base64Exception;

	public abstract byte[] decryptData(byte[] encryptedOrigData, byte[] key,
			int padding);

	public abstract byte[] decryptData(byte[] encryptedOrigData, byte[] key,
			int mode, byte[] ivdata, boolean k);

	public abstract boolean encryptFile(String origFile, String targetFile,
			String key) throws Base64Exception, EncryptDataException;

	public abstract boolean decryptFile(String encrytedFile, String targetFile,
			String key) throws Base64Exception, DecryptDataException;

	/**
	 * The two pubKeyEncrypt overloads swap parameter order, certificate first for the byte form,
	 * so that they differ by signature rather than by name.
	 */
	public abstract String pubKeyEncrypt(String encryptData, String targetCertificate)
			throws Base64Exception, GetCertInfoException,
			RsaEncryptException;

	public abstract byte[] pubKeyEncrypt(String targetCertificate, byte[] encryptData)
			throws Base64Exception, GetCertInfoException,
			RsaEncryptException;

	public abstract String pubKeyEncrypt_OAEP(String encryptData,
			String targetCertificate) throws Base64Exception,
			GetCertInfoException, RsaEncryptException;

	public abstract String pubKeyEncrypt_OAEP(String targetCertificate,
			byte[] secdata) throws Base64Exception,
			GetCertInfoException, RsaEncryptException;

	public abstract String priKeyDecrypt(String encryptedData) throws Base64Exception,
			RsaDecryptException;

	public abstract byte[] priKeyDecrypt(byte[] encryptedData)
			throws Base64Exception, RsaDecryptException;

	public abstract String priKeyDecrypt_OAEP(String secdata) throws Base64Exception,
			RsaDecryptException;

	/**
	 * These calls are separate and act on the cached engine, so any data they gather for
	 * verifySignAll is shared by every caller of that application.
	 */
	public abstract boolean addSignFile(String filePath);

	public abstract boolean addSignString(String str);

	public abstract void clearAllSignData();

	public abstract boolean verifySignAll(String signdata, String originalData) throws Base64Exception,
			GetCertInfoException,VerifySignDataException,NoSuchAlgorithmException;

	public abstract String getTotalTsReq() throws TsException, Base64Exception, NoSuchAlgorithmException;

	/**
	 * 以下为pkcs7说明
	 */
	public abstract String signDataPkcs7(String content) throws Pkcs7SignException,
			Pkcs7EncodeException, Base64Exception;

	public abstract String signDataPkcs7(byte[] content) throws Pkcs7SignException,
			Pkcs7EncodeException, Base64Exception;

	public abstract String signDataPkcs7ForJit(byte[] data) throws Pkcs7SignException,
			Pkcs7EncodeException, Base64Exception;

	public abstract String signDataPkcs7ForJit_detach(byte[] data) throws Pkcs7SignException,
			Pkcs7EncodeException, Base64Exception;

	/**
	 * The two detached-signature overloads on hashes differ by the boolean argument; the
	 * single-argument form takes the hash to sign.
	 */
	public abstract byte[] signHashedDataPkcs7_detach(byte[] hashData) throws Pkcs7SignException;

	public abstract byte[] signHashedDataPkcs7_detach(byte[] p7sign, boolean detach)
			throws Pkcs7SignException;

	public abstract String signDataPkcs7_detach(byte[] content) throws Pkcs7SignException,
			Pkcs7EncodeException, Base64Exception;

	public abstract String signDataPkcs7_file_detach(String orgFileName)
			throws Pkcs7SignException, Pkcs7EncodeException, Base64Exception;

	public abstract boolean verifySignedDataPkcs7(String signedData) throws Base64Exception,
			Pkcs7VerifySignException;

	public abstract boolean verifySignedDataPkcs7(byte[] signedData) throws Base64Exception,
			Pkcs7VerifySignException;

	/**
	 * The detached verify methods return a String rather than a boolean, so their result must be
	 * read as the implementation defines it.
	 */
	public abstract String verifySignedDataPkcs7_detach(byte[] signedData, String data)
			throws Base64Exception, Pkcs7VerifySignException;

	public abstract String verifySignedDataPkcs7_detach_ForJit(byte[] signedData, String data)
			throws Base64Exception, Pkcs7VerifySignException;

	public abstract String verifySignedDataPkcs7_detach_hash(byte[] signedData, String hashData)
			throws Pkcs7VerifySignException;

	public abstract String verifySignedDataPkcs7_detach_hash(byte[] signedData, byte[] hashData)
			throws Pkcs7VerifySignException;

	public abstract String verifySignedDataPkcs7_detach_hash_ForCPIC(
			byte[] signedData, byte[] hashData) throws Pkcs7VerifySignException;

	public abstract boolean verifySignedDataPkcs7_file_detach(String signedFileName,
			String orgFileName) throws Base64Exception, Pkcs7VerifySignException;

	/**
	 * The int key selects which item of the PKCS#7 signed data is returned, either as a Base64
	 * string or as bytes.
	 */
	public abstract String getP7SignDataInfo(String p7SignData, int key)
			throws Pkcs7DecodeException, Base64Exception;

	public abstract byte[] getP7SignDataInfo(byte[] p7SignData, int key)
			throws Pkcs7DecodeException, Base64Exception;

	/**
	 * The String and byte[] envelope overloads swap argument order, with the certificate first in
	 * the byte form.
	 */
	public abstract String encodeP7EnvelopedData(String originalData, String
			encCertificate) throws Base64Exception,
			Pkcs7EncodeEnvelopeException, Pkcs7EncodeException;

	public abstract byte[] encodeP7EnvelopedData(String encCertificate,
			byte[] originalData) throws Base64Exception,
			Pkcs7EncodeEnvelopeException;

	public abstract byte[] encodeP7EnvelopedData4Jit(String encCertificate, byte[] originalData)
			throws Base64Exception,
			Pkcs7EncodeEnvelopeException;

	public abstract String decodeP7EnvelopedData(String envDataB64) throws Base64Exception,
			Pkcs7DecodeEnvelopeException, Pkcs7DecodeException;

	public abstract byte[] decodeP7EnvelopedData(byte[] envData)
			throws Pkcs7DecodeEnvelopeException;

	public abstract byte[] decodeP7EnvelopedData4Jit(byte[] todoByte)
			throws Pkcs7DecodeEnvelopeException;

	public abstract String encodeP7SignAndEnvelopData(String originalData, String
			encCertificate) throws Base64Exception,
			Pkcs7EncodeEnvelopeException, Pkcs7EncodeException;

	public abstract String encodeP7SignAndEnvelopData(String encCertificate,
			byte[] originalData) throws Base64Exception,
			Pkcs7EncodeEnvelopeException, Pkcs7EncodeException;

	public abstract String decodeP7SignAndEnvelopData(String envData) throws Base64Exception,
			Pkcs7DecodeEnvelopeException, Pkcs7DecodeException;

	public abstract byte[] decodeP7SignAndEnvelopData(byte[] envData)
			throws Base64Exception, Pkcs7DecodeEnvelopeException,
			Pkcs7DecodeException;

	/**
	 * This overload also takes a certificate string alongside the enveloped data.
	 */
	public abstract byte[] decodeP7SignAndEnvelopData(byte[] evlData, String oriCert)
			throws Base64Exception, Pkcs7DecodeEnvelopeException,
			Pkcs7DecodeException;

	public abstract String signDataXML(String originalData) throws XmlSignException;

	public abstract String signDataXML0020(String xmlData) throws XmlSignException;

	public abstract boolean verifySignedDataXML(String signedData) throws XmlVerifySignException;

	public abstract boolean verifySignedDataXML0020(String signedData) throws XmlVerifySignException;

	/**
	 * The int key selects which part of the XML signature is returned; parsing can throw
	 * JDOMException.
	 */
	public abstract String getXMLSignatureInfo(String signedData, int key)
			throws GetXMLSignInfoException, JDOMException;

	public abstract String createTimeStampRequest(String orgFile) throws HashException,
			TsException, Base64Exception;

	/**
	 * The boolean argument separates this byte form from the one-argument overload, which returns
	 * Base64 text.
	 */
	public abstract byte[] createTimeStampRequest(byte[] orgData, boolean b)
			throws HashException;

	public abstract String createTimeStampRequest(byte[] orgData) throws HashException,
			TsException, Base64Exception;

	public abstract String createTimeStamp(String tsRequest) throws Base64Exception,
			TsException;

	/**
	 * The byte[] forms of createTimeStamp declare only TsException, unlike the String form.
	 */
	public abstract byte[] createTimeStamp(byte[] tsRequest) throws TsException;

	public abstract byte[] createTimeStamp0033(byte[] tsRequest) throws TsException;

	public abstract String createTimeStampNoCert(String timestampRequest)
			throws Base64Exception, TsException;

	public abstract String createTSByOriginalData(String orgData) throws Base64Exception,
			TsException;

	public abstract String createTSByOriginalData(byte[] orgdata)
			throws Base64Exception, TsException;

	public abstract boolean verifyTimeStamp(String timeStamp, String orgData)
			throws Base64Exception, TsException, HashException;

	/**
	 * Verifies a time stamp from its bytes alone. The ByCert forms also take the original data.
	 */
	public abstract boolean verifyTimeStamp(byte[] timeStamp) throws TsException;

	public abstract boolean verifyTimeStamp0033(byte[] timeStamp) throws TsException;

	public abstract boolean verifyTimeStampByCert(String tsexchange, byte[] orgdata)
			throws Base64Exception, TsException, HashException;

	public abstract boolean verifyTimeStampByCert(byte[] tsexchange, byte[] orgdata)
			throws TsException;

	public abstract boolean verifyTimeStampByCert0033(byte[] tsexchange, byte[] orgdata)
			throws TsException;

	/**
	 * The int key selects the field returned from the time stamp; the String form can also throw
	 * ParseException and Pkcs7DecodeException.
	 */
	public abstract String getTimeStampInfo(String timeStamp, int key)
			throws Base64Exception, TsException, ParseException,
			Pkcs7DecodeException;

	public abstract String getTimeStampInfo(byte[] stamp, int id)
			throws TsException;

	public abstract String getTimeStampInfo0033(byte[] stamp, int id)
			throws TsException;

	// 时间戳分离
	public abstract byte[] createP7DetachedAndTimeStampedData(byte[] orgdata)
			throws GeneralSecurityException;

	/**
	 * Combines an existing detached PKCS#7 signature with a given time stamp. The one-argument
	 * overload takes only the original data.
	 */
	public abstract byte[] createP7DetachedAndTimeStampedData(byte[] p7detached,
			byte[] timeStamp) throws GeneralSecurityException;

	public abstract byte[] generateP7DetachedByP7AndTimeStampedData(
			byte[] tsexchange, byte[] orgdata) throws GeneralSecurityException;

	/**
	 * Returns an int status and declares no checked exceptions.
	 */
	public abstract int verifyP7DetachedAndTimeStampedData( byte[] p7Detached);

	public abstract String getP7DetachedAndTimeStampedDataInfo(byte[] p7Detached, int id)
			throws CertificateEncodingException, IOException;

	public abstract String base64Encode(byte[] orgdata) throws Base64Exception;

	public abstract byte[] base64Decode(String Data) throws Base64Exception;

	public abstract String hash_string(String orgData) throws HashException,
			Base64Exception;

	public abstract byte[] hash_byte(byte[] orgData) throws HashException;

	/**
	 * Both hashByteByAlg and the two-argument hash_byte take the algorithm name from the caller;
	 * the one-argument hash_byte uses the engine's default.
	 */
	public abstract byte[] hashByteByAlg(byte[] orgdata, String alg) throws HashException;

	public abstract byte[] hash_byte(byte[] orgData, String alg) throws HashException;

	public abstract String hash_file(String orgFileName) throws HashException,
			RsaSignException, Base64Exception;

	public abstract String getAllP7b();

	/**
	 * Returns an untyped Object array, so callers must cast each element to the types the
	 * implementation places in it.
	 */
	public abstract Object[] generatorKeyPair(int keyType, int bits) throws IOException;

	public abstract byte[] generatP7CounterSign(byte[] signData) throws IOException,
			Pkcs7SignException, Pkcs7DecodeException, HashException,
			InvalidKeyException, CertificateException, SecurityException,
			NoSuchProviderException, NoSuchAlgorithmException ;

	/**
	 * Returns the countersignature result as a String, with a wide list of checked exceptions for
	 * decoding, certificate and hashing failures.
	 */
	public abstract String verifyP7CounterSign(byte[] signdata)
			throws CertificateException, Pkcs7DecodeException,
			Base64Exception, ValidateCertException,
			GetCertInfoException, HashException, IOException, ParseException ;

	public abstract byte[] createTimeStampRequestByHashedData(byte[] hashedData,
			boolean nonceOpt) throws TsException;

	/**
	 * The boolean argument is passed through as a nonce option by all three request builders, by
	 * hash, by file and by large binary.
	 */
	public abstract byte[] createTimeStampRequestByFile(String filePath,
			boolean nonceOpt) throws TsException;

	/**
	 * The time stamp check against a file or a byte array returns an int status rather than a
	 * boolean.
	 */
	public abstract int verifyTimeStampByFile(byte[] tsData, String filePath)
			throws TsException, ParseException;
	
	
	public abstract byte[] createTimeStampRequestByLargebinary(byte[] inputData, boolean nonceOpt)
			throws TsException, IOException;

	public abstract int verifyTimeStampByLargebinary(byte[] tsData,
			byte[] sourceData) throws TsException, IOException;
	
	
	/**
	 * Extracts data from a time stamp request given as bytes.
	 */
	public abstract byte[] getOriDateByTsRequest(byte[] tsRequest) throws TsException;
	
	public abstract byte[] generatP7CounterSignYbq(byte[] p7Data, String signCert) throws IOException, Pkcs7SignException,
			Pkcs7DecodeException, HashException,
			InvalidKeyException, CertificateException, SecurityException,
			NoSuchProviderException, NoSuchAlgorithmException, GeneralSecurityException ;
	
	/**
	 * Takes both the countersigned data and the original signed data, and returns a String result.
	 */
	public abstract String verifyP7CounterSignYbq(byte[] coSignedData, byte[] oriSignedData)
			throws CertificateException, Pkcs7DecodeException,
			Base64Exception, ValidateCertException,
			GetCertInfoException, HashException, IOException, ParseException, Pkcs7VerifySignException ;
	
	
	/**
	 * Takes the same key type and bit count as generatorKeyPair, and can also throw
	 * ParameterNotSupportException.
	 */
	public abstract Object[] generatorKeyPairForDZHT(int keyType, int bits)  throws IOException, ParameterNotSupportException;
	public abstract byte[] decryptPriForDZHT(byte[] encryptedData) throws IOException;
}
