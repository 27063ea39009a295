/*
 * Wraps one application's server certificate, private key and trust lists behind calls for
 * signing, verification, hashing, symmetric and public-key encryption, PKCS#7, XML signatures and
 * time stamps, which hand the work to the utility classes. initialApp must run first. It reads the
 * application's settings from XmlConfig, loads the certificates and key material for the
 * configured device mode, then decrypts and validates the trust chains into p7Map. verifyCRL
 * afterwards fills crlTable from the shared CRL tables held by SuperEngine. The device mode in
 * m_Iinitmodel, taken from the device's providertype, picks the code path in most methods: modes 7
 * and 8 take the SM2/SM3 routes and the other modes the RSA routes. Every operation builds fresh
 * helper objects from the inherited applicationName and reads the instance state loaded at
 * initialization, so calling initialApp again replaces what later calls use.
 */
package xjyb.cn.org.bjca.java.security;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.spec.RSAPublicKeySpec;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import java.util.Base64;

import xjyb.bjca.org.jdom.JDOMException;
import xjyb.bjca.org.multi.util.LoggerUtil;
import xjyb.cn.org.bjca.config.ValueProvider;
import xjyb.cn.org.bjca.config.XmlConfig;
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
import xjyb.cn.org.bjca.framework.Log;
import xjyb.cn.org.bjca.java.utils.CryptoUtil;
import xjyb.cn.org.bjca.java.utils.FileUtil;
import xjyb.cn.org.bjca.java.utils.KeyPairUtil;
import xjyb.cn.org.bjca.java.utils.KeyUtil;
import xjyb.cn.org.bjca.java.utils.NumberUtil;
import xjyb.cn.org.bjca.java.utils.Pkcs7Util;
import xjyb.cn.org.bjca.java.utils.RsaUtil;
import xjyb.cn.org.bjca.java.utils.SecretUtil;
import xjyb.cn.org.bjca.java.utils.TimeStampUtil;
import xjyb.cn.org.bjca.java.utils.TsUtil;
import xjyb.cn.org.bjca.java.utils.XMLSignUtil;
import xjyb.cn.org.bjca.security.SecurityUtil;
import xjyb.cn.org.bjca.security.SuperEngine;
import xjyb.cn.org.bjca.utils.Base64Util;
import xjyb.cn.org.bjca.utils.CertificateUtil;
import xjyb.cn.org.bjca.utils.GetPathUtil;
import xjyb.cn.org.bjca.utils.HashUtil;
import xjyb.com.sansec.device.local.Card;
import xjyb.com.sansec.device.local.WrapCard;
import xjyb.org.bjca.asn1.ASN1InputStream;
import xjyb.org.bjca.asn1.ASN1Sequence;
import xjyb.org.bjca.asn1.x509.CertificateList;
import xjyb.org.bjca.asn1.x509.RSAPublicKeyStructure;
import xjyb.org.bjca.asn1.x509.SubjectPublicKeyInfo;
import xjyb.org.bjca.asn1.x509.X509CertificateStructure;
import xjyb.org.bjca.asn1.x509.X509Extensions;
import xjyb.org.bjca.asn1.x509.X509Name;
import xjyb.org.bjca.asn1.x9.X9ObjectIdentifiers;
import xjyb.org.bjca.crypto.params.RSAPrivateCrtKeyParameters;
import xjyb.org.bjca.jce.fastparser.DerUtil;
import xjyb.org.bjca.jce.interfaces.P11Interface;
import xjyb.org.bjca.jce.valuebean.DeviceKeyPair;
import xjyb.org.bjca.sm4soft.crypto.ParameterException;
import xjyb.org.bjca.sm4soft.crypto.SM4Crypto;
import xjyb.org.bjca.util.GetP7InfoUtil;
import xjyb.org.bjca.util.MathUtil;
import xjyb.org.bjca.util.P7bUtil;

/**
 * 安全引擎：服务器证书与信任证书初始化、签名验签、加解密及时间戳等功能
 */
public class SecurityEngine extends Log{


	/**
	 * 初始化模式，默认为3
	 */
	public int m_Iinitmodel = 3;
	/**
	 * Raw "debug" setting of the web application. Only the exact strings "true" and "false" change
	 * the logger; any other value leaves logging as it was.
	 */
	private String debug = "false";
	/**
	 * Container name from the web application config. It selects the certificate entry in
	 * XmlConfig, is passed to the path helpers to locate key and certificate files, and is the JKS
	 * entry alias in modes 4 and 6.
	 */
	private String m_container = null;
	private String m_appName = null;
	private String m_devType = null;
	/**
	 * Password of the certificate entry. In modes 4 and 6 the same value opens the JKS file and
	 * recovers the key inside it.
	 */
	private String m_password = null;
	/**
	 * Key usage kept as text. "1" means one certificate serves both signing and encryption, and
	 * "2" means a separate signing certificate and PFX are loaded in mode 3. initSvrCert parses it
	 * with Integer.parseInt, so a non-numeric value fails there.
	 */
	private String m_keyType = null;
	/**
	 * Fully qualified class name of the P11Interface implementation, instantiated by reflection in
	 * mode 5.
	 */
	private String m_provider = null;
	/**
	 * Device library setting from the device entry; in this class it is only exposed through
	 * getPrivateDll.
	 */
	private String m_privateDll = null;
	/**
	 * Certificate policy handed to verifyCertificate. It stays 2 when the web application config
	 * has no policytype.
	 */
	private int m_policytype = 2;
	/**
	 * Trust names of the application from ValueProvider, handed to verifyCertificate.
	 */
	private ArrayList m_catypeList = null;
	private ArrayList trustObjectList = null;
	/**
	 * Per-application prohibit rules, held as a clone of the shared XmlConfig entry, so adding or
	 * removing entries in one copy does not show in the other.
	 */
	private Properties m_appProhibitsList = null;
	/**
	 * Verification-time setting from the web application config, handed unchanged to
	 * verifyCertificate.
	 */
	private String m_verifyTime = null;
	/**
	 * Unique-id OID setting of the application, handed unchanged to verifyCertificate.
	 */
	private String m_uniqidoid = null;
	/**
	 * DER bytes of the server signing certificate. When keyType is 1 this is the same array object
	 * as m_encryptCertBytes.
	 */
	private byte[] m_signCertBytes = null;
	/**
	 * Parsed form of m_signCertBytes, built at the end of initSvrCert. It supplies the public key
	 * for SM3 Z values, the signer for time stamps and the SM2 recipient in
	 * generatorKeyPairForDZHT.
	 */
	private X509CertificateStructure strcSignCert = null;
	/**
	 * DER bytes of the server encryption certificate. initialApp treats null here as the sign that
	 * server certificates are not loaded yet.
	 */
	private byte[] m_encryptCertBytes = null;
	/**
	 * PFX bytes loaded for decryption in mode 3.
	 */
	private byte[] m_encryptPfx = null;
	/**
	 * PFX bytes used for signing in mode 3. They are the same array as the encryption PFX when
	 * keyType is 1.
	 */
	private byte[] m_signPfx = null;
	/**
	 * JKS store loaded in modes 4 and 6 only.
	 */
	private KeyStore keyStore;
	/**
	 * Private key recovered from the JKS in modes 4 and 6. It stays null in the other modes.
	 */
	private PrivateKey privateKey;
	/**
	 * Private key bytes. In modes 7 and 8 they are the raw SM2 key file, and in modes 4 and 6 the
	 * encoded form of the JKS key. The SM2 and card paths pass them straight to WrapCard or Card.
	 */
	private byte[] privateKeyByte;
	private byte[] purePrivateKey;
	/**
	 * CRT parameters derived from the JKS key by KeyUtil and handed to the RSA, PKCS#7 and XML
	 * signing helpers.
	 */
	private RSAPrivateCrtKeyParameters privateCrtKey;
	/**
	 * PKCS#11 bridge created in mode 5. It is null in the other modes and also when no provider
	 * class is configured.
	 */
	private P11Interface p11Impl;
	/**
	 * Trust certificates taken from chains that passed validation. The key is a String made of the
	 * subject plus a tail of the subject key identifier, or the X509Name itself when no usable
	 * identifier exists. verifyCRL and verifyCertificate both read entries by these keys.
	 */
	private HashMap p7Map = new HashMap();
	/**
	 * Revoked serial sets per trust key, filled by verifyCRL only for CRLs that passed
	 * verification. As a Hashtable it rejects null keys and null values.
	 */
	private Hashtable crlTable = new Hashtable();
	/**
	 * Whole decrypted trust text as last loaded, with the Base64 tokens still joined by "#"
	 * separators.
	 */
	private String allP7b;
	
	/**
	 * 构造函数
	 * @param appName 应用名称
	 */
	public SecurityEngine(String appName) {
		// Passes the name to Log. Every helper in this class is created with the inherited
		// applicationName, not with m_appName, which only setAppValue assigns.
		super(appName);
	}

	/**
	 * 根据应用名称，初始化应用所需的服务器证书
	 * 
	 * @param appName
	 *            应用名称
	 * @return 初始化是否成功
	 * 
	 */
	public boolean initialApp(String appName) throws JDOMException, IOException, InitException {

		// Stays false when the encryption certificate is already loaded. A repeated initialApp on
		// the same engine therefore skips initSvrCert and returns false even if the trust lists
		// load.
		boolean isCertSuccess = false;

		// The configuration is loaded once per process; a non-null XmlConfig.version is taken to
		// mean it has been loaded already.
		if (XmlConfig.version == null) {
			XmlConfig.loadConfig();
		}
		// Settings must be copied in before initSvrCert, which reads m_container, m_keyType,
		// m_Iinitmodel and the device entries.
		setAppValue(appName);
		if(m_encryptCertBytes == null)
		{
			// A non-null m_encryptCertBytes marks server certificates as loaded, so this branch
			// runs only on the first call.
			isCertSuccess = initSvrCert();
		}
		// Runs after initSvrCert for two reasons. The "1###" trust format derives its key from
		// m_signCertBytes, and the enveloped format needs the server decryption key.
		boolean isP7Success = initP7Cert();
		
		//如果initSvrCert和initP7Cert同时初始化成功，则认为初始化成功
		if(isCertSuccess&&isP7Success){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * appName must name a configured web application, and its container and device must also have
	 * entries. Otherwise one of the lookups returns null and the next getProperty call throws
	 * NullPointerException.
	 */
	public void setAppValue(String appName) {

		Properties webApp = (Properties) XmlConfig.getListWebapps().get(appName);
		m_appName = appName;
		debug = webApp.getProperty("debug");
		if ("false".equals(debug)) {
			LoggerUtil.setDebug(m_appName, "false");
			debuglog("debug log closed!");
		} else if ("true".equals(debug)) {
			LoggerUtil.setDebug(m_appName, "true");
			debuglog("debug log opened!");
		}
		// The container links the web application to a certificate entry, and that entry's
		// devicename links to a device entry. The password, keytype and devicename reads all come
		// from the same certificate entry.
		m_container = webApp.getProperty("container");
		m_password = ((Properties) XmlConfig.getListCerts().get(m_container)).getProperty("password");
		m_keyType = ((Properties) XmlConfig.getListCerts().get(m_container)).getProperty("keytype");
		String devicename = ((Properties) XmlConfig.getListCerts().get(m_container)).getProperty("devicename");
		m_devType = ((Properties) XmlConfig.getListDevices().get(devicename)).getProperty("providertype");
		// The device's providertype becomes the mode number that most methods branch on; for
		// example, "7" makes initSvrCert read an SM2 key file and makes hash_byte use SM3. A
		// non-numeric value throws NumberFormatException.
		m_Iinitmodel = Integer.parseInt(m_devType);
		/** 设备提供者类 */
		m_provider = ((Properties) XmlConfig.getListDevices().get(devicename)).getProperty("provider");
		/** 设备动态库 */
		m_privateDll = ((Properties) XmlConfig.getListDevices().get(devicename)).getProperty("privatedll");
		m_verifyTime = webApp.getProperty("verifytime");
		String policytype = webApp.getProperty("policytype");
		// Without a policytype entry the previous value is kept, which is 2 on a fresh engine.
		if (policytype != null){
			m_policytype = Integer.parseInt(policytype);
		}
		
		// Trust names and trust objects are both read from ValueProvider for the same application
		// name.
		m_catypeList = ValueProvider.getAllTrustName(appName);
		trustObjectList = ValueProvider.getAllTrust(appName);
		// The prohibits entry must exist for the application, because clone() is called on the
		// looked-up value directly.
		m_appProhibitsList = (Properties) ((Properties) XmlConfig.getListWebappsProhibits().get(appName)).clone();
		m_uniqidoid = webApp.getProperty("uniqidoid");
	}

	/**
	 * 根据应用名称，初始化应用所需的信任列表证书
	 * 
	 * @return 初始化是否成功
	 * 
	 */
	@SuppressWarnings("deprecation")
	public boolean initP7Cert() {
		// Any exception while reading, decrypting or parsing lands in the catch below and makes
		// the method return false. Chains accepted before the failure stay in p7Map.
		try {
			FileUtil fileU = new FileUtil(applicationName);
			Base64Util base64Util = new Base64Util(applicationName);
			CertificateUtil certU = new CertificateUtil(applicationName);
			String path = GetPathUtil.getConfigPath();
			// The trust file is read from <config path>/Trust/p7b/<application name>.
			String realPath = path + "/Trust/p7b/" + applicationName;
			byte[] allP7file = fileU.readFile(realPath);
			// The bytes are turned into text with the platform default charset. The content is
			// handled as Base64 text with "#" separators, so only those characters need to map
			// cleanly.
			String p7allInOne = new String(allP7file);
			String realP7All = null;
			// A leading "1###" marks the key-derived format. A file whose first character is "1"
			// but which has fewer than four characters makes substring throw, and an empty file
			// throws at substring(0, 1); the catch turns both into false.
			if(p7allInOne.substring(0, 1).equals("1")&&p7allInOne.substring(1, 4).equals("###")){		// 以"1###"开头：用服务器证书公钥派生的密钥解密
				String p7All = p7allInOne.substring(4);
				// Item 30 is the public key of the server signing certificate. Reading it needs
				// m_signCertBytes, so initSvrCert must have loaded it first.
				String pubKey = certU.BJC_GetBasicCertInfo(m_signCertBytes, 30L);
				// MathUtil.conversionKey derives the decryption key from a fixed encoded constant
				// and the public key text. A different server signing certificate therefore yields
				// a different key.
				byte[] realKey = MathUtil.conversionKey(base64Util.BJS_DecodeBase64("LjkyMDU2MjA2Ni42MDE3Mjk2NTkwODEy"), pubKey.getBytes());
				// The payload after the four-character marker is Base64 and is decrypted by
				// SecurityUtil with the derived key.
				byte[] realP7AllByte = SecurityUtil.getInstance().decryptData(realKey, base64Util.BJS_DecodeBase64(p7All));
				realP7All = new String(realP7AllByte);
			}else{		// 数字信封加密，先解密，再使用
				Base64Util base64U = new Base64Util(applicationName);
				// Any other file is Base64 of a PKCS#7 envelope. It is opened with this engine's
				// own decryption key through decodeP7EnvelopedData.
				byte[] realP7AllByte = this.decodeP7EnvelopedData(base64U.BJS_DecodeBase64(p7allInOne));
				realP7All = new String(realP7AllByte);
			}
			
			// StringTokenizer treats each "#" as a delimiter, not the three-character string, and
			// merges runs of them. Tokens therefore never contain "#" and no empty token appears;
			// Base64 text has no "#", so the tokens split cleanly.
			StringTokenizer p7allOneSt = new StringTokenizer(realP7All, "###");
			while(p7allOneSt.hasMoreElements()){
				String realp7 = p7allOneSt.nextElement().toString();
				byte[] p7Byte = base64Util.BJS_DecodeBase64(realp7);
				// Each token is one Base64 P7B. getCertChain returns its certificates, and index 0
				// is the one stored in p7Map below.
				X509CertificateStructure p7certList[] = P7bUtil.getCertChain(p7Byte);
				// The chain is checked for the current mode. A chain that fails is skipped without
				// a log line in this method.
				boolean isSuccess = certU.validateCertChain(p7certList,m_Iinitmodel);
				//P7信任证书链验证通过，加入p7Map
				if(isSuccess){
					
					int p7Len = p7certList.length;
					// Only the first null entry is reported: the token is written to Trust/errorp7
					// and logged, then the loop stops. The chain is still considered below as long
					// as its first entry is present.
					for(int i=0;i<p7Len;i++){
						if(p7certList[i] == null){
							fileU.writeFile((realp7+"###").getBytes(), GetPathUtil.getConfigPath()+"/Trust/errorp7");
							System.out.println("FIND ONE P7 CERT IS NULL!!!, MAYBE THE P7 CERT IS ERROR!!!");	
							errorlog("FIND ONE P7 CERT IS NULL!!!, MAYBE THE P7 CERT IS ERROR!!!");	
							break;
						}
					}
					
					// A null first certificate keeps the whole chain out of p7Map.
					if(p7certList[0]!=null){
						X509Name x509P7Name = p7certList[0].getSubject();
						X509Extensions p7Exts = p7certList[0].getTBSCertificate().getExtensions();
						String p7SubjectKeyIdentifier = null;
						// The identifier is the toString of the extension value. It stays null
						// when the certificate has no extensions or no subject key identifier.
						if(p7Exts!=null && p7Exts.getExtension(X509Extensions.SubjectKeyIdentifier)!=null){
							p7SubjectKeyIdentifier = p7Exts.getExtension(X509Extensions.SubjectKeyIdentifier).getValue().toString();
						}
						int keyIdentifierLen = p7SubjectKeyIdentifier==null?0:p7SubjectKeyIdentifier.length();
						// An identifier text of five or fewer characters counts as unusable, and
						// the subject alone becomes the key below.
						if(keyIdentifierLen>5){
							// The key is the subject string followed by the identifier text from
							// index 5 on. For example, a 47-character identifier text contributes
							// its last 42 characters.
							String key = x509P7Name+(p7SubjectKeyIdentifier.substring(5));
							//key = 证书Subject X509Name + SubjectKeyIdentifier从第5位起的部分
							if (p7Map.containsKey(key)) {
								System.err.println("init p7Trust map[key="+key+"]fail, key exist!");
								errorlog("init p7Trust map[key="+key+"]fail, key exist!");
								continue;
							}
							p7Map.put(key, p7certList[0]);
							
						}else{
							//SubjectKeyIdentifier不可用时，以证书Subject为key
							if(!p7Map.containsKey(x509P7Name)){
								p7Map.put(x509P7Name, p7certList[0]);
							}else{
								System.err.println("[p7SubjectKeyIdentifier="+p7SubjectKeyIdentifier+"] get error,init p7Trust map[key="+x509P7Name+"]fail, key exist!");
								errorlog("[p7SubjectKeyIdentifier="+p7SubjectKeyIdentifier+"] get error,init p7Trust map[key="+x509P7Name+"]fail, key exist!");
							}
						}
					}
				}
			}
			// Stored only after every token has been processed without an exception.
			allP7b = realP7All;

		} catch (Exception e) {
			e.printStackTrace();
			errorlog("Exception in initializing P7 certificate", e);
			return false;
		}

		return true;
	}
	
	/**
	 * 初始化客户端的吊销列表
	 */
	@SuppressWarnings("deprecation")
	public void verifyCRL() throws Exception{
		// Must run after initP7Cert, since it walks p7Map. It only adds or replaces entries in
		// crlTable, so a trust certificate whose CRL is now missing or invalid keeps any entry
		// stored by an earlier call.
		boolean isSuccess = false;
		CertificateUtil certU = new CertificateUtil(applicationName);
		// Shallow copies of p7Map and of the shared SuperEngine tables are iterated, so changes to
		// the originals during the loop do not disturb the iteration.
		HashMap cloneP7Map = (HashMap)p7Map.clone();						//客户端各机构证书
		Hashtable listCrl = (Hashtable)SuperEngine.listCrl.clone();			//服务端各机构CRL
		Hashtable crlSnTable = (Hashtable)SuperEngine.listCrlSn.clone();	//服务端各机构CRL所包含的证书SN列表
		Set p7KeySet = cloneP7Map.keySet();
		Iterator iterP7KeySet = p7KeySet.iterator();
		while(iterP7KeySet.hasNext()){
			Object p7X509Name = iterP7KeySet.next();
			X509CertificateStructure p7Obj = (X509CertificateStructure) cloneP7Map.get(p7X509Name);
			// The CRL is looked up with the same key object used in p7Map. SuperEngine.listCrl
			// must use the same key form, String or X509Name, for the entry to be found.
			CertificateList crlObj = (CertificateList) listCrl.get(p7X509Name);
			if(crlObj!=null){
				//验证CRL
				isSuccess = certU.isCRLValid(crlObj, p7Obj);
				debuglog(p7X509Name.toString()+" CRL verification result == "+isSuccess);
				if(isSuccess){
					//验证成功，导入客户端列表中
		    		TreeSet crlList = (TreeSet)crlSnTable.get(p7X509Name);
		    		crlTable.put(p7X509Name, crlList);
				}else{
					errorlog(p7X509Name.toString()+" crl is invalid !!!, need to update crl again!!!");
					System.out.println(p7X509Name.toString()+" CRL IS INVALID!!! MUST UPDATE THE CRL AGAIN!!!");
				}
			}else{
				debuglog(p7X509Name.toString()+" CRL IS NULL !");
				System.out.println(p7X509Name.toString()+" CRL IS NULL !");
			}
		}
	}

	/**
	 * 根据应用名称，初始化应用所需的服务器证书
	 * 
	 * @return 初始化是否成功
	 * 
	 */
	private boolean initSvrCert() throws InitException {
		GetPathUtil getPathUtil = new GetPathUtil(applicationName);
		FileUtil fileUtil = new FileUtil(applicationName);
		KeyUtil keyUtil = new KeyUtil(applicationName);
		// Never set to false below. Failures leave through InitException, so a normal return is
		// true.
		boolean succ = true;
		// With "1" the encryption certificate is reused for signing; with "2", mode 3 loads a
		// separate signing certificate and PFX.
		int keyUsage = Integer.parseInt(m_keyType);
		// Mode 3 reads the DER certificate and PFX files from disk paths that GetPathUtil derives
		// from the container.
		if (m_Iinitmodel == 3) {
			String pixpath = null;
			String derpath = null;
			
			pixpath = getPathUtil.getDiskExchPfx(m_container);
			derpath = getPathUtil.getDiskExchCert(m_container);
			m_encryptCertBytes = fileUtil.readFile(derpath);
			m_encryptPfx = fileUtil.readFile(pixpath);
			// With a shared key, the signing fields point at the same arrays as the encryption
			// fields.
			if (keyUsage == 1) {
				m_signCertBytes = m_encryptCertBytes;
				m_signPfx = m_encryptPfx;
			}else if (keyUsage == 2) {
				pixpath = getPathUtil.getDiskSignPfx(m_container);
				derpath = getPathUtil.getDiskSignCert(m_container);
				
				m_signCertBytes = fileUtil.readFile(derpath);
				m_signPfx = fileUtil.readFile(pixpath);
			}
		} else if (m_Iinitmodel == 5) {
			try {
				// Mode 5 creates the configured P11Interface by reflection and gives it the path
				// from GetPathUtil.getBJCAROOT_Path().
				if (m_provider!=null) {
					debuglog("The p11 Class == "+m_provider);
					p11Impl = (P11Interface) Class.forName(m_provider).newInstance();
					p11Impl.setProfilePath(GetPathUtil.getBJCAROOT_Path());
				} else {
					// With no provider class, p11Impl stays null. The export below then throws,
					// and the catch turns that into an InitException.
					debuglog("The p11 Class is null !!!");
				}
			} catch (Exception e) {
				errorlog("Exception in initialized p11 interface by java!", e);
				throw new InitException("Exception in initialized p11 interface by java!");
			}

			try {
				// The device exports the user certificate for the container and key usage. This
				// fills the encryption certificate, and fills the signing certificate only when
				// keyType is 1.
				m_encryptCertBytes = p11Impl.exportUserCertificate(m_container, keyUsage);
				if (keyUsage == 1){
					m_signCertBytes = m_encryptCertBytes;
				}
			} catch (Exception e) {
				errorlog("Exception in initialized server certificate by p11!", e);
				throw new InitException("Exception in initialized server certificate by p11!");
			}
		} else if (m_Iinitmodel == 7 || m_Iinitmodel == 8) {
			String derpath = null;
			derpath = getPathUtil.getDiskExchCert(m_container);
			m_encryptCertBytes = fileUtil.readFile(derpath);
			if (keyUsage == 1) {
				m_signCertBytes = m_encryptCertBytes;
			}
			// Modes 7 and 8 keep the SM2 private key as the raw bytes of the file at
			// getEnciphermentSm2Path; this method applies no password to it.
			String sm2Path = getPathUtil.getEnciphermentSm2Path(m_container);
			privateKeyByte = fileUtil.readFile(sm2Path);
		} else if (m_Iinitmodel == 4 || m_Iinitmodel == 6) {
			String derpath = null;
			
			derpath = getPathUtil.getDiskExchCert(m_container);
			m_encryptCertBytes = fileUtil.readFile(derpath);
			if (keyUsage == 1) {
				m_signCertBytes = m_encryptCertBytes;
			}
			try {
				keyStore = KeyStore.getInstance("JKS");
				
				String jksPath = getPathUtil.getEnciphermentJksPath(m_container);
				FileInputStream oFis = new FileInputStream(jksPath);
				keyStore.load(oFis, m_password.toCharArray());
				oFis.close();
				
				// One password opens the store and recovers the key. A missing alias makes getKey
				// return null, the getEncoded call below then throws, and the catch reports an
				// InitException.
				Key oKey = keyStore.getKey(m_container, m_password.toCharArray());
				privateKey = (PrivateKey) oKey;
				privateKeyByte = privateKey.getEncoded();
				// The CRT form is derived from the same key for the helpers that take
				// privateCrtKey.
				privateCrtKey = keyUtil.getPrivateKey(privateKey);
				
			} catch (Exception e) {
				errorlog("Exception in initialized server certificate!", e);
				throw new InitException("Exception in initialized server certificate!");
			}
		}
		CertificateUtil certU = new CertificateUtil(applicationName);
		// Runs in every mode, including modes not listed above, which load nothing and go straight
		// to this step. It parses whatever m_signCertBytes holds into strcSignCert.
		strcSignCert = certU.getX509CertStrc(m_signCertBytes);
		return succ;
	}

	/**
	 * 获取一段随机字符串
	 * 
	 * @return 返回Base64编码的随机字符串
	 * 
	 */
	public String getRandomString() throws Base64Exception {
		// Always 10 random bytes. In standard Base64 that is 16 characters ending in "==".
		Base64Util base64Util = new Base64Util(applicationName);
		NumberUtil numberUtil = new NumberUtil(applicationName);
		
		byte[] random = numberUtil.BJK_GenRandomBytes(10);
		String randomString = base64Util.BJS_EncodeBase64(random);
		return randomString;
	}

	/**
	 * 获取一段随机字节数组
	 * 
	 * @return 返回一段随机字节数组
	 * 
	 */
	public byte[] getRandomByte() {
		NumberUtil numberUtil = new NumberUtil(applicationName);
		// Same fixed 10-byte length as getRandomString().
		byte[] random = numberUtil.BJK_GenRandomBytes(10);
		return random;
	}
	
	/**
	 * 获取一段特定长度的随机字符串
	 * 
	 * @param len 随机字节数
	 * @return 返回Base64编码的随机字符串
	 * 
	 */
	public String getRandomString(int len) throws Base64Exception {
		NumberUtil numberUtil = new NumberUtil(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		
		// len counts bytes before encoding. Standard Base64 output has 4 * ceil(len / 3)
		// characters; for example, 16 bytes give 24.
		byte[] random = numberUtil.BJK_GenRandomBytes(len);
		String randomString = base64Util.BJS_EncodeBase64(random);
		return randomString;
	}

	/**
	 * 获取一段特定长度的随机字节数组
	 * 
	 * @param len 想要获取的随机字节数组长度
	 * @return 返回的随机字节数组
	 * 
	 */
	public byte[] getRandomByte(int len) {
		NumberUtil numberUtil = new NumberUtil(applicationName);
		// Returns exactly the len bytes produced by BJK_GenRandomBytes.
		byte[] random = numberUtil.BJK_GenRandomBytes(len);
		return random;
	}

	/**
	 * 根据CA名称获取对应的证书唯一标识OID
	 * 
	 * @param caId CA名称
	 * 
	 * @return 对应证书唯一标识OID
	 * 
	 */
	public String BJC_GetUniqIdOidByCAId(String caId) {
		Properties trustCert = ValueProvider.getTrustCert(caId);
		// If ValueProvider returns null for an unknown caId, this getProperty call throws
		// NullPointerException.
		String uniqidoid = trustCert.getProperty("uniqidoid");
		return uniqidoid;
	}

	/**
	 * 得到证书项的值
	 * 
	 * @param base64Cert -
	 *            Base64编码的证书
	 * @param type -
	 *            证书项的类型，如：2 - 序列号，11 - 起始时间，12 - 截止时间，
	 *            30 - 公钥，31 - 公钥算法类型（RSA/ECC）
	 *@return String 证书某一项的值
	 * 
	 *@exception GetCertInfoException
	 *                获取证书项出错
	 */
	public String getCertInfo(String base64Cert, int type) throws Base64Exception, GetCertInfoException {
		Base64Util base64Util = new Base64Util(applicationName);
		CertificateUtil certificatUtil = new CertificateUtil(applicationName);
		// The Base64 certificate is decoded to DER and CertificateUtil reads the item selected by
		// type.
		byte[] certbuf = base64Util.BJS_DecodeBase64(base64Cert);
		String certInfo = certificatUtil.BJC_GetBasicCertInfo(certbuf, type);
		return certInfo;
	}

	/**
	 * 得到证书项的值(0020规范)
	 * 
	 * @param base64Cert -
	 *            Base64编码的证书
	 * @param type -
	 *            证书项的类型
	 *@return String 证书某一项的值
	 * 
	 *@exception GetCertInfoException
	 *                获取证书项出错
	 */
	public String getCertInfo0020(String base64Cert, int type) throws Base64Exception, GetCertInfoException {
		Base64Util base64Util = new Base64Util(applicationName);
		CertificateUtil certificatUtil = new CertificateUtil(applicationName);
		byte[] certbuf = base64Util.BJS_DecodeBase64(base64Cert);
		// Same decoding as getCertInfo, but the item is read through the 0020 variant of the
		// reader.
		String certInfo = certificatUtil.BJC_GetBasicCertInfo0020(certbuf, type);
		return certInfo;
	}

	/**
	 * 得到指定OID证书扩展项中的值
	 * 
	 * @param base64Cert Base64编码的证书
	 * @param oid 扩展项OID
	 * @return String 用户指定OID证书扩展项中的值
	 * 
	 *@exception GetCertInfoException
	 *                获取证书项出错
	 */
	public String getCertInfoByOid(String base64Cert, String oid) throws Base64Exception, GetCertInfoException {
		Base64Util base64Util = new Base64Util(applicationName);
		CertificateUtil certificatUtil = new CertificateUtil(applicationName);
		byte[] certbuf = base64Util.BJS_DecodeBase64(base64Cert);
		// The extension is looked up by its dotted OID string.
		String info = certificatUtil.BJC_GetExtCertInfo(certbuf, oid);
		return info;
	}

	/**
	 * 验证一张证书的有效性
	 * 
	 * @param base64EncodeCert -
	 *            需要验证的证书，Base64编码
	 * @return 验证结果：1：正常，其他值为验证未通过的错误码
	 * 
	 */
	@SuppressWarnings("unchecked")
	public int validateCert(String base64EncodeCert) throws Base64Exception, CertificateException,
			ValidateCertException, GetCertInfoException {
		Base64Util base64Util = new Base64Util(applicationName);
		CertificateUtil certificatUtil = new CertificateUtil(applicationName);
		byte[] certbuf = base64Util.BJS_DecodeBase64(base64EncodeCert);
		
		// The result depends on state loaded earlier. p7Map from initP7Cert supplies the trust
		// certificates and crlTable from verifyCRL the revoked serials, so a call made before
		// verifyCRL checks against an empty revocation table.
		return certificatUtil.verifyCertificate(certbuf, m_Iinitmodel, p7Map, crlTable, m_verifyTime, m_policytype, m_catypeList, m_appProhibitsList, m_uniqidoid);
	}

	/**
	 * 对数据签名,签名结果不包含原文
	 * 
	 * @param content
	 *            待签名的数据
	 * @param signMethod
	 *            签名方法（未使用，哈希算法由配置决定）
	 * @return byte[] 签名结果,不包含原文
	 * 
	 *@exception RsaSignException
	 * 
	 */
	public byte[] signData(byte[] content, long signMethod) throws HashException, RsaSignException {
		byte[] signedData = null;
		
		// In modes 7 and 8 the hash is SM3 including the Z value of the server signing
		// certificate; in other modes it is the SHA algorithm configured for the application.
		byte[] hashedContent = hash_byte(content, strcSignCert);
		// A null hash from hash_byte is passed on to signing unchanged. That happens with an
		// unrecognised configured algorithm or a failed SM3 call.
		signedData = signHashDataPkcs1(hashedContent);
		return signedData;
	}
	
	/**
	 * 对数据签名(哈希时不含Z值),签名结果中r、s各扩展为64字节，共128字节
	 * 
	 * @param content
	 *            待签名的数据
	 * @param signMethod
	 *            签名方法（未使用）
	 * @return byte[] 128字节的签名结果
	 * 
	 */
	public byte[] signDataWithoutZ(byte[] content, long signMethod) throws HashException{
		byte[] signedData = null;
		
		// Passing null instead of a certificate leaves out the public key and ID, so the SM3 input
		// carries no Z value.
		byte[] hashedContent = hash_byte(content,null);
		
		// The NoDER variant is used because its SM2 result is split below into two 32-byte halves.
		signedData = signHashDataPkcs1NoDER(hashedContent);
		
		// The output layout is 32 zero bytes, signature bytes 0–31, 32 zero bytes, then signature
		// bytes 32–63. Each half sits right-aligned in a 64-byte field, so a 64-byte signature
		// gives exactly 128 bytes; a signature shorter than 64 bytes makes arraycopy throw.
		byte[] signSW = new byte[128];
		byte[] extBit = new byte[32];
		for(int i=0; i<32; i++){
			extBit[i]=0x00;
		}
		
		System.arraycopy(extBit, 0, signSW, 0, 32);
		System.arraycopy(signedData, 0, signSW, 32, 32);
		System.arraycopy(extBit, 0, signSW, 64, 32);
		System.arraycopy(signedData, 32, signSW, 96, 32);
		
		return signSW;
	}
	
	/**
	 * 验证signDataWithoutZ生成的签名结果
	 * 
	 * @param certBytes 验签证书
	 * @param inDataBytes 原文
	 * @param signedDataBytes 签名值（SM2时为128字节）
	 * @return 验签是否通过
	 * 
	 */
	public boolean verifySignedDataWithoutZ(byte[] certBytes, byte[] inDataBytes, byte[] signedDataBytes)  throws HashException, VerifySignDataException{
		
		// The hash follows this engine's mode, not the certificate type: SM3 without Z in modes 7
		// and 8, and the configured SHA otherwise.
		byte[] hashedContent = this.hash_byte(inDataBytes,null);
		
		CertificateUtil certUtil = new CertificateUtil(applicationName);
		String certType = certUtil.BJC_GetBasicCertInfo(certBytes, 31L);
		X509CertificateStructure strcCert = certUtil.getX509CertStrc(certBytes);
		// Item 31 gives the key algorithm, "ECC" or "RSA". ECC signatures must use the 128-byte
		// layout produced by signDataWithoutZ.
		if("ECC".equals(certType)){
			byte[] signBJCA = new byte[64];
			if(signedDataBytes.length == 128){
				// Reverses signDataWithoutZ: bytes 32–63 and 96–127 are joined into a 64-byte
				// value, dropping the two zero-filled blocks.
				System.arraycopy(signedDataBytes, 32, signBJCA, 0, 32);
				System.arraycopy(signedDataBytes, 96, signBJCA, 32, 32);
			}else{
				// Any other length is written to standard output and rejected without a
				// verification attempt.
				System.out.println("三未SM2签名值Base64解码后，签名字节长度为"+signedDataBytes.length);
				return false;
			}
			try {
				WrapCard wCard = new WrapCard();
				return wCard.vefiySM3WithSM2SignByHashedDataNoDER(hashedContent, strcCert, signBJCA);
			} catch (Exception e) {
				errorlog("Exception in sm2 verify signature !",e);
				throw new VerifySignDataException("Exception in sm2 verify signature");
			}
		}else{
			
			RsaUtil rsaUtil = new RsaUtil(applicationName);
			// Non-ECC certificates have the signature over the hash checked by RsaUtil.
			boolean isTrue = rsaUtil.verifySignHashedData(hashedContent, signedDataBytes, strcCert);
			return isTrue;
		}
	}
	
	/**
	 * 对数据签名,签名结果不含原文和DER编码
	 * 
	 * @param content
	 *            待签名的数据
	 * @param signMethod
	 *            签名方法（未使用）
	 * @return byte[] 签名结果,不含原文和DER编码
	 * 
	 *@exception RsaSignException
	 * 
	 */
	public byte[] signDataNoDER(byte[] content, long signMethod) throws HashException, RsaSignException  {
		byte[] signedData = null;
		// In modes 7 and 8 the hash includes the Z value of the server signing certificate.
		byte[] hashedContent = hash_byte(content,strcSignCert);
		
		// For SM2 the result is the signature without DER wrapping. In the RSA modes this is the
		// same call signHashDataPkcs1 makes.
		signedData = signHashDataPkcs1NoDER(hashedContent);
		
		return signedData;
	}

	/**
	 * 对数据hash
	 * 
	 * @param inData
	 *            待hash的数据
	 * @param strucCert
	 *            SM3杂凑时用于计算Z值的证书，可为null
	 * @return byte[] hash值
	 * 
	 */
	public byte[] hash_byte(byte[] inData, X509CertificateStructure strucCert) throws HashException {
		// Modes 7 and 8 hash with SM3 through WrapCard. Every other mode uses the SHA variant
		// named in the application config.
		if (m_Iinitmodel == 7 || m_Iinitmodel == 8) {
			byte[] publicKey = null;
			byte[] id = null;
			// With a certificate, its public key and a fixed 16-byte ID string are given to sm3 so
			// the digest covers the Z value. Without one, both stay null.
			if (strucCert != null) {
				SubjectPublicKeyInfo spki = strucCert.getSubjectPublicKeyInfo();
				byte[] bPubKey = spki.getPublicKeyData().getBytes();

				publicKey = new byte[64];

				// Skips the first byte of the encoded public key and copies the 64 bytes after it.
				// The key bit string must hold at least 65 bytes or arraycopy throws.
				System.arraycopy(bPubKey, 1, publicKey, 0, publicKey.length);
				id =("1234567812345678").getBytes();
			}
			try {
				WrapCard wCard = new WrapCard();
				byte[] hashedData = wCard.sm3(inData, publicKey, id);
				return hashedData;
			} catch (Exception e) {
				// Failures are logged and turned into null rather than a HashException, so callers
				// receive null.
				errorlog("Exception in sm2 signature with hashed Data!", e);
				return null;
			}
		} else {
			HashUtil hashUtil = new HashUtil(applicationName);
			
			// Only the names "SHA1" and "SHA256" are recognised, mapping to codes 1 and 2 for
			// BJS_HashBytes. Any other configured name falls through to return null.
			String hashType = HashUtil.getHashAlg(applicationName);
			if ("SHA1".equals(hashType)) {
				return hashUtil.BJS_HashBytes(1L, inData);
			} else if ("SHA256".equals(hashType)) {
				return hashUtil.BJS_HashBytes(2L, inData);
			}
		}
		return null;
	}
	
	/**
	 * 根据具体算法对数据hash
	 * 
	 * @param inData
	 *            待hash的数据
	 * @param hashAlg
	 *            hash算法：SM3、SHA256，其他按SHA1处理
	 * @param strucCert
	 *            SM3杂凑时用于计算Z值的证书，可为null
	 * @return byte[] hash值
	 * 
	 */
	public byte[] hashByteByAlg(byte[] inData, String hashAlg, X509CertificateStructure strucCert) throws HashException {
		// The algorithm comes from the argument, independent of the engine mode. "SM3" is matched
		// exactly, case included.
		if("SM3".equals(hashAlg)){
			byte[] publicKey = null;
			byte[] id = null;
			// Same Z-value inputs as hash_byte: the certificate's 64-byte key and the fixed ID, or
			// both null.
			if (strucCert != null) {
				SubjectPublicKeyInfo spki = strucCert.getSubjectPublicKeyInfo();
				byte[] bPubKey = spki.getPublicKeyData().getBytes();

				publicKey = new byte[64];

				System.arraycopy(bPubKey, 1, publicKey, 0, publicKey.length);
				id =("1234567812345678").getBytes();
			}
			try {
				WrapCard wCard = new WrapCard();
				byte[] hashedData = wCard.sm3(inData, publicKey, id);
				return hashedData;
			} catch (Exception e) {
				errorlog("Exception in sm2 signature with hashed Data!", e);
				return null;
			}
		}else{
			HashUtil hashUtil = new HashUtil(applicationName);
			// Any name other than "SHA256", including null, hashes with SHA1.
			if("SHA256".equals(hashAlg)){
				return hashUtil.BJS_HashBytes(2L, inData);
			}else{
				return hashUtil.BJS_HashBytes(1L, inData);
			}
		}
	}

	/**
	 * 对hash过的数据签名
	 * 
	 * @param hashedContent
	 *            已经hash过的数据
	 * @return byte[] 签名结果
	 * 
	 */
	public byte[] signHashDataPkcs1(byte[] hashedContent) {
		RsaUtil rsaUtil = new RsaUtil(applicationName);
		
		byte[] signedData = null;
		// Modes 7 and 8 sign with the SM2 key bytes through a WrapCard created for that mode. A
		// failure is logged and gives null.
		if (m_Iinitmodel == 7 || m_Iinitmodel == 8) {
			try {
				WrapCard wCard = new WrapCard(m_Iinitmodel);

				signedData = wCard.sm2SignWithHashedData(hashedContent, privateKeyByte);
			} catch (Exception e) {
				errorlog("Exception in sm2 signature with hashed Data!",e);
				return null;
			}
		} else {
			// Every other mode hands all forms of key material to RsaUtil, together with the mode,
			// container and key type, and RsaUtil decides which form to use.
			signedData = rsaUtil.signHashedData(hashedContent, m_Iinitmodel, m_keyType, m_container, privateCrtKey, p11Impl, privateKeyByte);
		}
		return signedData;
	}
	
	/**
	 * 对hash过的数据签名，签名结果不包含DER编码
	 * 
	 * @param hashedContent
	 *            已经hash过的数据
	 * @return byte[] 签名结果
	 * 
	 */
	public byte[] signHashDataPkcs1NoDER(byte[] hashedContent) {
		RsaUtil rsaUtil = new RsaUtil(applicationName);
		
		byte[] signedData = null;
		// Only the SM2 branch differs from signHashDataPkcs1; the RSA branch makes the identical
		// call.
		if (m_Iinitmodel == 7 || m_Iinitmodel == 8) {
			try {
				WrapCard wCard = new WrapCard(m_Iinitmodel);

				signedData = wCard.sm2SignWithHashedDataNoDER(hashedContent, privateKeyByte);
			} catch (Exception e) {
				errorlog("Exception in sm2 signature"+"NoDER"+" with hashed Data!",e);
				return null;
			}
		} else {
			signedData = rsaUtil.signHashedData(hashedContent, m_Iinitmodel, m_keyType, m_container, privateCrtKey, p11Impl, privateKeyByte);
		}
		return signedData;
	}

	/**
	 * 验证签名
	 * 
	 * @param content
	 *            验证的原文
	 * @param signature
	 *            签名值
	 * @param base64Cert
	 *            用于验签的证书，Base64编码
	 * @param signMethod
	 *            验证使用的算法（RSA证书时使用）
	 * @return 验签是否通过
	 * 
	 *@exception VerifySignDataException
	 * 
	 */
	public boolean verifySignedData(byte[] content, byte[] signature, String base64Cert, long signMethod) throws Base64Exception, HashException, GetCertInfoException, VerifySignDataException {
		Base64Util base64Util = new Base64Util(applicationName);
		CertificateUtil certUtil = new CertificateUtil(applicationName);
		byte[] derCert = base64Util.BJS_DecodeBase64(base64Cert);
		// Item 31 gives the certificate's key algorithm, "ECC" or "RSA", which picks the
		// verification path.
		String certType = certUtil.BJC_GetBasicCertInfo(derCert, 31L);
		boolean isSuccess = false;
		
		if("ECC".endsWith(certType)){
			X509CertificateStructure cert; 
			try {
				// ECC path: the DER certificate is parsed and WrapCard checks the SM3-with-SM2
				// signature against the content. Any exception becomes VerifySignDataException.
				cert = new X509CertificateStructure((ASN1Sequence)DerUtil.writeBytesToDERObj(derCert));
				WrapCard wCard = new WrapCard();
				isSuccess = wCard.vefiySM3WithSM2Sign(content, cert, signature);
			} catch (Exception e) {
				errorlog("Exception in sm2 verify signature !",e);
				throw new VerifySignDataException("Exception in sm2 verify signature");
			}
		}else{
			RsaUtil rsaUtil = new RsaUtil(applicationName);
			// RSA path: the certificate is decoded again and signMethod selects the algorithm for
			// BJK_RsaVerifyNoHash.
			byte[] certbuf = base64Util.BJS_DecodeBase64(base64Cert);
			isSuccess = rsaUtil.BJK_RsaVerifyNoHash(content, signature, certbuf, signMethod);
		}
		return isSuccess;
	}
	
	/**
	 * 验证签名结果不含原文和DER编码
	 * 
	 * @param content
	 *            验证的原文
	 * @param signature
	 *            签名值
	 * @param base64Cert
	 *            用于验签的证书，Base64编码
	 * @param signMethod
	 *            验证使用的算法（RSA证书时使用）
	 * @return 验签是否通过
	 * 
	 *@exception VerifySignDataException
	 * 
	 */
	public boolean verifySignedDataNoDER(byte[] content, byte[] signature, String base64Cert, long signMethod) throws Base64Exception, HashException, GetCertInfoException, VerifySignDataException {
		Base64Util base64Util = new Base64Util(applicationName);
		CertificateUtil certUtil = new CertificateUtil(applicationName);
		byte[] derCert = base64Util.BJS_DecodeBase64(base64Cert);
		String certType = certUtil.BJC_GetBasicCertInfo(derCert, 31L);
		boolean isSuccess = false;
		
		// Same routing as verifySignedData. Only the SM2 check differs, taking a signature without
		// DER wrapping; the RSA path is identical.
		if("ECC".endsWith(certType)){
			X509CertificateStructure cert; 
			try {
				cert = new X509CertificateStructure((ASN1Sequence)DerUtil.writeBytesToDERObj(derCert));
				WrapCard wCard = new WrapCard();
				isSuccess = wCard.vefiySM3WithSM2SignNoDER(content, cert, signature);
			} catch (Exception e) {
				errorlog("Exception in sm2 verify signature"+"NoDER"+" !",e);
				throw new VerifySignDataException("Exception in sm2 verify signature"+"NoDER");
			}
		}else{
			RsaUtil rsaUtil = new RsaUtil(applicationName);
			byte[] certbuf = base64Util.BJS_DecodeBase64(base64Cert);
			isSuccess = rsaUtil.BJK_RsaVerifyNoHash(content, signature, certbuf, signMethod);
		}
		return isSuccess;
	}
	
	/**
	 * 验证签名结果
	 * 
	 * @param content
	 *            验证的原文
	 * @param signature
	 *            签名值
	 * @param publicKey
	 *            用于验签的公钥（64字节时按SM2公钥处理，否则按RSA公钥处理）
	 *            
	 * @return 验签是否通过
	 * 
	 *@exception VerifySignDataException
	 * 
	 */
	public boolean verifySignedData(byte[] content, byte[] signature,byte[] publicKey) throws VerifySignDataException{
		boolean isSuccess = false;
		// The key format is chosen by length alone: exactly 64 bytes is read as a raw SM2 key, and
		// anything else as a DER RSA public key.
		if(publicKey.length==64){
			try {
				WrapCard wCard = new WrapCard();
				isSuccess = wCard.vefiySM3WithSM2Sign(content, publicKey, signature);
			} catch (Exception e) {
				errorlog("Exception in sm2 verify signature !",e);
				throw new VerifySignDataException("Exception in sm2 verify signature");
			}
		}else{
			try {
				//解析ASN.1编码的RSA公钥
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				ByteArrayInputStream bin = new ByteArrayInputStream(publicKey);
				ASN1InputStream aIn = new ASN1InputStream(bin);
				ASN1Sequence seq = (ASN1Sequence)aIn.readObject();
				RSAPublicKeyStructure rSAPublicKeyStructure = new RSAPublicKeyStructure(seq);
				
				BigInteger modulus = rSAPublicKeyStructure.getModulus();      
				BigInteger exponents = rSAPublicKeyStructure.getPublicExponent();  
				
				// A JCA RSA key is rebuilt from the two numbers so that RsaUtil can verify with a
				// PublicKey.
				RSAPublicKeySpec rsaPubKeySpec = new RSAPublicKeySpec(modulus,exponents);
				PublicKey pubKey = keyFactory.generatePublic(rsaPubKeySpec);
				
				RsaUtil rsaUtil = new RsaUtil(applicationName);
				isSuccess = rsaUtil.BJK_RsaVerifyNoHash(content, signature, pubKey);
			} catch (Exception e) {
				errorlog("Exception in rsa verify signature !",e);
				throw new VerifySignDataException("Exception in rsa verify signature");
			}
		}
		return isSuccess;
	}

	/**
	 * 验证带签名的原Hash数据
	 * 
	 * @param base64EncodeCert
	 *            验证用证书Base64
	 * @param hashedData
	 *            验证的原Hash数据
	 * @param signedValue
	 *            签名值
	 * @return 验签是否通过
	 * 
	 *@exception VerifySignDataException
	 * 
	 */
	public boolean verifySignatureByHashedData(String base64EncodeCert, byte[] hashedData, byte[] signedValue)
			throws VerifySignDataException {
		Base64Util base64Util = new Base64Util(applicationName);

		// Decodes the Base64 certificate and defers to the DER overload.
		byte[] derCert = base64Util.BJS_DecodeBase64(base64EncodeCert);

		return verifySignatureByHashedData(derCert, hashedData, signedValue);
	}

	/**
	 * 验证带签名的原Hash数据
	 * 
	 * @param cert
	 *            验证用证书
	 * @param hashedData
	 *            验证的原Hash数据
	 * @param signedValue
	 *            签名值
	 * @return 验签是否通过
	 * 
	 *@exception VerifySignDataException
	 * 
	 */
	public boolean verifySignatureByHashedData(byte[] cert, byte[] hashedData, byte[] signedValue)
			throws VerifySignDataException {
		RsaUtil rsaUtil = new RsaUtil(applicationName);
		CertificateUtil certU = new CertificateUtil(applicationName);
		// The certificate type picks SM2 or RSA verification, and hashedData is handed over as the
		// digest.
		String certType = certU.BJC_GetBasicCertInfo(cert, 31L);
		X509CertificateStructure strcCert = certU.getX509CertStrc(cert);
		if("ECC".endsWith(certType)){
			try {
				WrapCard wCard = new WrapCard();
				// SM2 exceptions are logged and rethrown as VerifySignDataException. A plain
				// mismatch comes back as the returned boolean.
				boolean isTrue = wCard.vefiySm2SignWithHashedData(hashedData, strcCert, signedValue);
				return isTrue;
			} catch (Exception e) {
				errorlog("Exception in sm2 signature with hashed Data!",e);
				throw new VerifySignDataException("Exception in sm2 signature with hashed Data!");
			}
		}else{
			boolean isTrue = rsaUtil.verifySignHashedData(hashedData, signedValue, strcCert);
			return isTrue;
		}
	}

	/**
	 * 得到文件hash值
	 * 
	 * @param inFile
	 *            需得到hash值的文件
	 * @param signMethod
	 *            hash的方法
	 * @return String hash base64值
	 * 
	 *@exception HashException
	 * @exception Base64Exception
	 * @see #verifySignedFile(String, String, String, long)
	 * @see #signFile(String, long)
	 * 
	 */
	public String hashFile(String inFile, long signMethod) throws HashException, RsaSignException, Base64Exception {
		HashUtil hashUtil = new HashUtil(applicationName);
		
		// signMethod is passed through as the hash algorithm code, and the file is hashed by path.
		// The digest is returned Base64-encoded.
		byte[] hashData = hashUtil.BJS_HashFile(signMethod, inFile);
		
		Base64Util base64Util = new Base64Util(applicationName);
		
		String hashValue = base64Util.BJS_EncodeBase64(hashData);
		
		return hashValue;
	}

	/**
	 * 对文件签名
	 * 
	 * @param inFile
	 *            需要签名的文件
	 * @param signMethod
	 *            签名的方法
	 * @return String 签名结果
	 * 
	 *@exception RsaSignException
	 * @see #verifySignedFile(String, String, String, long)
	 * 
	 */
	public String signFile(String inFile, long signMethod)
			throws HashException, RsaSignException, Base64Exception {
		RsaUtil rsaUtil = new RsaUtil(applicationName);
		
		// The mode and every key form go to RsaUtil, which signs the file; the string is returned
		// as RsaUtil produced it.
		String signdata = rsaUtil.BJK_RsaSign_File(inFile, signMethod, m_Iinitmodel, m_signPfx, m_keyType, m_container, privateKey, p11Impl);
		
		return signdata;
	}

	/**
	 * 验证文件签名的方法
	 * 
	 * @param base64EncodeCert
	 *            验签证书 Base64
	 * @param inFile
	 *            待验签文件路径
	 * @param signValue
	 *            Base64编码的签名结果
	 * @param signMethod
	 *            签名的方法
	 * @return 验签是否通过
	 * 
	 *@exception Base64Exception
	 * @exception HashException
	 * @exception GetCertInfoException
	 * @exception VerifySignDataException
	 * @see #signFile(String, long)
	 * 
	 */
	public boolean verifySignedFile(String base64EncodeCert, String inFile, String signValue, long signMethod) throws Base64Exception, HashException, GetCertInfoException, VerifySignDataException {
		RsaUtil rsaUtil = new RsaUtil(applicationName);
		
		// Needs none of the engine's key state: only the caller's certificate, the file and the
		// signature are used.
		boolean ret = rsaUtil.BJK_RsaVerify_File(inFile, signValue, base64EncodeCert, signMethod);
		
		return ret;
	}

	public String signFile(InputStream inputStream, long signMethod) throws HashException, RsaSignException, Base64Exception {
		RsaUtil rsaUtil = new RsaUtil(applicationName);
		
		// Stream form of signFile. RsaUtil reads the stream, and this method does not close it.
		String signdata = rsaUtil.BJK_RsaSign_File(inputStream, signMethod, m_Iinitmodel, m_signPfx, m_keyType, m_container, privateKey, p11Impl);
		
		return signdata;
	}
	
	public boolean verifySignedFile(String base64EncodeCert, InputStream inputStream, String signValue, long signMethod) throws Base64Exception, HashException, GetCertInfoException, RsaVerifySignException{
		RsaUtil rsaUtil = new RsaUtil(applicationName);
		
		// Stream form of verifySignedFile; this method does not close the stream either.
		boolean ret = rsaUtil.BJK_RsaVerify_File(inputStream, signValue, base64EncodeCert, signMethod);
		
		return ret;
	}
	
	/**
	 * 密钥分割
	 * 
	 * @param secert
	 *            需要分割的密码
	 * @param m
	 *            密钥个数
	 * @param n
	 *            最少需要组合的密钥个数
	 * @param k
	 *            密钥长度
	 * @return String 分割结果
	 * 
	 *@exception SecretSegmentException
	 * @see #secretRecovery(String)
	 * 
	 */
	public String secretSegment(String secert, int m, int n, int k) throws SecretSegmentException {
		SecretUtil secretUtil = new SecretUtil(applicationName);
		
		// Hands the arguments unchanged to SecretUtil; the engine's keys play no part.
		return secretUtil.BJ_SecertSegment(secert, m, n, k);
	}

	/**
	 * 密码组合，即恢复密钥
	 * 
	 * @param seg
	 * @return 恢复出来的密码
	 * 
	 *@exception SecretRecoveryException
	 * @see #secretSegment(String, int, int, int)
	 * 
	 */
	public String secretRecovery(String seg) throws SecretRecoveryException {
		SecretUtil secretUtil = new SecretUtil(applicationName);

		// Hands the segment string unchanged to SecretUtil for recovery.
		return secretUtil.BJ_SecertRecovery(seg);
	}

	/**
	 * 加密数据（3DES ECB）
	 * 
	 * @param key
	 *            3DES密钥，Base64编码
	 * @param inData
	 *            待加密的数据
	 * @param encryptMethod
	 *            加密算法（未使用）
	 * @return String 加密结果 Base64编码
	 * 
	 *@exception EncryptDataException
	 * @see #decryptData(String, String, long)
	 * @exception IOException
	 * 
	 */
	public String encryptDataStringKey(String key, String inData, long encryptMethod)
			throws EncryptDataException, IOException, Base64Exception {
		CryptoUtil cryptoUtil = new CryptoUtil(applicationName);

		Base64Util base64Util = new Base64Util(applicationName);

		byte[] sKey = null;

		byte[] iv = new byte[8];

		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}
		// The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
		// wrapped key text is accepted.
		sKey = Base64.getMimeDecoder().decode(key);
		// inData becomes bytes in the platform default charset, and decryptData(String, String,
		// long) rebuilds text with the same default. Both ends need matching default charsets for
		// non-ASCII text.
		byte[] sdata = cryptoUtil.encryptData_3des_ecb(sKey, inData.getBytes());

		// The ciphertext is returned as Base64 through Base64Util, the form decryptData(String,
		// String, long) decodes.
		String outData = base64Util.BJS_EncodeBase64(sdata);

		return outData;
	}

	/**
	 * 加密数据输出byte[]（3DES ECB）
	 * 
	 * @param key
	 *            3DES密钥 Base64编码
	 * @param inData
	 *            待加密的数据
	 * @param encryptMethod
	 *            加密算法（未使用）
	 * @return byte[] 加密结果
	 * 
	 *@exception EncryptDataException
	 * @see #decryptData(String, String, long)
	 * @exception IOException
	 * 
	 */
	public byte[] encryptDataReByte(String key, String inData, long encryptMethod)
			throws EncryptDataException, IOException, Base64Exception {
		CryptoUtil cryptoUtil = new CryptoUtil(applicationName);
		byte[] sKey = null;
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}
		// Same key decoding and 3DES ECB encryption as encryptDataStringKey, but the ciphertext is
		// returned as raw bytes.
		sKey = Base64.getMimeDecoder().decode(key);
		byte[] sdata = cryptoUtil.encryptData_3des_ecb(sKey, inData.getBytes());
		return sdata;
	}

	/**
	 * 加密输入流输出到输出流（3DES ECB）
	 * 
	 * @param key
	 *            3DES密钥，Base64编码
	 * @param inputStream
	 *            待加密的输入流
	 * @param outputStream
	 *            加密结果输出流
	 * @param encryptMethod
	 *            加密算法（未使用）
	 * @return 加密结果
	 * 
	 *@exception EncryptDataException
	 * @see #decryptData(String, InputStream, OutputStream, long)
	 * @exception IOException
	 * 
	 */
	public boolean encryptDataStringKey(String key, InputStream inputStream, OutputStream outputStream, long encryptMethod)
			throws EncryptDataException, IOException {
		CryptoUtil cryptoUtil = new CryptoUtil(applicationName);
		byte[] sKey = null;
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}
		sKey = Base64.getMimeDecoder().decode(key);
		// Stream form: CryptoUtil reads the input, encrypts with 3DES ECB and writes the output,
		// and the returned flag comes from CryptoUtil.
		boolean isSuccess = cryptoUtil.encryptData_3des_ecb(sKey, inputStream, outputStream);
		return isSuccess;
	}

	/**
	 * 加密数据（3DES ECB）
	 * 
	 * @param key
	 *            3DES密钥
	 * @param inData
	 *            待加密的数据
	 * @param encryptMethod
	 *            加密算法（未使用）
	 * @return String 加密结果 Base64编码
	 * 
	 *@exception EncryptDataException
	 * @see #decryptData(String, String, long)
	 * @exception IOException
	 * 
	 */
	public String encryptDataByteKey(byte[] key, String inData, long encryptMethod)
			throws EncryptDataException, IOException, Base64Exception {
		CryptoUtil cryptoUtil = new CryptoUtil(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}
		// The key bytes are used as given, without Base64 decoding.
		byte[] sdata = cryptoUtil.encryptData_3des_ecb(key, inData.getBytes());
		String outData = base64Util.BJS_EncodeBase64(sdata);
		return outData;
	}
	
	/**
	 * 数据加密
	 * 
	 * @param key
	 *            加密密钥
	 * @param inData
	 *            待加密的数据
	 * @param algorithm
	 *            加密算法：102 - 3DES ECB，400 - SM4 CBC，1062 - AES-256 CBC
	 * @param iv
	 *            偏移量，为null时使用默认值
	 * @return byte[] 加密结果，不支持的算法返回null
	 */
	public byte[] encryptDataReByte(byte[] key, byte[] inData, int algorithm, byte[] iv){
		CryptoUtil cryptoUtil = new CryptoUtil(applicationName);
		
		byte[] enData = null;
		// Algorithm codes are 102 for 3DES ECB, 400 for SM4 CBC and 1062 for AES-256 CBC. Any
		// other code is logged and returns null.
		if(algorithm==102){
			if (iv == null) {
				iv = new byte[8];
				for (int i = 0; i < 8; i++) {
					iv[i] = (byte) (i + 2);
				}
			}
			enData = cryptoUtil.encryptData_3des_ecb(key, inData);
		}else if(algorithm==400){
			if (iv == null) {
				// When no IV is given, the default is the bytes 2, 3, …, 17 (iv[i] = i + 2).
				// Decryption builds the same default, so data encrypted with the default IV
				// decrypts with it.
				iv = new byte[16];
				for (int i = 0; i < 16; i++) {
					iv[i] = (byte) (i + 2);
				}
			}
			enData = cryptoUtil.encryptData_sm4_cbc(key, iv, inData);
		}else if(algorithm==1062){
			if (iv == null) {
				iv = new byte[16];
				for (int i = 0; i < 16; i++) {
					iv[i] = (byte) (i + 2);
				}
			}
			// For code 1062 the key must be a valid AES-256 key, which is 32 bytes long.
			enData = cryptoUtil.encryptData_aes_256_cbc(key, iv, inData);
		}else{
			errorlog("not supported symm encrypt type:"+algorithm);
			return null;
		}
		return enData;
	}
	
	/**
	 * 数据加密
	 * 
	 * @param key
	 *            加密密钥
	 * @param inData
	 *            待加密的数据
	 * @param algorithm
	 *            加密算法：1022 - 3DES CBC，400 - SM4 CBC，401 - SM4 ECB，402 - SM4 OFB，
	 *            403 - SM4 CFB，404 - SM4 CTR，1062 - AES-256 CBC
	 * @param iv
	 *            偏移量
	 * @param isPkcs5Padding
	 *            是否要PKCS5填充
	 * @return byte[] 加密结果，不支持的算法返回null
	 */
	public byte[] encryptDataReByte(byte[] key, byte[] inData, int algorithm, byte[] iv, boolean isPkcs5Padding){
		CryptoUtil cryptoUtil = new CryptoUtil(applicationName);
		
		byte[] enData = null;
		// Code 1022 is 3DES CBC, with a default 8-byte IV of 2 to 9. isPkcs5Padding picks the
		// padded or unpadded CryptoUtil call; unpadded input must fill whole 8-byte blocks.
		if(algorithm==1022){
			if (iv == null) {
				iv = new byte[8];
				for (int i = 0; i < 8; i++) {
					iv[i] = (byte) (i + 2);
				}
			}
			if(isPkcs5Padding){
				enData = cryptoUtil.encryptData_3des_cbc(key, iv, inData);
			}else{
				enData = cryptoUtil.encryptData_3des_cbc_nopadding(key, iv, inData);
			}
		}else if(algorithm==400){
			if (iv == null) {
				iv = new byte[16];
				for (int i = 0; i < 16; i++) {
					iv[i] = (byte) (i + 2);
				}
			}
			if(isPkcs5Padding){
				enData = cryptoUtil.encryptData_sm4_cbc(key, iv, inData);
			}else{
				enData = cryptoUtil.encryptData_sm4_cbc_nopadding(key, iv, inData);
			}
		}else if(algorithm==401){
			// SM4 ECB takes no IV.
			if(isPkcs5Padding){
				enData = cryptoUtil.encryptData_sm4_ecb(key, inData);
			}else{
				enData = cryptoUtil.encryptData_sm4_ecb_nopadding(key, inData);
			}
		}else if(algorithm==402){
			// Codes 402 to 404 hand the IV to SM4Crypto exactly as given, with no default, and
			// isPkcs5Padding plays no part. A ParameterException is logged and leaves the result
			// null.
			SM4Crypto sm4Crypto = new SM4Crypto();
			try {
				enData = sm4Crypto.encryptOFB(key, iv, inData);
			} catch (ParameterException e) {
				errorlog("SM4_OFB encrypt exception:",e);
			}
		}else if(algorithm==403){
			SM4Crypto sm4Crypto = new SM4Crypto();
			try {
				enData = sm4Crypto.encryptCFB(key, iv, inData);
			} catch (ParameterException e) {
				errorlog("SM4_CFB encrypt exception:",e);
			}
		}else if(algorithm==404){
			SM4Crypto sm4Crypto = new SM4Crypto();
			try {
				enData = sm4Crypto.encryptCTR(key, iv, inData);
			} catch (ParameterException e) {
				errorlog("SM4_CTR encrypt exception:",e);
			}
		}else if(algorithm==1062){
			if (iv == null) {
				iv = new byte[16];
				for (int i = 0; i < 16; i++) {
					iv[i] = (byte) (i + 2);
				}
			}
			if(isPkcs5Padding){
				enData = cryptoUtil.encryptData_aes_256_cbc(key, iv, inData);
			}else{
				enData = cryptoUtil.encryptData_aes_256_cbc_nopadding(key, iv, inData);
			}
		}else{
			// Unknown codes return null without a log entry, unlike the four-argument overload.
			return null;
		}
		return enData;
	}
	
	/**
	 * 解密数据（3DES ECB）
	 * 
	 * @param key
	 *            3DES密钥，Base64编码
	 * @param inData
	 *            待解密的数据，Base64编码
	 * @param decryptMethod
	 *            解密算法（未使用）
	 * @return String 解密结果
	 * 
	 *@exception DecryptDataException
	 * @exception Base64Exception
	 * @see #encryptDataStringKey(String, String, long)
	 * @exception IOException
	 * 
	 */
	public String decryptData(String key, String inData, long decryptMethod)
			throws DecryptDataException, Base64Exception, IOException {
		CryptoUtil cryptoUtil = new CryptoUtil(applicationName);
		byte[] sKey = null;
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}
		// Both the key and the ciphertext go through the MIME decoder, so the Base64 output of
		// encryptDataStringKey is accepted even when wrapped.
		sKey = Base64.getMimeDecoder().decode(key);
		byte[] inDataByte = Base64.getMimeDecoder().decode(inData);
		byte[] sdata = cryptoUtil.decryptData_3des_ecb(sKey, inDataByte);
		// The plaintext bytes become a String in the platform default charset.
		String outData = new String(sdata);
		return outData;
	}

	/**
	 * 解密数据
	 * 
	 * @param key
	 *            密钥
	 * @param inData
	 *            待解密的数据
	 * @param algorithm
	 *            解密算法：102 - 3DES ECB，400 - SM4 CBC，1062 - AES-256 CBC
	 * @param iv
	 *            偏移量，为null时使用默认值
	 * @return byte[] 解密结果，不支持的算法返回null
	 */
	public byte[] decryptData(byte[] key, byte[] inData, int algorithm, byte[] iv){
		CryptoUtil cryptoUtil = new CryptoUtil(applicationName);
		
		byte[] originalData = null;
		// Same codes and default IVs as the matching encryptDataReByte overload.
		if(algorithm==102){
			if (iv == null) {
				iv = new byte[8];
				for (int i = 0; i < 8; i++) {
					iv[i] = (byte) (i + 2);
				}
			}
			originalData = cryptoUtil.decryptData_3des_ecb(key, inData);
		}else if(algorithm==400){
			if (iv == null) {
				iv = new byte[16];
				for (int i = 0; i < 16; i++) {
					iv[i] = (byte) (i + 2);
				}
			}
			originalData = cryptoUtil.decryptData_sm4_cbc(key, iv, inData);
		}else if(algorithm==1062){
			if (iv == null) {
				iv = new byte[16];
				for (int i = 0; i < 16; i++) {
					iv[i] = (byte) (i + 2);
				}
			}
			// This AES call passes the ciphertext first and the key last, the reverse of the
			// argument order used by encryptData_aes_256_cbc.
			originalData = cryptoUtil.decryptData_aes_256_cbc(inData, iv, key);
		}else{
			return null;
		}
		return originalData;
	}
	
	/**
	 * 解密数据
	 * 
	 * @param key
	 *            密钥
	 * @param inData
	 *            待解密的数据
	 * @param algorithm
	 *            解密算法：1022 - 3DES CBC，400 - SM4 CBC，401 - SM4 ECB，402 - SM4 OFB，
	 *            403 - SM4 CFB，404 - SM4 CTR，1062 - AES-256 CBC
	 * @param iv
	 *            偏移量
	 * @param isPkcs5Padding
	 *            解密结果是否需要去PKCS5填充项
	 * @return byte[] 解密结果，不支持的算法返回null
	 */
	public byte[] decryptData(byte[] key, byte[] inData, int algorithm, byte[] iv, boolean isPkcs5Padding){
		CryptoUtil cryptoUtil = new CryptoUtil(applicationName);
		
		byte[] originalData = null;
		// Mirrors the five-argument encryptDataReByte: same codes and default IVs. isPkcs5Padding
		// tells CryptoUtil whether to strip padding after decryption.
		if(algorithm==1022){
			if (iv == null) {
				iv = new byte[8];
				for (int i = 0; i < 8; i++) {
					iv[i] = (byte) (i + 2);
				}
			}
			if(isPkcs5Padding){
				originalData = cryptoUtil.decryptData_3des_cbc(key, iv, inData);
			}else{
				originalData = cryptoUtil.decryptData_3des_cbc_nopadding(key, iv, inData);
			}
		}else if(algorithm==400){
			if (iv == null) {
				iv = new byte[16];
				for (int i = 0; i < 16; i++) {
					iv[i] = (byte) (i + 2);
				}
			}
			if(isPkcs5Padding){
				originalData = cryptoUtil.decryptData_sm4_cbc(key, iv, inData);
			}else{
				originalData = cryptoUtil.decryptData_sm4_cbc_nopadding(key, iv, inData);
			}
		}else if(algorithm==401){
			if(isPkcs5Padding){
				originalData = cryptoUtil.decryptData_sm4_ecb(key, inData);
			}else{
				originalData = cryptoUtil.decryptData_sm4_ecb_nopadding(key, inData);
			}
		}else if(algorithm==402){
			SM4Crypto sm4Crypto = new SM4Crypto();
			try {
				originalData = sm4Crypto.decryptOFB(key, iv, inData);
			} catch (ParameterException e) {
				errorlog("SM4_OFB decrypt exception:",e);
			}
		}else if(algorithm==403){
			SM4Crypto sm4Crypto = new SM4Crypto();
			try {
				originalData = sm4Crypto.decryptCFB(key, iv, inData);
			} catch (ParameterException e) {
				errorlog("SM4_CFB decrypt exception:",e);
			}
		}else if(algorithm==404){
			SM4Crypto sm4Crypto = new SM4Crypto();
			try {
				originalData = sm4Crypto.decryptCTR(key, iv, inData);
			} catch (ParameterException e) {
				errorlog("SM4_CTR decrypt exception:",e);
			}
		}else if(algorithm==1062){
			if (iv == null) {
				iv = new byte[16];
				for (int i = 0; i < 16; i++) {
					iv[i] = (byte) (i + 2);
				}
			}
			if(isPkcs5Padding){
				// Same ciphertext-first, key-last argument order as in the four-argument overload.
				originalData = cryptoUtil.decryptData_aes_256_cbc(inData, iv, key);
			}else{
				originalData = cryptoUtil.decryptData_aes_256_cbc_nopadding(inData, iv, key);
			}
		}else{
			return null;
		}
		return originalData;
	}
	
	/**
	 * 解密输入流输出到输出流（3DES ECB）
	 * 
	 * @param key
	 *            3DES密钥，Base64编码
	 * @param inputStream
	 *            待解密的输入流
	 * @param outputStream
	 *            解密结果输出流
	 * @param decryptMethod
	 *            解密算法（未使用）
	 * @return 解密结果
	 * 
	 *@exception DecryptDataException
	 * @see #encryptDataStringKey(String, InputStream, OutputStream, long)
	 * @exception IOException
	 * 
	 */
	public boolean decryptData(String key, InputStream inputStream, OutputStream outputStream, long decryptMethod)
			throws DecryptDataException, IOException {
		CryptoUtil cryptoUtil = new CryptoUtil(applicationName);
		
		byte[] sKey = null;
		byte[] iv = new byte[8];
		for (int i = 0; i < 8; i++) {
			iv[i] = (byte) (i + 2);
		}
		sKey = Base64.getMimeDecoder().decode(key);
		// Stream counterpart of encryptDataStringKey(String, InputStream, OutputStream, long).
		// This method neither closes nor flushes the streams.
		boolean isSuccess = cryptoUtil.decryptData_3des_ecb(sKey, inputStream, outputStream);
		return isSuccess;
	}

    /**
	 * 对称加密文件
	 * 
	 * @param key
	 *            密钥，Base64编码
	 * @param inFile
	 *            待加密的文件
	 * @param outFile
	 *            加密结果输出文件
	 * @param encryptMethod
	 *            加密算法
	 * @return 加密结果
	 * 
	 *@exception EncryptDataException
	 *@exception Base64Exception
	 * @see #decryptFile(String, String, String, long)
	 * 
	 */
	public boolean encryptFile(String key, String inFile, String outFile, long encryptMethod) throws Base64Exception, EncryptDataException {
		Base64Util base64Util = new Base64Util(applicationName);
		FileUtil fileUtil = new FileUtil(applicationName);
		
		byte[] keybuf = base64Util.BJS_DecodeBase64(key);
		
		// The key is decoded from Base64, and encryptMethod goes to FileUtil together with a fixed
		// last argument of 1.
		boolean rv = fileUtil.BJS_SymmEncFile(inFile, outFile, keybuf, encryptMethod, 1L);
		return rv;
	}

	/**
	 * 对称解密文件
	 * 
	 * @param key
	 *            密钥，Base64编码
	 * @param inFile
	 *            待解密的文件
	 * @param outFile
	 *            解密结果输出文件
	 * @param encryptMethod
	 *            解密算法
	 * @return 解密结果
	 * 
	 *@exception DecryptDataException
	 *@exception Base64Exception
	 * @see #encryptFile(String, String, String, long)
	 * 
	 */
	public boolean decryptFile(String key, String inFile, String outFile, long encryptMethod) throws Base64Exception, DecryptDataException {
		Base64Util base64Util = new Base64Util(applicationName);
		FileUtil fileUtil = new FileUtil(applicationName);
		
		byte[] keybuf = base64Util.BJS_DecodeBase64(key);
		
		// Takes the same arguments as encryptFile, so a file is decrypted with the key and method
		// used to encrypt it.
		boolean rv = fileUtil.BJS_SymmDecFile(inFile, outFile, keybuf, encryptMethod, 1L);
		return rv;
	}

	/**
	 * 公钥加密(OAEP填充)
	 * 
	 * @param base64EncodeCert
	 *            加密用证书Base64
	 * @param inData
	 *            待加密的数据
	 * @return String 加密结果
	 * 
	 *@exception Base64Exception
	 * @exception GetCertInfoException
	 * @exception RsaEncryptException
	 * @see #priKeyDecrypt_OAEP(String)
	 * @see #pubKeyEncrypt_OAEP(String, byte[])
	 * 
	 */
	public String pubKeyEncrypt_OAEP(String base64EncodeCert, String inData)
			throws Base64Exception, GetCertInfoException, RsaEncryptException {
		Base64Util base64Util = new Base64Util(applicationName);
		RsaUtil rsaUtil = new RsaUtil(applicationName);
		
		byte[] certbuf = base64Util.BJS_DecodeBase64(base64EncodeCert);
		// The text is turned into bytes with the platform default charset before encryption.
		String sdata = rsaUtil.BJK_RsaEncrypt_OAEP(inData.getBytes(), certbuf);
		return sdata;
	}

	/**
	 * 公钥加密(OAEP填充)
	 * 
	 * @param base64EncodeCert
	 *            加密用证书Base64
	 * @param inData
	 *            待加密的数据
	 * @return String 加密结果
	 * 
	 *@exception Base64Exception
	 * @exception GetCertInfoException
	 * @exception RsaEncryptException
	 * @see #priKeyDecrypt_OAEP(String)
	 * @see #pubKeyEncrypt_OAEP(String, String)
	 * 
	 */
	public String pubKeyEncrypt_OAEP(String base64EncodeCert, byte[] inData)
			throws Base64Exception, GetCertInfoException, RsaEncryptException {
		Base64Util base64Util = new Base64Util(applicationName);
		RsaUtil rsaUtil = new RsaUtil(applicationName);
		
		byte[] certbuf = base64Util.BJS_DecodeBase64(base64EncodeCert);
		// Byte form: the Base64 certificate is decoded to DER for RsaUtil.
		String sdata = rsaUtil.BJK_RsaEncrypt_OAEP(inData, certbuf);
		return sdata;
	}

	/**
	 * 公钥加密（RSA或SM2证书）
	 * 
	 * @param certBuf
	 *            加密用证书DER编码
	 * @param inData
	 *            待加密的数据
	 * @return byte[] 加密结果
	 * 
	 *@exception Base64Exception
	 * @exception GetCertInfoException
	 * @exception RsaEncryptException
	 * @see #priKeyDecrypt(byte[])
	 * 
	 */
	public byte[] pubKeyEncrypt(byte[] certBuf, byte[] inData) throws Base64Exception, GetCertInfoException, RsaEncryptException {
		CertificateUtil certUtil = new CertificateUtil(applicationName);
		String certType = certUtil.BJC_GetBasicCertInfo(certBuf, 31L);
		byte[] enData = null;
		// Modes 6 and 7 encrypt through the device classes: WrapCard set to 7 for SM2 and Card for
		// RSA. Modes 4 and 8 use WrapCard set to 8 for SM2 and RsaUtil for RSA. Any other mode, or
		// a certificate type other than ECC or RSA, returns null.
		if(m_Iinitmodel==6 || m_Iinitmodel==7){
			if("ECC".equals(certType)){
				try {
					CertificateUtil certU = new CertificateUtil(applicationName);
					X509CertificateStructure strcCert = certU.getX509CertStrc(certBuf);
					WrapCard wCard = new WrapCard(7);
					enData = wCard.sm2Encrypt(strcCert, inData);
				} catch (Exception e) {
					// SM2 failures are logged and give null rather than an exception.
					errorlog("Exception in sm2 encrypt !", e);
					return null;
				}
			}else if("RSA".equals(certType)){
				Card card = Card.getInstance();
				// For RSA on the card, the public key is read as certificate item 30 in Base64 and
				// decoded before use.
				String publicKey = certUtil.BJC_GetBasicCertInfo(certBuf, 30L);
				Base64Util base64Util = new Base64Util(applicationName);
				enData = card.rsaExternalEncrypt(base64Util.BJS_DecodeBase64(publicKey), inData);
			}
		} else if(m_Iinitmodel==4 || m_Iinitmodel==8){
			if("ECC".equals(certType)){
				try {
					CertificateUtil certU = new CertificateUtil(applicationName);
					X509CertificateStructure strcCert = certU.getX509CertStrc(certBuf);
					WrapCard wCard = new WrapCard(8);
					enData = wCard.sm2Encrypt(strcCert, inData);
				} catch (Exception e) {
					errorlog("Exception in sm2 encrypt !", e);
					return null;
				}
			}else if("RSA".equals(certType)){
				RsaUtil rsaUtil = new RsaUtil(applicationName);
				enData = rsaUtil.BJK_RsaEncrypt(inData, certBuf);
			}
		}
		return enData;
	}
	
	/**
	 * 私钥解密
	 * 
	 * @param encryptedData
	 *            待解密的数据
	 * @return byte[] 解密结果
	 * 
	 *@exception Base64Exception
	 * @exception RsaDecryptException
	 * @see #pubKeyEncrypt(byte[], byte[])
	 * 
	 */
	public byte[] priKeyDecrypt(byte[] encryptedData) throws Base64Exception, RsaDecryptException {
		byte[] outData = null;
		// The decryption key follows the mode: the SM2 key bytes in modes 7 and 8, RsaUtil given
		// every key form in mode 4, and the card with the encoded JKS key in mode 6. Other modes
		// return null. The groups differ from pubKeyEncrypt, which pairs mode 6 with 7 and mode 4
		// with 8.
		if(m_Iinitmodel==7 || m_Iinitmodel==8){
			try {
				WrapCard wCard = new WrapCard(m_Iinitmodel);
				outData = wCard.sm2Decrypt(privateKeyByte , encryptedData);
			} catch (Exception e) {
				errorlog("Exception in sm2 decrypt !", e);
				return null;
			}
		} else if(m_Iinitmodel==4){
			RsaUtil rsaUtil = new RsaUtil(applicationName);
			outData = rsaUtil.BJK_RsaDecrypt(encryptedData, m_Iinitmodel, m_keyType, m_container, m_encryptPfx, privateKey, p11Impl);
		} else if(m_Iinitmodel==6){
			Card card = Card.getInstance();
			outData = card.rsaExternalDecrypt(privateKeyByte, encryptedData);
		} 
		return outData;
	}

	/**
	 * 私钥解密(OAEP填充)
	 * 
	 * @param inData
	 *            待解密的数据Base64
	 * @return String 解密结果
	 * 
	 *@exception Base64Exception
	 * @exception RsaDecryptException
	 * @see #pubKeyEncrypt_OAEP(String, String)
	 * @see #pubKeyEncrypt_OAEP(String, byte[])
	 * 
	 */
	public String priKeyDecrypt_OAEP(String inData) throws Base64Exception, RsaDecryptException {
		RsaUtil rsaUtil = new RsaUtil(applicationName);
		// inData is Base64 ciphertext. RsaUtil receives every key form with the mode and picks the
		// one to use.
		String sdata = rsaUtil.BJK_RsaDecrypt_OAEP(inData, m_Iinitmodel, m_keyType, m_container, m_encryptPfx, privateKey, p11Impl);
		return sdata;
	}

	/**
	 * 对文件列表和字符串列表 进行hash
	 * 
	 * @param fileList
	 *            文件列表
	 * @param stringList
	 *            字符串列表
	 * @param signMethod
	 *            hash算法
	 * @return byte[] result hash之后的结果
	 * @exception NoSuchAlgorithmException
	 */
	public byte[] hashAll(ArrayList fileList, ArrayList stringList, long signMethod)
			throws NoSuchAlgorithmException {
		HashUtil hu = new HashUtil(applicationName);
		
		// HashUtil combines the files and strings into one digest by its own rule. verifySignAll
		// and getTotalTsReq both rebuild the digest through this method.
		byte[] hashValue = hu.hashAll(fileList, stringList, signMethod);
		
		return hashValue;
	}

	/**
	 * 对递交的文件列表和字符串列表按照一定的规则进行哈希，然后验签
	 * 
	 * @param fileList
	 *            文件列表
	 * @param stringList
	 *            字符串列表
	 * @param base64EncodeCert
	 *            验签用证书
	 * @param signValue
	 *            签名值的base64
	 * @param signMethod
	 *            签名算法
	 * @return boolean result 验签结果是否验证通过
	 * @exception Base64Exception
	 * @exception GetCertInfoException
	 * @exception NoSuchAlgorithmException
	 */
	public boolean verifySignAll(ArrayList fileList, ArrayList stringList,
			String base64EncodeCert, String signValue, long signMethod)
			throws Base64Exception, GetCertInfoException, NoSuchAlgorithmException {
		Base64Util base64Util = new Base64Util(applicationName);
		RsaUtil rsaUtil = new RsaUtil(applicationName);
		
		byte[] hashbuf = hashAll(fileList, stringList, signMethod);

		byte[] certbuf = base64Util.BJS_DecodeBase64(base64EncodeCert);
		
		byte[] sginbuf = base64Util.BJS_DecodeBase64(signValue);
		
		// The combined digest is checked against the decoded signature by RsaUtil. No
		// certificate-type check is made before that call.
		boolean isSuccess = rsaUtil.BJK_RsaVerifyNoHash(hashbuf, sginbuf, certbuf, signMethod);

		return isSuccess;
	}

	/**
	 * 对递交的文件列表和字符串列表按照一定的规则进行哈希，然后进行时间戳请求
	 * 
	 * @param fileList
	 * @param stringList
	 * @param signMethod
	 *            哈希算法
	 * @return String 时间戳请求数据
	 * @exception TsException
	 * @exception Base64Exception
	 * @exception NoSuchAlgorithmException
	 */
	public String getTotalTsReq(ArrayList fileList, ArrayList stringList,
			long signMethod) throws TsException, Base64Exception,
			NoSuchAlgorithmException {
		TsUtil tsUtil = new TsUtil(applicationName);
		byte[] hashbuf = hashAll(fileList, stringList, signMethod);

		// The request covers the combined digest, its length is passed alongside, and signMethod
		// serves as both the hash code and the request code.
		String sdata = tsUtil.BJT_TSRequest(hashbuf, hashbuf.length, signMethod);
		return sdata;
	}

	/**
	 * 对数据进行P7类型的签名
	 * 
	 * @param inData
	 *            待签名的数据
	 * @param signMethod
	 *            签名算法
	 * @return String Base64编码的P7签名结果
	 * 
	 *@exception Pkcs7SignException
	 * 
	 */
	public String signDataPkcs7(byte[] inData, long signMethod) throws Pkcs7SignException  {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		
		// The true flag puts the original data inside the PKCS#7 result; signDataPkcs7_detach
		// passes false. The mode and every key form go to Pkcs7Util.
		byte[] p7signdata = pkcs7Util.BJE_Pkcs7Sign(inData, signMethod, m_Iinitmodel, m_signPfx, m_signCertBytes, m_keyType, m_container, privateKey, p11Impl, privateKeyByte, true, privateCrtKey);
		
		return base64Util.BJS_EncodeBase64(p7signdata);
	}
	
	/**
	 * 对数据进行P7类型的签名(Jit格式)
	 * 
	 * @param inData
	 *            待签名的数据
	 * @param signMethod
	 *            签名算法
	 * @param isAttach
	 *            签名结果是否包含原文
	 * @return String Base64编码的P7签名结果
	 * 
	 *@exception Pkcs7SignException
	 * 
	 */
	public String signDataPkcs7ForJit(byte[] inData, long signMethod,boolean isAttach) throws Pkcs7SignException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		
		// isAttach fills the flag position that the plain variants fix to true or false.
		byte[] p7signdata = pkcs7Util.BJE_Pkcs7SignForJit(inData, signMethod, m_Iinitmodel, m_signPfx, m_signCertBytes, m_keyType, m_container, privateKey, p11Impl, privateKeyByte, isAttach, privateCrtKey);
		return base64Util.BJS_EncodeBase64(p7signdata);
	}

	public byte[] signHashedDataPkcs7_detach(byte[] inData, long signMethod) throws Pkcs7SignException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		
		// inData is taken as an already hashed value and signed into a detached PKCS#7 with the
		// signing certificate and the CRT or raw key forms.
		byte[] p7signdataByte = pkcs7Util.signHashedDataByP7Detach(inData, m_Iinitmodel, m_signCertBytes, m_keyType, m_container, privateCrtKey, privateKeyByte);
		
		return p7signdataByte;
	}
	
	public byte[] signAttributePkcs7(byte[] inData, long signMethod) throws Pkcs7SignException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		
		// Signs inData as attributes with the server key through signAttributeP7, the same call
		// generatP7CounterSign uses.
		byte[] p7signdataByte = pkcs7Util.signAttributeP7(inData, m_Iinitmodel, m_signCertBytes, m_keyType, m_container, privateKey, privateKeyByte, privateCrtKey);
		
		return p7signdataByte;
	}
	
	/**
	 * 对数据进行P7类型的签名，签名结果不包含原文
	 * 
	 * @param inData
	 *            待签名的数据
	 * @param signMethod
	 *            签名算法
	 * @return String Base64编码的P7签名结果(不包含原文)
	 * 
	 *@exception Pkcs7SignException
	 * 
	 */
	public String signDataPkcs7_detach(byte[] inData, long signMethod) throws Pkcs7SignException  {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		
		// Detached form: the original data is left out, so a verifier must supply it separately.
		byte[] p7signdataByte = pkcs7Util.BJE_Pkcs7Sign(inData, signMethod, m_Iinitmodel, m_signPfx, m_signCertBytes, m_keyType, m_container, privateKey, p11Impl, privateKeyByte, false, privateCrtKey);
		
		String p7signdata = base64Util.BJS_EncodeBase64(p7signdataByte);
		
		return p7signdata;
	}

	/**
	 * 对文件进行P7类型的签名
	 * 
	 * @param sFilePath
	 *            待签名的文件路径
	 * @param signMethod
	 *            签名算法
	 * @return String P7签名结果
	 * 
	 *@exception Pkcs7SignException
	 * @see #verifySignedP7Data_file_detach(String, String)
	 * 
	 */
	public String signDataPkcs7_file_detach(String sFilePath, long signMethod) throws Pkcs7SignException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		
		// File form: Pkcs7Util reads the file at sFilePath and returns its own string form of the
		// detached signature.
		String p7signdata = pkcs7Util.BJE_Pkcs7Sign_file_detach(sFilePath, signMethod, m_Iinitmodel, m_signPfx, m_signCertBytes, m_keyType, m_container, privateKey, p11Impl, privateKeyByte);

		return p7signdata;
	}

	/**
	 * 对数据进行P7类型的签名
	 * 
	 * @param inData
	 *            待签名的数据的Base64编码
	 * @param signMethod
	 *            签名算法
	 * @return String Base64编码的P7签名结果
	 *@exception Base64Exception
	 * 
	 *@exception Pkcs7SignException
	 * @see #signDataPkcs7(byte[], long)
	 * 
	 */
	public String signDataPkcs7Base64(String inData, long signMethod)
			throws Base64Exception, Pkcs7SignException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		
		// inData is decoded from Base64 first, then signed with the original attached, as in
		// signDataPkcs7.
		byte[] conbuf = base64Util.BJS_DecodeBase64(inData);
		
		byte[] p7signdata = pkcs7Util.BJE_Pkcs7Sign(conbuf, signMethod, m_Iinitmodel, m_signPfx, m_signCertBytes, m_keyType, m_container, privateKey, p11Impl, privateKeyByte, true, privateCrtKey);
		return base64Util.BJS_EncodeBase64(p7signdata);
	}

	/**
	 * 验证P7签名，原文包含在签名数据中
	 * 
	 * @param pkcs7SignData
	 * 
	 * @return boolean 验签是否通过
	 *@exception Pkcs7VerifySignException
	 * @see #signDataPkcs7(byte[], long)
	 * 
	 */
	public boolean verifySignedDataPkcs7(byte[] pkcs7SignData) throws Pkcs7VerifySignException{
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		
		// A null original means the content is taken from inside the attached signature.
		boolean isSuccess = pkcs7Util.BJE_Pkcs7Verify(null, pkcs7SignData);
		
		return isSuccess;
	}
	
	/**
	 * 验证P7签名，原文包含在签名数据中
	 * 
	 * @param pkcs7SignData
	 * 
	 * @return boolean 验签是否通过
	 *@exception Pkcs7VerifySignException
	 * @see #signDataPkcs7(byte[], long)
	 * 
	 */
	public boolean verifySignedDataPkcs7(String pkcs7SignData) throws Pkcs7VerifySignException  {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		
		boolean isSuccess = false;
		// Same check as the byte overload, with the signature given as a String.
		isSuccess = pkcs7Util.BJE_Pkcs7Verify(null, pkcs7SignData);
		
		return isSuccess;
	}
	
	/**
	 * 验证P7类验签，不带原文，但返回签名证书
	 * 
	 * @param inData
	 *            原文数据
	 * @param pkcs7SignData
	 *            P7不带原文验签数据
	 * @return String Base64编码的签名证书
	 *@exception Pkcs7VerifySignException
	 * @see #signDataPkcs7_detach(byte[], long)
	 * 
	 */
	public String verifySignedP7Data_detach(byte[] inData, String pkcs7SignData) throws Pkcs7VerifySignException{
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		
		// Verifies the signature and extracts the signer in one call. The DER signer certificate
		// is returned Base64-encoded.
		byte[] signCert = pkcs7Util.BJE_Pkcs7Verify_reCert(inData, pkcs7SignData);
		return base64Util.BJS_EncodeBase64(signCert);
	}
	
	/**
	 * 验证P7类验签(Jit格式)，不带原文，但返回签名证书
	 * 
	 * @param inData
	 *            原文数据
	 * @param pkcs7SignData
	 *            P7不带原文验签数据
	 * @return String Base64编码的签名证书
	 *@exception Pkcs7VerifySignException
	 * @see #signDataPkcs7ForJit(byte[], long, boolean)
	 * 
	 */
	public String verifySignedDataPkcs7_detach_ForJit(byte[] inData, String pkcs7SignData) throws Pkcs7VerifySignException{
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		
		// Jit-format counterpart of verifySignedP7Data_detach.
		byte[] signCert = pkcs7Util.BJE_Pkcs7Verify_reCert_ForJit(inData, pkcs7SignData);
		return base64Util.BJS_EncodeBase64(signCert);
	}
	
	/**
	 * 验证P7类验签(hash)，不带原文，但返回签名证书
	 * 
	 * @param inData
	 *            hash过的原文数据
	 * @param pkcs7SignData
	 *            P7不带原文验签数据
	 * @return String 验过签的签名证书
	 *@exception Pkcs7VerifySignException
	 * 
	 */
	public String verifySignedP7Data_detach_hash(byte[] inData, String pkcs7SignData) throws Pkcs7VerifySignException{
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		
		// inData is the digest rather than the data. The certificate string comes back from
		// Pkcs7Util without being re-encoded here.
		String cert = pkcs7Util.BJE_Pkcs7Verify_byHash_reCert(inData, pkcs7SignData);
		return cert;
	}
	
	/**
	 * 验证P7类验签(hash)，不带原文，但返回签名证书
	 * 
	 * @param inData
	 *            hash过的原文数据
	 * @param pkcs7SignData
	 *            P7不带原文验签数据
	 * @return String 验过签的签名证书
	 *@exception Pkcs7VerifySignException
	 * 
	 */
	public String verifySignedP7Data_detach_hash(byte[] inData, byte[] pkcs7SignData) throws Pkcs7VerifySignException{
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		
		// Byte-array signature overload of the same call.
		String cert = pkcs7Util.BJE_Pkcs7Verify_byHash_reCert(inData, pkcs7SignData);
		return cert;
	}
	
	/**
	 * 验证P7类验签(hash)，不带原文，但返回签名证书
	 * 
	 * @param inData
	 *            hash过的原文数据
	 * @param pkcs7SignData
	 *            P7不带原文验签数据
	 * @return String 验过签的签名证书
	 *@exception Pkcs7VerifySignException
	 * 
	 */
	public String verifySignedDataPkcs7_detach_hash_ForCPIC(byte[] inData, byte[] pkcs7SignData) throws Pkcs7VerifySignException{
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		
		// Same check, made through the CPIC variant in Pkcs7Util.
		String cert = pkcs7Util.BJE_Pkcs7Verify_byHash_reCertForCPIC(inData, pkcs7SignData);
		return cert;
	}
	
	/**
	 * 验证P7类验签，文件签名
	 * 
	 * @param sFilePath
	 *            原文文件路径
	 * @param pkcs7SignData
	 *            P7不带原文验签数据
	 * @return boolean 验签结果
	 *@exception Pkcs7VerifySignException
	 * @see #signDataPkcs7_file_detach(String, long)
	 * 
	 */
	public boolean verifySignedP7Data_file_detach(String sFilePath, String pkcs7SignData) throws Pkcs7VerifySignException{
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		
		// File counterpart: the original is read from sFilePath.
		boolean isSuccess = pkcs7Util.BJE_Pkcs7_file_Verify(sFilePath, pkcs7SignData);

		return isSuccess;
	}

	/**
	 * 使用P7包络数字信封对数据进行加密
	 * 
	 * @param base64EncodeCert
	 *            加密用证书的Base64编码
	 * @param inData
	 *            待加密的数据
	 * @param encryptMethod
	 *            加密算法（RSA证书时使用）
	 * @return 加密完成的数字信封的DER编码
	 * 
	 *@exception Pkcs7EncodeEnvelopeException
	 * @see #decodeP7EnvelopedData(byte[])
	 * 
	 */
	public byte[] encodeP7EnvelopedData(String base64EncodeCert, byte[] inData, long encryptMethod)
			throws Pkcs7EncodeEnvelopeException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		CertificateUtil certUtil = new CertificateUtil(applicationName);

		byte[] derCert = base64Util.BJS_DecodeBase64(base64EncodeCert);
		// The recipient certificate type picks the envelope: ECC builds an SM2 envelope, and
		// anything else an RSA envelope using encryptMethod.
		String certType = certUtil.BJC_GetBasicCertInfo(derCert, 31L);
		byte[] p7DataByte = null;
		if("ECC".endsWith(certType)){
			p7DataByte =  pkcs7Util.pkcs7EncodeEnvelope_sm2(inData, derCert);
		}else{
			p7DataByte =  pkcs7Util.BJE_Pkcs7EncodeEnvelope(inData, derCert, encryptMethod);
		}
		return p7DataByte;
	}
	
	/**
	 * 使用P7包络数字信封对数据进行加密(Jit格式)
	 * 
	 * @param base64EncodeCert
	 *            加密用证书的Base64编码
	 * @param inData
	 *            待加密的数据
	 * @param encryptMethod
	 *            加密算法（RSA证书时使用）
	 * @return 加密完成的数字信封的DER编码
	 * 
	 *@exception Pkcs7EncodeEnvelopeException
	 * @see #decodeP7EnvelopedData4Jit(byte[])
	 * 
	 */
	public byte[] encodeP7EnvelopedData4Jit(String base64EncodeCert, byte[] inData, long encryptMethod)
			throws Pkcs7EncodeEnvelopeException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		CertificateUtil certUtil = new CertificateUtil(applicationName);
		
		byte[] derCert = base64Util.BJS_DecodeBase64(base64EncodeCert);
		String certType = certUtil.BJC_GetBasicCertInfo(derCert, 31L);
		byte[] p7DataByte = null;
		// Same routing as encodeP7EnvelopedData, using the Jit SM2 envelope format for ECC.
		if("ECC".endsWith(certType)){
			p7DataByte =  pkcs7Util.pkcs7EncodeEnvelope_sm24Jit(inData, derCert);
		}else{
			p7DataByte =  pkcs7Util.BJE_Pkcs7EncodeEnvelope(inData, derCert, encryptMethod);
		}
		return p7DataByte;
	}

	/**
	 * 使用DER编码的P7 Data解密数字信封
	 * 
	 * @param inData
	 *            带加密数字信封的DER编码
	 * @return byte[] 解密完成的数据
	 * 
	 *@exception Pkcs7DecodeEnvelopeException
	 * @see #encodeP7EnvelopedData(String, byte[], long)
	 * 
	 */
	public byte[] decodeP7EnvelopedData(byte[] inData) throws Pkcs7DecodeEnvelopeException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		
		byte[] outData = null;
		// Opens the envelope with this engine's encryption key. Modes 7 and 8 use the SM2 key
		// bytes; other modes use the PFX, JKS key or PKCS#11 bridge according to the mode.
		// initP7Cert relies on this method to open the trust file.
		if(m_Iinitmodel==7 || m_Iinitmodel==8){
			outData =  pkcs7Util.pkcs7DecodeEnvelope_sm2(inData, privateKeyByte, m_encryptCertBytes);
		}else{
			outData =  pkcs7Util.BJE_Pkcs7DecodeEnvelope(inData, m_Iinitmodel, m_encryptPfx,  m_keyType, m_container, privateKey, p11Impl, m_encryptCertBytes);
		}
		return outData;
	}

	/**
	 * 使用DER编码的P7 Data解密数字信封(Jit格式)
	 * 
	 * @param inData
	 *            带加密数字信封的DER编码
	 * @return byte[] 解密完成的数据
	 * 
	 *@exception Pkcs7DecodeEnvelopeException
	 * @see #encodeP7EnvelopedData4Jit(String, byte[], long)
	 * 
	 */
	public byte[] decodeP7EnvelopedData4Jit(byte[] inData) throws Pkcs7DecodeEnvelopeException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		
		byte[] outData = null;
		if(m_Iinitmodel==7 || m_Iinitmodel==8){
			// Jit counterpart; the envelope must have been made for this engine's encryption
			// certificate.
			outData =  pkcs7Util.pkcs7DecodeEnvelope_sm24Jit(inData, privateKeyByte, m_encryptCertBytes);
		}else{
			outData =  pkcs7Util.BJE_Pkcs7DecodeEnvelope(inData, m_Iinitmodel, m_encryptPfx,  m_keyType, m_container, privateKey, p11Impl, m_encryptCertBytes);
		}
		return outData;
	}
	
	/**
	 * Signs with the server signing key and envelopes for the Base64 recipient certificate in one
	 * PKCS#7 structure. Modes 7 and 8 take the SM2 path with the key bytes.
	 */
	public String encodeP7SignAndEnvelopData(String base64EncodeCert, byte[] inData)
		throws Base64Exception, Pkcs7EncodeException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		
		byte[] certbuf = base64Util.BJS_DecodeBase64(base64EncodeCert);
		
		String p7SignAndEnvData = null;
		if(m_Iinitmodel==7 || m_Iinitmodel==8){
			p7SignAndEnvData =  pkcs7Util.BJE_Pkcs7EncodeSignAndEnvelope_SM2(inData, m_signCertBytes, privateKeyByte, certbuf);
		}else{
			p7SignAndEnvData =  pkcs7Util.BJE_Pkcs7EncodeSignAndEnvelope(inData, m_Iinitmodel, m_signCertBytes, m_keyType, m_container, privateKey, p11Impl, certbuf);
		}
		return p7SignAndEnvData;
	}

	/**
	 * Opens a sign-and-envelope structure addressed to this engine. The signing certificate, not
	 * the encryption certificate, is passed to Pkcs7Util here.
	 */
	public byte[] decodeP7SignAndEnvelopeData(String inData) throws Pkcs7DecodeException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		
		byte[] p7SignAndEnvData = null;
		if(m_Iinitmodel==7 || m_Iinitmodel==8){
			p7SignAndEnvData =  pkcs7Util.BJE_Pkcs7DecodeSignAndEnvelope_SM2(inData, privateKeyByte, m_signCertBytes);
		}else{
			p7SignAndEnvData =  pkcs7Util.BJE_Pkcs7DecodeSignAndEnvelope(inData, m_Iinitmodel, m_keyType, m_container, privateKey, p11Impl, m_signCertBytes);
		}
		return p7SignAndEnvData;
	}
	
	/**
	 * Takes the SM2 private key from the caller instead of the engine and uses the Jit SM2 format
	 * in every mode.
	 */
	public byte[] decodeP7SignAndEnvelopeData(byte[] prikey,String inData) throws Pkcs7DecodeException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		
		byte[] p7SignAndEnvData = null;
		p7SignAndEnvData =  pkcs7Util.BJE_Pkcs7DecodeSignAndEnvelope_SM2_Jit(inData, prikey, m_signCertBytes);
		return p7SignAndEnvData;
	}
	
	/**
	 * XML签名
	 * 
	 * @param inData
	 *            XML原文数据
	 * @param signMethod
	 *            签名算法
	 * @return String XML签名数据
	 * 
	 *@exception XmlSignException
	 */
	public String signDataXML(String inData, long signMethod) throws XmlSignException {
		XMLSignUtil xs = new XMLSignUtil(applicationName);
		
		// Passes the engine itself to XMLSignUtil, along with the mode and every key form.
		String ret = xs.BJX_SignedDataXML_Sign(this, inData, signMethod, m_Iinitmodel, m_signPfx, m_keyType, m_container, privateCrtKey, privateKey, p11Impl, privateKeyByte, purePrivateKey);
		
		return ret;
	}
	
	/**
	 * XML签名(0020规范)
	 * 
	 * @param inData	原文
	 * @param signMethod 签名算法
	 * 
	 * @return XML签名串
	 *  
	 *@exception XmlSignException 
	 */
	public String signDataXML0020(String inData, long signMethod) throws XmlSignException {
		XMLSignUtil xs = new XMLSignUtil(applicationName);
		
		// 0020 variant, with the same arguments as signDataXML.
		String ret = xs.BJX_SignedDataXML_Sign0020(this, inData, signMethod, m_Iinitmodel, m_signPfx, m_keyType, m_container, privateCrtKey, privateKey, p11Impl, privateKeyByte, purePrivateKey);
		
		return ret;
	}
	
	/**
	 * XML签名验证
	 * 
	 * @param inData
	 *            XML签名数据
	 * @param signMethod
	 *            签名算法
	 * @return boolean 验签是否通过
	 * 
	 *@exception XmlVerifySignException
	 */
	public boolean verifySignedDataXML(String inData, long signMethod) throws XmlVerifySignException {
		XMLSignUtil xs = new XMLSignUtil(applicationName);
		
		// Verification uses only the signed XML and signMethod, not the engine's key state.
		boolean ret = xs.BJX_SignedDataXML_Verify(inData, signMethod);
		
		return ret;
	}
	
	/**
	 * 验证XML签名(0020规范)
	 * 
	 *@param 		inData  XML签名串
	 *@param 		signMethod 签名算法
	 * 
	 *@return		true or false
	 * 
	 *@exception XmlVerifySignException
	 */
	public boolean verifySignedDataXML0020(String inData, long signMethod) throws XmlVerifySignException {
		XMLSignUtil xs = new XMLSignUtil(applicationName);
		
		// The 0020 verifier also receives the engine itself.
		boolean ret = xs.BJX_SignedDataXML_Verify0020(this, inData, signMethod);
		
		return ret;
	}

	public String getXMLSignatureInfo(String XMLSignedData, int type) throws GetXMLSignInfoException,JDOMException{
		XMLSignUtil xs = new XMLSignUtil(applicationName);
		
		// type selects which item of the XML signature XMLSignUtil returns.
		String ret = xs.BJX_getXMLSignatureInfo(XMLSignedData, type);
		
		return ret;
	}
	
	/**
	 * 生成时间戳请求
	 * 
	 * @param inData
	 *            请求数据
	 * @param hashMethod
	 *            哈希方式（未使用）
	 * @return String Base64编码的timestamprequest
	 *@exception Base64Exception
	 * @see #verifyTimeStamp0033(byte[], byte[])
	 *@exception HashException
	 * @exception TsException
	 * 
	 */
	public String createTimeStampRequest(byte[] inData, long hashMethod) throws HashException, TsException, Base64Exception  {
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		// Only the data and the engine mode go to TimeStampUtil, and the DER request comes back
		// Base64-encoded.
		byte[] tsRequest = tsUtil.createTimeStampRequest(inData, m_Iinitmodel);
		String tsReqStr = base64Util.BJS_EncodeBase64(tsRequest);
		return tsReqStr;
	}
	
	/**
	 * 生成时间戳请求
	 * 
	 * @param inData
	 *            请求数据
	 * @param isAttachCert
	 *            请求包是否使用证书
	 * @return byte[] timestamprequest(DER编码)
	 *@exception HashException
	 * @see {@link #verifyTimeStamp(byte[], byte[])}
	 * @see #verifyTimeStamp0033(byte[], byte[])
	 *             
	 */
	public byte[] createTimeStampRequest(byte[] inData, boolean isAttachCert) throws HashException {
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		
		// isAttachCert asks for the signer certificate in the request, and the raw DER request is
		// returned.
		byte[] tsRequest = tsUtil.createTimeStampRequest(inData, m_Iinitmodel, isAttachCert);
		
		return tsRequest;
	}
	
	/**
	 * 根据时间戳请求生成时间戳响应
	 * 
	 * @param inData
	 *            时间戳请求数据的Base64编码
	 * @param isAttachCert
	 *            响应中是否包含时间戳服务器的证书
	 * @return String Base64编码的时间戳响应
	 *
	 *@exception TsException
	 * @see #verifyTimeStamp(byte[], byte[])
	 * @see #verifyTimeStamp0033(byte[], byte[])
	 *             
	 */
	public String createTimeStampResponse(String inData, boolean isAttachCert) throws Base64Exception, TsException  {
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		Base64Util base64U = new Base64Util(applicationName);
		byte[] request = base64U.BJS_DecodeBase64(inData);
		// The Base64 request is decoded and answered with the server signing certificate and key
		// forms. The response is returned Base64-encoded.
		byte[] p7tsdata = tsUtil.timeStampResponseByRequest(request, isAttachCert, m_Iinitmodel, strcSignCert, privateKey, privateKeyByte, p11Impl);
		String tsBase64 = base64U.BJS_EncodeBase64(p7tsdata);
		return tsBase64;
	}

	/**
	 * 根据时间戳请求生成时间戳
	 * 
	 * @param tsRequest
	 *            DER编码的时间戳请求数据
	 * @return byte[] 时间戳数据
	 *@exception TsException
	 * @see #verifyTimeStamp(byte[], byte[])
	 * 
	 */
	public byte[] createTimeStamp(byte[] tsRequest) throws TsException {
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		// Raw DER request in, raw token out, signed with strcSignCert and the JKS or raw key form.
		byte[] timeStamp = tsUtil.timeStampResponseByRequest(tsRequest, m_Iinitmodel, strcSignCert, privateKey, privateKeyByte);
		return timeStamp;
	}
	
	/**
	 * 根据时间戳请求生成时间戳(规范0033)
	 * 
	 * @param tsRequest
	 *            DER编码的时间戳请求数据
	 * @return byte[] 时间戳数据
	 *@exception TsException
	 * @see #verifyTimeStamp0033(byte[], byte[])
	 * 
	 */
	public byte[] createTimeStamp0033(byte[] tsRequest) throws TsException {
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		// 0033 counterpart, with the same inputs as createTimeStamp.
		byte[] timeStamp = tsUtil.timeStampResponseByRequest0033(tsRequest, m_Iinitmodel, strcSignCert, privateKey, privateKeyByte);
		return timeStamp;
	}
	
	/**
	 * 根据数据原文生成时间戳响应
	 * 
	 * @param inData
	 *            原文
	 * @param isAttachCert	是否携带证书
	 * @return 时间戳响应
	 *
	 *@exception TsException
	 * @see #verifyTimeStamp(byte[], byte[])
	 * @see #verifyTimeStamp0033(byte[], byte[])
	 *             
	 */
	public String createTsRespByOriginalData(byte[] inData, boolean isAttachCert) throws Base64Exception, TsException  {
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		// TimeStampUtil builds the response from the original data itself. A fixed 0 is passed in
		// the position where other calls take a method code.
		String p7tsdata = tsUtil.timeStampResponse(inData, isAttachCert, 0L, m_Iinitmodel, strcSignCert, m_signPfx, m_signCertBytes, m_keyType, m_container, privateKey, privateKeyByte, p11Impl);
		return p7tsdata;
	}
	
	/**
	 * 根据原文hash生成分离P7与时间戳信息
	 * 
	 * @param hashedOriginalData 	原文Hash
	 * 
	 * @return byte[] P7与时间戳信息的分离包
	 * 
	 *@exception GeneralSecurityException
	 * @see #verifyP7DetachedAndTimeStampedData(byte[])
	 * @see #getP7DetachedAndTimeStampedDataInfo(byte[], int)
	 *             
	 */
	public byte[] createP7DetachedAndTimeStampedData(byte[] hashedOriginalData) throws GeneralSecurityException{
		Pkcs7Util p7Util = new Pkcs7Util(applicationName);
		
		// Uses only the signing certificate bytes and the JKS private key object.
		byte[] p7AndTs = p7Util.createP7DetachedAndTimeStampedData(hashedOriginalData, m_signCertBytes, privateKey);
		
		return p7AndTs;
	}
	
	/**
	 * 根据P7签名和原文hash生成分离P7与时间戳信息
	 * 
	 * @param p7sign			P7签名
	 * @param hashedOriginalData 	原文Hash
	 * 
	 * @return byte[] P7与时间戳信息的分离包
	 * 
	 *@exception GeneralSecurityException
	 * @see #verifyP7DetachedAndTimeStampedData(byte[])
	 * @see #getP7DetachedAndTimeStampedDataInfo(byte[], int)
	 *             
	 */
	public byte[] createP7DetachedAndTimeStampedData(byte[] p7sign, byte[] hashedOriginalData) throws GeneralSecurityException{
		Pkcs7Util p7Util = new Pkcs7Util(applicationName);
		
		// Adds a time stamp over hashedOriginalData to an existing PKCS#7 signature; no engine key
		// is passed.
		byte[] p7AndTs = p7Util.createP7DetachedAndTimeStampedData_ts(p7sign, hashedOriginalData);
		
		return p7AndTs;
	}
	
	/**
	 * 根据P7签名和时间戳blob生成分离包
	 * 
	 * @param p7sign		p7签名
	 * @param timeStamp	时间戳blob
	 * 
	 * @return byte[] P7与时间戳信息的分离包
	 * 
	 *@exception GeneralSecurityException
	 * @see #verifyP7DetachedAndTimeStampedData(byte[])
	 * @see #getP7DetachedAndTimeStampedDataInfo(byte[], int)
	 *             
	 */
	public byte[] generateP7DetachedByP7AndTimeStampedData(byte[] p7sign, byte[] timeStamp) throws GeneralSecurityException{
		Pkcs7Util p7Util = new Pkcs7Util(applicationName);
		
		// Combines a ready signature with a ready time stamp; no engine key is passed.
		byte[] p7AndTs = p7Util.generateP7DetachedByP7AndTimeStampedData(p7sign, timeStamp);
		
		return p7AndTs;
	}
	
	/**
	 * 验证P7签名与时间戳信息的合法性
	 * @param p7Byte
	 * @return
	 */
	public int verifyP7DetachedAndTimeStampedData(byte[] p7Byte){
		Pkcs7Util p7Util = new Pkcs7Util(applicationName);
		// The integer result comes unchanged from Pkcs7Util.
		int result = p7Util.verifyP7DetachedAndTimeStampedData(p7Byte);
		return result;
	}
	
	/**
	 * 解析P7与时间戳信息数据包
	 * @param p7Byte
	 * @param type 信息类型，取值1至5
	 * @return 对应信息，type超出范围时返回null
	 * @throws CertificateEncodingException 
	 */
	public String getP7DetachedAndTimeStampedDataInfo(byte[] p7Byte, int type) throws CertificateEncodingException, IOException{
		Pkcs7Util p7Util = new Pkcs7Util(applicationName);
		ArrayList infoList = p7Util.getP7DetachedAndTimeStampedDataInfo(p7Byte,m_Iinitmodel);
		// Types 1 to 5 map to list indexes 0 to 4; for example, type 3 returns infoList.get(2). A
		// list with fewer than five items throws IndexOutOfBoundsException for the higher types.
		if(type>=1&&type<6){
			return (String) infoList.get(type-1);
		}else{
			return null;
		}
	}

	/**
	 * 验证时间戳
	 * 
	 * @param content
	 *            原文
	 * @param tsResponseData
	 *            时间戳响应包
	 * @param cert
	 *           签名证书
	 * @param hashMethod
	 *            哈希类型（未使用）
	 * @return 验证是否通过
	 *@exception Base64Exception
	 * @exception TsException
	 * @exception HashException
	 * @see #createTimeStampRequest(byte[], long)
	 * @see #createTimeStampResponse(String, boolean)
	 * @see #getTimeStampInfo(String, int)
	 * 
	 */
	public boolean verifyTimeStamp(String content, String tsResponseData, byte[] cert, long hashMethod) throws Base64Exception, TsException, HashException {
		
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		
		// Passes the content, response, certificate and engine mode to TimeStampUtil.
		boolean isSuccess = tsUtil.verifyTimeStamp(content, tsResponseData, cert, m_Iinitmodel);
		
		return isSuccess;
	}
	
	/**
	 * 验证时间戳
	 * 
	 * @param timeStamp
	 *            时间戳blob
	 * @param cert
	 *            签名证书
	 * @return 验证是否通过
	 *@exception TsException
	 * 
	 */
	public boolean verifyTimeStamp(byte[] timeStamp, byte[] cert) throws TsException {
		
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		
		// Checks raw time-stamp bytes against a DER certificate.
		boolean isSuccess = tsUtil.verifyTimeStamp(timeStamp, cert, m_Iinitmodel);
		
		return isSuccess;
	}
	
	/**
	 * 验证时间戳(规范0033)
	 * 
	 * @param timeStamp
	 *            时间戳
	 * @param cert
	 *            签名证书
	 * @return 验证是否通过
	 *@exception TsException
	 * 
	 */
	public boolean verifyTimeStamp0033(byte[] timeStamp, byte[] cert) throws TsException {
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		// The 0033 form is first unwrapped into a time-stamp response by getTsResp, then checked
		// the same way as in verifyTimeStamp.
		byte[] ts = tsUtil.getTsResp(timeStamp);
		boolean isSuccess = tsUtil.verifyTimeStamp(ts, cert, m_Iinitmodel);
		
		return isSuccess;
	}

	/**
	 * 得到时间戳信息
	 * 
	 * @param tsResponseData      时间戳响应包
	 * @param type
	 *            要返回的信息的类型，取值1至5
	 * @return String type指定的相关信息
	 *@exception Base64Exception
	 * @exception TsException
	 * @exception ParseException
	 * @exception Pkcs7DecodeException
	 * @see #createTimeStampRequest(byte[], long)
	 * @see #verifyTimeStamp(String, String, byte[], long)
	 * @see #createTimeStampResponse(String, boolean)
	 * 
	 */
	public String getTimeStampInfo(String tsResponseData, int type) throws Base64Exception, TsException, ParseException, Pkcs7DecodeException {

		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		
		ArrayList infoList = tsUtil.getTimeStampInfo(tsResponseData,m_Iinitmodel);
		
		// Same 1-based mapping as getP7DetachedAndTimeStampedDataInfo; any other type returns
		// null.
		if(type>=1&&type<6){
			return (String) infoList.get(type-1);
		}
		return null;
	}
	
	/**
	 * 得到时间戳信息
	 * 
	 * @param tsResponseData      时间戳
	 * @param type
	 *            要返回的信息的类型，取值1至5
	 * @return 	type指定的相关信息
	 *@exception TsException
	 *           
	 */
	public String getTimeStampInfo(byte[] tsResponseData, int type) throws TsException{
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		
		ArrayList infoList = tsUtil.getTimeStampInfo(tsResponseData,m_Iinitmodel);
		
		// Byte-array overload of the same lookup and mapping.
		if(type>=1&&type<6){
			return (String) infoList.get(type-1);
		}
		return null;
	}
	
	/**
	 * 得到时间戳信息 (规范0033)
	 * 
	 * @param tsResponseData      时间戳
	 * @param type
	 *            要返回的信息的类型，取值1至6
	 * @return String type指定的相关信息
	 *@exception TsException
	 * 
	 */
	public String getTimeStampInfo0033(byte[] tsResponseData, int type) throws TsException{
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		
		// Unwrapped as in verifyTimeStamp0033. The 0033 list has six items, so type 6 is allowed
		// here.
		byte[] tsResp = tsUtil.getTsResp(tsResponseData);
		
		ArrayList infoList = tsUtil.getTimeStampInfo0033(tsResp,m_Iinitmodel);
		
		if(type>=1&&type<7){
			return (String) infoList.get(type-1);
		}
		
		return null;
	}

	/**
	 * 得到P7签名的信息
	 * 
	 * @param pkcs7SignData
	 *            P7 Data的Base64编码
	 * @param type
	 *            想要获得的信息种类：1-原文数据 2-签名证书(Base64) 3-签名值(Base64) 5-signed attributes
	 * @return String type指定的相关信息
	 *@exception Pkcs7DecodeException
	 * @see #signDataPkcs7(byte[], long)
	 * @see #signDataPkcs7_detach(byte[], long)
	 * 
	 */
	public String getP7SignDataInfo(String pkcs7SignData, int type) throws Pkcs7DecodeException {
		Base64Util base64Util = new Base64Util(applicationName);
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);

		byte[] p7SignedData = base64Util.BJS_DecodeBase64(pkcs7SignData);
		
		// The list holds the original data, signer certificate and signature value at indexes 0, 1
		// and 2. Type 4 falls to the last branch and returns null.
		ArrayList infoList = pkcs7Util.getP7SignDataInfo(p7SignedData);
		
		if(type==1){
			byte[] inData = (byte[])infoList.get(type-1);
			// The original bytes become text in the platform default charset.
			String origialData = new String(inData);
			return origialData;
		}else if(type==2){
			byte[] certCode = (byte[])infoList.get(type-1);
			String base64Cert = base64Util.BJS_EncodeBase64(certCode);
			return base64Cert;
		}else if(type==3){
			byte[] signValue = (byte[])infoList.get(type-1);
			String base64SignValue = base64Util.BJS_EncodeBase64(signValue);
			return base64SignValue;
		} else if(type==5){		// 如果P7串中有signed attribute，则返回signed attribute串
			String[] attrsStrings;
			try {
				// Signed attributes are read straight from the raw PKCS#7 bytes, not from
				// infoList. A parse failure becomes Pkcs7DecodeException carrying the same
				// message.
				attrsStrings = GetP7InfoUtil.getAttrsFromP7(p7SignedData);
			} catch (Exception e) {
				throw new Pkcs7DecodeException(e.getMessage());
			}
			// The array needs at least three items, and item 1 is returned, which may itself be
			// null.
			if(attrsStrings!=null&&attrsStrings.length>2){		// get attributes successfully
				return attrsStrings[1];
			}
			return null;
		} else{
			return null;
		}

	}
	
	/**
	 * 获取P7签名的信息
	 * 
	 * @param p7SignedData	P7 Data
	 * @param type	信息类型：1原文，2证书，3签名值，5signed attributes
	 * 
	 * @return byte[] 相关信息内容（字节）
	 * 
	 *@exception Pkcs7DecodeException
	 *           
	 */
	public byte[] getP7SignDataInfo(byte[] p7SignedData , int type) throws Pkcs7DecodeException{
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		ArrayList infoList = pkcs7Util.getP7SignDataInfo(p7SignedData);
		
		// Types 1 to 3 return the raw list items; for example, type 2 gives the DER signer
		// certificate.
		if(type>=1&&type<4){
			return (byte[])infoList.get(type-1);
		}else if(type==5) {		// 如果P7串中有signed attribute，则返回signed attribute串值
			String[] attrsStrings;
			try {
				attrsStrings = GetP7InfoUtil.getAttrsFromP7(p7SignedData);
			} catch (Exception e) {
				throw new Pkcs7DecodeException(e.getMessage());
			}
			// Here item 1 must also be non-null. It is returned as bytes in the default charset.
			if(attrsStrings!=null&&attrsStrings.length>2&&attrsStrings[1]!=null){		// get attributes successfully
				return attrsStrings[1].getBytes();
			}
			return null;
		} else{
			return null;
		}
		
	}

	public int getIinitmodel() {
		return m_Iinitmodel;
	}
	
	public String getProvider(){
		return m_provider;
	}
	
	public String getPrivateDll(){
		return m_privateDll;
	}

	public String getPassword() {
		// Returns the certificate password exactly as setAppValue read it.
		return m_password;
	}

	public byte[] getSignPfx() {
		return m_signPfx;
	}
	
	public byte[] getSignCertBytes() {
		return m_signCertBytes;
	}
	
	public String getSignCertString() throws Base64Exception {
		Base64Util base64Util = new Base64Util(applicationName);
		
		// Base64 of the signing certificate. With keyType 1 it equals getEncryptCertString, since
		// both use the same array.
		String cert = base64Util.BJS_EncodeBase64(m_signCertBytes);
		return cert;
	}
	
	public byte[] getEncryptCertBytes() {
		return m_encryptCertBytes;
	}
	
	public String getEncryptCertString() throws Base64Exception {
		Base64Util base64Util = new Base64Util(applicationName);
		
		String cert = base64Util.BJS_EncodeBase64(m_encryptCertBytes);
		return cert;
	}

	public String getKeyType() {
		return m_keyType;
	}
	
	public String getContainer() {
		return m_container;
	}

	public byte[] getEncryptPfx() {
		return m_encryptPfx;
	}
	
	public String getAllP7b(){
		// Decrypted trust text from the last initP7Cert that completed; null before that.
		return allP7b;
	}
	
	/**
	 * 生成密钥对
	 * 
	 * @param type		密钥类型：0：RSA密钥对，1：SM2密钥对
	 * @param length	RSA密钥长度
	 * 
	 * @return Object[] 生成的秘钥对，type为0时为[公钥, 私钥]，type为1时为[SM2密钥对]，其他type返回null
	 * @throws IOException
	 * 
	 */
	public Object[] generatorKeyPair(int type, int length) throws IOException{
		Object[] objs = null;
		KeyPairUtil keyPairUtil = new KeyPairUtil(applicationName);
		if(type==0){
			// KeyPairUtil keeps the generated pair, so generatorKeyPair must run before
			// getPublicKey and getPrivateKey read it.
			keyPairUtil.generatorKeyPair(length);
			objs = new Object[2];
			objs[0] = keyPairUtil.getPublicKey();
			objs[1] = keyPairUtil.getPrivateKey();
		}else if(type==1){
			objs = new Object[1];
			// The SM2 branch returns one DeviceKeyPair, and length plays no part for this type.
			objs[0] = keyPairUtil.generatorKeyPair_sm2();
		}
		// Any type other than 0 or 1 gives null.
		return objs;
	}
	
	/**
	 * 生成P7反签
	 * 
	 * @param inData P7签名
	 * @return P7（CounterSig）
	 * @throws Pkcs7SignException
	 * @throws Pkcs7DecodeException
	 * @throws HashException
	 * @throws IOException
	 * @throws InvalidKeyException
	 * @throws CertificateException
	 * @throws SecurityException
	 * @throws NoSuchProviderException
	 * @throws NoSuchAlgorithmException
	 */
	public byte[] generatP7CounterSign(byte[] inData)
			throws Pkcs7SignException, Pkcs7DecodeException, HashException,
			IOException, InvalidKeyException, CertificateException,
			SecurityException, NoSuchProviderException, NoSuchAlgorithmException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		
		//原签名信息
		ArrayList infoList = pkcs7Util.getP7SignDataInfo(inData);
		// Item 2 of the signature info is the original signer's signature value, the same item
		// getP7SignDataInfo returns for type 3.
		byte[] encryptDigest = (byte[])infoList.get(2);
		// That value is hashed the way signData hashes data, including the server certificate's Z
		// value in modes 7 and 8.
		byte[] hashedContent = hash_byte(encryptDigest,strcSignCert);
		// The digest is signed as attributes with the server key, and the result is merged into
		// the original PKCS#7 as a counter signature.
		byte[] counterSignData = pkcs7Util.signAttributeP7(hashedContent, m_Iinitmodel, m_signCertBytes, m_keyType, m_container, privateKey, privateKeyByte, privateCrtKey);
		byte[] p7CounterSignData = pkcs7Util.pkcs7CounterSign(inData, counterSignData, m_Iinitmodel,m_signCertBytes);
		return p7CounterSignData;
	}
	
	/**
	 * 验证P7反签
	 * 
	 * @param inData P7反签
	 * @return String 验证结果，验签不通过时的错误码：
	 *    数据格式错误：1301
	 *    原文数据错误：1304
	 *    验证签名错误：1310
	 *    证书链错误：1306
	 *    证书过期：1314
	 *    证书吊销：1316
	 * @throws Pkcs7DecodeException
	 * @throws CertificateException
	 * @throws Base64Exception
	 * @throws ValidateCertException
	 * @throws GetCertInfoException
	 * @throws HashException
	 * @throws IOException
	 * @throws ParseException
	 */
	public String verifyP7CounterSign(byte[] inData) throws Pkcs7DecodeException, CertificateException, Base64Exception, ValidateCertException, GetCertInfoException, HashException, IOException, ParseException{
		Base64Util base64Util = new Base64Util(applicationName);
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		
		// Pkcs7Util supplies the counter-signature details. If assembleCounterSignInfoList returns
		// null for them, the result is code 1304.
		Object[] infoList = pkcs7Util.getP7CounterSignDataInfo(inData);
		String preInfoList = SecurityUtil.getInstance().assembleCounterSignInfoList(infoList);
		if(preInfoList==null){
			return SecurityUtil.getInstance().jointVerifyCounterSignRetStr("counterSignature", 1304, null, false);
		}
		// A result of -1 is reported as 1310 and -2 as 1304. Any other value goes on to the
		// certificate checks.
		int retInt = pkcs7Util.verifyPkcs7CounterSign(infoList);
		if(retInt==-1){
			return SecurityUtil.getInstance().jointVerifyCounterSignRetStr("counterSignature", 1310, null, false);
		}else if(retInt==-2){
			return SecurityUtil.getInstance().jointVerifyCounterSignRetStr("counterSignature", 1304, null, false);
		}else{
			//逐个验证签名证书
			ArrayList certs = (ArrayList)infoList[0];
			// Starts at 0, so an empty certificate list leaves ret at 0 and is reported as
			// certFormat with code 1301.
			int ret = 0;
			for(int i=0;i<certs.size();i++){
				// The checks stop at the first certificate that does not return 1, and that
				// certificate's code decides the error below.
				ret = this.validateCert(base64Util.BJS_EncodeBase64((byte[])certs.get(i)));
				if(ret!=1){
					break;
				}
			}
			if(ret!=1){
				StringBuilder sb = new StringBuilder();
				int errorCode = 0;
				// Mapping: -1 gives certchain 1306, -2 gives certOverdue 1314, -3 or -4 give
				// certRevoke 1316, and anything else gives certFormat 1301.
				if(ret==-1){
					sb.append("certchain");
					errorCode = 1306;
				}else if(ret==-2){
					sb.append("certOverdue");
					errorCode = 1314;
				}else if(ret==-3||ret==-4){
					sb.append("certRevoke");
					errorCode = 1316;
				}else{
					sb.append("certFormat");
					errorCode = 1301;
				}
				return SecurityUtil.getInstance().jointVerifyCounterSignRetStr(sb.toString(), errorCode, null, false);
			}else{
				// Success returns code 1 together with the assembled information string.
				return SecurityUtil.getInstance().jointVerifyCounterSignRetStr(null, 1, preInfoList, true);
			}


		}
		
	}
	/**
	 * P1:时间戳请求（hash过的原文）
	 * P2:是否携带签名证书
	 * 
	 * 返回：时间戳请求（Hash过）
	 * */
	public byte[] createTimeStampRequestByHashedData(byte[] inData, boolean isAttachCert) throws TsException {
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		
		// inData must already be the digest. isAttachCert asks for the signer certificate in the
		// request.
		byte[] tsRequest = tsUtil.createTimeStampRequestByHashedData(inData, m_Iinitmodel, isAttachCert);
		
		return tsRequest;
	}
	
	public byte[] createTimeStampRequestByFile(String filePath, boolean isAttachCert) throws TsException {
		HashUtil hashUtil = new HashUtil(applicationName);
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		CertificateUtil certUtil = new CertificateUtil(applicationName);
		
		// The server signing certificate type, "RSA" or "ECC", picks the file hash algorithm.
		// verifyTimeStampByFile makes the same choice when it recomputes the digest.
		String algType = certUtil.BJC_GetBasicCertInfo(m_signCertBytes, 31L);
		byte[] fileHashBytes = hashUtil.hashFile(algType, filePath, null);
		
		byte[] tsRequest = tsUtil.createTimeStampRequestByHashedData(fileHashBytes, m_Iinitmodel, isAttachCert);
		
		return tsRequest;
	}
	
	/**
	 * P1:时间戳blob
	 * P2:文件路径
	 * 
	 * 返回：-1：时间戳不一致，-2：文件不一致，-3：签发证书错误，-4：时间戳验证不通过，-5：选用证书与时间戳证书不一致，-6：时间戳时间不正确，0：验证证书时出现异常，1：验证通过。
	 * 						
	 * */
	public int verifyTimeStampByFile(byte[] timeStamp, String inFile) throws TsException, ParseException {
		HashUtil hashUtil = new HashUtil(applicationName);
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		CertificateUtil certUtil = new CertificateUtil(applicationName);
		// Items used here: index 1 is the Base64 digest stored in the token, and index 2 is the
		// embedded certificate, null or empty when none was included.
		ArrayList timeStampInfoList = tsUtil.getTimeStampInfo(timeStamp, m_Iinitmodel);
		String base64OriHash = (String) timeStampInfoList.get(1);
		String cert = (String) timeStampInfoList.get(2);
		
		String algType = certUtil.BJC_GetBasicCertInfo(m_signCertBytes, 31L);
		// The file is hashed with the algorithm chosen from this engine's signing certificate
		// type, as createTimeStampRequestByFile does.
		byte[] fileHashBytes = hashUtil.hashFile(algType, inFile, null);
		String fileHash = base64Util.BJS_EncodeBase64(fileHashBytes);
		// Checks run in order: digest match (-2), then certificate and time checks in
		// verifyTimeCert, then the token signature (-1 on failure).
		if(!base64OriHash.equals(fileHash)){
			return -2;
		}
		
		// verifyTimeCert takes Base64 text and decodes it again before use.
		String base64TimeStamp = base64Util.BJS_EncodeBase64(timeStamp);
		int verifyCertRes = verifyTimeCert(base64TimeStamp);
		if(verifyCertRes != 1)
		{
			return verifyCertRes;
		}
		
		boolean isTimeStampPass = false;
		// Without an embedded certificate, the token is checked against this engine's own signing
		// certificate.
		if (cert != null && !cert.equals(""))
		{
			isTimeStampPass = tsUtil.verifyTimeStamp(timeStamp, base64Util.BJS_DecodeBase64(cert), m_Iinitmodel);
		}
		else
		{
			isTimeStampPass = tsUtil.verifyTimeStamp(timeStamp, m_signCertBytes, m_Iinitmodel);
		}
		if (isTimeStampPass)
		{
			return 1;   
		}
		else
		{
			return -1;
		}
	}
	
	private int verifyTimeCert(String timeStamp)
	{
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		CertificateUtil certUtil = new CertificateUtil(applicationName);
		
		try
		{
			// List items used here: index 0 is the time-stamp time in yyyyMMddHHmmss, index 2 the
			// certificate and index 3 the signer serial number.
			ArrayList timeStampInfoList = tsUtil.getTimeStampInfo(base64Util.BJS_DecodeBase64(timeStamp), m_Iinitmodel);
			String time = (String) timeStampInfoList.get(0);
			String cert = (String) timeStampInfoList.get(2);
			// With no certificate in the token, the serial number must equal that of this engine's
			// signing certificate (item 2), or -5 is returned. The engine's certificate is then
			// checked in its place.
			if(cert == null || cert.equals(""))
			{
				//时间戳中未携带证书时，按序列号比对本地签名证书
				String tsSerialNumber = (String) timeStampInfoList.get(3);
				String serialNumber = certUtil.BJC_GetBasicCertInfo(m_signCertBytes, 2L);
				if(!tsSerialNumber.equals(serialNumber))
				{
					return -5;
				}
				cert = base64Util.BJS_EncodeBase64(m_signCertBytes);
			}
			// The certificate validity dates, items 11 and 12, are parsed as yyyy/MM/dd, which
			// yields midnight at the start of each day.
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			DateFormat dateFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");
			String beforeDateStr = certUtil.BJC_GetBasicCertInfo(base64Util.BJS_DecodeBase64(cert), 11L);
			// A missing or empty validity date or time-stamp time returns -1.
			if(beforeDateStr == null || (beforeDateStr!=null && beforeDateStr.equals("")))
			{
				return -1;
			}
			Date beforeDate = dateFormat.parse(beforeDateStr);
			if(beforeDate == null)
			{
				return -1;
			}
			String afterDateStr = certUtil.BJC_GetBasicCertInfo(base64Util.BJS_DecodeBase64(cert), 12L);
			if(afterDateStr == null || (afterDateStr!=null && afterDateStr.equals("")))
			{
				return -1;
			}
			Date afterDate = dateFormat.parse(afterDateStr);
			if(afterDate == null)
			{
				return -1;
			}	
			if(time == null || (time!=null && time.equals("")))
			{
				return -1;
			}
			Date timeDate = dateFormat1.parse(time);
			if(timeDate == null)
			{
				return -1;
			}
			
			// Because notAfter is midnight at the start of its day, a time stamp made later on
			// that same day already counts as past expiry and returns -6. A time before notBefore
			// returns -4.
			if(timeDate.getTime() > afterDate.getTime()){
				return -6;
			}
			if(timeDate.getTime() < beforeDate.getTime()){
				return -4;
			}
			// The certificate is then validated against this engine's trust and revocation data. A
			// result of -1 becomes -3, -5 becomes -4, 1 and -2 both pass as 1, and anything else
			// is -1.
			int validRes = this.validateCert(cert);
			debuglog("validCert result is "+validRes+"!");
			if(validRes == -1)
			{
				return -3;
			}
			if(validRes == -5)
			{
				return -4;
			}
			if(validRes == 1 || validRes == -2)
			{
				return 1;
			}
			return -1;
		}
		catch(Exception e)
		{
			// Any exception, a date parse failure included, is logged and ends in 0.
			errorlog("exception in verifyTimeCert,"+e);
			debuglog("exception in verifyTimeCert,"+e);
		}
		return 0;
	}
	
	public byte[] createTimeStampRequestByLargebinary(byte[] inData, boolean isAttachCert) throws TsException, IOException {
		// Null data returns null before any other work.
		if(inData == null){
			return null;
		}
		
		CertificateUtil certUtil = new CertificateUtil(applicationName);
		String algType = certUtil.BJC_GetBasicCertInfo(m_signCertBytes, 31L);
		
		InputStream inputStream = new ByteArrayInputStream(inData);
		HashUtil hashUtil = new HashUtil(applicationName);
		byte[] hashBytes = null;
		// The server signing certificate type picks the hash: "RSA" uses hashByInputStream and
		// "ECC" the SM3 stream hash. Any other type returns null.
		if("RSA".equals(algType)){
			hashBytes = hashUtil.hashByInputStream(inputStream);
		}else if("ECC".equals(algType)){
			hashBytes = hashUtil.sm3HashByInputStream(inputStream);
		}else{
			return null;
		}
		
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		// The request is built from that digest in the same way as
		// createTimeStampRequestByHashedData.
		byte[] tsRequest = tsUtil.createTimeStampRequestByHashedData(hashBytes, m_Iinitmodel, isAttachCert);
		return tsRequest;
	}
	
	public int verifyTimeStampByLargebinary(byte[] timeStamp, byte[] inData) throws TsException, IOException {
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		CertificateUtil certUtil = new CertificateUtil(applicationName);
		// Same steps and codes as verifyTimeStampByFile, with the data hashed from memory. An
		// unknown certificate type returns -1 before any check.
		ArrayList timeStampInfoList = tsUtil.getTimeStampInfo(timeStamp, m_Iinitmodel);
		String base64OriHash = (String) timeStampInfoList.get(1);
		String cert = (String) timeStampInfoList.get(2);
		
		String algType = certUtil.BJC_GetBasicCertInfo(m_signCertBytes, 31L);
		
		InputStream inputStream = new ByteArrayInputStream(inData);
		HashUtil hashUtil = new HashUtil(applicationName);
		byte[] hashBytes = null;
		if("RSA".equals(algType)){
			hashBytes = hashUtil.hashByInputStream(inputStream);
		}else if("ECC".equals(algType)){
			hashBytes = hashUtil.sm3HashByInputStream(inputStream);
		}else{
			return -1;
		}
		String hashStr = base64Util.BJS_EncodeBase64(hashBytes);
		// The recomputed digest must equal the one inside the token, compared as Base64 text.
		if(!base64OriHash.equals(hashStr)){
			return -2;
		}
		
		String base64TimeStamp = base64Util.BJS_EncodeBase64(timeStamp);
		int verifyCertRes = this.verifyTimeCert(base64TimeStamp);
		if(verifyCertRes != 1)
		{
			return verifyCertRes;
		}
		
		boolean isTimeStampPass = false;
		if (cert != null && !cert.equals(""))
		{
			isTimeStampPass = tsUtil.verifyTimeStamp(timeStamp, base64Util.BJS_DecodeBase64(cert), m_Iinitmodel);
		}
		else
		{
			isTimeStampPass = tsUtil.verifyTimeStamp(timeStamp, m_signCertBytes, m_Iinitmodel);
		}
		if (isTimeStampPass)
		{
			return 1;   
		}
		else
		{
			return -1;
		}
	}
	

	/**
	 * 生成P7反签
	 * 
	 * @param inData P7签名
	 * @param oids 签名属性JSON：属性OID→属性值DER的Base64
	 * @return 反签数据
	 * @throws Pkcs7SignException
	 * @throws Pkcs7DecodeException
	 * @throws HashException
	 * @throws IOException
	 * @throws SecurityException
	 * @throws GeneralSecurityException
	 */
	public byte[] generatP7CounterSignYbq(byte[] inData, String oids)
			throws Pkcs7SignException, Pkcs7DecodeException, HashException,
			IOException, SecurityException, GeneralSecurityException {
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		
		//原签名信息
		byte[] encryptDigest = pkcs7Util.getP7SignDataInfoR(inData);
		// Hashed without a Z value. verifyP7CounterSignYbq hashes the same bytes the same way, so
		// the two must stay in step.
		byte[] hashedContent = hash_byte(encryptDigest,null);
		// oids carries the extra signed attributes as JSON and is passed through with the server
		// key forms.
		byte[] counterSignData = pkcs7Util.signAttributeP7Ybq(hashedContent, oids, m_Iinitmodel, m_signCertBytes, m_keyType, m_container, privateKey, privateKeyByte);
		return counterSignData;
	}
	
	/**
	 * 验证P7反签
	 * 
	 * @param p7SignData 原P7签名
	 * @param counterSignData 反签数据
	 * @return String 验签结果
	 * @throws Pkcs7DecodeException
	 * @throws CertificateException
	 * @throws Base64Exception
	 * @throws ValidateCertException
	 * @throws GetCertInfoException
	 * @throws HashException
	 * @throws IOException
	 * @throws ParseException
	 * @throws Pkcs7VerifySignException
	 */
	public String verifyP7CounterSignYbq(byte[] p7SignData, byte[] counterSignData) throws Pkcs7DecodeException, CertificateException, Base64Exception, ValidateCertException, GetCertInfoException, HashException, IOException, ParseException, Pkcs7VerifySignException{
		Pkcs7Util pkcs7Util = new Pkcs7Util(applicationName);
		Base64Util base64Util = new Base64Util(applicationName);
		
		// Rebuilds from the original signature the same Z-less digest that generatP7CounterSignYbq
		// signed.
		byte[] encryptDigest = pkcs7Util.getP7SignDataInfoR(p7SignData);
		byte[] hashedContent = hash_byte(encryptDigest,null);
		String base64CounterSign = base64Util.BJS_EncodeBase64(counterSignData);
		// The counter signature is checked against that digest in Base64 form, and the result
		// string comes back from Pkcs7Util unchanged.
		String veryRet = pkcs7Util.BJE_Pkcs7TsVerify_byHash_reCert(hashedContent, base64CounterSign);
		
		return veryRet;
	}

	public byte[] getOriDateByTsRequest(byte[] tsRequest) throws TsException {
		TimeStampUtil tsUtil = new TimeStampUtil(applicationName);
		// Returns what TimeStampUtil extracts from the request for the engine mode.
		byte[] oriData = tsUtil.getOriDateByTsRequest(tsRequest, m_Iinitmodel);
		return oriData;
	}

	/**
	 * 生成密钥对，私钥按位取反后用签名证书公钥SM2加密
	 * 
	 * @param type		密钥类型：0：RSA密钥对，1：SM2密钥对
	 * @param length	RSA密钥长度（1024、2048、4096）
	 * 
	 * @return Object[] 生成的秘钥对[0]公钥、[1]加密后的私钥
	 * @throws IOException
	 * @throws ParameterNotSupportException 密钥长度或类型不在支持范围内
	 * 
	 */
	public Object[] generatorKeyPairForDZHT(int type, int length) throws IOException, ParameterNotSupportException{
		Object[] objs = null;
		KeyPairUtil keyPairUtil = new KeyPairUtil(applicationName);
		if(type==0){
			// Only 1024, 2048 and 4096 are accepted for RSA, and this check runs before any key is
			// generated.
			if(length!=1024&&length!=2048&&length!=4096){
				throw new ParameterNotSupportException("key length "+length+" is not supported!");
			}
			keyPairUtil.generatorKeyPair(length);
			objs = new Object[2];
			byte[] realPrivateKeyObjByte = keyPairUtil.getPrivateKey().getEncoded();
			byte[] tmpPri = new byte[realPrivateKeyObjByte.length];
			// Each byte is XORed with 0xff, flipping every bit; for example, 0x3A becomes 0xC5.
			// Applying the step twice gives the original back, which decryptPriForDZHT relies on.
			for (int i = 0; i < realPrivateKeyObjByte.length; i++) {
				// rr is sign-extended, so byte 0x80 becomes -128. The cast back to byte keeps only
				// the low eight bits, giving 0x7F.
				int rr = realPrivateKeyObjByte[i];
				int tmp = rr^0xff;
				tmpPri[i] = (byte)tmp;
			}
			// The server signing key must be an EC key by its algorithm OID. This needs
			// strcSignCert from initialApp, and the check runs after the RSA pair has already been
			// generated.
			boolean isSM2 = X9ObjectIdentifiers.id_ecPublicKey.equals(strcSignCert.getSubjectPublicKeyInfo().getAlgorithmId().getObjectId());
			if(!isSM2){
				throw new ParameterNotSupportException("The Default application "+applicationName+"is not SM2 application!");
			}
			byte[] enPri = null;
			try {
				WrapCard wCard = new WrapCard();
				// The inverted private key is encrypted to the server signing certificate. Any
				// failure becomes ParameterNotSupportException.
				enPri = wCard.sm2Encrypt(strcSignCert, tmpPri);
			} catch (Exception e) {
				throw new ParameterNotSupportException("sm2Encrypt fail!");
			}
			byte[] pubicKeyObjByte = keyPairUtil.getPublicKey().getEncoded();
			// Index 0 holds the encoded public key and index 1 the encrypted, inverted private
			// key.
			objs[0] = pubicKeyObjByte;
			objs[1] = enPri;
		}else if(type==1){
			objs = new Object[2];
			// SM2 branch: the raw private key from DeviceKeyPair is inverted the same way, and no
			// EC check is made on the server certificate here.
			DeviceKeyPair generatorKeyPair_sm2 = keyPairUtil.generatorKeyPair_sm2();
			byte[] realPrivateKeyObjByte = generatorKeyPair_sm2.getPrivateKey();
			byte[] tmpPri = new byte[realPrivateKeyObjByte.length];
			for (int i = 0; i < realPrivateKeyObjByte.length; i++) {
				int rr = realPrivateKeyObjByte[i];
				int tmp = rr^0xff;
				tmpPri[i] = (byte)tmp;
			}
			WrapCard wCard = new WrapCard();
			byte[] enPri = wCard.sm2Encrypt(strcSignCert, tmpPri);
			objs[0] = generatorKeyPair_sm2.getPublicKey();
			objs[1] = enPri;
		}else{
			// Any other type throws.
			throw new ParameterNotSupportException("type "+type+"is not supported!");
		}
		return objs;
	}
	
	
	/**
	 * 解密generatorKeyPairForDZHT生成的加密私钥
	 * 
	 * @param enPri 加密后的私钥
	 * 
	 * @return 解密后的私钥，解密失败返回null
	 * @throws IOException
	 * 
	 */
	public byte[] decryptPriForDZHT(byte[] enPri) throws IOException{
		byte[] deTmpPri = null;
		try {
			WrapCard wCard = new WrapCard();
			// Decrypts with privateKeyByte. This recovers the key only when those bytes belong to
			// the signing certificate used in generatorKeyPairForDZHT, as with keyType 1, where
			// signing and encryption share one certificate.
			deTmpPri = wCard.sm2Decrypt(privateKeyByte, enPri);
		} catch (Exception e) {
			// A decryption failure is logged and gives null.
			errorlog("Exception in sm2 decrypt !", e);
			return null;
		}
		byte[] realPri = new byte[deTmpPri.length];
		// Undoes the XOR inversion byte by byte, restoring the original private key bytes.
		for (int i = 0; i < deTmpPri.length; i++) {
			int rr = deTmpPri[i];
			int tmp = rr^0xff;
			realPri[i] = (byte)tmp;
		}
		return realPri;
	}


}
