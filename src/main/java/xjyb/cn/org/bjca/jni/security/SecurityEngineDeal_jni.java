/*
 * Adapts the SecurityEngineDeal API to a SecurityEngine instance that the constructor creates,
 * initialises and logs in, then forwards certificate, signing, symmetric and public-key
 * encryption, PKCS#7, XML and time-stamp calls to it. Two algorithm choices are kept as state,
 * each as a name plus a numeric id: setSignMethod and setEncryptMethod resolve the name through
 * getNumFromString, and the ids are passed into the engine's signing, hashing, verification and
 * symmetric-cipher calls. Because of this, both sides of a sign/verify or encrypt/decrypt exchange
 * must set the same method before calling. Batch signing relies on two lists filled by addSignFile
 * and addSignString; signAll, verifySignAll and getTotalTsReq read them until clearAllSignData
 * empties them. Base64 and string hashing run locally through helper utilities built with the
 * application name.
 */
package xjyb.cn.org.bjca.jni.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.util.ArrayList;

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
import xjyb.cn.org.bjca.security.SecurityEngineDeal;
import xjyb.cn.org.bjca.utils.Base64Util;
import xjyb.cn.org.bjca.utils.HashUtil;

public class SecurityEngineDeal_jni extends SecurityEngineDeal {
	/**
	 * Engine that receives nearly every forwarded call; it is assigned once in the constructor,
	 * and methods other than getSafeEng dereference it without a null check.
	 */
	private SecurityEngine safeEng = null;
	
	/**
	 * Current signing algorithm name; it starts as "RSA-SHA1", the name getNumFromString maps to
	 * 3, so it agrees with signMethodNum before any setter runs.
	 */
	private String signMethod = "RSA-SHA1";
	/**
	 * Id passed to the engine for signing, hashing, verification, XML signature and time-stamp
	 * requests; it is changed only through setSignMethod.
	 */
	private long signMethodNum = 3L;
	/**
	 * Current symmetric algorithm name; its default "T-DES" maps to 102 in getNumFromString,
	 * matching encryptMethodNum.
	 */
	private String encryptMethod = "T-DES";
	/**
	 * Id passed to encryptData, decryptData, encryptFile, decryptFile and encodeP7EnvelopedData,
	 * so data encrypted under one id must be decrypted with the same setting.
	 */
	private long encryptMethodNum = 102L;
	
	/**
	 * Name used to create the engine, tag every log line and build the Base64 and hash helpers;
	 * setApplicationName replaces it without rebuilding the engine.
	 */
	private String applicationName;
	
	/**
	 * Queued file paths for the batch operations; entries persist across calls until
	 * clearAllSignData runs.
	 */
	ArrayList fileList = new ArrayList();
	/**
	 * Queued strings for the batch operations, kept alongside fileList and handed to the engine
	 * together with it.
	 */
	ArrayList stringList = new ArrayList();
	
	/**
	 * Builds the engine for appName, stores the name, then calls initialApp followed by loginApp.
	 * When initialApp returns null or login returns false, the constructor still completes
	 * normally and only the completion log line is skipped, so callers learn of a failure only
	 * from later engine calls or from exceptions the engine itself throws.
	 */
	public SecurityEngineDeal_jni(String appName) throws JDOMException, IOException, InitException{
		
		LoggerUtil.systemlog(appName, "Generating <" + appName + "> application's SecurityEngineDeal instance !");
		safeEng = new SecurityEngine(appName);
		this.applicationName = appName;
		BjcaApiEngine apiEng = safeEng.initialApp(appName);
		boolean isLoginSuccess = safeEng.loginApp();
		if( apiEng!= null && isLoginSuccess){
			LoggerUtil.systemlog(appName, "<" + appName + "> application's instance initComplete !");
		}
	}
	
	/**
	 * Returns the underlying engine for callers that need calls not wrapped here; when the field
	 * is null it writes the message to both the error and debug logs and then throws
	 * InitException.
	 */
	public SecurityEngine getSafeEng() throws InitException {
		if(this.safeEng == null){
			
			LoggerUtil.errorlog(this.applicationName, "SecurityEngine failed to initialize!");
			LoggerUtil.debuglog(this.applicationName, "SecurityEngine failed to initialize!");
			
			throw new InitException("SecurityEngine failed to initialize!");
		}
		return safeEng;
	}

	@Override
	public String getApplicationName() {
		return applicationName;
	}
	
	@Override
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	
	/**
	 * Toggles debug logging for this application by passing the string "true" or "false" to
	 * LoggerUtil. A null applicationName, possible after setApplicationName(null), makes it log
	 * and throw InitException instead.
	 */
	@Override
	public void setDebug(boolean isDebug) throws InitException {
		if(this.applicationName == null){
			LoggerUtil.errorlog(this.applicationName, "Application failed to initialize!");
			LoggerUtil.debuglog(this.applicationName, "Application failed to initialize!");
			throw new InitException("Application failed to initialize!");
		}
		if( isDebug ) {
			LoggerUtil.setDebug( applicationName, "true");
		} else {
			LoggerUtil.setDebug( applicationName, "false");
		}
	}

	/**
	 * Pushes the current applicationName into the engine; after setApplicationName this is how the
	 * engine picks up the new name.
	 */
	@Override
	public void initAppValue(){
		safeEng.setAppValue(this.applicationName);
	}

	// Reloads the p7 certificate chain
	@Override
	public void initP7Cert(){
		boolean isSuccess = safeEng.initP7Cert();
		if(isSuccess){
			LoggerUtil.systemlog(this.applicationName, "Reload p7 cert success!");
		}else{
			LoggerUtil.systemlog(this.applicationName, "Reload p7 cert failed!");
		}
	}

	/**
	 * Any exception from the engine's CRL check is caught and written to the debug and error logs,
	 * so the caller receives no signal that verification failed.
	 */
	@Override
	public void verifyCRL() {
		try {
			safeEng.verifyCRL();
		} catch (Exception e) {
			LoggerUtil.debuglog(this.applicationName, "验证CRL失败", e);
			LoggerUtil.errorlog(this.applicationName, "验证CRL失败", e);
		}
	}

    /**
     * Stores the name and its id from getNumFromString; for example "RSA-MD5" sets signMethodNum
     * to 2, which signData, verifySignedData, signFile, hash_file and the PKCS#7, XML and
     * time-stamp calls then use. An unrecognised name throws AlgorithmNotFoundException from the
     * lookup.
     */
    @Override
    public void setSignMethod( String method ) throws AlgorithmNotFoundException {
    	this.signMethod = method ;
    	this.signMethodNum = getNumFromString(method);
    }

    @Override
    public String getSignMethod() {
    	return signMethod ;
    }

    /**
     * Same lookup for the symmetric cipher; for example "AES-256" sets encryptMethodNum to 106,
     * used by the next encryptData, decryptData, file encryption or envelope call.
     */
    public void setEncryptMethod( String method ) throws AlgorithmNotFoundException {
    	this.encryptMethod = method ;
    	this.encryptMethodNum = getNumFromString(method);
    }

    @Override
    public String getEncryptMethod(){
    	return encryptMethod ;
    }

    // Prefers the signing certificate, falls back to the encryption certificate
    @Override
    public String getServerCertificate() throws Base64Exception {
		String signCert = safeEng.getSignCertString();
		if(signCert == null || "".equals(signCert)){
			return  safeEng.getEncryptCertString();
		}
		return signCert;
    }

    // certUsage 1 returns the encryption certificate, 2 the signing certificate
    @Override
    public String getServerCertificate( int certUsage ) throws Base64Exception {
    	if( certUsage == 1 ) {
			return safeEng.getEncryptCertString();
    	} else if( certUsage == 2 ) {
			return safeEng.getSignCertString();
    	}
    	return null;
    }

    /**
     * Delegates to the engine, which decides the length and returns the random value as a string;
     * the overload below passes an explicit length through unchanged.
     */
    @Override
    public String genRandom() throws RandomNumberException, Base64Exception {
    	return safeEng.getRandomString();
    }
    @Override
    public String genRandom( int len ) throws RandomNumberException, Base64Exception {
    	return safeEng.getRandomString(len);
    }

    /**
     * The meaning of type is defined by the engine; the certificate is passed in Base64 form as
     * received.
     */
    @Override
    public String getCertInfo( String base64EncodeCert, int type ) throws Base64Exception, GetCertInfoException {
		return safeEng.getCertInfo(base64EncodeCert, type);
    }
    @Override
    public String getCertInfoByOid( String base64EncodeCert, String oid ) throws Base64Exception, GetCertInfoException {
		return safeEng.getCertInfoByOid(base64EncodeCert, oid);
    }

    /**
     * Returns the engine's integer status for the Base64 certificate without interpreting it here.
     */
    @Override
    public int validateCert( String base64EncodeCert ) throws CertificateException, Base64Exception,
    	 ValidateCertException, GetCertInfoException {
		return safeEng.validateCert(base64EncodeCert);
    }

    /**
     * Signs with the engine's own key using the current signMethodNum, so a verifier must use the
     * same sign method to accept the result.
     */
    @Override
    public String signData( String inData ) throws Base64Exception, HashException, RsaSignException {
 		return safeEng.signDataPkcs1(inData, signMethodNum);
    }

    @Override
    public String signData( byte[] inData ) throws Base64Exception, HashException, RsaSignException {
 		return safeEng.signDataPkcs1(inData, signMethodNum);
    }

    /**
     * Converts the string with the platform default charset before delegating, so sender and
     * verifier must share that charset for the bytes to match.
     */
    @Override
    public String signDataWithoutZ( String inData ) throws Base64Exception, HashException {
 		return signDataWithoutZ(inData.getBytes());
    }

    @Override
    public String signDataWithoutZ( byte[] inDataBytes ) throws Base64Exception, HashException {
    	LoggerUtil.errorlog("error", "Jni未实现方法signDataWithoutZ(String inData)！");
 		return null;
    }

    @Override
    public boolean verifySignedDataWithoutZ( byte[] certBytes , byte[] inDataBytes, byte[] signedDataBytes )
			throws VerifySignDataException, HashException {
    	LoggerUtil.errorlog("error", "Jni未实现方法verifySignedDataWithoutZ(byte[] certBytes, byte[] inDataBytes, byte[] signedDataBytes)！");
		return false;
    }

    /**
     * The engine takes its arguments in a different order: data, signature value, certificate,
     * then the current signMethodNum.
     */
    @Override
    public boolean verifySignedData(String base64EncodeCert, String inData, String signValue)throws Base64Exception,
    	 HashException, GetCertInfoException, VerifySignDataException {
		return safeEng.verifySignedDataPkcs1(inData, signValue, base64EncodeCert, signMethodNum);
    }
    
    /**
     * Byte-array variant with the same argument reordering as the string version above.
     */
    @Override
    public boolean verifySignedData(String base64EncodeCert, byte[] inData, String signValue)throws Base64Exception,
    	 HashException, GetCertInfoException, VerifySignDataException {
		return safeEng.verifySignedDataPkcs1(inData, signValue, base64EncodeCert, signMethodNum);
    }

    /**
     * Signs the file at the given path using the current signMethodNum.
     */
    @Override
    public String signFile( String inFile ) throws HashException, RsaSignException, Base64Exception {
    	return safeEng.signFile(inFile, signMethodNum);
    }
    
    /**
     * Hashes the file with the id in signMethodNum, so the digest algorithm follows setSignMethod
     * and not a separate hash setting.
     */
    @Override
    public String hash_file(String inFile) throws HashException, RsaSignException, Base64Exception {
    	return safeEng.hashFile(inFile, signMethodNum);
    }

    /**
     * Verifies a signature produced by signFile; it succeeds only if the file content and the sign
     * method match those used when signing.
     */
    @Override
    public boolean verifySignedFile( String base64EncodeCert, String inFile, String signValue)throws Base64Exception,
    	 HashException, GetCertInfoException, VerifySignDataException {
		return safeEng.verifySignedFile(base64EncodeCert, inFile, signValue, signMethodNum);
    }

    /**
     * The secret and the three integer parameters are passed to the engine unchanged; the matching
     * secretRecovery takes the segment string this returns.
     */
    @Override
    public String secretSegment( String secert, int m, int n, int k ) throws SecretSegmentException {
		return safeEng.secretSegment(secert, m, n, k);
    }

    @Override
    public String secretRecovery( String seg ) throws SecretRecoveryException {
		return safeEng.secretRecovery(seg);
    }

    /**
     * Encrypts with the caller-supplied key under encryptMethodNum, which defaults to 102 (mapped
     * from "T-DES").
     */
    @Override
    public String encryptData(String key, String inData) throws EncryptDataException, IOException, Base64Exception {
		return safeEng.encryptData(key, inData, encryptMethodNum);
    }

    /**
     * Decrypts under the current encryptMethodNum; if the encrypting side used a different
     * setEncryptMethod, the engine receives a mismatched algorithm id.
     */
    @Override
    public String decryptData(String key, String inData) throws DecryptDataException, Base64Exception, IOException {
		return safeEng.decryptData(key, inData, encryptMethodNum);
    }

    /**
     * File paths go straight to the engine, which writes outFile and reports success as the
     * boolean result.
     */
    @Override
    public boolean encryptFile(String key, String inFile, String outFile )
    	throws Base64Exception, EncryptDataException {
		return safeEng.encryptFile(key, inFile, outFile, encryptMethodNum);
    }

    @Override
    public boolean decryptFile(String key, String inFile, String outFile )
		throws Base64Exception, DecryptDataException {
		return safeEng.decryptFile(key, inFile, outFile, encryptMethodNum);
    }

    /**
     * Public-key encryption takes its key from the given Base64 certificate; no algorithm id is
     * passed, so the encrypt and sign settings do not affect it.
     */
    @Override
    public String pubKeyEncrypt( String base64EncodeCert, String inData )
    	throws Base64Exception, GetCertInfoException, RsaEncryptException {
		return safeEng.pubKeyEncrypt(base64EncodeCert, inData);
    }
    
    @Override
    public byte[] pubKeyEncrypt( String base64EncodeCert, byte[] inData )
	throws Base64Exception, GetCertInfoException, RsaEncryptException {
	return safeEng.pubKeyEncrypt(base64EncodeCert, inData);
    }

    /**
     * Decrypts with the engine's own private key, the counterpart of pubKeyEncrypt done with this
     * server's certificate.
     */
    @Override
    public String priKeyDecrypt( String inData )
    	throws Base64Exception, RsaDecryptException {
		return safeEng.priKeyDecrypt(inData);
    }

    // Queues a file for signAll / verifySignAll
    @Override
    public boolean addSignFile( String filePath ) {
    	if(filePath!=null&&!"".equals(filePath)){
    		fileList.add(filePath);
    		return true;
    	}
    	return false;
    }

    // Queues a string for signAll / verifySignAll
    @Override
    public boolean addSignString( String inData ) {
    	if(inData!=null&&!"".equals(inData)){
    		stringList.add(inData);
    		return true;
    	}
    	return false;
    }

    /**
     * Empties both queues; without this call a later signAll or verifySignAll includes every item
     * queued since the last clear.
     */
    @Override
    public void clearAllSignData() {
    	fileList.clear();
    	stringList.clear();
    }

    /**
     * Passes both queued lists and the current signMethodNum to the engine to produce one
     * signature value; the lists are not cleared afterwards.
     */
    public String signAll() throws RsaSignException, Base64Exception {
    	return safeEng.signAll(fileList, stringList, signMethodNum) ;
    }

    /**
     * Verification sees the same queued lists, so the verifier must queue the same files and
     * strings as the signer before calling.
     */
    @Override
    public boolean verifySignAll( String base64EncodeCert, String signValue)
		throws Base64Exception, GetCertInfoException, VerifySignDataException {
		return safeEng.verifySignAll(fileList, stringList, base64EncodeCert, signValue, signMethodNum);
    }

    /**
     * Builds a time-stamp request over the queued files and strings, hashed according to
     * signMethodNum.
     */
    @Override
    public String getTotalTsReq() throws TsException, Base64Exception{
		return safeEng.getTotalTsReq(fileList, stringList, signMethodNum);
    }

    /**
     * Produces a PKCS#7 signature with the current signMethodNum; verifySignedDataPkcs7 below
     * passes no method id.
     */
    @Override
    public String signDataPkcs7( String inData ) throws Pkcs7SignException, Pkcs7EncodeException, Base64Exception {
		return safeEng.signDataPkcs7(inData, signMethodNum);
    }

    @Override
    public boolean verifySignedDataPkcs7( String pkcs7SignData ) throws Base64Exception, Pkcs7VerifySignException {
		return safeEng.verifySignedDataPkcs7(pkcs7SignData);
    }

    @Override
    public String getP7SignDataInfo(String pkcs7SignData, int type) throws Base64Exception, Pkcs7DecodeException {
		return safeEng.getP7SignDataInfo(pkcs7SignData, type);
    }

    /**
     * The envelope is encrypted with the current encryptMethodNum for the recipient named by the
     * Base64 certificate.
     */
    @Override
    public String encodeP7EnvelopedData(String base64EncodeCert, String inData)
		throws Base64Exception, Pkcs7EncodeException, Pkcs7EncodeEnvelopeException {
		return safeEng.encodeP7EnvelopedData(base64EncodeCert, inData, encryptMethodNum);
    }

    @Override
    public String decodeP7EnvelopedData(String inData) throws Base64Exception,
    	 Pkcs7DecodeEnvelopeException, Pkcs7DecodeException {
		return safeEng.decodeP7EnvelopedData(inData);
    }

    /**
     * Unlike encodeP7EnvelopedData, the engine call receives no encryptMethodNum, so
     * setEncryptMethod has no effect here.
     */
    @Override
    public String encodeP7SignAndEnvelopData(String base64EncodeCert, String inData)
    	throws Base64Exception, Pkcs7EncodeException, Pkcs7EncodeEnvelopeException {
		return safeEng.encodeSignAndEnvelopeData(base64EncodeCert, inData);
    }

    @Override
    public String decodeP7SignAndEnvelopData(String inData) throws Base64Exception,
    	Pkcs7DecodeEnvelopeException, Pkcs7DecodeException {
		return safeEng.decodeSignAndEnvelopeData(inData);
    }

    /**
     * Both XML signing and XML verification pass signMethodNum, so the verifier's sign method must
     * match the signer's.
     */
    @Override
    public String signDataXML(String inData) throws XmlSignException {
		return safeEng.signDataXML(inData, signMethodNum);
    }

    @Override
    public boolean verifySignedDataXML(String inData) throws XmlVerifySignException {
		return safeEng.verifySignedDataXML(inData, signMethodNum);
    }

    /**
     * Reads a field, selected by type, from signed XML; malformed XML can surface as
     * JDOMException.
     */
    @Override
    public String getXMLSignatureInfo(String XMLSignedData, int type) throws GetXMLSignInfoException, JDOMException {
		return safeEng.getXMLSignatureInfo(XMLSignedData, type);
    }

    /**
     * Builds a request over inData hashed with the current signMethodNum; createTimeStamp then
     * turns a request into a response through the engine.
     */
    @Override
    public String createTimeStampRequest(String inData) throws HashException, TsException, Base64Exception {
		return safeEng.createTimeStampRequest(inData, signMethodNum);
    }
    
    @Override
    public String createTimeStamp(String inData) throws Base64Exception, TsException {
		return safeEng.createTimeStampResponse(inData);
    }

    /**
     * Checks the response against the original content using signMethodNum, which must equal the
     * value in effect when the request was created.
     */
    @Override
    public boolean verifyTimeStamp( String content, String tsResponseData ) throws Base64Exception, TsException,
    	 HashException {
		return safeEng.verifyTimeStamp(content, tsResponseData, signMethodNum);
    }

    @Override
    public String getTimeStampInfo( String tsResponseData, int type ) throws Base64Exception,
    	 TsException, ParseException {
		return safeEng.getTimeStampInfo(tsResponseData, type);
    }

    /**
     * Creates a new Base64Util with the application name on each call; decoding below works the
     * same way.
     */
    @Override
    public String base64Encode( byte[] inData ) throws Base64Exception {
    	Base64Util base64Util = new Base64Util(applicationName);
		return base64Util.BJS_EncodeBase64(inData);
    }

    @Override
    public byte[] base64Decode( String inData ) throws Base64Exception {
		Base64Util base64Util = new Base64Util(applicationName);
		return base64Util.BJS_DecodeBase64(inData);
    }

    // Hashes the string and returns the digest Base64-encoded
    @Override
    public String hash_string(String inData) throws HashException, Base64Exception {
		HashUtil hashUtil = new HashUtil(applicationName);
		Base64Util base64U = new Base64Util(applicationName);
		byte[] hashedData = hashUtil.BJS_HashBytes(0L,inData.getBytes());
		return base64U.BJS_EncodeBase64(hashedData);
    }

    // Maps an algorithm name to the engine's algorithm id
    private long getNumFromString( String str ) throws AlgorithmNotFoundException{
    	if( "RSA-SHA1".equals(str) ) { return 3L ;}
    	if( "RSA-MD5".equals(str) ) { return 2L ;}
    	if( "RSA-MD2".equals(str) ) { return 1L ;}

    	if( "DES".equals(str) ) { return 100L ;}
    	if( "T-DES2KEY".equals(str) ) { return 101L ;}
    	if( "T-DES".equals(str) ) { return 102L ;}
    	if( "SSF33".equals(str) ) { return 103L ;}
    	if( "AES-128".equals(str) ) { return 108L ;}
    	if( "AES-192".equals(str) ) { return 107L ;}
    	if( "AES-256".equals(str) ) { return 106L ;}
    	throw new AlgorithmNotFoundException("此算法无效！");
    }

	@SuppressWarnings("unused")
	@Override
	public String priKeyDecrypt_OAEP(String InData) throws Base64Exception,
			RsaDecryptException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String pubKeyEncrypt_OAEP(String base64EncodeCert, String inData)
			throws Base64Exception, GetCertInfoException, RsaEncryptException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String pubKeyEncrypt_OAEP(String base64EncodeCert, byte[] inData)
			throws Base64Exception, GetCertInfoException, RsaEncryptException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String signData(InputStream inputStream) throws HashException,
			RsaSignException, Base64Exception {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean verifySignedData(String base64EncodeCert,
			InputStream inputStream, String signedValue) throws Base64Exception,
			HashException, GetCertInfoException, RsaVerifySignException {
		return false;
	}

	/**
	 * Returns the engine's certificate chain data as provided by SecurityEngine.getAllP7b.
	 */
	@SuppressWarnings("unused")
	@Override
	public String getAllP7b() {
		return safeEng.getAllP7b();
	}

	@SuppressWarnings("unused")
	@Override
	public boolean decryptData(String key, InputStream inData,
			OutputStream outData) throws DecryptDataException, IOException {
		return false;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean encryptData(String key, InputStream inData,
			OutputStream outData) throws EncryptDataException, IOException {
		return false;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] signHashedData(byte[] hashedData) {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] hash_byte(byte[] inData) throws HashException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean verifySignatureByHashedData(String base64EncodeCert,
			byte[] hashedData, byte[] signedValue)
			throws VerifySignDataException {
		return false;
	}

	@SuppressWarnings("unused")
	@Override
	public String createTSByOriginalData(String inData) throws Base64Exception,
			TsException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] signDataReByte(byte[] inData) throws Base64Exception,
			HashException, RsaSignException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean verifySignedData(String base64EncodeCert, byte[] inData,
			byte[] signedValue) throws Base64Exception, HashException,
			GetCertInfoException, VerifySignDataException {
		return false;
	}

	@SuppressWarnings("unused")
	@Override
	public String signDataPkcs7_file_detach(String filePath)
			throws Pkcs7SignException, Pkcs7EncodeException, Base64Exception {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean verifySignedDataPkcs7_file_detach(String filePath,
			String pkcs7SignedData) throws Base64Exception,
			Pkcs7VerifySignException {
		return false;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] getP7SignDataInfo(byte[] pkcs7SignedData, int type)
			throws Pkcs7DecodeException, Base64Exception {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String createTimeStampNoCert(String inData) throws Base64Exception,
			TsException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean verifyTimeStampByCert(String tsResponseData, byte[] cert) throws Base64Exception, TsException,
	 HashException {
		return false;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] signHashedDataPkcs7_detach(byte[] inData)
			throws Pkcs7SignException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String verifySignedDataPkcs7_detach_hash(byte[] hashedData,
			String pkcs7SignedData) throws Pkcs7VerifySignException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] decodeP7EnvelopedData(byte[] inData)
			throws Pkcs7DecodeEnvelopeException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] encodeP7EnvelopedData(String base64EncodeCert, byte[] inData)
			throws Base64Exception, Pkcs7EncodeEnvelopeException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] createP7DetachedAndTimeStampedData(byte[] hashedOriginalData)
			throws GeneralSecurityException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public int verifyP7DetachedAndTimeStampedData(byte[] p7Data) {
		return 0;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] createTimeStamp(byte[] tsRequest) throws TsException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] createTimeStampRequest(byte[] inData, boolean isAttachCert)
			throws HashException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String getTimeStampInfo(byte[] timeStamp, int type)
			throws TsException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean verifyTimeStamp(byte[] timeStamp) throws TsException {
		return false;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean verifyTimeStampByCert(byte[] timeStamp, byte[] cert)
			throws TsException {
		return false;
	}

	@SuppressWarnings("unused")
	@Override
	public String getP7DetachedAndTimeStampedDataInfo(byte[] p7Data, int type)
			throws CertificateEncodingException, IOException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean verifySignedData(byte[] publicKey, byte[] inData,
			byte[] signedValue) throws VerifySignDataException {
		return false;
	}

	@SuppressWarnings("unused")
	@Override
	public Object[] generatorKeyPair(int type, int length) throws IOException {
		return null;
	}
	
	@SuppressWarnings("unused")
	@Override
	public byte[] signHashedDataPkcs7_detach(byte[] inData,
			boolean isAttribute) throws Pkcs7SignException {
		return null;
	}
	
	@SuppressWarnings("unused")
	@Override
	public byte[] createP7DetachedAndTimeStampedData(byte[] p7sign,
			byte[] hashedOriginalData) throws GeneralSecurityException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] generateP7DetachedByP7AndTimeStampedData(byte[] p7sign,
			byte[] timeStamp) throws GeneralSecurityException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte [] createTimeStamp0033(byte[] tsRequest) throws TsException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean verifyTimeStamp0033(byte[] timeStamp) throws TsException {
		return false;
	}

	@SuppressWarnings("unused")
	@Override
	public String getTimeStampInfo0033(byte[] timeStamp, int type)
			throws TsException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean verifyTimeStampByCert0033(byte[] timeStamp, byte[] cert)
			throws TsException {
		return false;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] genRandomByte(int len) {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] encryptData(byte[] key, byte[] inData, int encryptMethodNum,
			byte[] iv, boolean isPaddingPkcs5) {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] decryptData(byte[] key, byte[] inData, int encryptMethodNum,
			byte[] iv, boolean isPaddingPkcs5) {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] decryptData(byte[] key, byte[] inData, int encryptMethodNum) {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] encryptData(byte[] key, byte[] inData, int encryptMethodNum) {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] decryptData(byte[] key, byte[] inData) throws Base64Exception {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] encryptData(byte[] key, byte[] inData) throws Base64Exception {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String signDataPkcs7(byte[] inData) throws Pkcs7SignException,
			Pkcs7EncodeException, Base64Exception {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] priKeyDecrypt(byte[] inData) throws Base64Exception,
			RsaDecryptException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String createTimeStampRequest(byte[] inData) throws HashException,
			TsException, Base64Exception {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String createTSByOriginalData(byte[] inData) throws Base64Exception,
			TsException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String signDataPkcs7_detach(byte[] inData)
			throws Pkcs7SignException, Pkcs7EncodeException, Base64Exception {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String verifySignedDataPkcs7_detach(byte[] inData,
			String pkcs7SignedData) throws Base64Exception,
			Pkcs7VerifySignException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] generatP7CounterSign(byte[] signData) throws IOException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] hash_byte(byte[] inData, String cert) throws HashException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String verifyP7CounterSign(byte[] counterSignData)
			throws CertificateException, Pkcs7DecodeException,
			Base64Exception, ValidateCertException, GetCertInfoException,
			HashException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] createTimeStampRequestByHashedData(byte[] inData,
			boolean isAttachCert) throws TsException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] createTimeStampRequestByFile(String filePath,
			boolean isAttachCert) throws TsException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public int verifyTimeStampByFile(byte[] timeStamp, String inFile)
			throws TsException {
		return 0;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] createTimeStampRequestByLargebinary(byte[] inData,
			boolean isAttachCert) throws TsException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public int verifyTimeStampByLargebinary(byte[] timeStamp, byte[] inData)
			throws TsException {
		return 0;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] generatP7CounterSignYbq(byte[] signData, String oids)
			throws IOException, Pkcs7SignException, Pkcs7DecodeException,
			HashException, InvalidKeyException, CertificateException,
			SecurityException, NoSuchProviderException,
			NoSuchAlgorithmException, GeneralSecurityException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String verifyP7CounterSignYbq(byte[] p7SignData,
			byte[] counterSignData) throws CertificateException,
			Pkcs7DecodeException, Base64Exception, ValidateCertException,
			GetCertInfoException, HashException, IOException, ParseException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean verifySignatureByHashedData(byte[] base64EncodeCert,
			byte[] hashedData, byte[] signedValue)
			throws VerifySignDataException, Base64Exception {
		return false;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] getOriDateByTsRequest(byte[] tsRequest) throws TsException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public Object[] generatorKeyPairForDZHT(int type, int algLength)
			throws IOException, ParameterNotSupportException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] decryptPriForDZHT(byte[] enPri) throws IOException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String verifySignedDataPkcs7_detach_hash(byte[] hashedData,
			byte[] pkcs7SignedData) throws Pkcs7VerifySignException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] hashByteByAlg(byte[] inData, String algAndCert)
			throws HashException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] signDataNoDER(byte[] inData) throws Base64Exception,
			HashException, RsaSignException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean verifySignedDataNoDER(String base64EncodeCert,
			byte[] inData, byte[] signedValue) throws Base64Exception,
			HashException, GetCertInfoException, VerifySignDataException {
		return false;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] decodeP7SignAndEnvelopData(byte[] prikey, String inData)
			throws Base64Exception, Pkcs7DecodeEnvelopeException,
			Pkcs7DecodeException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String encodeP7SignAndEnvelopData(String receiveCert, byte[] inData)
			throws Base64Exception, Pkcs7EncodeEnvelopeException,
			Pkcs7EncodeException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] decodeP7SignAndEnvelopData(byte[] inData)
			throws Base64Exception, Pkcs7DecodeEnvelopeException,
			Pkcs7DecodeException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String signDataPkcs7ForJit(byte[] inData)
			throws Pkcs7SignException, Pkcs7EncodeException, Base64Exception {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String signDataPkcs7ForJit_detach(byte[] inData)
			throws Pkcs7SignException, Pkcs7EncodeException, Base64Exception {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] encodeP7EnvelopedData4Jit(String base64EncodeCert,
			byte[] inData) throws Base64Exception,
			Pkcs7EncodeEnvelopeException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public byte[] decodeP7EnvelopedData4Jit(byte[] inData)
			throws Pkcs7DecodeEnvelopeException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean verifySignedDataPkcs7(byte[] pkcs7SignedData)
			throws Base64Exception, Pkcs7VerifySignException {
		return false;
	}

	@SuppressWarnings("unused")
	@Override
	public String verifySignedDataPkcs7_detach_hash_ForCPIC(byte[] hashedData,
			byte[] pkcs7SignedData) throws Pkcs7VerifySignException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String verifySignedDataPkcs7_detach_ForJit(byte[] inData,
			String pkcs7SignedData) throws Base64Exception,
			Pkcs7VerifySignException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String getCertInfo0020(String base64EncodeCert, int type)
			throws Base64Exception, GetCertInfoException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public String signDataXML0020(String inData) throws XmlSignException {
		return null;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean verifySignedDataXML0020(String inData)
			throws XmlVerifySignException {
		return false;
	}
}
