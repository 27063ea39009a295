/*
 * Wraps a native cryptographic engine for one configured application. initialApp reads the XML
 * configuration through setAppValue, starts the native library, loads the encryption and signing
 * certificates from disk files or a device container, and decrypts the stored trust chains. The
 * configuration values and key material kept in fields are then handed to helper utilities (RSA,
 * PKCS7, hashing, symmetric, XML, timestamp), together with the same native engine. Callers run
 * initialApp first, then loginApp when the init mode is not 3, and finalizeApp releases the
 * engine. Mode 3 works from PFX and certificate files on disk; other modes address the key
 * container in the device.
 */
package xjyb.cn.org.bjca.jni.security;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import java.util.Base64;

import xjyb.bjca.org.jdom.JDOMException;
import xjyb.bjca.org.multi.util.LoggerUtil;
import xjyb.bjcasafeapi.BjcaApiEngine;
import xjyb.cn.org.bjca.config.ValueProvider;
import xjyb.cn.org.bjca.config.XmlConfig;
import xjyb.cn.org.bjca.exception.Base64Exception;
import xjyb.cn.org.bjca.exception.DecryptDataException;
import xjyb.cn.org.bjca.exception.EncryptDataException;
import xjyb.cn.org.bjca.exception.FinalizeException;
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
import xjyb.cn.org.bjca.exception.ValidateCertException;
import xjyb.cn.org.bjca.exception.VerifySignDataException;
import xjyb.cn.org.bjca.exception.XmlSignException;
import xjyb.cn.org.bjca.exception.XmlVerifySignException;
import xjyb.cn.org.bjca.framework.Log;
import xjyb.cn.org.bjca.jni.utils.CryptoUtil;
import xjyb.cn.org.bjca.jni.utils.FileUtil;
import xjyb.cn.org.bjca.jni.utils.HashUtil;
import xjyb.cn.org.bjca.jni.utils.NumberUtil;
import xjyb.cn.org.bjca.jni.utils.Pkcs7Util;
import xjyb.cn.org.bjca.jni.utils.RsaUtil;
import xjyb.cn.org.bjca.jni.utils.SecretUtil;
import xjyb.cn.org.bjca.jni.utils.TsUtil;
import xjyb.cn.org.bjca.jni.utils.XMLSignUtil;
import xjyb.cn.org.bjca.security.SecurityUtil;
import xjyb.cn.org.bjca.security.SuperEngine;
import xjyb.cn.org.bjca.utils.Base64Util;
import xjyb.cn.org.bjca.utils.CertificateUtil;
import xjyb.cn.org.bjca.utils.GetPathUtil;
import xjyb.com.bjca.security.exception.SecurityEngineException;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.util.P7bUtil;

/**
 * 提供加解密和数字签名所需的操作的类
 * ,此类包含多种加解密和数字签名算法 ,
 * 1、初始化函数 ；2、加密解密函数；3、签名、验证函数。 ,
 * <br/>
 * <br/>
 * 配置文件中，web应用配置里面debug参数值含义： <br/>
 * 该选项用于控制工程中是否打印debug日志，如果参数为true则打印日志，为false则不打印日志。
 *
 */
public class SecurityEngine extends Log {
	// JNI入口类
	private BjcaApiEngine apiEngine=null;
	/* 登录模式 */
	private static final int logon_mode = 1;
	/**
	 * 初始化模式，取自设备的providertype；3表示使用磁盘上的证书文件
	 */
	public int m_Iinitmodel = 3;
	/**
	 * 值为true或者false(默认):true为开启debug,false为关闭debug
	 */
	private String debug = "false";
	/**
	 * 容器名
	 */
	private String m_container = null;
	/**
	 * 应用名
	 */
	private String m_appName = null;
	/**
	 * 设备类型，即初始化模式
	 */
	private String m_devType = null;
	/**
	 * 密码
	 */
	private String m_password = null;
	/**
	 * 密钥类型
	 */
	private String m_keyType = null;
	/**
	 * provider名字
	 */
	private String m_provider = null;
	/**
	 * 私有库名字
	 */
	private String m_privateDll = null;
	/**
	 * 策略类型
	 */
	private int m_policytype = 2;
	/**
	 * 用于存放各CA应用的信任链名字
	 */
	private ArrayList m_catypeList = null;
	/**
	 * 用于存放信任链P7证书
	 */
	private ArrayList trustObjectList = null;
	/**
	 * 应用的禁止项配置
	 */
	private Properties m_appProhibitsList = null;
	/**
	 * 验证时间
	 */
	private String m_verifyTime = null;
	/**
	 * 唯一标识oid
	 */
	private String m_uniqidoid = null;
	/**
	 * Signing certificate bytes, read from the disk certificate file in mode 3 or from the device
	 * container otherwise. When keytype is 1 this is the same array as m_encryptCertBytes.
	 */
	private byte[] m_signCertBytes = null;
	/**
	 * Encryption certificate bytes. initialApp loads certificates only while this is still null,
	 * so once it is set, later initialApp calls skip the certificate step.
	 */
	private byte[] m_encryptCertBytes = null;
	/**
	 * Encryption PKCS12 contents. This is set only in mode 3, so it stays null in device modes,
	 * where the decrypting calls also receive m_container.
	 */
	private byte[] m_encryptPfx = null;
	/**
	 * Signing PKCS12 contents. This is set only in mode 3 and aliases m_encryptPfx when keytype is
	 * 1.
	 */
	private byte[] m_signPfx = null;
	/**
	 * Holds the first certificate of each trust chain parsed by initP7Cert. verifyCRL works on a
	 * clone of this list to check CRL signatures.
	 */
	private ArrayList p7List;
	/**
	 * The whole trust-chain text after unwrapping: Base64 chains separated by '#' characters,
	 * returned by getAllP7b.
	 */
	private String allP7b;
	/**
	 * 引擎构造函数
	 */
	public SecurityEngine(String appName) {
		// Log keeps the application name. Every helper below is built with this.applicationName.
		super(appName);
	}

	/**
	 * <b>1.初始化接口</b><br/>
	 * 函数功能:初始化底层库，读取应用配置，装载用户数字证书和P7信任链，
	 * 此法为所有函数调用之前必须调用的函数。传入参数：<br/>
	 * appName：配置文件下的标记。<br/>
	 * 成功返回引擎实例，失败返回null
	 */
	public BjcaApiEngine initialApp(String appName)
			throws JDOMException, IOException, InitException {
		// The check on XmlConfig.version decides whether the shared XML configuration still needs
		// loading. Parse and read errors are rethrown to the caller unchanged.
		if (XmlConfig.version == null) {
			try {
				XmlConfig.loadConfig();
			} catch (JDOMException e) {
				throw e;
			} catch (IOException e) {
				throw e;
			}
		}
		// 赋应用程序值
		setAppValue(appName);
		// These values were filled by setAppValue just above, and they are the exact arguments
		// given to BCA_Initialize.
		debuglog("初始化JNI函数参数 == ");
		debuglog("m_Iinitmodel == " + this.m_Iinitmodel);
		debuglog("m_provider == " + this.m_provider);
		debuglog("logon_mode == " + this.logon_mode);
		debuglog("m_privateDll == " + this.m_privateDll);
		
		// Each call creates a new native engine and stores it in apiEngine. finalizeApp releases
		// only the engine stored here.
		apiEngine=new BjcaApiEngine();
		long execflag = apiEngine.BCA_Initialize(m_Iinitmodel,
				m_provider, logon_mode, m_privateDll);
		// Any non-zero native status counts as failure. apiEngine still holds the new engine, so
		// finalizeApp can release it.
		if (execflag != 0L) {
			String error = "Fail to initialize dynamic link libraries";
			errorlog(error);
			debuglog(error);
			return null;
		}

		// Certificates are loaded before the trust chain because the non-"1" chain format is
		// opened with the encryption key. isCertSuccess changes only when initSvrCert runs, so the
		// engine is returned only when this call both loads the certificates and loads the chain.
		boolean isCertSuccess = false;
		if (m_encryptCertBytes == null)
			// 证书尚未装载时初始化证书
			isCertSuccess = initSvrCert();

		// 更新P7信任链，生成p7证书list
		boolean isP7Success = initP7Cert();
		if (isCertSuccess && isP7Success)
			return apiEngine;
		else
			return null;
	}

	/**
	 * 根据web应用的名字，从配置文件中取相关配置，被初始化函数调用
	 *
	 */
	public void setAppValue(String appName) {
		// Lookups chain from the web application entry to its container's certificate entry and
		// then to that entry's device entry. A name missing at any step gives null, and the next
		// getProperty then throws NullPointerException.
		Properties webApp = (Properties) XmlConfig.getListWebapps().get(
				appName);
		this.m_appName = appName;
		// A debug value other than exactly "true" or "false", including null, leaves LoggerUtil's
		// setting unchanged.
		this.debug = webApp.getProperty("debug");
		if ("false".equals(debug)) {
			LoggerUtil.setDebug(m_appName, "false");
			debuglog("Debug log closed!");
		} else if ("true".equals(debug)) {
			LoggerUtil.setDebug(m_appName, "true");
			debuglog("Debug log opened!");
		}

		// 容器名
		this.m_container = webApp.getProperty("container");
		// 密码
		this.m_password = ((Properties) XmlConfig.getListCerts().get(
				this.m_container)).getProperty("password");
		// 密钥类型
		this.m_keyType = ((Properties) XmlConfig
				.getListCerts().get(this.m_container)).getProperty("keytype");
		// 设备名
		String devicename = ((Properties) XmlConfig
				.getListCerts().get(this.m_container)).getProperty("devicename");
		// 设备类型
		this.m_devType = ((Properties) XmlConfig
				.getListDevices().get(devicename)).getProperty("providertype");
		// providertype must be a decimal integer. It becomes the init mode, where 3 means
		// certificate files on disk and any other value means a device container.
		this.m_Iinitmodel = Integer.parseInt(this.m_devType);
		// provider名字
		this.m_provider = ((Properties) XmlConfig
				.getListDevices().get(devicename)).getProperty("provider");
		// 私有库名字
		this.m_privateDll = ((Properties) XmlConfig
				.getListDevices().get(devicename)).getProperty("privatedll");
		// 验证时间
		this.m_verifyTime = webApp.getProperty("verifytime");
		// 策略类型
		String policytype = webApp.getProperty("policytype");
		// Without policytype the default of 2 is kept; a non-numeric value throws
		// NumberFormatException.
		if (policytype != null)
			this.m_policytype = Integer.parseInt(policytype);
		// 信任链名字和信任链内容对象（p7格式）
		this.m_catypeList = ValueProvider.getAllTrustName(appName);
		// Trust names and trust contents come from ValueProvider as two separate lists. verifyCRL
		// walks the name list.
		this.trustObjectList = ValueProvider.getAllTrust(appName);
		// 应用的禁止项配置
		this.m_appProhibitsList = (Properties) XmlConfig
				.getListWebappsProhibits().get(appName);
		// 唯一标识oid
		this.m_uniqidoid = webApp.getProperty("uniqidoid");
	}

	/**
	 * <b>2.用户登录函数</b><br/>
	 * 函数功能：用户登录，初始化模式为3时无需登录
	 *
	 * @return true-调用成功 false-调用失败
	 */
	public boolean loginApp() throws InitException {
		// Login needs the engine created by initialApp. Without it the call reports false instead
		// of throwing.
		if (this.apiEngine == null) {
			String error = "Failed to initialize,apiEngine is null !";
			errorlog(error);
			debuglog(error);
			return false;
		}
		// Mode 3 works from PFX files and skips device login. Other modes log in with the
		// configured password, converted to bytes in the platform default charset.
		if (m_Iinitmodel != 3) {
			byte [] bp = this.m_password.getBytes();
			int execflag = apiEngine.BCA_Login(bp, bp.length);
			if (execflag != 0) {
				String error = "Failed to initialize,Login error";
				errorlog(error);
				debuglog(error);
				return false;
			}
		}
		return true;

	}

	/**
	 * 初始化证书
	 *
	 */
	private boolean initSvrCert() {
		GetPathUtil getPathUtil = new GetPathUtil(this.applicationName);
		FileUtil fileUtil = new FileUtil(this.applicationName);
		boolean succ = true;
		byte[] certificate = null;
		long[] certificateLen = new long[1];
		byte[] signcertificate = null;
		long[] signcertificateLen = new long[1];
		int execflag;
		// keytype must parse as an integer. The value 1 means one key pair serves both encryption
		// and signing, so the signing fields then alias the encryption ones.
		int keyUsage = Integer.parseInt(m_keyType);
		// 获取加密证书和签名证书
		if (m_Iinitmodel == 3) {
			String pixpath = null;
			String derpath = null;
			// GetPathUtil supplies the container's exchange (encryption) file paths. The
			// certificate and the PFX are each read whole into memory.
			pixpath = getPathUtil.getDiskExchPfx(m_container);
			derpath = getPathUtil.getDiskExchCert(m_container);
			m_encryptCertBytes = fileUtil.readFile(derpath);
			m_encryptPfx = fileUtil.readFile(pixpath);
			if (keyUsage == 1) {
				m_signCertBytes = m_encryptCertBytes;
				m_signPfx = m_encryptPfx;
			} else {
				pixpath = getPathUtil.getDiskSignPfx(m_container);
				derpath = getPathUtil.getDiskSignCert(m_container);
				m_signCertBytes = fileUtil.readFile(derpath);
				m_signPfx = fileUtil.readFile(pixpath);
			}
		} else {
			// Native reads use a two-pass size query. The first call, with a null buffer, writes
			// the needed length into certificateLen[0]; the second call fills an array of that
			// size. Selector 0 is the certificate stored as the encryption certificate.
			execflag = apiEngine.BCA_GetUsrCertificate(
					m_container.getBytes(),
					m_container.getBytes().length, 0L, 
					certificate, certificateLen);
			// The second call runs only when the size query returned 0, and its status then
			// decides success below.
			if (execflag == 0) {
				certificate = new byte[(int) certificateLen[0]];
				execflag = apiEngine
						.BCA_GetUsrCertificate(m_container.getBytes(),
								m_container.getBytes().length, 0L,
								certificate, certificateLen);
			}
			if (execflag != 0) {
				String error = "Failed to initialize the encipherment certificate!";
				errorlog(error);
				debuglog("Failed to initialize the encipherment certificate！");
				return false;
			} else {
				m_encryptCertBytes = certificate;
				if (keyUsage == 1) {
					m_signCertBytes = m_encryptCertBytes;
				} else {
					// Selector 2 fetches the signing certificate with the same two-pass pattern.
					// It is used only when keytype is not 1.
					execflag = apiEngine.BCA_GetUsrCertificate(m_container.getBytes(),
							m_container.getBytes().length, 2L, 
							signcertificate,signcertificateLen );
					if (execflag == 0) {
						signcertificate = new byte[(int) signcertificateLen[0]];
						execflag = apiEngine.BCA_GetUsrCertificate(m_container.getBytes(),
								m_container.getBytes().length, 2L, 
								signcertificate,signcertificateLen );
					}
					if (execflag != 0) {
						String error = "Fail to initialize the signature certificate!";
						errorlog(error);
						debuglog(error);
						return false;
					} else {
						m_signCertBytes = signcertificate;
					}
				}
			}
		}
		// succ is never changed after it is set to true, so reaching this line means success.
		// Every failure path returns false earlier.
		return succ;
	}

	/**
	 * 初始化P7信任链
	 *
	 */
	public boolean initP7Cert() {
		try {
			FileUtil fileU = new FileUtil(this.applicationName);
			Base64Util base64Util = new Base64Util(this.applicationName);
			String path = GetPathUtil.getConfigPath();
			// The chain file sits under the configuration directory at
			// Trust/p7b/<applicationName>, one file per application.
			String realPath = path + "/Trust/p7b/" + this.applicationName;
			// 存放的是加密的P7信任链数据
			byte[] allP7file = fileU.readFile(realPath);
			// The bytes become text in the platform default charset. An empty file makes
			// substring(0, 1) throw, which the catch below turns into false.
			String p7allInOne = new String(allP7file);
			ArrayList appP7List = new ArrayList();
			String realP7All = null;
			// A leading "1" marks one stored format: the first four characters are dropped and the
			// rest goes through SecurityUtil.encryptData with a fixed key string. Any other first
			// character means the whole text is a PKCS7 envelope, opened with this engine's
			// encryption key, so initSvrCert must already have run.
			if (p7allInOne.substring(0, 1).equals("1")) {
				String p7All = p7allInOne.substring(4);
				realP7All = SecurityUtil.getInstance().encryptData("LjkyMDU2MjA2Ni42MDE3Mjk2NTkwODEy", p7All);
			} else {
				realP7All = decodeP7EnvelopedData(p7allInOne);
			}
			// StringTokenizer treats each '#' as a delimiter, so "###" and any run of '#' split
			// chains, and empty tokens are skipped. Each token is one Base64 PKCS7 chain.
			StringTokenizer p7allOneSt = new StringTokenizer(realP7All, "###");
			while (p7allOneSt.hasMoreElements()) {
				String realp7 = p7allOneSt.nextElement().toString();
				byte[] p7Byte = base64Util.BJS_DecodeBase64(realp7);
				X509CertificateStructure[] p7certList = P7bUtil
						.getCertChain(p7Byte);
				// A null entry anywhere in a chain appends the raw token plus "###" to
				// Trust/errorp7 and stops scanning that chain.
				int p7Len = p7certList.length;
				for (int i = 0; i < p7Len; i++) {
					if (p7certList[i] == null) {
						fileU.writeFile((realp7 + "###").getBytes(),
								GetPathUtil.getConfigPath()+"/Trust/errorp7");
						System.out
						.println("FIND ONE P7 CERT IS NULL!!!, MAYBE THE P7 CERT IS ERROR!!!");
						debuglog("FIND ONE P7 CERT IS NULL!!!, MAYBE THE P7 CERT IS ERROR!!!");
						errorlog("FIND ONE P7 CERT IS NULL!!!, MAYBE THE P7 CERT IS ERROR!!!");
						break;
					}
				}
				// Only the first certificate of each chain is kept. A chain whose first entry is
				// null adds nothing, and an empty chain makes [0] throw, which fails the whole
				// load.
				if (p7certList[0] != null) {
					appP7List.add(p7certList[0]);
				}
			}
			// The fields are replaced only after every chain has parsed, so a failed reload keeps
			// the previous chain data.
			this.allP7b = realP7All;
			this.p7List = appP7List;
			return true;
		} catch (Exception e) {
			errorlog("Exception in initializing P7 certificate", e);
			debuglog("Exception in initializing P7 certificate");
			return false;
		}
	}

	/**
	 * 用P7信任链证书验证内存中各CRL的有效性
	 */
	public void verifyCRL() {
		boolean isSuccess = false;
		// Both collections are cloned before the loop runs. SuperEngine.listCrl is static and
		// shared, so the loop works on a snapshot. p7List must already be set by initP7Cert, or
		// the clone call throws NullPointerException.
		ArrayList cloneP7List = (ArrayList) this.p7List.clone();
		Hashtable listCrl = (Hashtable) SuperEngine.listCrl
				.clone();
		// For each trust name, the CRL stored under that name is checked against the public key of
		// each kept chain certificate, and the first key that verifies stops the inner loop.
		for (int i = 0; i < this.m_catypeList.size(); i++) {
			String caName = (String) this.m_catypeList.get(i);
			X509CRL crlObj = null;
			try {
				crlObj = (X509CRL) listCrl.get(caName);
			} catch (Exception e) {
				crlObj = null;
				errorlog("Exception in getting crl object from list", e);
				debuglog("Exception in getting crl object from list");
			}
			if (crlObj != null) {
				int p7Length = cloneP7List.size();
				for (int j = 0; j < p7Length; j++) {
					X509CertificateStructure p7Struct = (X509CertificateStructure) cloneP7List.get(j);
					debuglog("P7 content in verifying CRL == " + p7Struct.hashCode());
					try {
						// The structure is re-encoded and parsed by the JDK X.509 factory to get a
						// PublicKey. Any parse or signature error moves on to the next
						// certificate.
						Certificate p7Obj = CertificateFactory.getInstance("X.509")
								.generateCertificate(new ByteArrayInputStream(p7Struct.getEncoded()));
						PublicKey oPbKey = p7Obj.getPublicKey();
						crlObj.verify(oPbKey);
						isSuccess = true;
						break;
					} catch (Exception ex) {
						isSuccess = false;
					}
				}
			} else {
				// A CA with no CRL in memory counts as verified.
				debuglog(caName + " CRL in memory is null !!!");
				System.out.println(caName + " CRL IS NULL !");
				isSuccess = true;
			}
			debuglog(caName + " CRL verification result == " + isSuccess);
			// Results are only logged and printed; the method returns nothing and changes no
			// fields.
			if (!isSuccess) {
				errorlog(caName
						+ " crl is invalid !!!, need to update crl again!!!");
				System.out
				.println(caName
						+ " CRL IS NOT VERIFIED!!! MUST UPDATE THE CRL AGAIN!!!");
			}

		}
	}

	/**
	 * <b>3.结束操作函数</b><br/>
	 * 函数功能： 释放底层动态库并清除当前实例
	 *
	 * @return true-调用成功 false-调用失败
	 */
	public boolean finalizeApp() {
		boolean isSuccess = true;
		try {
			// An engine that was already released or never created counts as success, so repeated
			// calls return true.
			if(apiEngine==null){
				return true;
			}
			// On success apiEngine is cleared, so later operations see no engine. On failure the
			// engine is kept and the call can be retried.
			int execflag = apiEngine.BCA_Finalize();
			if (execflag != 0) {
				throw new FinalizeException("本地库释放环境失败");
			}else{
				apiEngine=null;
			}
		} catch (FinalizeException fe) {
			isSuccess = false;
			errorlog("底层库出现错误：" + fe.getMessage(), fe);
			debuglog("底层库出现错误：" + fe.getMessage());
		} catch (Exception e) {
			isSuccess = false;
			errorlog("错误原因是：" + e.getMessage(), e);
			debuglog("错误原因是：" + e.getMessage());
		}
		return isSuccess;
	}

	/**
	 * <b>4.有效期验证函数</b><br/>
	 * 函数功能：验证某日期是否在证书的有效时间内<br/>
	 * 函数参数：<br/>
	 * <li>byte[] 待验证的DER编码证书 <li>String 验证的日期(yyyy/MM/dd);若为空则为当前时间<br/>
	 * 返回值：<br/>
	 * int 验证时间距证书有效截止时间的天数；验证时间早于有效起始时间时为负数；出错返回0
	 *
	 * @param usrCert
	 *            byte[]
	 * @param sDate
	 *            String
	 * @return int
	 */
	public int BJC_CheckCertValidaty(byte[] usrCert, String sDate) {
		int idate = 0;
		long ldate;
		try {
			if (this.apiEngine == null) {
				throw new Exception("初始化工作未完成！");
			}
			byte[] binfo = null;
			long[] infoLen = new long[1];
			String strdatefrom = null;
			String strdateto = null;

			// Selector 11 supplies the validity start date, read with the two-pass size query. Its
			// first eight characters are taken as year, month and day, in that order.
			int execflag = apiEngine.BCA_GetCertificateInfo(usrCert,
					usrCert.length, 11L, 
					binfo,infoLen );
			// If the size query fails, strdatefrom stays null and the substring call below throws,
			// which the catch turns into 0.
			if (execflag == 0) {
				binfo = new byte[(int) infoLen[0]];
				execflag = apiEngine.BCA_GetCertificateInfo(usrCert,
						usrCert.length, 11L, 
						binfo,infoLen );
				strdatefrom = new String(binfo);
			}

			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
			Date compDate = null;
			// A null or empty date means now; otherwise sDate must match yyyy/MM/dd or parse
			// throws.
			if (sDate == null || sDate.equals("")) {
				compDate = new Date();
			} else
				compDate = dateformat.parse(sDate);
			Date datefrom = dateformat.parse(strdatefrom.substring(0, 4) + "/"
					+ strdatefrom.substring(4, 6) + "/"
					+ strdatefrom.substring(6, 8));
			// 相隔天数
			ldate = (compDate.getTime() - datefrom.getTime())
					/ (24 * 60 * 60 * 1000);
			// When the compared time is not before the start, the result is the number of days
			// left until the end date (selector 12). Before the start, the negative count is
			// returned at the end of the method.
			if (ldate >= 0) {
				execflag = apiEngine.BCA_GetCertificateInfo(usrCert,
						usrCert.length, 12L,
						binfo,infoLen );
				// binfo and infoLen are reused from the first read; the size query overwrites
				// infoLen[0] before the new array is allocated.
				if (execflag == 0) {
					binfo = new byte[(int) infoLen[0]];
					execflag = apiEngine.BCA_GetCertificateInfo(usrCert,
							usrCert.length, 12L,
							binfo,infoLen );
					strdateto = new String(binfo);
				}
				Date dateto = dateformat.parse(strdateto.substring(0, 4) + "/"
						+ strdateto.substring(4, 6) + "/"
						+ strdateto.substring(6, 8));
				ldate = (dateto.getTime() - compDate.getTime())
						/ (24 * 60 * 60 * 1000);
				// Any exception, from parsing or from this status check, ends in the catch and
				// returns 0. A certificate that ends on the compared day also yields 0.
				idate = (int) ldate;
				if (execflag != 0) {
					errorlog("取证书有效期时间出错！");
					debuglog("取证书有效期时间出错！");
					throw new Exception("取证书有效期时间出错！");
				}
				return idate;
			}
		} catch (Exception e) {
			errorlog("错误原因是：" + e.getMessage());
			debuglog("错误原因是：" + e.getMessage());
			idate = 0;
			return idate;
		}

		// Reached only when ldate is negative, so this returns the negative day count to the start
		// date.
		return (int) ldate;
	}

	/**
	 * Base64编码格式，长度为10字节的随机数
	 *
	 * @return String
	 */
	public String getRandomString() throws RandomNumberException, Base64Exception {
		Base64Util base64Util = new Base64Util(this.applicationName);
		NumberUtil numberUtil = new NumberUtil(this.applicationName);
		// The random bytes come from the native engine, so initialApp must have run first. The
		// count is fixed at 10 here.
		byte[] random = numberUtil.BJK_GenRandomBytes(this.apiEngine,10);
		String randomString = base64Util.BJS_EncodeBase64(random);
		return randomString;
	}

	/**
	 * 生成一定长度的随机数
	 *
	 * @return 长度为10的随机数byte数组
	 */
	public byte[] getRandomByte() throws RandomNumberException {
		NumberUtil numberUtil = new NumberUtil(this.applicationName);
		byte[] random = numberUtil.BJK_GenRandomBytes(this.apiEngine,10);
		return random;
	}

	/**
	 * Base64编码格式，长度为len字节的随机数
	 *
	 * @param len
	 *            随机数域的长度
	 * @return String
	 */
	public String getRandomString(int len) throws RandomNumberException, Base64Exception {
		NumberUtil numberUtil = new NumberUtil(this.applicationName);
		Base64Util base64Util = new Base64Util(this.applicationName);
		// len goes straight to the native generator; this method applies no bounds of its own.
		byte[] random = numberUtil.BJK_GenRandomBytes(this.apiEngine,len);
		String randomString = base64Util.BJS_EncodeBase64(random);
		return randomString;
	}

	/**
	 * 生成一定长度的随机数
	 *
	 * @param len
	 *            生成的随机字节流的长度
	 * @return 长度为len的随机数byte数组
	 */
	public byte[] getRandomByte(int len) throws RandomNumberException {
		NumberUtil numberUtil = new NumberUtil(this.applicationName);
		byte[] random = numberUtil.BJK_GenRandomBytes(this.apiEngine,len);
		return random;
	}

	/**
	 * 根据信任链ID获取uniqidoid
	 *
	 * @param caId
	 *            信任链ID
	 * @return 信任链配置中的uniqidoid
	 */
	public String BJC_GetUniqIdOidByCAId(String caId) {
		// The value is read from the trust entry of caId, not from this application's own
		// m_uniqidoid.
		Properties trustCert = ValueProvider.getTrustCert(caId);
		String uniqidoid = trustCert.getProperty("uniqidoid");
		return uniqidoid;
	}

	/**
	 * <b>5.证书信息函数</b><br/>
	 * 函数功能：取证书中的基本信息 <br/>
	 * 函数参数：<br/>
	 * <li>String Base64编码的DER编码证书 <li>int 证书项标签 <br/>
	 * 返回值：<br/>
	 * String 证书字段信息
	 *
	 * @param base64Cert
	 *            base64编码的证书数据
	 * @param type
	 *            证书基本信息的类型
	 * @return String
	 */
	public String getCertInfo(String base64Cert, int type)
			throws Base64Exception, GetCertInfoException {
		Base64Util base64Util = new Base64Util(this.applicationName);
		CertificateUtil certificatUtil = new CertificateUtil(this.applicationName);
		// The certificate arrives Base64 encoded and is decoded to DER bytes before the field
		// named by type is read.
		byte[] certbuf = base64Util.BJS_DecodeBase64(base64Cert);
		String certInfo = certificatUtil.BJC_GetBasicCertInfo(certbuf, type);
		return certInfo;
	}

	/**
	 * <b>6.取证书扩展项信息</b><br/>
	 * 函数功能：取证书扩展项中信息 <br/>
	 * 函数参数：<br/>
	 * <li>String Base64编码的DER编码证书 <li>String 扩展项OID <br/>
	 * 返回值：<br/>
	 * String 证书扩展项信息
	 *
	 * @param base64Cert
	 *            String
	 * @param oid
	 *            String
	 * @return String
	 */
	public String getCertInfoByOid(String base64Cert, String oid)
			throws Base64Exception, GetCertInfoException {
		Base64Util base64Util = new Base64Util(this.applicationName);
		CertificateUtil certificatUtil = new CertificateUtil(this.applicationName);
		byte[] certbuf = base64Util.BJS_DecodeBase64(base64Cert);
		String info = certificatUtil.BJC_GetExtCertInfo(certbuf, oid);
		return info;
	}

	/**
	 * <b>7.证书验证函数</b><br/>
	 * 函数功能：对证书做Base64解码，不做进一步验证。 <br/>
	 * 函数参数：<br/>
	 * <li>String Base64编码的DER编码证书 <br/>
	 * 返回值：<br/>
	 * int 始终为0
	 *
	 * @return int
	 */
	public int validateCert(String base64EncodeCert) throws Base64Exception,
	CertificateException, ValidateCertException, GetCertInfoException {
		Base64Util base64Util = new Base64Util(this.applicationName);
		CertificateUtil certificatUtil = new CertificateUtil(this.applicationName);
		// Only decoding happens here. A malformed string surfaces through Base64Util's exception,
		// and any other input returns 0.
		base64Util.BJS_DecodeBase64(base64EncodeCert);
		return 0;
	}

	/**
	 * <b>8.签名函数</b><br/>
	 * 函数功能：对数据进行Pkcs1格式签名 <br/>
	 * 函数参数：<br/>
	 * <li>String 待签名的原文数据 <li>long 签名算法类别 <br/>
	 * 返回值：<br/>
	 * String 签名后的PKCS1数据
	 *
	 * @param Content
	 *            待签名的原文数据
	 * @param signMethod
	 *            签名算法类别
	 * @return String
	 */
	public String signDataPkcs1(String Content, long signMethod)
			throws Base64Exception, HashException, RsaSignException {
		RsaUtil rsaUtil = new RsaUtil(this.applicationName);
		// The text is signed as bytes in the platform default charset, so a verifier must use the
		// same encoding. The mode, m_signPfx (null outside mode 3) and m_container all go to the
		// helper.
		String signdata = rsaUtil.BJK_RsaSign(this.apiEngine,Content.getBytes(), signMethod,
				m_Iinitmodel, m_password, m_signPfx, m_keyType,
				m_container);
		return signdata;
	}

	/**
	 * 对原文数据以及签名算法进行签名<br/>
	 *
	 * @param Content
	 *            待签名的原文数据
	 * @param signMethod
	 *            签名算法类别
	 * @return String 签名值
	 */
	public String signDataPkcs1(byte[] Content, long signMethod)
			throws Base64Exception, HashException, RsaSignException {
		RsaUtil rsaUtil = new RsaUtil(this.applicationName);
		// Same as the String form, but it signs the caller's bytes directly with no charset
		// conversion.
		String signdata = rsaUtil.BJK_RsaSign(this.apiEngine,Content, signMethod, m_Iinitmodel,
				m_password, m_signPfx, m_keyType, m_container);
		return signdata;
	}

	/**
	 * 对指定原文和原文签名值进行验签
	 *
	 * @param Content
	 *            签名原文
	 * @param signature
	 *            签名值
	 * @param cert
	 *            证书内容
	 * @param signMethod
	 *            验签算法
	 * @return true 为验签成功 false为验证失败
	 */
	public boolean verifySignedDataPkcs1(String Content, String signature,
			String cert, long signMethod) throws Base64Exception, HashException, GetCertInfoException, VerifySignDataException {
		RsaUtil rsaUtil = new RsaUtil(this.applicationName);
		Base64Util base64Util = new Base64Util(this.applicationName);
		// Verification uses only the certificate passed in, never this instance's own keys.
		byte[] certbuf = base64Util.BJS_DecodeBase64(cert);
		boolean ret = rsaUtil.BJK_RsaVerify(this.apiEngine,Content.getBytes(), signature,
				certbuf, signMethod);
		return ret;
	}

	/**
	 * 对指定原文和原文签名值进行验签
	 *
	 * @param Content
	 *            签名原文
	 * @param signature
	 *            签名值
	 * @param cert
	 *            证书内容
	 * @param signMethod
	 *            验签算法
	 * @return true 为验签成功 false为验证失败
	 */
	public boolean verifySignedDataPkcs1(byte[] Content, String signature,
			String cert, long signMethod) throws Base64Exception, HashException, GetCertInfoException, VerifySignDataException {
		RsaUtil rsaUtil = new RsaUtil(this.applicationName);
		Base64Util base64Util = new Base64Util(this.applicationName);
		byte[] certbuf = base64Util.BJS_DecodeBase64(cert);
		boolean ret = rsaUtil.BJK_RsaVerify(this.apiEngine,Content, signature, certbuf,
				signMethod);
		return ret;
	}

	/**
	 * 对文件进行数字签名
	 *
	 * @param inFile
	 *            待签名文件名称（目录）
	 * @param signMethod
	 *            签名算法
	 * @return String 返回签名值
	 */
	public String signFile(String inFile, long signMethod) throws HashException, RsaSignException, Base64Exception {
		RsaUtil rsaUtil = new RsaUtil(this.applicationName);
		// The file is named by path; the helper reads it and signs it with this instance's signing
		// key material.
		String signdata = rsaUtil.BJK_RsaSign_File(this.apiEngine,inFile, signMethod,
				m_Iinitmodel, m_password, m_signPfx, m_keyType, m_container);
		return signdata;
	}

	/**
	 * 对文件做hash运算
	 *
	 * @param inFile
	 *            String
	 * @param signMethod
	 *            long
	 * @return String base64编码的hash值
	 */
	public String hashFile(String inFile, long signMethod) throws HashException, RsaSignException, Base64Exception {
		HashUtil hashUtil = new HashUtil(this.applicationName);
		// signMethod selects the hash algorithm here, and the raw digest is returned Base64
		// encoded.
		byte[] hashData = hashUtil.BJS_HashFile(this.apiEngine, signMethod, inFile);
		Base64Util base64Util = new Base64Util(this.applicationName);
		String hashValue = base64Util.BJS_EncodeBase64(hashData);
		return hashValue;
	}

	/**
	 * 对指定原文文件和签名值进行验签
	 *
	 * @param base64EncodeCert
	 *            签名证书
	 * @param inFile
	 *            签名源文件
	 * @param signValue
	 *            签名值
	 * @param signMethod
	 *            验签算法
	 * @return true 为验签成功 false 为验签失败
	 */
	public boolean verifySignedFile(String base64EncodeCert, String inFile,
			String signValue, long signMethod) throws Base64Exception, HashException, GetCertInfoException, VerifySignDataException {
		RsaUtil rsaUtil = new RsaUtil(this.applicationName);
		// The certificate is passed on still Base64 encoded, while verifySignedDataPkcs1 decodes
		// it first.
		boolean ret = rsaUtil.BJK_RsaVerify_File(this.apiEngine,inFile, signValue,
				base64EncodeCert, signMethod);
		return ret;
	}

	/**
	 * 密钥分割
	 *
	 * @param secert
	 *            密钥明文的HEX编码
	 * @param m
	 *            至少需要恢复的密钥份数
	 * @param n
	 *            总共可恢复的份数
	 * @param k
	 *            分割密钥算法类型
	 * @return String 分割后的密钥组件
	 */
	public String secretSegment(String secert, int m, int n, int k)
			throws SecretSegmentException {
		SecretUtil secretUtil = new SecretUtil(this.applicationName);
		// The hex secret is split into n shares, and any m of them recover it through
		// secretRecovery.
		return secretUtil.BJ_SecertSegment(this.apiEngine,secert, m, n, k);
	}

	/**
	 * 密钥恢复
	 *
	 * @param seg
	 *            密钥恢复参数 分割后的密钥组件
	 * @return String 恢复后的密钥
	 */
	public String secretRecovery(String seg) throws SecretRecoveryException {
		SecretUtil secretUtil = new SecretUtil(this.applicationName);
		return secretUtil.BJ_SecertRecovery(this.apiEngine,seg);
	}

	/**
	 * 字符串对称加密函数
	 *
	 * @param key
	 *            Base64编码的对称密钥
	 * @param inData
	 *            待加密内容
	 * @param encryptMethod
	 *            加密算法
	 * @return String 加密后的对称加密数据
	 */
	public String encryptData(String key, String inData, long encryptMethod)
			throws EncryptDataException, IOException, Base64Exception {
		CryptoUtil cryptoUtil = new CryptoUtil(this.applicationName);
		byte[] sKey = null;

		// The IV is fixed at the bytes 2 through 9 (iv[i] = i + 2). decryptData builds the same
		// IV, so the two methods must stay in step.
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}

		// The JDK MIME decoder ignores characters outside the Base64 alphabet, such as line
		// breaks, inside the key text.
		sKey = Base64.getMimeDecoder().decode(key);
		// inData is encoded in the platform default charset, and decryptData rebuilds the text
		// with the same default, so both ends must share it.
		String sdata = cryptoUtil.BJS_SymmEncrypt(this.apiEngine,encryptMethod, 1L, sKey,
				sKey.length, iv, inData.getBytes());
		return sdata;
	}

	/**
	 * 字符串对称解密函数
	 *
	 * @param key
	 *            Base64编码的对称密钥
	 * @param inData
	 *            待解密内容
	 * @param decryptMethod
	 *            解密算法
	 * @return String 返回解密数据
	 */
	public String decryptData(String key, String inData, long decryptMethod)
			throws DecryptDataException, Base64Exception, IOException {
		CryptoUtil cryptoUtil = new CryptoUtil(this.applicationName);
		byte[] sKey = null;
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}
		sKey = Base64.getMimeDecoder().decode(key);
		byte[] sdata = cryptoUtil.BJS_SymmDecrypt(this.apiEngine,decryptMethod, 1L, sKey, sKey.length, iv, inData);
		// The plaintext bytes become a String in the platform default charset, matching how
		// encryptData encoded them.
		String outData = new String(sdata);
		return outData;
	}

	/**
	 * 文件对称加密函数
	 *
	 * @param key
	 *            String 对称密钥
	 * @param inFile
	 *            String 待加密文件名称
	 * @param outFile
	 *            String 加密后的文件名称
	 * @param encryptMethod
	 *            long 加密算法
	 * @return 成功true 失败false
	 */
	public boolean encryptFile(String key, String inFile, String outFile,
			long encryptMethod) throws Base64Exception, EncryptDataException {
		Base64Util base64Util = new Base64Util(this.applicationName);
		FileUtil fileUtil = new FileUtil(this.applicationName);
		// File encryption decodes the key through Base64Util rather than the MIME decoder used by
		// encryptData.
		byte[] keybuf = base64Util.BJS_DecodeBase64(key);
		boolean rv = fileUtil.BJS_SymmEncFile(this.apiEngine,inFile, outFile, keybuf,
				encryptMethod,1L);
		return rv;
	}

	/**
	 * 文件对称解密函数
	 *
	 * @param key
	 *            String 对称密钥
	 * @param inFile
	 *            String 待解密文件名称
	 * @param outFile
	 *            String 解密后的文件名称
	 * @param encryptMethod
	 *            long 解密算法
	 * @return boolean 成功true 失败false
	 */
	public boolean decryptFile(String key, String inFile, String outFile,
			long encryptMethod) throws Base64Exception, DecryptDataException {
		Base64Util base64Util = new Base64Util(this.applicationName);
		FileUtil fileUtil = new FileUtil(this.applicationName);
		byte[] keybuf = base64Util.BJS_DecodeBase64(key);
		boolean rv = fileUtil.BJS_SymmDecFile(this.apiEngine,inFile, outFile, keybuf,
				encryptMethod,1L);
		return rv;
	}

	/**
	 * 公钥加密
	 *
	 * @param base64EncodeCert
	 * @param inData
	 * @return String Base64编码的密文
	 */
	public String pubKeyEncrypt(String base64EncodeCert, String inData)
			throws Base64Exception, GetCertInfoException, RsaEncryptException {
		Base64Util base64Util = new Base64Util(this.applicationName);
		RsaUtil rsaUtil = new RsaUtil(this.applicationName);
		byte[] certbuf = base64Util.BJS_DecodeBase64(base64EncodeCert);
		// The input text becomes bytes in the platform default charset. The ciphertext comes back
		// Base64 encoded here, while the byte[] overload returns raw bytes.
		byte[] sdata = rsaUtil.BJK_RsaEncrypt(this.apiEngine,inData.getBytes(), certbuf);
		return base64Util.BJS_EncodeBase64(sdata);
	}

	/**
	 * 公钥加密
	 *
	 * @param base64EncodeCert
	 *            String
	 * @param inData
	 *            byte[]
	 * @return byte[]
	 */
	public byte[] pubKeyEncrypt(String base64EncodeCert, byte[] inData)
			throws Base64Exception, GetCertInfoException, RsaEncryptException {
		Base64Util base64Util = new Base64Util(this.applicationName);
		RsaUtil rsaUtil = new RsaUtil(this.applicationName);
		byte[] certbuf = base64Util.BJS_DecodeBase64(base64EncodeCert);
		byte[] sdata = rsaUtil.BJK_RsaEncrypt(this.apiEngine,inData, certbuf);
		return sdata;
	}

	/**
	 * 私钥解密
	 *
	 * @param inData
	 *            String
	 * @return String
	 */
	public String priKeyDecrypt(String inData) throws Base64Exception, RsaDecryptException {
		RsaUtil rsaUtil = new RsaUtil(this.applicationName);
		// Decryption receives the encryption-side PFX and container, not m_signPfx, so it opens
		// data sealed to the encryption certificate.
		String sdata = rsaUtil.BJK_RsaDecrypt(this.apiEngine,inData, m_Iinitmodel,
				m_password, m_container, m_encryptPfx);
		return sdata;
	}

	/**
	 * 对指定文件或字串集合做Hash运算
	 *
	 * @param fileList
	 *            ArrayList 文件列表
	 * @param stringList
	 *            ArrayList 字串列表
	 * @param signMethod
	 *            long hash算法
	 * @return byte[] hash结果，出错返回null
	 */
	public byte[] hashAll(ArrayList fileList, ArrayList stringList,
			long signMethod) {
		FileUtil fileUtil = new FileUtil(this.applicationName);
		HashUtil hu = new HashUtil(this.applicationName);
		byte[] hashbuf = null;
		try {
			// The digest is built in one native context: init once, update per item, final once.
			// Files go first in list order and then the strings, so verifySignAll must pass the
			// same lists in the same order to get the same hash.
			hu.BJS_HashInit(this.apiEngine,signMethod);
			for (int i = 0; i < fileList.size(); i++) {
				String filePath = fileList.get(i).toString();
				// Each file is read whole into memory before it is hashed.
				byte[] inbuf = fileUtil.readFile(filePath);
				hu.BJS_HashUpdate(this.apiEngine,inbuf, inbuf.length);
			}
			for (int i = 0; i < stringList.size(); i++) {
				String str = stringList.get(i).toString();
				hu.BJS_HashUpdate(this.apiEngine,str.getBytes(), str.getBytes().length);
			}
			hashbuf = hu.BJS_HashFinal(this.apiEngine);
			return hashbuf;
		} catch (Exception e) {
			errorlog("Exception in hashAll", e);
			debuglog("Exception in hashAll");
			return null;
		}
	}

	/**
	 * 对指定文件或字串集合的Hash结果进行签名
	 *
	 * @param fileList
	 *            ArrayList 文件列表
	 * @param stringList
	 *            ArrayList 字串列表
	 * @param signMethod
	 *            long 签名算法
	 * @return String base64编码后的签名结果
	 */
	public String signAll(ArrayList fileList, ArrayList stringList,
			long signMethod) throws RsaSignException, Base64Exception {
		RsaUtil rsaUtil = new RsaUtil(this.applicationName);
		Base64Util base64Util = new Base64Util(this.applicationName);
		// The hash from hashAll is signed as it is by the no-hash RSA call, so signMethod has to
		// name the same hash for both steps.
		byte[] hashbuf = hashAll(fileList, stringList, signMethod);
		byte[] signData = rsaUtil.BJK_RsaSignNoHash(this.apiEngine,hashbuf,
				signMethod, m_Iinitmodel, m_password, m_signPfx, m_keyType,
				m_container);
		String signString = base64Util.BJS_EncodeBase64(signData);
		return signString;
	}

	/**
	 * 对指定文件或字串集合的Hash运算进行验签
	 *
	 * @param fileList
	 *            ArrayList 文件列表
	 * @param stringList
	 *            ArrayList 字串列表
	 * @param base64EncodeCert
	 *            String Base64编码的签名证书
	 * @param signValue
	 *            String 签名值
	 * @param signMethod
	 *            long 杂凑算法
	 * @return true 为验签成功 false为验签失败
	 */
	public boolean verifySignAll(ArrayList fileList, ArrayList stringList,
			String base64EncodeCert, String signValue, long signMethod) throws GetCertInfoException, VerifySignDataException, Base64Exception {
		Base64Util base64Util = new Base64Util(this.applicationName);
		RsaUtil rsaUtil = new RsaUtil(this.applicationName);
		// The digest is computed again from the given lists and checked against the decoded
		// signature with the supplied certificate.
		byte[] hashbuf = hashAll(fileList, stringList, signMethod);
		byte[] certbuf = base64Util.BJS_DecodeBase64(base64EncodeCert);
		byte[] sginbuf = base64Util.BJS_DecodeBase64(signValue);
		boolean isSuccess = rsaUtil.BJK_RsaVerifyNoHash(this.apiEngine,
				hashbuf, sginbuf, certbuf, signMethod);
		return isSuccess;
	}

	/**
	 * 对指定文件或字串集合的Hash结果创建时间戳请求
	 */
	public String getTotalTsReq(ArrayList fileList, ArrayList stringList,
			long signMethod) throws TsException, Base64Exception {
		TsUtil tsUtil = new TsUtil(this.applicationName);
		byte[] hashbuf = hashAll(fileList, stringList, signMethod);
		// Only the combined digest goes into the timestamp request, together with the same
		// signMethod used to compute it.
		String sdata = tsUtil.BJT_TSRequest(this.apiEngine,
				hashbuf, hashbuf.length, signMethod);
		return sdata;
	}

	/**
	 * <b>9.生成pkcs7签名密文</b><br/>
	 * 函数功能：对数据进行pkcs7签名 <br/>
	 * 函数参数：<br/>
	 * <li>String 要签名的数据 <li>long 签名算法类别 <br/>
	 * 返回值：<br/>
	 * String pkcs7签名后的数据
	 *
	 * @param inData
	 * @param signMethod
	 * @return String
	 */
	public String signDataPkcs7(String inData, long signMethod)
			throws Pkcs7SignException, Pkcs7EncodeException, Base64Exception {
		Pkcs7Util pkcs7Util = new Pkcs7Util(this.applicationName);
		// The string is signed as bytes in the platform default charset. The signing key (PFX or
		// container) and the signing certificate both go to the helper.
		byte[] conbuf = inData.getBytes();
		String p7signdata = pkcs7Util.BJE_Pkcs7Sign(this.apiEngine,conbuf,
				conbuf.length, signMethod, m_Iinitmodel, m_password,
				m_signPfx, m_signCertBytes, m_keyType, m_container);
		return p7signdata;
	}

	/**
	 * 将原文Base64之后的数据进行PKCS7签名并编码
	 *
	 * @param inData
	 *            String Base64编码的数据
	 * @param signMethod
	 *            long 签名算法
	 * @return String PKCS7签名结果
	 */
	public String signDataPkcs7Base64(String inData, long signMethod)
			throws Pkcs7SignException, Pkcs7EncodeException, Base64Exception {
		Pkcs7Util pkcs7Util = new Pkcs7Util(this.applicationName);
		Base64Util base64Util = new Base64Util(this.applicationName);
		// inData is decoded from Base64 first, so the signature covers the original binary
		// content, not the Base64 text.
		byte[] conbuf = base64Util.BJS_DecodeBase64(inData);
		String p7signdata = pkcs7Util.BJE_Pkcs7Sign(this.apiEngine,conbuf,
				conbuf.length, signMethod, m_Iinitmodel, m_password,
				m_signPfx, m_signCertBytes, m_keyType, m_container);
		return p7signdata;
	}

	/**
	 * <b>10.pkcs7签名验证</b><br/>
	 * 函数功能： 验证签名结果<br/>
	 * 函数参数：<br/>
	 * <li>String PKCS7签名数据 <br/>
	 * 返回值：<br/>
	 * boolean 验签结果;true: 成功，false：失败<br/>
	 *
	 * @param pkcs7SignData
	 * @return boolean
	 */
	public boolean verifySignedDataPkcs7(String pkcs7SignData)
			throws Base64Exception, Pkcs7VerifySignException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(this.applicationName);
		boolean isSuccess = pkcs7Util.BJE_Pkcs7Verify(this.apiEngine,pkcs7SignData);
		return isSuccess;
	}

	// 验证pkcs7签名并返回签名证书
	public String verifySignedDataPkcs7_cert(String pkcs7SignData)
			throws Base64Exception, Pkcs7VerifySignException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(this.applicationName);
		String cert = pkcs7Util.BJE_Pkcs7Verify_Cert(this.apiEngine,pkcs7SignData);
		return cert;
	}

	/**
	 * <b>12.PKCS7信封加密函数</b><br/>
	 * 函数功能：对字串进行PKCS7信封加密<br/>
	 * 函数参数：<br/>
	 * <li>String Base64编码的公钥证书 <li>String 待加密数据 <li>long 加密算法 <br/>
	 * 返回值：<br/>
	 * String PKCS7信封加密后的数据
	 *
	 * @param base64EncodeCert
	 * @param inData
	 * @param encryptMethod
	 * @return String
	 */
	public String encodeP7EnvelopedData(String base64EncodeCert, String inData,
			long encryptMethod) throws Base64Exception, Pkcs7EncodeException, Pkcs7EncodeEnvelopeException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(this.applicationName);
		Base64Util base64Util = new Base64Util(this.applicationName);

		// The recipient certificate is decoded from Base64, and the envelope is made for that
		// certificate rather than this instance's own.
		byte[] certbuf = base64Util.BJS_DecodeBase64(base64EncodeCert);
		String p7envdata = pkcs7Util.BJE_Pkcs7EncodeEnvelope(this.apiEngine,
				inData, certbuf, encryptMethod);
		return p7envdata;
	}

	/**
	 * <b>13.pkcs7信封解密函数</b><br/>
	 * 函数功能：对信封加密密文进行解密<br/>
	 * 函数参数：<br/>
	 * <li>String pkcs7信封加密后的数据 <br/>
	 * 返回值：<br/>
	 * String 返回解密数据
	 *
	 * @param inData
	 *            String
	 * @return String
	 */
	public String decodeP7EnvelopedData(String inData) throws Base64Exception, Pkcs7DecodeEnvelopeException, Pkcs7DecodeException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(this.applicationName);
		// Opening an envelope needs the encryption key. initP7Cert calls this method to open the
		// stored trust chain, so certificates must be loaded before it.
		String p7envdata = pkcs7Util.BJE_Pkcs7DecodeEnvelope(this.apiEngine,
				inData, m_Iinitmodel, m_password, m_encryptPfx, m_container);
		return p7envdata;
	}

	/**
	 * 16.原文签名后进行信封加密。
	 *
	 * @param base64EncodeCert
	 *            证书
	 * @param inData
	 *            原文
	 * @return String
	 */
	public String encodeSignAndEnvelopeData(String base64EncodeCert,
			String inData) throws Base64Exception {
		Pkcs7Util pkcs7Util = new Pkcs7Util(this.applicationName);
		Base64Util base64Util = new Base64Util(this.applicationName);
		byte[] certbuf = base64Util.BJS_DecodeBase64(base64EncodeCert);
		// The data is signed with this instance's signing key and certificate, then enveloped for
		// the recipient certificate passed in.
		String p7envdata = pkcs7Util.BJE_Pkcs7EncodeSignAndEnvelope(this.apiEngine,
				inData, certbuf, m_Iinitmodel, m_password, m_signPfx,
				m_signCertBytes, m_keyType, m_container);
		return p7envdata;
	}

	/**
	 * 17.信封解密后验证签名。
	 *
	 * @param beEncodedBlob
	 *            信封加密后签名密文
	 * @return String
	 */
	public String decodeSignAndEnvelopeData(String beEncodedBlob){
		Pkcs7Util pkcs7Util = new Pkcs7Util(this.applicationName);
		// Opening uses the encryption key material, and the verification of the inner signature
		// happens inside the helper.
		String outData = pkcs7Util.BJE_Pkcs7DecodeSignAndEnvelope(this.apiEngine,
				beEncodedBlob, m_Iinitmodel, m_password, m_container,
				m_encryptPfx);
		return outData;
	}

	/**
	 * 解密扩展信封数据
	 *
	 * @param beEncryptedBlob
	 * @return String
	 */
	public String decodeP7EnvelopedExData(String beEncryptedBlob){
		Pkcs7Util pkcs7Util = new Pkcs7Util(this.applicationName);
		String p7EnvExdata = pkcs7Util.BJE_Pkcs7DecodeEnvelopeEx(this.apiEngine,
				beEncryptedBlob, m_Iinitmodel, m_password, m_container,
				m_encryptPfx);
		return p7EnvExdata;
	}

	/**
	 * <b>14.XML签名函数</b><br/>
	 * 函数功能：对XML数据进行签名<br/>
	 * 函数参数：<br/>
	 * <li>String 待签XML数据 <li>long 签名算法类别 <br/>
	 * 返回值：<br/>
	 * String 签名后的XML数据
	 *
	 * @param inData
	 * @param signMethod
	 * @return String
	 */
	public String signDataXML(String inData, long signMethod)
			throws XmlSignException {
		XMLSignUtil xs = new XMLSignUtil(this.applicationName);
		// The engine instance itself is passed along with the signing key parameters.
		String ret = xs.BJX_SignedDataXML_Sign(this.apiEngine,this, inData, signMethod,
					m_Iinitmodel, m_password, m_signPfx, m_keyType,
					m_container);
		return ret;
	}

	/**
	 * <b>15.XML验签函数</b><br/>
	 * 函数功能：对XML签名数据进行验签<br/>
	 * 函数参数：<br/>
	 * <li>String XML签名数据 <li>long 签名算法类别 <br/>
	 * 返回值：<br/>
	 * boolean 是否验签成功
	 *
	 * @param inData
	 * @param signMethod
	 * @return boolean
	 */
	public boolean verifySignedDataXML(String inData, long signMethod)
			throws XmlVerifySignException {
		XMLSignUtil xs = new XMLSignUtil(this.applicationName);
		boolean ret = xs.BJX_SignedDataXML_Verify(this.apiEngine,inData, signMethod);
		return ret;
	}

	/**
	 * <b>16.获取XML签名信息</b><br/>
	 * 函数参数：<br/>
	 * <li>String XML 签名数据 <br/>
	 * <li>int 信息类型 <br/>
	 *
	 * @param XMLSignedData
	 *            String
	 * @param type
	 *            int
	 * @return String
	 */
	public String getXMLSignatureInfo(String XMLSignedData, int type)
			throws GetXMLSignInfoException, JDOMException {
		XMLSignUtil xs = new XMLSignUtil(this.applicationName);
		// This only parses the XML; no native engine is passed.
		String ret = xs.BJX_getXMLSignatureInfo(XMLSignedData, type);
		return ret;
	}

	/**
	 * <b>17.创建时间戳请求</b><br/>
	 * <ul>
	 * <li>参数：待签名数据inData 和杂凑算法hashMethod
	 * <li>返回值：时间戳请求
	 * </ul>
	 *
	 * @param inData
	 * @param hashMethod
	 * @return String 时间戳请求
	 */
	public String createTimeStampRequest(String inData, long hashMethod)
			throws HashException, TsException, Base64Exception {
		HashUtil hashUtil = new HashUtil(this.applicationName);
		TsUtil tsUtil = new TsUtil(this.applicationName);
		// The text is hashed natively first, and only that hash goes to the request builder along
		// with hashMethod.
		byte[] hashBytes = hashUtil.BJS_HashBytes(this.apiEngine,hashMethod,
				inData.getBytes(), inData.getBytes().length);
		String sdata = tsUtil.BJT_TSRequest(this.apiEngine,hashBytes,
				hashBytes.length, hashMethod);
		return sdata;
	}

	/**
	 * <b>18.制作时间戳响应</b><br/>
	 *
	 * @param inData
	 * @return String
	 */
	public String createTimeStampResponse(String inData) throws Base64Exception, TsException {
		TsUtil tsUtil = new TsUtil(this.applicationName);
		// The response is produced with this instance's signing key material.
		String p7tsdata = tsUtil.BJT_TSResponse(this.apiEngine,inData, m_Iinitmodel,
				m_password, m_signPfx, m_keyType, m_container);
		return p7tsdata;
	}

	/**
	 * <b>19.时间戳验证</b><br/>
	 * <ul>
	 * <li>参数：原文数据(content)，时间戳响应数据tsResponseData，Hash算法(hashMethod)
	 * <li>返回值：验证成功返回true;失败返回false
	 * </ul>
	 *
	 * @param content
	 * @param tsResponseData
	 * @param hashMethod
	 * @return boolean
	 */
	public boolean verifyTimeStamp(String content, String tsResponseData,
			long hashMethod) throws Base64Exception, TsException, HashException {
		TsUtil tsUtil = new TsUtil(this.applicationName);
		boolean isSuccess = tsUtil.BJT_TSVerify(this.apiEngine,content,
				tsResponseData, hashMethod);
		return isSuccess;
	}

	/**
	 * 获取Base64编码的时间戳响应中的信息
	 */
	public String getTimeStampInfo(String tsResponseData, int type)
			throws Base64Exception, TsException, ParseException {
		Base64Util base64Util = new Base64Util(this.applicationName);
		TsUtil tsUtil = new TsUtil(this.applicationName);
		byte[] timebuf = base64Util.BJS_DecodeBase64(tsResponseData);
		// The response is decoded from Base64 before the field named by type is read.
		return tsUtil.BJT_TS_GetInfo(this.apiEngine,timebuf, type);
	}

	/**
	 * <b>20.获取p7签名数据基本信息</b><br/>
	 * 函数参数：<br/>
	 * <li>String p7签名数据 <li>int 信息类型，从1开始，对应信息列表中的位置<br/>
	 * 返回值：<br/>
	 * String 对应的信息，type小于1时返回null
	 *
	 * @param pkcs7SignData
	 * @param type
	 * @return String
	 */
	public String getP7SignDataInfo(String pkcs7SignData, int type)
			throws Base64Exception, Pkcs7DecodeException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(this.applicationName);
		ArrayList infoList = pkcs7Util.BJE_getP7SignDataInfo(this.apiEngine,pkcs7SignData);
		// type is 1-based, so type 1 reads index 0. A type above the list size throws
		// IndexOutOfBoundsException.
		if (type >= 1)
			return (String) infoList.get(type - 1);
		else
			return null;
	}

	public int getIinitmodel() {
		return m_Iinitmodel;
	}

	public String getProvider() {
		return m_provider;
	}

	public String getPrivateDll() {
		return m_privateDll;
	}

	public String getPassword() {
		return m_password;
	}

	/**
	 * This returns the internal array itself, so a caller that changes it changes the engine's key
	 * data.
	 */
	public byte[] getSignPfx() {
		return m_signPfx;
	}

	public byte[] getSignCertBytes() {
		return m_signCertBytes;
	}

	/**
	 * The signing certificate is encoded afresh on each call; with keytype 1 it equals
	 * getEncryptCertString.
	 */
	public String getSignCertString() throws Base64Exception {
		Base64Util base64Util = new Base64Util(this.applicationName);
		String cert = base64Util.BJS_EncodeBase64(m_signCertBytes);
		return cert;
	}

	public byte[] getEncryptCertBytes() {
		return m_encryptCertBytes;
	}

	public String getEncryptCertString() throws Base64Exception {
		Base64Util base64Util = new Base64Util(this.applicationName);
		String cert = base64Util.BJS_EncodeBase64(m_encryptCertBytes);
		return cert;
	}

	public String getKeyType() {
		return m_keyType;
	}

	public String getContainer() {
		return m_container;
	}

	/**
	 * Null outside mode 3, since only initSvrCert's disk branch sets it.
	 */
	public byte[] getEncryptPfx() {
		return m_encryptPfx;
	}

	/**
	 * 获取加密后的密码原文。
	 * 密码数据格式：第一个字节乘以64为加密密钥的长度，由第二个字节开始为加密的密钥，
	 * 第257个字节之后为加密的密码数据
	 *
	 * @param PassEncstr
	 *            Base64编码的密码数据
	 * @param sRand
	 *            业务端生成的随机数
	 * @return byte[] 解密后的密码原文，失败返回null
	 */
	public byte[] BJ_GetPlainInPut2(String PassEncstr, String sRand) throws Base64Exception {
		Base64Util base64Util = new Base64Util(this.applicationName);
		byte[] Passbuf = base64Util.BJS_DecodeBase64(PassEncstr);
		// 264 bytes is the smallest accepted input: one length byte, a key area up to offset 256,
		// and at least 7 bytes from offset 257 onward.
		if (Passbuf.length < 264)
			return null;
		// Everything from offset 257 to the end is the encrypted password; an input of 300 bytes
		// gives 43.
		byte[] Encpass = new byte[Passbuf.length - 257];
		System.arraycopy(Passbuf, 257, Encpass, 0, Passbuf.length - 257);
		// The first byte times 64 is the encrypted key length: 2 gives 128 bytes, and 4 gives 256,
		// which fills offsets 1 to 256 exactly. These copies sit before the try, so an exception
		// they raise reaches the caller instead of returning null.
		int keysize = Passbuf[0] * 64;
		byte[] Encrand = new byte[keysize];
		System.arraycopy(Passbuf, 1, Encrand, 0, keysize);
		// 用私钥解密加密的密钥
		try {
			byte[] outData = null;
			long[] outDataLen = new long[1];
			int execflag;
			// Mode 3 decrypts the key with the encryption PFX and password, and other modes use
			// the container. Both use the two-pass size query, and any non-zero status becomes a
			// SecurityEngineException.
			if (m_Iinitmodel == 3) {
				byte[] bpix = this.m_encryptPfx;
				execflag = apiEngine.BCA_Pkcs1RsaPrivateKeyDecByPkcs12(
						this.m_password.getBytes(),
						this.m_password.length(),bpix,bpix.length,
						Encrand, 
						Encrand.length, outData, 
						outDataLen);
				if(execflag==0){
					outData=new byte[(int)outDataLen[0]];
					execflag = apiEngine.BCA_Pkcs1RsaPrivateKeyDecByPkcs12(
							this.m_password.getBytes(),
							this.m_password.length(),bpix,bpix.length,
							Encrand, 
							Encrand.length, outData, 
							outDataLen);
				}
				if (execflag != 0) {
					throw new SecurityEngineException(execflag);
				}
			} else {
				execflag = apiEngine.BCA_Pkcs1RsaPrivateKeyDec(
						m_container.getBytes(),
						m_container.length(), 1L,
						m_password.getBytes(), 
						m_password.length(),Encrand, 
						Encrand.length, 
						outData, 
						outDataLen);
				if(execflag==0){
					outData=new byte[(int)outDataLen[0]];
					execflag = apiEngine.BCA_Pkcs1RsaPrivateKeyDec(
							m_container.getBytes(),
							m_container.length(), 1L,
							m_password.getBytes(), 
							m_password.length(),Encrand, 
							Encrand.length, 
							outData, 
							outDataLen);
				}
				if (execflag != 0) {
					throw new SecurityEngineException(execflag);
				}
			}
			// 由随机数和解密结果的MD5值派生des3密钥
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(sRand.getBytes());
			md.update(outData);

			byte[] mddata = md.digest();
			byte[] dkey = new byte[24];
			System.arraycopy(mddata, 0, dkey, 0, 	16);
			System.arraycopy(mddata, 0, dkey, 16, 8);
			SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
			DESedeKeySpec keyspec = new DESedeKeySpec(dkey);
			SecretKey deskey = keyfactory.generateSecret(keyspec);
			// ECB with PKCS5 padding needs Encpass to be a multiple of 8 bytes. Otherwise doFinal
			// throws, and the catch returns null.
			Cipher cpher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cpher.init(Cipher.DECRYPT_MODE, deskey);
			byte[] pass = cpher.doFinal(Encpass);
			return pass;
		} catch (SecurityEngineException see) {
			System.err.println("底层库出现错误：" + see.getExcptionDetail());
			errorlog("Exception in BJ_GetPlainInPut2", see);
			debuglog("Exception in BJ_GetPlainInPut2");
			return null;
		} catch (Exception e) {
			System.err.println("错误原因是：" + e.getMessage());
			errorlog("Exception in BJ_GetPlainInPut2", e);
			debuglog("Exception in BJ_GetPlainInPut2");
			return null;
		}
	}

	/**
	 * Null until initP7Cert succeeds; this is the unwrapped text, not the parsed list.
	 */
	public String getAllP7b() {
		return this.allP7b;
	}
}
