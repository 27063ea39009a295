package xjyb.cn.org.bjca.java.security;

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
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.jce.fastparser.DerUtil;

/**
 * Facade over a single SecurityEngine built for one named application. Each call is forwarded with
 * the sign or symmetric algorithm code held on this instance. Overloads that take String text call
 * getBytes() or new String(byte[]), which use the JVM default charset. Both ends of a sign/verify
 * or encrypt/decrypt pair must therefore run with the same default charset, or the bytes will
 * differ.
 */
public class SecurityEngineDeal_java extends SecurityEngineDeal {

	private SecurityEngine safeEng = null;

	/**
	 * Must stay paired with signMethodNum below. setSignMethod is the only method here that
	 * updates both.
	 */
	private String signMethod = "RSA-SHA1"; // 默认签名算法

	/**
	 * Code 3 is what getNumFromString returns for "RSA-SHA1", the default name above. Every sign,
	 * verify, hash-file and time-stamp-request call passes this value to the engine.
	 */
	private long signMethodNum = 3L;

	private String encryptMethod = "T-DES";

	/**
	 * Code 102 is what getNumFromString returns for "T-DES", matching encryptMethod. No method
	 * here changes either field, so the string-key, file and P7 envelope calls always pass 102.
	 */
	private int encryptMethodNum = 102;

	/**
	 * Holds the paths queued by addSignFile; verifySignAll and getTotalTsReq read them. Neither
	 * reader empties the list, only clearAllSignData does, so entries carry over from one check to
	 * the next. ArrayList is not synchronized, so sharing one instance across threads while
	 * queuing needs outside locking.
	 */
	ArrayList fileList = new ArrayList();

	/**
	 * Holds the text queued by addSignString, with the same lifetime as fileList.
	 */
	ArrayList stringList = new ArrayList();

	/**
	 * Used as the logger key and passed to every Base64Util created here. Changing it later does
	 * not rebuild safeEng; initAppValue pushes the new name into the engine.
	 */
	private String applicationName;

	/**
	 * @param appName
	 *            应用名称
	 * @throws JDOMException
	 * @throws IOException
	 * @throws InitException
	 */
	public SecurityEngineDeal_java(String appName) throws JDOMException,
			IOException, InitException {
		// The engine is created first and then initialised. A false result from initialApp aborts
		// construction with InitException, so the caller never receives an instance whose engine
		// failed to initialise.
		LoggerUtil.systemlog(appName, "Generating <" + appName
				+ "> application's SecurityEngineDeal instance！");
		this.safeEng = new SecurityEngine(appName);
		this.applicationName = appName;
		boolean isSuccess = safeEng.initialApp(appName);
		if (!isSuccess) {
			throw new InitException("Initialize application error !");
		}
		LoggerUtil.systemlog(appName, "<" + appName
				+ "> application's instance initComplete !");
	}

	public void initAppValue() {
		// Copies the current applicationName into the engine, which matters after
		// setApplicationName has changed it.
		safeEng.setAppValue(this.applicationName);
	}

	public void initP7Cert() {
		// A failed reload is only logged. No exception or result reaches the caller, so success
		// and failure look the same from outside.
		boolean isSuccess = safeEng.initP7Cert();
		if (isSuccess) {
			LoggerUtil.systemlog(this.applicationName,
					"Reload p7 cert success !");
		} else {
			LoggerUtil.systemlog(this.applicationName,
					"Reload p7 cert failed !");
		}
	}

	public void verifyCRL() {
		try {
			// Any exception from the CRL check is written to both the debug and the error log,
			// then swallowed. The method returns normally whether or not the check succeeded.
			safeEng.verifyCRL();
		} catch (Exception e) {
			LoggerUtil.debuglog(this.applicationName,
					"Exception in verfying CRL certificate！", e);
			LoggerUtil.errorlog(this.applicationName,
					"Exception in verfying CRL certificate!", e);
		}
	}

	public SecurityEngine getSafeEng() throws InitException {
		// Throws rather than handing a null engine to callers that use it directly.
		if (safeEng == null) {
			LoggerUtil.debuglog(this.applicationName,
					"SecurityEngine failed to initialize!");
			LoggerUtil.errorlog(this.applicationName,
					"SecurityEngine failed to initialize!");
			throw new InitException("Failed to initialize！");
		}
		return safeEng;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public void setDebug(boolean isDebug) throws InitException {
		// applicationName can become null through setApplicationName(null). Debug settings are
		// keyed by this name, so a null name is refused with InitException.
		if (this.applicationName == null) {
			LoggerUtil.errorlog(this.applicationName,
					"Application failed to initialize!");
			LoggerUtil.debuglog(this.applicationName,
					"Application failed to initialize!");
			throw new InitException("Application failed to initialize!");
		}
		if (isDebug) {
			// LoggerUtil takes the flag as the string "true" or "false", not as a boolean.
			LoggerUtil.setDebug(this.applicationName, "true");
		} else {
			LoggerUtil.setDebug(this.applicationName, "false");
		}

	}

	/**
	 * 设置签名方法
	 * 
	 * @param method
	 *            签名方法
	 * @throws AlgorithmNotFoundException
	 */
	public void setSignMethod(String method) throws AlgorithmNotFoundException {
		this.signMethod = method;
		// Converts the name into the numeric code that every sign call uses. A name that
		// getNumFromString does not know throws AlgorithmNotFoundException. Example: "RSA-MD5"
		// sets signMethodNum to 2.
		this.signMethodNum = this.getNumFromString(method);
	}

	/**
	 * 获取签名方法
	 * 
	 * @return String - signMethod 签名方法
	 */
	public String getSignMethod() {
		return signMethod;
	}

	/**
	 * 获取加密方法
	 * 
	 * @return String - encryptMethod 加密方法
	 */
	public String getEncryptMethod() {
		return encryptMethod;
	}

	// -----------------------------------------------------------------------------------

	public String getServerCertificate() throws Base64Exception {
		String signCert = safeEng.getSignCertString();
		// A null or empty signing certificate falls back to the encryption certificate. A server
		// configured with only an encryption certificate still returns one.
		if (signCert == null || "".equals(signCert)) {
			return safeEng.getEncryptCertString();
		}
		return signCert;

	}

	/**
	 * 返回服务器证书
	 * 
	 * @param certUsage
	 *            参数为要获取证书的用法 1为加密证书 2为签名证书 其他值返回null
	 * @throws Base64Exception
	 * @return 此为base64编码的数字证书
	 */
	public String getServerCertificate(int certUsage) throws Base64Exception {
		// 1 selects the encryption certificate and 2 the signing certificate. Any other value
		// returns null rather than throwing.
		if (certUsage == 1) {
			return safeEng.getEncryptCertString();
		} else if (certUsage == 2) {
			return safeEng.getSignCertString();
		} else {
			return null;
		}
	}

	/**
	 * 获取随机数的base64编码
	 * 
	 * @return base64编码的随机数
	 * @throws Base64Exception
	 */
	public String genRandom() throws Base64Exception {
		return safeEng.getRandomString();
	}

	/**
	 * 获取长度为len的随机数的base64编码
	 * 
	 * @param len
	 *            该随机数的长度
	 * @return base64编码的随机数
	 * @throws Base64Exception
	 */
	public String genRandom(int len) throws Base64Exception {
		return safeEng.getRandomString(len);
	}

	public byte[] genRandomByte(int len) {
		return safeEng.getRandomByte(len);
	}

	/**
	 * 从证书中获取对应的属性
	 * 
	 * @param base64EncodeCert
	 *            证书的base64编码,必须是正确的DER编码的数字证书
	 * @param type
	 *            要获取的属性类型
	 * @return 根据type返回的属性
	 * @throws Base64Exception
	 * @throws GetCertInfoException
	 */
	public String getCertInfo(String base64EncodeCert, int type)
			throws Base64Exception, GetCertInfoException {
		return safeEng.getCertInfo(base64EncodeCert, type);
	}

	/**
	 * 按0020规范从证书中获取对应的属性
	 * 
	 * @param base64EncodeCert
	 * @param type
	 * @return
	 * @throws Base64Exception
	 * @throws GetCertInfoException
	 */
	public String getCertInfo0020(String base64EncodeCert, int type)
			throws Base64Exception, GetCertInfoException {
		return safeEng.getCertInfo0020(base64EncodeCert, type);
	}

	/**
	 * @param base64EncodeCert
	 * @param oid
	 * @return
	 * @throws Base64Exception
	 * @throws GetCertInfoException
	 */
	public String getCertInfoByOid(String base64EncodeCert, String oid)
			throws Base64Exception, GetCertInfoException {
		return safeEng.getCertInfoByOid(base64EncodeCert, oid);
	}

	/**
	 * 验证证书信息
	 * 
	 * @param base64EncodeCert
	 *            证书信息的base64编码
	 * 
	 * @return 验证结果
	 * @throws CertificateException
	 *             证书异常
	 * @throws Base64Exception
	 *             BASE64解码失败异常
	 * @throws ValidateCertException
	 *             证书错误
	 * @throws GetCertInfoException
	 *             获取证书信息失败
	 */
	public int validateCert(String base64EncodeCert)
			throws CertificateException, Base64Exception,
			ValidateCertException, GetCertInfoException {
		return safeEng.validateCert(base64EncodeCert);
	}

	/**
	 * 对明文进行 P1 签名
	 * 
	 * @param inData
	 *            需要签名的明文数据
	 * @return 对得到的签名信息进行base64编码后的字符串
	 * @throws Base64Exception
	 *             base64编码失败
	 * @throws HashException
	 *             哈希值计算失败
	 * @throws RsaSignException
	 */
	public String signData(String inData) throws Base64Exception,
			HashException, RsaSignException {
		// getBytes() encodes with the default charset. A null inData throws NullPointerException
		// before any signing happens.
		byte[] signedData = safeEng.signData(inData.getBytes(), signMethodNum);
		Base64Util base64Util = new Base64Util(applicationName);
		// The result equals signDataReByte on the same bytes, followed by base64 encoding.
		String base64SignedData = base64Util.BJS_EncodeBase64(signedData);

		return base64SignedData;
	}

	/**
	 * 对明文进行 P1 签名
	 * 
	 * @param inData
	 *            需要签名的明文数据
	 * @return 对得到的签名信息进行base64编码后的字符串
	 * @throws Base64Exception
	 *             base64编码失败
	 * @throws HashException
	 *             哈希值计算失败
	 * @throws RsaSignException
	 */
	public String signData(byte[] inData) throws Base64Exception,
			HashException, RsaSignException {
		byte[] signedData = safeEng.signData(inData, signMethodNum);
		Base64Util base64Util = new Base64Util(applicationName);
		String base64SignedData = base64Util.BJS_EncodeBase64(signedData);

		return base64SignedData;
	}

	/**
	 * 对明文进行本地签名，不带Z
	 * 
	 * @param inData
	 *            String 需要签名的明文数据
	 * @return String 返回base64编码的签名信息
	 * @throws Base64Exception
	 *             base64编码失败
	 * @throws HashException
	 *             哈希值计算失败
	 */
	public String signDataWithoutZ(String inData) throws Base64Exception,
			HashException {
		// Delegates to the byte[] overload after encoding the text with the default charset.
		return signDataWithoutZ(inData.getBytes());
	}

	/**
	 * 对明文进行本地签名，不带Z
	 * 
	 * @param inDataBytes
	 *            需要签名的明文byte
	 * @return 返回base64编码的签名信息
	 * @throws Base64Exception
	 *             base64编码失败
	 * @throws HashException
	 *             哈希值计算失败
	 */
	public String signDataWithoutZ(byte[] inDataBytes) throws Base64Exception,
			HashException {
		Base64Util base64Util = new Base64Util(applicationName);
		// Passes signMethodNum like signData, but calls the engine's WithoutZ variant. The result
		// must be checked with verifySignedDataWithoutZ, not verifySignedData.
		byte[] signedData = safeEng.signDataWithoutZ(inDataBytes,
				signMethodNum);
		String base64SignedData = base64Util.BJS_EncodeBase64(signedData);
		return base64SignedData;
	}

	/**
	 * 对明文进行 P1 签名验证，不带Z
	 * 
	 * @param certBytes
	 *            签名证书
	 * @param inDataBytes
	 *            明文
	 * @param signedDataBytes
	 *            签名值
	 * @return 验证结果，true:验证成功 false:验证失败
	 * @throws VerifySignDataException
	 *             验签失败
	 * @throws HashException
	 *             hash哈希值计算失败
	 */
	public boolean verifySignedDataWithoutZ(byte[] certBytes, byte[] inDataBytes,
			byte[] signedDataBytes) throws VerifySignDataException,
			HashException {
		return safeEng
				.verifySignedDataWithoutZ(certBytes, inDataBytes, signedDataBytes);
	}

	/**
	 * 对明文进行 P1 签名，输出原始byte[]
	 * 
	 * @param inData
	 *            需要签名的明文数据
	 * @return 签名值
	 * @throws Base64Exception
	 *             base64编码失败
	 * @throws HashException
	 *             哈希值计算失败
	 * @throws RsaSignException
	 */
	public byte[] signDataReByte(byte[] inData) throws Base64Exception,
			HashException, RsaSignException {
		// Produces the same signature as signData(byte[]), but skips the base64 step.
		return safeEng.signData(inData, signMethodNum);

	}

	/**
	 * 对明文进行 P1 签名，签名值不做DER编码
	 * 
	 * @param inData
	 *            原文
	 * @return 签名值
	 * @throws Base64Exception
	 *             base64编码失败
	 * @throws HashException
	 *             哈希值计算失败
	 * @throws RsaSignException
	 */
	public byte[] signDataNoDER(byte[] inData) throws Base64Exception,
			HashException, RsaSignException {
		return safeEng.signDataNoDER(inData, signMethodNum);
	}

	public byte[] signHashedData(byte[] hashedData) {
		return safeEng.signHashDataPkcs1(hashedData);
	}

	/**
	 * 对明文进行 P1 签名验证
	 * 
	 * @param base64EncodeCert
	 *            签名证书的base64编码
	 * @param inData
	 *            原始明文
	 * @param signValue
	 *            签名值的base64编码
	 * @return 验证结果，true:验证成功 false:验证失败
	 * @throws GetCertInfoException
	 *             获取证书中的公钥失败
	 * @throws Base64Exception
	 *             base64解码失败
	 * @throws HashException
	 *             hash哈希值计算失败
	 * @throws VerifySignDataException
	 *             验签错误
	 */
	public boolean verifySignedData(String base64EncodeCert, String inData,
			String signValue) throws Base64Exception, HashException,
			GetCertInfoException, VerifySignDataException {
		Base64Util base64Util = new Base64Util(applicationName);
		// signValue is base64-decoded here. Bad input surfaces as Base64Exception before the
		// engine is reached.
		byte[] signatureByte = base64Util.BJS_DecodeBase64(signValue);
		// The engine takes data, signature, certificate and algorithm code, in a different order
		// from this method's parameters.
		return safeEng.verifySignedData(inData.getBytes(), signatureByte,
				base64EncodeCert, signMethodNum);
	}

	/**
	 * 对明文进行 P1 签名验证
	 * 
	 * @param base64EncodeCert
	 *            签名证书的base64编码
	 * @param inData
	 *            原始明文
	 * @param signValue
	 *            签名值的base64编码
	 * @return 验证结果，true:验证成功 false:验证失败
	 * @throws GetCertInfoException
	 *             获取证书中的公钥失败
	 * @throws Base64Exception
	 *             base64解码失败
	 * @throws HashException
	 *             hash哈希值计算失败
	 * @throws VerifySignDataException
	 *             验签错误
	 */
	public boolean verifySignedData(String base64EncodeCert, byte[] inData,
			String signValue) throws Base64Exception, HashException,
			GetCertInfoException, VerifySignDataException {
		Base64Util base64Util = new Base64Util(applicationName);
		byte[] signatureByte = base64Util.BJS_DecodeBase64(signValue);

		return safeEng.verifySignedData(inData, signatureByte, base64EncodeCert, signMethodNum);
	}

	/**
	 * 对明文进行 P1 签名验证
	 * 
	 * @param base64EncodeCert
	 *            &nbsp;签名证书的base64编码
	 * @param inData
	 *            原始明文
	 * @param signValue
	 *            签名值的bytes
	 * @return 验证结果，true:验证成功 false:验证失败
	 * @throws GetCertInfoException
	 *             获取证书中的公钥失败
	 * @throws Base64Exception
	 *             base64解码失败
	 * @throws HashException
	 *             hash哈希值计算失败
	 * @throws VerifySignDataException
	 *             验签错误
	 */
	public boolean verifySignedData(String base64EncodeCert, byte[] inData,
			byte[] signValue) throws Base64Exception, HashException,
			GetCertInfoException, VerifySignDataException {

		// Unlike the overloads that take a String signature, signValue is passed on raw and is not
		// base64-decoded.
		return safeEng.verifySignedData(inData, signValue, base64EncodeCert, signMethodNum);
	}
	/**
	 * 对明文进行 P1 签名验证，签名值不做DER编码
	 * 
	 * @param base64EncodeCert
	 *            签名证书的base64编码
	 * @param inData
	 *            原始明文
	 * @param signValue
	 *            签名值的bytes
	 * @return 验证结果，true:验证成功 false:验证失败
	 * @throws GetCertInfoException
	 *             获取证书中的公钥失败
	 * @throws Base64Exception
	 *             base64解码失败
	 * @throws HashException
	 *             hash哈希值计算失败
	 * @throws VerifySignDataException
	 *             验签错误
	 */
	public boolean verifySignedDataNoDER(String base64EncodeCert,
			byte[] inData, byte[] signValue) throws Base64Exception,
			HashException, GetCertInfoException, VerifySignDataException {

		// The counterpart of signDataNoDER. A signature from signData must not be checked here.
		return safeEng.verifySignedDataNoDER(inData, signValue,
				base64EncodeCert, signMethodNum);

	}
	
	public boolean verifySignedData(byte[] publicKey, byte[] content,
			byte[] signature) throws VerifySignDataException {

		// Checks against a bare public key rather than a certificate, and does not pass
		// signMethodNum.
		return safeEng.verifySignedData(content, signature, publicKey);
	}

	/**
	 * @param base64EncodeCert
	 * @param hashedData
	 * @param signedValue
	 * @return
	 * @throws VerifySignDataException
	 */
	public boolean verifySignatureByHashedData(String base64EncodeCert,
			byte[] hashedData, byte[] signedValue)
			throws VerifySignDataException {

		// Takes a digest that has already been computed, so the caller must have hashed the data
		// with the algorithm the signer used.
		boolean isSuccess = safeEng.verifySignatureByHashedData(
				base64EncodeCert, hashedData, signedValue);

		return isSuccess;
	}

	/**
	 * 对明文文件进行 P1签名
	 * 
	 * @param inFile
	 *            明文文件的绝对路径
	 * @return 返回base64编码的签名信息
	 * @throws HashException
	 *             哈希值计算失败
	 * @throws RsaSignException
	 * @throws Base64Exception
	 *             base64编码失败
	 */
	public String signFile(String inFile) throws HashException,
			RsaSignException, Base64Exception {
		// The engine returns the base64 signature directly, so no encoding step is done here.
		return safeEng.signFile(inFile, signMethodNum);
	}

	/**
	 * 对明文文件进行 P1签名验证
	 * 
	 * @param base64EncodeCert
	 *            签名证书的base64编码
	 * @param inFile
	 *            明文文件的绝对路径
	 * @param signValue
	 *            签名值的base64编码
	 * @return 验证结果，true:验证成功 false:验证失败
	 * @throws GetCertInfoException
	 *             获取证书中的公钥失败
	 * @throws Base64Exception
	 *             base64解码失败
	 * @throws HashException
	 *             hash哈希值计算失败
	 * @throws VerifySignDataException
	 *             验签失败
	 */
	public boolean verifySignedFile(String base64EncodeCert, String inFile,
			String signValue) throws Base64Exception, HashException,
			GetCertInfoException, VerifySignDataException {
		// Reads the file again from inFile. The file must be byte-identical to the one that was
		// signed.
		return safeEng.verifySignedFile(base64EncodeCert, inFile, signValue,
				signMethodNum);
	}

	// ======================JITCA文件接口=================
	/**
	 * 对明文文件进行 P1签名
	 * 
	 * @param inputStream
	 *            明文文件的流
	 * @return 返回base64编码的签名信息
	 * @throws HashException
	 *             哈希值计算失败
	 * @throws RsaSignException
	 * @throws Base64Exception
	 *             base64编码失败
	 */
	public String signData(InputStream inputStream) throws HashException,
			RsaSignException, Base64Exception {
		// Same signing path as signFile, but the data comes from a stream. Nothing in this class
		// closes the stream.
		return safeEng.signFile(inputStream, signMethodNum);
	}

	/**
	 * 对明文文件进行 P1签名验证
	 * 
	 * @param base64EncodeCert
	 *            签名证书的base64编码
	 * @param inputStream
	 *            明文文件的流
	 * @param signValue
	 *            签名值的base64编码
	 * @return 验证结果，true:验证成功 false:验证失败
	 * @throws GetCertInfoException
	 *             获取证书中的公钥失败
	 * @throws Base64Exception
	 *             base64解码失败
	 * @throws HashException
	 *             hash哈希值计算失败
	 * @throws RsaVerifySignException
	 *             验签失败
	 */
	public boolean verifySignedData(String base64EncodeCert,
			InputStream inputStream, String signValue) throws Base64Exception,
			HashException, GetCertInfoException, RsaVerifySignException {
		// Declares RsaVerifySignException, whereas verifySignedFile declares
		// VerifySignDataException. Callers must catch each separately.
		return safeEng.verifySignedFile(base64EncodeCert, inputStream,
				signValue, signMethodNum);
	}

	// ======================JITCA文件接口=================

	/**
	 * 对密钥进行秘密分割
	 * 
	 * @param secert
	 *            需要进行分割的密钥
	 * @param m
	 *            总系数
	 * @param n
	 *            生成的密钥系数个数
	 * @param k
	 *            可以解开密钥的系数个数
	 * @return 秘密分割后的信息
	 * @throws SecretSegmentException
	 *             生成分割密钥失败
	 */
	public String secretSegment(String secert, int m, int n, int k)
			throws SecretSegmentException {
		// Parameters are passed through unchanged. The output format is the input format expected
		// by secretRecovery.
		return safeEng.secretSegment(secert, m, n, k);

	}

	/**
	 * 对密钥分割信息进行秘密恢复
	 * 
	 * @param seg
	 *            分割秘密的信息，信息格式同secretSegment生成的格式
	 * @return 经秘密恢复后的密钥信息
	 * @throws SecretRecoveryException
	 *             生成密钥失败
	 */
	public String secretRecovery(String seg) throws SecretRecoveryException {
		return safeEng.secretRecovery(seg);
	}

	/**
	 * 用对称密钥对明文信息进行加密
	 * 
	 * @param key
	 *            对称密钥的base64编码
	 * @param inData
	 *            需要加密的明文数据
	 * @return 加密后的密文信息
	 * @throws Base64Exception
	 *             base64编码失败
	 * @throws EncryptDataException
	 *             加密失败
	 * @throws IOException
	 */
	public String encryptData(String key, String inData)
			throws EncryptDataException, IOException, Base64Exception {
		// Always uses encryptMethodNum. The key is given in its base64 form, not as raw bytes.
		return safeEng.encryptDataStringKey(key, inData, encryptMethodNum);
	}

	/**
	 * @param key
	 *            &nbsp;密钥
	 * @param inData
	 *            &nbsp;需要加密的明文数据
	 * @return 加密后的结构
	 */
	public byte[] encryptData(byte[] key, byte[] inData) {
		// The null argument is the IV. Use the five-argument overload to supply an IV and to
		// choose padding.
		return safeEng.encryptDataReByte(key, inData, encryptMethodNum, null);
	}

	/**
	 * 用对称密钥对明文信息进行加密
	 * 
	 * @param key
	 *            密钥
	 * @param inData
	 *            需要加密的数据
	 * @param algorithm
	 *            加密算法
	 * 
	 */

	public byte[] encryptData(byte[] key, byte[] inData, int algorithm) {
		// The caller's algorithm code replaces encryptMethodNum. Decryption must pass the same
		// code.
		return safeEng.encryptDataReByte(key, inData, algorithm, null);
	}

	public byte[] encryptData(byte[] key, byte[] inData, int algorithm,
			byte[] iv, boolean isPkcs5Padding) {
		return safeEng
				.encryptDataReByte(key, inData, algorithm, iv, isPkcs5Padding);
	}

	/**
	 * 用对称密钥对密文信息进行解密
	 * 
	 * @param key
	 *            对称密钥的base64编码
	 * @param inData
	 *            对称加密的密文
	 * @return 解密后的明文数据信息
	 * @throws Base64Exception
	 *             base64解码失败
	 * @throws DecryptDataException
	 *             解密失败
	 * @throws IOException
	 */
	public String decryptData(String key, String inData)
			throws DecryptDataException, Base64Exception, IOException {
		return safeEng.decryptData(key, inData, encryptMethodNum);
	}

	/**
	 * @param key
	 *            &nbsp;密钥
	 * @param inData
	 *            &nbsp;需要解密的密文数据
	 * @return 解密后的明文
	 * @throws Base64Exception
	 */
	public byte[] decryptData(byte[] key, byte[] inData) throws Base64Exception {
		// Passes a null IV, matching encryptData(byte[], byte[]), so these two calls form a pair.
		return safeEng.decryptData(key, inData, encryptMethodNum, null);
	}

	/**
	 * 用对称密钥对密文信息进行解密
	 * 
	 * @param key
	 *            密钥
	 * @param inData
	 *            需要解密的密文数据
	 * @param algorithm
	 *            加密算法
	 */
	public byte[] decryptData(byte[] key, byte[] inData, int algorithm) {
		return safeEng.decryptData(key, inData, algorithm, null);
	}

	/**
	 * 用对称密钥对密文信息进行解密
	 * 
	 * @param key
	 *            密钥
	 * @param inData
	 *            需要解密的密文数据
	 * @param algorithm
	 *            加密算法
	 * @param iv
	 *            初始向量
	 * @param isPkcs5Padding
	 *            是否使用pkcs5填充
	 */
	public byte[] decryptData(byte[] key, byte[] inData, int algorithm,
			byte[] iv, boolean isPkcs5Padding) {
		return safeEng.decryptData(key, inData, algorithm, iv, isPkcs5Padding);
	}

	/**
	 * 用对称密钥对文件进行对称加密
	 * 
	 * @param key
	 *            对称密钥的base64编码
	 * @param inFile
	 *            明文文件的绝对路径
	 * @param outFile
	 *            加密后密文存放的文件绝对路径
	 * @return 返回加密结果，true:加密成功 false:加密失败
	 * @throws Base64Exception
	 *             base64解码失败
	 * @throws EncryptDataException
	 *             加密失败
	 */
	public boolean encryptFile(String key, String inFile, String outFile)
			throws Base64Exception, EncryptDataException {
		// Uses encryptMethodNum, so decryptFile with the same key reverses it.
		return safeEng.encryptFile(key, inFile, outFile, encryptMethodNum);
	}

	/**
	 * 用对称密钥对文件进行对称解密
	 * 
	 * @param key
	 *            对称密钥的base64编码
	 * @param inFile
	 *            密文文件的绝对路径
	 * @param outFile
	 *            解密后明文存放的文件绝对路径
	 * @return 返回解密结果，true:解密成功 false:解密失败
	 * @throws Base64Exception
	 *             base64解码失败
	 * @throws DecryptDataException
	 *             解密失败
	 */
	public boolean decryptFile(String key, String inFile, String outFile)
			throws Base64Exception, DecryptDataException {
		return safeEng.decryptFile(key, inFile, outFile, encryptMethodNum);
	}

	/**
	 * 用接收方证书对数据进行非对称加密
	 * 
	 * @param base64EncodeCert
	 *            接收方证书的base64编码
	 * @param inData
	 *            需要加密的数据
	 * @return 加密后的密文信息的base64编码
	 * @throws Base64Exception
	 *             base64编码失败
	 * @throws GetCertInfoException
	 *             获取证书中的公钥失败
	 * @throws RsaEncryptException
	 *             RSA加密失败
	 */
	public String pubKeyEncrypt(String base64EncodeCert, String inData)
			throws Base64Exception, GetCertInfoException, RsaEncryptException {
		Base64Util base64U = new Base64Util(applicationName);
		// The certificate is base64-decoded first because the engine takes DER bytes. The
		// ciphertext is base64-encoded on return.
		byte[] certByte = base64U.BJS_DecodeBase64(base64EncodeCert);
		byte[] enData = safeEng.pubKeyEncrypt(certByte, inData.getBytes());
		String base64EnData = base64U.BJS_EncodeBase64(enData);
		return base64EnData;
	}

	// -------------------------------------------------------------------------------------
	public String pubKeyEncrypt_OAEP(String base64EncodeCert, String inData)
			throws Base64Exception, GetCertInfoException, RsaEncryptException {

		// Unlike pubKeyEncrypt, the base64 certificate goes straight to the engine. The matching
		// decryption is priKeyDecrypt_OAEP.
		return safeEng.pubKeyEncrypt_OAEP(base64EncodeCert, inData);
	}

	public String pubKeyEncrypt_OAEP(String base64EncodeCert, byte[] inData)
			throws Base64Exception, GetCertInfoException, RsaEncryptException {
		return safeEng.pubKeyEncrypt_OAEP(base64EncodeCert, inData);
	}

	/**
	 * 用接受方证书对数据进行加密
	 * 
	 * @param base64EncodeCert
	 *            base64编码的证书
	 * @param inData
	 *            需要加密的数据
	 * @return 加密后的byte
	 */
	public byte[] pubKeyEncrypt(String base64EncodeCert, byte[] inData)
			throws Base64Exception, GetCertInfoException, RsaEncryptException {
		Base64Util base64U = new Base64Util(applicationName);
		byte[] certByte = base64U.BJS_DecodeBase64(base64EncodeCert);
		// Same as the String overload, but the ciphertext is returned raw rather than
		// base64-encoded.
		byte[] enData = safeEng.pubKeyEncrypt(certByte, inData);
		return enData;
	}

	/**
	 * 用自己私钥对加密信息进行解密
	 * 
	 * @param inData
	 *            密文的base64编码
	 * @return 解密得到的明文字符串
	 * @throws Base64Exception
	 *             base64编码失败
	 * @throws RsaDecryptException
	 *             RSA解密失败
	 */
	public String priKeyDecrypt(String inData) throws Base64Exception,
			RsaDecryptException {
		Base64Util base64U = new Base64Util(applicationName);

		byte[] origialByte = safeEng.priKeyDecrypt(base64U
				.BJS_DecodeBase64(inData));
		// The decrypted bytes become text through the default charset. Binary plaintext should use
		// the byte[] overload instead.
		return new String(origialByte);
	}

	/**
	 * 用自己私钥对对称密钥加密信息进行解密
	 * 
	 * @param inData
	 *            对称密钥的密文
	 * @return 解密得到的对称密钥
	 */
	public byte[] priKeyDecrypt(byte[] inData) throws Base64Exception,
			RsaDecryptException {
		byte[] origialByte = safeEng.priKeyDecrypt(inData);
		return origialByte;
	}

	/**
	 * 
	 * @param InData
	 * @return
	 * @throws Base64Exception
	 * @throws RsaDecryptException
	 */
	public String priKeyDecrypt_OAEP(String InData) throws Base64Exception,
			RsaDecryptException {

		return safeEng.priKeyDecrypt_OAEP(InData);
	}

	// ==============================================================================================
	public boolean addSignFile(String filePath) {
		boolean isSuccess = false;
		// Null and empty paths are rejected with false. Existence is not checked, and the same
		// path can be queued more than once.
		if (filePath != null && !"".equals(filePath)) {
			fileList.add(filePath);
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * @param inData
	 */
	public boolean addSignString(String inData) {
		boolean isSuccess = false;
		// Same rules as addSignFile: null or empty text returns false, and duplicates are kept.
		if (inData != null && !"".equals(inData)) {
			stringList.add(inData);
			isSuccess = true;
		}
		return isSuccess;
	}

	public void clearAllSignData() {
		// The only place the queues are emptied. Call it between unrelated verifySignAll or
		// getTotalTsReq calls.
		fileList.clear();
		stringList.clear();
	}

	/**
	 * @param base64EncodeCert
	 * @param signValue
	 * @return
	 * @throws Base64Exception
	 * @throws GetCertInfoException
	 * @throws VerifySignDataException
	 * @throws NoSuchAlgorithmException
	 */
	public boolean verifySignAll(String base64EncodeCert, String signValue)
			throws Base64Exception, GetCertInfoException,
			VerifySignDataException, NoSuchAlgorithmException {
		// Uses everything queued in both lists since the last clearAllSignData. The lists are not
		// cleared afterwards.
		return safeEng.verifySignAll(fileList, stringList, base64EncodeCert,
				signValue, signMethodNum);
	}

	/**
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws Base64Exception
	 * @throws TsException
	 */
	public String getTotalTsReq() throws TsException, Base64Exception,
			NoSuchAlgorithmException {
		// Built from the same queues as verifySignAll, which stay filled after this call.
		return safeEng.getTotalTsReq(fileList, stringList, signMethodNum);
	}

	// ===============================P7签名=================================
	/**
	 * 进行p7签名
	 * 
	 * @param inData
	 *            需要签名的数据
	 * @return base64(p7签名)
	 * @throws Pkcs7SignException
	 */
	public String signDataPkcs7(String inData) throws Pkcs7SignException {
		// The data is encoded with the default charset. The byte[] overload avoids that
		// dependency.
		return safeEng.signDataPkcs7(inData.getBytes(), signMethodNum);
	}

	/**
	 * 进行p7签名
	 * 
	 * @param inData
	 *            需要签名的数据
	 * @return base64(p7签名)
	 * @throws Pkcs7SignException
	 */
	public String signDataPkcs7(byte[] inData) throws Pkcs7SignException {
		return safeEng.signDataPkcs7(inData, signMethodNum);
	}

	/**
	 * 进行p7签名,原文包含在签名中
	 * 
	 * @param inData
	 *            需要签名的数据
	 * @return base64(p7签名)
	 * @throws Pkcs7SignException
	 */
	public String signDataPkcs7ForJit(byte[] inData) throws Pkcs7SignException {
		// true embeds the original data in the P7 structure. signDataPkcs7ForJit_detach passes
		// false instead.
		return safeEng.signDataPkcs7ForJit(inData, signMethodNum, true);
	}

	/**
	 * 进行p7签名,原文不包含在签名中
	 * 
	 * @param inData
	 *            需要签名的数据
	 * @return base64(p7签名)
	 * @throws Pkcs7SignException
	 */
	public String signDataPkcs7ForJit_detach(byte[] inData)
	throws Pkcs7SignException {
		return safeEng.signDataPkcs7ForJit(inData, signMethodNum, false);
	}

	public byte[] signHashedDataPkcs7_detach(byte[] inData)
			throws Pkcs7SignException {
		// Takes data that is already hashed, unlike signDataPkcs7_detach, which takes the original
		// bytes.
		return safeEng.signHashedDataPkcs7_detach(inData, signMethodNum);
	}
	/**
	 * 进行分离式p7签名
	 * 
	 * @param inData
	 *            原文byte
	 * @return base64(p7签名值)
	 * @throws Pkcs7SignException
	 * 
	 */
	public String signDataPkcs7_detach(byte[] inData)
			throws Pkcs7SignException {
		return safeEng.signDataPkcs7_detach(inData, signMethodNum);
	}

	public String signDataPkcs7_file_detach(String sFilePath)
			throws Pkcs7SignException {
		return safeEng.signDataPkcs7_file_detach(sFilePath, signMethodNum);
	}

	/**
	 * @param pkcs7SignData
	 *            P7的签名值
	 * @return 是否验证OK
	 * @throws Pkcs7VerifySignException
	 */
	public boolean verifySignedDataPkcs7(String pkcs7SignData)
	throws Pkcs7VerifySignException {
		return safeEng.verifySignedDataPkcs7(pkcs7SignData);
	}

	/**
	 * @param pkcs7SignData
	 *            P7的签名值
	 * @return 是否验证OK
	 * @throws Pkcs7VerifySignException
	 */
	public boolean verifySignedDataPkcs7(byte[] pkcs7SignData)
			throws Pkcs7VerifySignException {
		return safeEng.verifySignedDataPkcs7(pkcs7SignData);
	}

	/**
	 * @param inData
	 *            原文
	 * @param pkcs7SignData
	 *            p7签名值
	 * @return 签名者的base64编码证书
	 * @throws Pkcs7VerifySignException
	 */
	public String verifySignedDataPkcs7_detach(byte[] inData,
			String pkcs7SignData) throws Pkcs7VerifySignException {
		return safeEng.verifySignedP7Data_detach(inData, pkcs7SignData);
	}

	/**
	 * @param inData
	 *            原文
	 * @param pkcs7SignData
	 *            p7签名值
	 * @return 签名者的base64编码证书
	 * @throws Pkcs7VerifySignException
	 */
	public String verifySignedDataPkcs7_detach_ForJit(byte[] inData,
			String pkcs7SignData) throws Pkcs7VerifySignException {
		return safeEng.verifySignedDataPkcs7_detach_ForJit(inData,
				pkcs7SignData);
	}

	/**
	 * @param inData
	 * @param pkcs7SignData
	 * @return
	 * @throws Pkcs7VerifySignException
	 */
	public String verifySignedDataPkcs7_detach_hash(byte[] inData,
			String pkcs7SignData) throws Pkcs7VerifySignException {
		// The same engine call name as the byte[]/byte[] overload below, but the signature arrives
		// as a String.
		return safeEng.verifySignedP7Data_detach_hash(inData, pkcs7SignData);
	}

	/**
	 * @param hashedData
	 * @param pkcs7SignedData
	 * @return
	 * @throws Pkcs7VerifySignException
	 */
	public String verifySignedDataPkcs7_detach_hash(byte[] hashedData,
			byte[] pkcs7SignedData) throws Pkcs7VerifySignException {
		return safeEng.verifySignedP7Data_detach_hash(hashedData,
				pkcs7SignedData);
	}

	/**
	 * @param hashedData
	 * @param pkcs7SignedData
	 * @return
	 * @throws Pkcs7VerifySignException
	 */
	public String verifySignedDataPkcs7_detach_hash_ForCPIC(byte[] hashedData,
			byte[] pkcs7SignedData) throws Pkcs7VerifySignException {
		return safeEng.verifySignedDataPkcs7_detach_hash_ForCPIC(hashedData,
				pkcs7SignedData);
	}

	/**
	 * @param sFilePath
	 * @param pkcs7SignData
	 * @return
	 * @throws Pkcs7VerifySignException
	 */
	public boolean verifySignedDataPkcs7_file_detach(String sFilePath,
			String pkcs7SignData) throws Pkcs7VerifySignException {
		return safeEng.verifySignedP7Data_file_detach(sFilePath, pkcs7SignData);
	}

	/**
	 * 获取p7签名信息
	 * 
	 * @param pkcs7SignData
	 *            p7签名值
	 * @param type
	 *            想要获取的信息
	 * @return
	 * @throws Pkcs7DecodeException
	 */
	public String getP7SignDataInfo(String pkcs7SignData, int type)
			throws Pkcs7DecodeException {
		return safeEng.getP7SignDataInfo(pkcs7SignData, type);
	}

	public byte[] getP7SignDataInfo(byte[] pkcs7SignedData, int type)
	throws Pkcs7DecodeException {
		return safeEng.getP7SignDataInfo(pkcs7SignedData, type);
	}

	/**
	 * 加密
	 * 
	 * @param base64EncodeCert
	 *            接收者证书
	 * @param inData
	 *            原文
	 * @return base64(p7加密值)
	 * @throws Pkcs7EncodeEnvelopeException
	 *             加密失败异常
	 */
	public String encodeP7EnvelopedData(String base64EncodeCert, String inData)
			throws Pkcs7EncodeEnvelopeException {

		Base64Util base64U = new Base64Util(applicationName);
		// The content cipher code comes from encryptMethodNum. The P7 result is base64-encoded for
		// the String return.
		byte[] p7EnData = safeEng.encodeP7EnvelopedData(base64EncodeCert,
				inData.getBytes(), encryptMethodNum);
		return base64U.BJS_EncodeBase64(p7EnData);
	}

	/**
	 * 加密
	 * 
	 * @param base64EncodeCert
	 *            接收者证书
	 * @param inData
	 *            原文
	 * @return byte[](p7加密值)
	 * @throws Pkcs7EncodeEnvelopeException
	 *             加密失败异常
	 */
	public byte[] encodeP7EnvelopedData(String base64EncodeCert, byte[] inData)
			throws Pkcs7EncodeEnvelopeException {
		return safeEng
				.encodeP7EnvelopedData(base64EncodeCert, inData, encryptMethodNum);
	}

	/**
	 * @param base64EncodeCert
	 *            接收者证书
	 * @param inData
	 * @return byte[] p7加密值
	 * @throws Pkcs7EncodeEnvelopeException
	 */
	public byte[] encodeP7EnvelopedData4Jit(String base64EncodeCert,
			byte[] inData) throws Pkcs7EncodeEnvelopeException {
		return safeEng.encodeP7EnvelopedData4Jit(base64EncodeCert, inData,
				encryptMethodNum);
	}

	/**
	 * 解密
	 * 
	 * @param inData
	 *            base64(p7加密值)
	 * @return 原文
	 * @throws Pkcs7DecodeEnvelopeException
	 */
	public String decodeP7EnvelopedData(String inData)
			throws Pkcs7DecodeEnvelopeException {
		Base64Util base64U = new Base64Util(applicationName);
		byte[] inDataByte = base64U.BJS_DecodeBase64(inData);
		byte[] outData = safeEng.decodeP7EnvelopedData(inDataByte);
		// The decrypted bytes become text through the default charset, the mirror of getBytes() in
		// encodeP7EnvelopedData.
		return new String(outData);
	}

	/**
	 * 解密
	 * 
	 * @param inData
	 *            byte[] (p7加密值)
	 * @return byte[] 原文
	 * @throws Pkcs7DecodeEnvelopeException
	 */
	public byte[] decodeP7EnvelopedData(byte[] inData)
			throws Pkcs7DecodeEnvelopeException {
		byte[] outData = safeEng.decodeP7EnvelopedData(inData);
		return outData;
	}

	/**
	 * 解密
	 * 
	 * @param inData
	 *            byte[](p7加密值)
	 * @return byte[] 原文
	 * @throws Pkcs7DecodeEnvelopeException
	 */
	public byte[] decodeP7EnvelopedData4Jit(byte[] inData)
			throws Pkcs7DecodeEnvelopeException {
		byte[] outData = safeEng.decodeP7EnvelopedData4Jit(inData);
		return outData;
	}

	/**
	 * 对数据进行签名并用接收者证书加密
	 * 
	 * @param receiveCert
	 * @param inData
	 * @return
	 * @throws Base64Exception
	 * @throws Pkcs7EncodeException
	 */
	public String encodeP7SignAndEnvelopData(String receiveCert, String inData)
			throws Base64Exception, Pkcs7EncodeException {
		byte[] inDataByte = inData.getBytes();
		// The text is encoded with the default charset before signing and enveloping.
		return safeEng.encodeP7SignAndEnvelopData(receiveCert, inDataByte);
	}

	public String encodeP7SignAndEnvelopData(String receiveCert, byte[] inData)
			throws Base64Exception, Pkcs7EncodeException {
		return safeEng.encodeP7SignAndEnvelopData(receiveCert, inData);
	}

	public String decodeP7SignAndEnvelopData(String inData)
			throws Pkcs7DecodeException {
		byte[] oriData = safeEng.decodeP7SignAndEnvelopeData(inData);
		// Converts with the default charset, so it pairs with the String overload of
		// encodeP7SignAndEnvelopData.
		return new String(oriData);
	}

	public byte[] decodeP7SignAndEnvelopData(byte[] inData)
	throws Base64Exception, Pkcs7DecodeEnvelopeException,
	Pkcs7DecodeException {
		Base64Util base64U = new Base64Util(applicationName);
		// The engine only accepts the base64 string form, so the raw bytes are re-encoded here
		// before the engine decodes them.
		String inDataStr = base64U.BJS_EncodeBase64(inData);
		byte[] oriData = safeEng.decodeP7SignAndEnvelopeData(inDataStr);
		return oriData;
	}

	public byte[] decodeP7SignAndEnvelopData(byte[] prikey, String inData)
			throws Pkcs7DecodeException {
		// Decodes with the caller's private key rather than the engine's own.
		return safeEng.decodeP7SignAndEnvelopeData(prikey, inData);
	}

	/**
	 * XML签名
	 * 
	 * @param inData
	 *            原文
	 * @return XML签名值
	 * @throws XmlSignException
	 */
	public String signDataXML(String inData) throws XmlSignException {
		return safeEng.signDataXML(inData, signMethodNum);
	}

	public String signDataXML0020(String inData) throws XmlSignException {
		// Passes the same signMethodNum as signDataXML, but calls the engine's 0020 path.
		// Verification must use verifySignedDataXML0020.
		return safeEng.signDataXML0020(inData, signMethodNum);
	}

	/**
	 * XML签名验证
	 * 
	 * @param inData
	 *            XML签名值
	 * @return 是否验证正确
	 * @throws XmlVerifySignException
	 */
	public boolean verifySignedDataXML(String inData)
			throws XmlVerifySignException {
		return safeEng.verifySignedDataXML(inData, signMethodNum);
	}

	public boolean verifySignedDataXML0020(String inData)
	throws XmlVerifySignException {
		return safeEng.verifySignedDataXML0020(inData, signMethodNum);
	}

	/**
	 * 获取XML签名信息
	 * 
	 * @param XMLSignedData
	 *            XML签名值
	 * @param type
	 *            想要获取的信息
	 * @return String
	 * @throws GetXMLSignInfoException
	 *             解析XML错误异常
	 * @throws JDOMException
	 */
	public String getXMLSignatureInfo(String XMLSignedData, int type)
	throws GetXMLSignInfoException, JDOMException {
		return safeEng.getXMLSignatureInfo(XMLSignedData, type);
	}

	// ===============================时间戳接口==================================

	/**
	 * 创建数据的查询时间戳请求
	 * 
	 * @param inData
	 *            原文的hash值
	 * @param isAttachCert
	 *            是否附带证书
	 * @return byte[] 查询时间戳请求
	 * @throws HashException
	 */
	public byte[] createTimeStampRequest(byte[] inData, boolean isAttachCert)
	throws HashException {
		// Does not pass signMethodNum. The String overloads below do, and they return base64 text.
		return safeEng.createTimeStampRequest(inData, isAttachCert);
	}

	/**
	 * 创建数据的查询时间戳请求
	 * 
	 * @param inData
	 *            原文
	 * @return 查询时间戳请求
	 * @throws Base64Exception
	 * @throws HashException
	 * @throws TsException
	 */
	public String createTimeStampRequest(String inData) throws HashException,
	TsException, Base64Exception {
		// The text is encoded with the default charset. Verifying later with verifyTimeStamp
		// hashes content through the same path.
		return safeEng.createTimeStampRequest(inData.getBytes(), signMethodNum);
	}

	/**
	 * 创建数据的查询时间戳请求
	 * 
	 * @param inData
	 *            原文的hash值
	 * @return 查询时间戳请求
	 * @throws Base64Exception
	 * @throws HashException
	 * @throws TsException
	 */
	public String createTimeStampRequest(byte[] inData) throws HashException,
	TsException, Base64Exception {
		return safeEng.createTimeStampRequest(inData, signMethodNum);
	}

	/**
	 * 根据时间戳请求创建带证书的时间戳
	 * 
	 * @param inData
	 *            时间戳请求
	 * @return 时间戳
	 * @throws Base64Exception
	 * @throws TsException
	 */
	public String createTimeStamp(String inData) throws Base64Exception,
	TsException {
		// true attaches the certificate to the time stamp. createTimeStampNoCert passes false.
		return safeEng.createTimeStampResponse(inData, true);
	}

	/**
	 * 获取时间戳
	 * 
	 * @param tsRequest
	 *            时间戳请求, byte[]
	 * @return 时间戳, byte[]
	 * @throws TsException
	 */

	public byte[] createTimeStamp(byte[] tsRequest) throws TsException {
		return safeEng.createTimeStamp(tsRequest);
	}

	public byte[] createTimeStamp0033(byte[] tsRequest) throws TsException {
		// The 0033 path. Verify with verifyTimeStamp0033 and read it with getTimeStampInfo0033,
		// not with the plain variants.
		return safeEng.createTimeStamp0033(tsRequest);
	}

	/**
	 * 创建数据的时间戳
	 * 
	 * @param inData
	 *            原文
	 * @return 时间戳
	 */
	public String createTimeStampNoCert(String inData) throws Base64Exception,
	TsException {
		return safeEng.createTimeStampResponse(inData, false);
	}

	/**
	 * 创建原始数据的时间戳
	 * 
	 * @param inData
	 *            原文
	 * @return String 时间戳
	 * @throws Base64Exception
	 * @throws TsException
	 */
	public String createTSByOriginalData(String inData) throws Base64Exception,
	TsException {
		// Works from the original bytes, with the certificate attached. The NotAttCert variants
		// pass false.
		return safeEng.createTsRespByOriginalData(inData.getBytes(), true);
	}

	/**
	 * 创建原始数据的(不带证书)时间戳
	 * 
	 * @param inData
	 *            原文
	 * @return String 时间戳
	 * @throws Base64Exception
	 * @throws TsException
	 */
	public String createTSByOriginalDataNotAttCert(String inData)
	throws Base64Exception, TsException {
		return safeEng.createTsRespByOriginalData(inData.getBytes(), false);
	}

	public String createTSByOriginalData(byte[] inData) throws Base64Exception,
	TsException {
		return safeEng.createTsRespByOriginalData(inData, true);
	}

	public String createTSByOriginalDataNotAttCert(byte[] inData)
	throws Base64Exception, TsException {
		return safeEng.createTsRespByOriginalData(inData, false);
	}

	/**
	 * 对时间戳进行验证
	 * 
	 * @param content
	 *            原文
	 * @param tsResponseData
	 *            时间戳
	 * @throws Base64Exception
	 * @throws HashException
	 * @throws TsException
	 * @return 验证结果 true为正确，false为失败
	 */
	public boolean verifyTimeStamp(String content, String tsResponseData)
	throws Base64Exception, TsException, HashException {
		// Passes no certificate; verifyTimeStampByCert is the variant that supplies one.
		return safeEng.verifyTimeStamp(content, tsResponseData, null,
				signMethodNum);
	}

	public boolean verifyTimeStamp(byte[] timeStamp) throws TsException {
		// A null certificate here, in contrast to verifyTimeStampByCert(byte[], byte[]), which
		// passes the caller's certificate.
		return safeEng.verifyTimeStamp(timeStamp, null);
	}

	public boolean verifyTimeStamp0033(byte[] timeStamp) throws TsException {
		return safeEng.verifyTimeStamp0033(timeStamp, null);
	}

	public boolean verifyTimeStampByCert0033(byte[] timeStamp, byte[] cert)
	throws TsException {
		return safeEng.verifyTimeStamp0033(timeStamp, cert);
	}

	public boolean verifyTimeStampByCert(byte[] timeStamp, byte[] cert)
	throws TsException {
		return safeEng.verifyTimeStamp(timeStamp, cert);
	}

	/**
	 * 对时间戳进行验证
	 * 
	 * @param tsResponseData
	 *            时间戳
	 * @param cert
	 *            签名证书
	 * @throws Base64Exception
	 * @throws HashException
	 * @throws TsException
	 * @return 验证结果 true为正确，false为失败
	 */
	public boolean verifyTimeStampByCert(String tsResponseData, byte[] cert)
	throws Base64Exception, TsException, HashException {
		// Passes no original content, only the time stamp and the certificate.
		return safeEng.verifyTimeStamp(null, tsResponseData, cert,
				signMethodNum);
	}

	/**
	 * 获取时间戳的信息
	 * 
	 * @param tsResponseData
	 *            时间戳
	 * @param type
	 *            取不同值返回不同信息
	 * @return String 不同type返回不同信息
	 * @throws Base64Exception
	 * @throws TsException
	 * @throws ParseException
	 * @throws Pkcs7DecodeException
	 */
	public String getTimeStampInfo(String tsResponseData, int type)
	throws Base64Exception, TsException, ParseException,
	Pkcs7DecodeException {
		return safeEng.getTimeStampInfo(tsResponseData, type);
	}

	/**
	 * @param timeStamp
	 * @param type
	 * @return
	 */
	public String getTimeStampInfo(byte[] timeStamp, int type)
			throws TsException {
		return safeEng.getTimeStampInfo(timeStamp, type);
	}

	public String getTimeStampInfo0033(byte[] timeStamp, int type)
	throws TsException {
		return safeEng.getTimeStampInfo0033(timeStamp, type);
	}

	/**
	 * 根据原文的摘要产生p7分离式加时间戳
	 * 
	 * @param hashedOriginalData
	 *            原文的摘要
	 * @return 分离式时间戳
	 * @throws GeneralSecurityException
	 *             产生分离式时间戳失败
	 */

	public byte[] createP7DetachedAndTimeStampedData(byte[] hashedOriginalData)
	throws GeneralSecurityException {

		return safeEng.createP7DetachedAndTimeStampedData(hashedOriginalData);
	}

	/**
	 * 验证分离式p7加时间戳
	 * 
	 * @param p7Byte
	 *            分离式p7加时间戳
	 * @return 验证结果
	 */
	public int verifyP7DetachedAndTimeStampedData(byte[] p7Byte) {
		return safeEng.verifyP7DetachedAndTimeStampedData(p7Byte);
	}

	/**
	 * 获取分离式p7加时间戳的信息
	 * 
	 * @param p7Byte
	 *            分离式p7加时间戳
	 * @param type
	 *            取不同值返回不同信息
	 * @return String 不同type返回不同信息
	 * @throws CertificateEncodingException
	 *             证书编码有错
	 * @throws IOException
	 *             返回流异常
	 */
	public String getP7DetachedAndTimeStampedDataInfo(byte[] p7Byte, int type)
	throws CertificateEncodingException, IOException {
		return safeEng.getP7DetachedAndTimeStampedDataInfo(p7Byte, type);
	}

	/**
	 * BASE64编码
	 * 
	 * @param inData
	 *            需要编码的数据
	 * @return 编码后的字符串
	 * @throws Base64Exception
	 *             base64编码失败
	 */
	public String base64Encode(byte[] inData) throws Base64Exception {
		Base64Util base64Util = new Base64Util(applicationName);
		return base64Util.BJS_EncodeBase64(inData);
	}

	/**
	 * BASE64解码
	 * 
	 * @param inData
	 *            需要解码的base64信息
	 * @return 解码后的数据
	 * @throws Base64Exception
	 *             base64解码失败
	 */

	public byte[] base64Decode(String inData) throws Base64Exception {
		Base64Util base64Util = new Base64Util(applicationName);
		return base64Util.BJS_DecodeBase64(inData);

	}

	/* 计算哈希值api */
	/**
	 * 返回纯明文的哈希值
	 * 
	 * @param inData
	 *            需要hash的明文数据
	 * @return 返回结果hash的base64编码
	 * @throws HashException
	 *             计算hash值失败
	 * @throws Base64Exception
	 *             base64编码失败
	 */
	public String hash_string(String inData) throws HashException,
	Base64Exception {

		Base64Util base64Util = new Base64Util(applicationName);
		byte[] hashedData = safeEng.hash_byte(inData.getBytes(), null);
		String base64HashedData = base64Util.BJS_EncodeBase64(hashedData);

		return base64HashedData;
	}

	/**
	 * 返回纯明文或密文的哈希值
	 * 
	 * @param inData
	 *            需要hash的明文/密文数据
	 * @return 哈希结果
	 * @throws HashException
	 *             计算hash值失败
	 */
	public byte[] hash_byte(byte[] inData) throws HashException {

		byte[] signedData = safeEng.hash_byte(inData, null);

		return signedData;
	}

	public byte[] hashByteByAlg(byte[] inData, String hashAlg)
			throws HashException {

		byte[] signedData = safeEng.hashByteByAlg(inData, hashAlg, null);

		return signedData;
	}

	/**
	 * 返回纯明文或密文的哈希值
	 * 
	 * @param inData
	 *            需要hash的明文/密文数据
	 * @param cert
	 *            base64编码的证书，可以为空
	 * @return 哈希结果
	 * @throws HashException
	 *             计算hash值失败
	 */
	public byte[] hash_byte(byte[] inData, String cert)
	throws HashException {
		byte[] signedData = null;
		// A null or empty cert hashes without a certificate. The cast makes clear which engine
		// overload receives the null.
		if (cert == null || cert.equals("")) {
			signedData = safeEng.hash_byte(inData, (X509CertificateStructure) null);
		} else {
			try {
				
				// The cert must be base64 DER whose top-level object is a SEQUENCE. Any failure,
				// including bad base64 or a failed cast, is rethrown as HashException. The
				// original exception survives only as text appended to the message, not as a
				// chained cause.
				X509CertificateStructure certX509 = new X509CertificateStructure(
						(ASN1Sequence) DerUtil.getDerObject(base64Decode(cert)));
				signedData = safeEng.hash_byte(inData, certX509);
			} catch (Exception e) {
				throw new HashException("get PublicKey exception" + e);
			}
		}

		return signedData;
	}

	// 将算法名称转换为算法编号
	private long getNumFromString(String str) throws AlgorithmNotFoundException {
		// Matching is exact and case-sensitive. A null name reaches the exception, because equals
		// on a string literal returns false for null. The list also maps symmetric cipher names to
		// codes 100–108. The AES codes run downward: AES-128 gives 108, AES-192 gives 107 and
		// AES-256 gives 106.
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

	/**
	 * 计算明文文件的哈希值
	 * 
	 * @param inFile
	 *            明文文件的绝对路径
	 * @return 哈希结果
	 * @throws HashException
	 * @throws RsaSignException
	 * @throws Base64Exception
	 *             base64编码失败
	 */
	public String hash_file(String inFile) throws HashException,
	RsaSignException, Base64Exception {

		// Hashes with the algorithm implied by signMethodNum, not by any separate hash setting.
		return safeEng.hashFile(inFile, signMethodNum);
	}

	public String getAllP7b() {
		return safeEng.getAllP7b();
	}

	/**
	 * 用对称密钥进行加密
	 * 
	 * @param key
	 *            对称密钥的base64编码
	 * @param inData
	 *            需要加密数据
	 * @param outData
	 *            加密数据
	 * @return true or false
	 */
	public boolean encryptData(String key, InputStream inData,
			OutputStream outData) throws EncryptDataException, IOException {
		// The algorithm argument here is 0L, not the encryptMethodNum used by the other string-key
		// methods. The stream form is therefore not interchangeable with encryptData(String,
		// String).
		boolean isSuccess = safeEng.encryptDataStringKey(key, inData, outData,
				0L);

		return isSuccess;
	}

	/**
	 * 用对称密钥进行解密
	 * 
	 * @param key
	 *            对称密钥的base64编码
	 * @param inData
	 *            密文数据
	 * @param outData
	 *            解密后数据
	 * @return true or false
	 */
	public boolean decryptData(String key, InputStream inData,
			OutputStream outData) throws DecryptDataException, IOException {
		// Uses the same 0L code as the stream encryptData, so data encrypted by that method
		// decrypts here.
		boolean isSuccess = safeEng
				.decryptData(key, inData, outData, 0L);

		return isSuccess;
	}

	/**
	 * 生成密钥对
	 * 
	 * @param type
	 *            密钥类型
	 * @param length
	 *            密钥长度(以bit为单位）
	 * @return Object[] 生成的密钥对
	 * @throws IOException
	 */
	public Object[] generatorKeyPair(int type, int length) throws IOException {
		return safeEng.generatorKeyPair(type, length);
	}

	public byte[] signHashedDataPkcs7_detach(byte[] inData, boolean isAttribute)
	throws Pkcs7SignException {
		// true routes the input to signAttributePkcs7. false behaves exactly like the one-argument
		// signHashedDataPkcs7_detach.
		if (isAttribute) {
			return safeEng.signAttributePkcs7(inData, signMethodNum);
		} else {
			return safeEng.signHashedDataPkcs7_detach(inData, signMethodNum);
		}

	}

	/**
	 * 根据原文摘要及p7Sign产生p7分离式加时间戳
	 * 
	 * @param p7sign
	 *            待加时间戳的p7sign
	 * @param hashedOriginalData
	 *            原文的摘要
	 * @return 分离式时间戳
	 * @throws GeneralSecurityException
	 *             产生分离式加时间戳失败
	 */

	public byte[] createP7DetachedAndTimeStampedData(byte[] p7sign,
			byte[] hashedOriginalData)
	throws GeneralSecurityException {

		// Unlike the one-argument overload, this variant builds on a P7 signature the caller
		// supplies instead of creating one.
		return safeEng.createP7DetachedAndTimeStampedData(p7sign,
				hashedOriginalData);
	}

	/**
	 * 根据p7sign及时间戳产生p7分离式加时间戳
	 * 
	 * @param p7sign
	 *            待加时间戳的p7sign
	 * @param timeStamp
	 *            时间戳
	 * @return 分离式时间戳
	 * @throws GeneralSecurityException
	 *             产生分离式加时间戳失败
	 */

	public byte[] generateP7DetachedByP7AndTimeStampedData(byte[] p7sign,
			byte[] timeStamp)
	throws GeneralSecurityException {

		return safeEng.generateP7DetachedByP7AndTimeStampedData(p7sign,
				timeStamp);
	}

	public byte[] generatP7CounterSign(byte[] signData) throws IOException,
			Pkcs7SignException, Pkcs7DecodeException, HashException,
			InvalidKeyException, CertificateException, SecurityException,
			NoSuchProviderException, NoSuchAlgorithmException {
		return safeEng.generatP7CounterSign(signData);

	}

	public String verifyP7CounterSign(byte[] counterSignData)
			throws CertificateException, Pkcs7DecodeException, Base64Exception,
			ValidateCertException, GetCertInfoException, HashException,
			IOException, ParseException {
		return safeEng.verifyP7CounterSign(counterSignData);

	}

	public byte[] createTimeStampRequestByHashedData(byte[] inData,
			boolean isAttachCert) throws TsException {
		return safeEng.createTimeStampRequestByHashedData(inData, isAttachCert);
	}

	public byte[] createTimeStampRequestByFile(String filePath,
			boolean isAttachCert) throws TsException {
		byte[] tsReqBytes = safeEng.createTimeStampRequestByFile(filePath,
				isAttachCert);
		return tsReqBytes;
	}

	public int verifyTimeStampByFile(byte[] timeStamp, String inFile)
			throws TsException, ParseException {
		return safeEng.verifyTimeStampByFile(timeStamp, inFile);
	}

	public byte[] createTimeStampRequestByLargebinary(byte[] inData,
			boolean isAttachCert) throws TsException, IOException {
		return safeEng
				.createTimeStampRequestByLargebinary(inData, isAttachCert);
	}

	public int verifyTimeStampByLargebinary(byte[] timeStamp, byte[] inData)
			throws TsException, IOException {
		return safeEng.verifyTimeStampByLargebinary(timeStamp, inData);
	}

	public byte[] generatP7CounterSignYbq(byte[] signData, String oids)
			throws IOException, Pkcs7SignException, Pkcs7DecodeException,
			HashException, InvalidKeyException, CertificateException,
			SecurityException, NoSuchProviderException,
			NoSuchAlgorithmException, GeneralSecurityException {
		return safeEng.generatP7CounterSignYbq(signData, oids);
	}

	public String verifyP7CounterSignYbq(byte[] p7SignData,
			byte[] counterSignData) throws CertificateException,
			Pkcs7DecodeException, Base64Exception, ValidateCertException,
			GetCertInfoException, HashException, IOException, ParseException,
			Pkcs7VerifySignException {
		return safeEng.verifyP7CounterSignYbq(p7SignData, counterSignData);
	}

	/**
	 * @param cert
	 * @param hashedData
	 * @param signedValue
	 * @return
	 * @throws VerifySignDataException
	 * @throws Base64Exception
	 */
	public boolean verifySignatureByHashedData(byte[] cert, byte[] hashedData,
			byte[] signedValue) throws VerifySignDataException, Base64Exception {
		// The certificate is given as raw bytes here, whereas the other overload takes base64
		// text.
		boolean isSuccess = safeEng.verifySignatureByHashedData(cert,
				hashedData, signedValue);
		return isSuccess;
	}

	/**
	 * @param tsRequest
	 * @return
	 * @throws TsException
	 */
	public byte[] getOriDateByTsRequest(byte[] tsRequest) throws TsException {
		return safeEng.getOriDateByTsRequest(tsRequest);
	}

	/**
	 * 生成用于签名验签等操作的密钥对
	 * 
	 * @param type
	 *            int 密钥类型
	 * @param length
	 *            int 密钥位数
	 * @return Object[] 返回密钥对
	 * @throws IOException
	 * @throws ParameterNotSupportException
	 */
	public Object[] generatorKeyPairForDZHT(int type, int length)
			throws IOException, ParameterNotSupportException {
		return safeEng.generatorKeyPairForDZHT(type, length);
	}

	/**
	 * @param enPri
	 *            byte[] 加密过的私钥
	 * @return byte[] 解密后的私钥
	 * @throws IOException
	 */
	public byte[] decryptPriForDZHT(byte[] enPri) throws IOException {
		return safeEng.decryptPriForDZHT(enPri);
	}

}
