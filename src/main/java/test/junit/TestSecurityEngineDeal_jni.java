/*
 * Exercises a security engine through JUnit 3 test methods, one per engine operation, with the
 * inputs read from a properties file. Before each test, setUp loads that file and asks the engine
 * factory for an instance bound to the configured application name, so the tests share two fields:
 * the loaded properties and the engine. Most tests either print an engine result for inspection or
 * run a round trip: sign then verify, encrypt then decrypt, split then recover, or request then
 * stamp then verify. Where there is an assertion, it is on the final boolean or on equality with
 * the original input.
 */
package test.junit;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.util.Properties;

import junit.framework.TestCase;

import xjyb.bjca.org.jdom.JDOMException;
import xjyb.cn.org.bjca.exception.AlgorithmNotFoundException;
import xjyb.cn.org.bjca.exception.Base64Exception;
import xjyb.cn.org.bjca.exception.DecryptDataException;
import xjyb.cn.org.bjca.exception.EncryptDataException;
import xjyb.cn.org.bjca.exception.GetCertInfoException;
import xjyb.cn.org.bjca.exception.GetXMLSignInfoException;
import xjyb.cn.org.bjca.exception.HashException;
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
import xjyb.cn.org.bjca.security.SecurityEngineDeal;
import xjyb.cn.org.bjca.utils.Base64Util;
import xjyb.org.bjca.jce.exception.EncryptAlgException;
import xjyb.org.bjca.jce.exception.EncryptKeyException;
import xjyb.org.bjca.jce.exception.WriteEnvDataException;

/**
 * JUnit 3 runs each public no-argument method whose name starts with "test" on its own instance of
 * this class, so the engine field stays null and the properties stay empty until setUp fills them
 * for that instance.
 */
public class TestSecurityEngineDeal_jni extends TestCase{
	
	//定义对象 
	SecurityEngineDeal secEngineDeal =null;
	
	//创建Properties对象,获取配置文件中的配置信息
	Properties properties = new Properties();
	
	/**
	 * The properties path is relative, so it resolves against the process working directory; a run
	 * started elsewhere fails here with an IOException and no test body executes. The
	 * applicationName key must be present, because trim is called on the result of getProperty,
	 * which is null for a missing key.
	 */
	protected void setUp() throws Exception {
		//1.获取配置文件中的所有配置信息
		properties.load(new FileInputStream("src/test/junit/test_jni.properties"));
		
		//2.生成SecurityEngineDeal对象
		secEngineDeal = SecurityEngineDeal.getInstance(
				properties.getProperty("applicationName").trim());
	}

	/**
	 * Only delegates to the superclass; the engine and properties are left as they are, and the
	 * next test builds its own through setUp.
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Prints the runtime class of the engine returned by getInstance, and fails only if setUp left
	 * the field null.
	 */
	public void testGetInstance() {
		System.out.println(secEngineDeal.getClass().getName());
		assertNotNull(secEngineDeal);
	}

	/**
	 * The expected name is trimmed the same way setUp trims it before passing it to getInstance,
	 * so this checks that the engine reports back the name it was created with.
	 */
	public void testGetApplicationName() {
		//1.获得配置文件中的应用名
		String applicationName = properties.getProperty("applicationName").trim();
		
		//2.进行断言
		assertEquals("获得应用名出错", applicationName, 
				secEngineDeal.getApplicationName());
	}

	/**
	 * Unlike setUp, the property is not trimmed here, so the assertion compares the engine's
	 * stored name with the raw configured string, surrounding whitespace included.
	 */
	public void testSetApplicationName() {
		//1.获得配置文件中的应用名
		String applicationName = properties.getProperty("applicationName");
		
		//2.设置应用名
		secEngineDeal.setApplicationName(applicationName);
		
		//3.进行断言
		assertEquals("设置应用名出错",  applicationName, 
				secEngineDeal.getApplicationName());
	}

	public void testSetDebug() {
	}

	/**
	 * Round trip through the setter and getter; the setter declares AlgorithmNotFoundException, so
	 * if it throws for the configured signMethod value, the test ends before the assertion is
	 * reached.
	 */
	public void testSetSignMethod() throws AlgorithmNotFoundException {
		//1.获得配置文件中的签名算法
		String signMethod = properties.getProperty("signMethod");
		
		//2.设置签名算法
		secEngineDeal.setSignMethod(signMethod);
		
		//3.进行断言
		assertEquals("设置签名算法出错", signMethod, secEngineDeal.getSignMethod());
	}

	/**
	 * No setter is called, so this passes only when the engine's sign method, as set up by
	 * getInstance, equals the configured signMethod string exactly, with no trimming.
	 */
	public void testGetSignMethod() {
		//1.获得配置文件中的签名算法
		String signMethod = properties.getProperty("signMethod");
		
		//2.进行断言
		assertEquals("获得签名算法出错",  signMethod, secEngineDeal.getSignMethod());
	}

	/**
	 * Same pattern as the sign method check, against the encryptMethod key and the engine's
	 * encryption method.
	 */
	public void testGetEncryptMethod() {
		//1.获得配置文件中的加解密算法
		String encryptMethod = properties.getProperty("encryptMethod");
		
		//2.进行断言
		assertEquals("获得加解密算法出错", encryptMethod,secEngineDeal.getEncryptMethod());
	}

	/**
	 * Output only; the test fails just if the call throws.
	 */
	public void testGetServerCertificate() throws Base64Exception {
		String cert = secEngineDeal.getServerCertificate();
		System.out.println("当前应用的服务器的签名证书为: " + cert);
	}

	/**
	 * Passes the integer selector 1; elsewhere in this class the certificate from selector 1 is
	 * used as the recipient certificate for public-key encryption and PKCS#7 envelopes.
	 */
	public void testGetServerCertificateInt() throws Base64Exception {
		String cert = secEngineDeal.getServerCertificate(1);
		System.out.println("当前应用的服务器的签名证书为: " + cert);
	}

	public void testGenRandom() throws RandomNumberException, Base64Exception {
		String random = secEngineDeal.genRandom();
		System.out.println("生成的随机数为：" + random);	
	}

	/**
	 * Probes the lengths 0, 1 and 13, including the zero edge; nothing is asserted, so the printed
	 * values are the only record of how each length is handled.
	 */
	public void testGenRandomInt() throws RandomNumberException, Base64Exception {
		System.out.println("传入0，生成的随机数为: " + secEngineDeal.genRandom(0));
		System.out.println("传入1，生成的随机数为: " + secEngineDeal.genRandom(1));
		System.out.println("传入13，生成的随机数为: " + secEngineDeal.genRandom(13));
	}
	

	public void testGetCertInfo() throws Base64Exception, GetCertInfoException {
		// Nineteen labels, in the order of the info types 1 to 19 that getCertInfo is called with
		// below.
		String[] title = {"证书版本","证书序列号","摘要签名算法名称","证书发放者国家名","证书发放者组织名","证书发放者部门名",
				"证书发放者省州名","证书发放者通用名","证书发放者城市名","证书发放者EMAIL地址","证书有效期起始",
				"证书有效期截止","用户国家名","用户组织名","用户部门名","用户省州名","用户通用名","用户城市名","用户EMAIL地址"};
		
		String cert = secEngineDeal.getServerCertificate();
		// The loop runs i from 1 to 19 and reads title[i-1], so i = 1 prints the label at index 0
		// (certificate version) and i = 19 the label at index 18 (user email); raising the bound
		// past 19 without adding labels throws ArrayIndexOutOfBoundsException.
		for (int i=1;i<20; i++){
			System.out.println(title[i-1] + ": "+secEngineDeal.getCertInfo(cert, i));
		}
		
		// Out-of-range types on both sides, -1 and 50; whatever getCertInfo returns or throws for
		// them decides whether this test passes.
		System.out.println("测试获取证书信息，传入-1："+secEngineDeal.getCertInfo(cert, -1));
		System.out.println("测试获取证书信息，传入50："+secEngineDeal.getCertInfo(cert, 50));
	}

	/**
	 * The OID comes from the oid property; a missing key passes null on to getCertInfoByOid.
	 */
	public void testGetCertInfoByOid() throws Base64Exception, GetCertInfoException {
		String cert = secEngineDeal.getServerCertificate();
		String oid = properties.getProperty("oid");
		System.out.println("测试通过OID获取证书扩展信息："+
				secEngineDeal.getCertInfoByOid(cert, oid));
	}

	public void testValidateCert() throws CertificateException, Base64Exception,
			ValidateCertException, GetCertInfoException {

		// Validates the engine's own signing certificate and prints the result without asserting
		// on it.
		String cert = secEngineDeal.getServerCertificate();
		System.out.println(secEngineDeal.validateCert(cert));
	}

	public void testSignData() throws Base64Exception, HashException, RsaSignException {
		// Signs the configured signData string with the engine's key and prints both the text and
		// the signature.
		String signData = properties.getProperty("signData");
		System.out.println("签名原文为：" + signData);
		System.out.println("签名值为：" + secEngineDeal.signData(signData));	
	}

	/**
	 * Signs and verifies inside one expression: signData runs first to produce the signature, then
	 * verifySignedData checks it against the same text and the default server certificate, so the
	 * test passes only if that certificate matches the key signData used.
	 */
	public void testVerifySignedData() throws Base64Exception, HashException, 
			GetCertInfoException, VerifySignDataException, RsaSignException {
		
		//1.获得签名证书
		String cert = secEngineDeal.getServerCertificate();
		//2.获得要签名的String
		String signData = properties.getProperty("signData");
		
		//3.进行签名并验签
		assertTrue(secEngineDeal.verifySignedData(cert, signData, 
				secEngineDeal.signData(signData)));
	}

	public void testSignFile() throws HashException, RsaSignException, Base64Exception {
		// sign_path names a file on disk; signFile receives the path string, not the file
		// contents.
		String path = properties.getProperty("sign_path");
		System.out.println("待签名的文件路径为："+path);
		System.out.println("文件签名值为："+secEngineDeal.signFile(path));
	}

	/**
	 * Same round trip as for strings, but over the file at sign_path; verifySignedFile is given
	 * the same path and the signature just produced for it.
	 */
	public void testVerifySignedFile() throws Base64Exception, HashException, 
			GetCertInfoException, VerifySignDataException, RsaSignException{
		String cert = secEngineDeal.getServerCertificate();
		String path = properties.getProperty("sign_path");
		assertTrue(secEngineDeal.verifySignedFile(cert, path,
				secEngineDeal.signFile(path)));
	}

	/**
	 * The secret is a fresh random value from genRandom(8), so each run splits a different secret.
	 */
	public void testSecretSegment() throws SecretSegmentException,
			RandomNumberException, Base64Exception {
		//1.产生原始的秘密参数
		String secret = secEngineDeal.genRandom(8);
		
		//2.设定门限算法需要的相关所有配置信息
		int all_seq = Integer.parseInt(properties.getProperty("all_seg"));
		// The three threshold parameters come from all_seg, min_seg and req_n; Integer.parseInt
		// throws NumberFormatException if any key is missing or not a decimal integer, ending the
		// test before secretSegment is called.
		int min_seq = Integer.parseInt(properties.getProperty("min_seg"));
		int req_n = Integer.parseInt(properties.getProperty("req_n"));
		
		//3.使用门限算法对所产生的秘密参数进行拆分
		System.out.println("门限算法，拆分后的密码为："+
				secEngineDeal.secretSegment(secret, all_seq, min_seq, req_n));
	}

	/**
	 * Splits a fresh random secret and feeds the split output straight into secretRecovery; the
	 * secret before and after are printed but not compared, so the test fails only on an
	 * exception.
	 */
	public void testSecertRecovery() throws SecretRecoveryException,
			SecretSegmentException, RandomNumberException, Base64Exception {
		//1.产生原始的秘密参数
		String secret = secEngineDeal.genRandom(8);
		System.out.println("门限算法，拆分前的秘密为："+secret);
		
		//2.设定门限算法需要的相关所有配置信息
		int all_seq = Integer.parseInt(properties.getProperty("all_seg"));
		int min_seq = Integer.parseInt(properties.getProperty("min_seg"));
		int req_n = Integer.parseInt(properties.getProperty("req_n"));
				
		//3.使用门限算法对所产生的秘密参数进行拆分并将秘密恢复
		String re = secEngineDeal.secretRecovery(
				secEngineDeal.secretSegment(secret, all_seq, min_seq, req_n));
		
		//4.输出恢复后的秘密
		System.out.println("门限算法，恢复后的秘密为："+re);
	}

	public void testEncryptData() throws EncryptDataException, IOException, Base64Exception {
		// Key and plaintext both come from the properties, so the same key encrypts the same text
		// on every run.
		String key = properties.getProperty("data_symencry_key");
		String data = properties.getProperty("data_symencry_data");
		
		System.out.println("使用对称算法加密数据，密钥为: "+key);
		System.out.println("使用对称算法加密数据，待加密明文为："+data);
		System.out.println("使用对称算法加密数据，密文为："+secEngineDeal.encryptData(key, data));
	}

	public void testDecryptData() throws DecryptDataException, Base64Exception, 
			IOException, EncryptDataException {
		String key = properties.getProperty("data_symencry_key");
		String data = properties.getProperty("data_symencry_data");
		
		// Encrypts and then decrypts with the same configured key inside the assertion; the test
		// passes only when decryptData returns exactly the original string.
		assertEquals("使用对称算法解密出错",
				secEngineDeal.decryptData(key,secEngineDeal.encryptData(key, data)),
				data);
	}

	/**
	 * Encrypts with the default server certificate, the one from getServerCertificate with no
	 * selector, and prints certificate, plaintext and ciphertext.
	 */
	public void testPubKeyEncrypt() throws Base64Exception, 
			GetCertInfoException, RsaEncryptException {
		//1.获得签名证书
		String cert = secEngineDeal.getServerCertificate();
		
		//2.获得待加密的数据
		String data = properties.getProperty("cert_encry_data");
		
		System.out.println("使用证书对数据加密，证书为："+cert);
		System.out.println("使用证书对数据加密，原数据为："+data);
		System.out.println("使用证书对数据加密，加密后的数据为："+
				secEngineDeal.pubKeyEncrypt(cert, data));
	}

	/**
	 * Encrypts under the certificate from selector 1 and decrypts with priKeyDecrypt, which takes
	 * no certificate or key argument, so the engine supplies the private key itself; the decrypted
	 * text is printed, not compared.
	 */
	public void testPriKeyDecrypt() throws Base64Exception, 
			GetCertInfoException, RsaEncryptException, RsaDecryptException {
		//1.获得加密证书
		String cert = secEngineDeal.getServerCertificate(1);
		//2.获得待加密的数据
		String data = properties.getProperty("cert_encry_data");
		
		//3.使用公钥加密
		String secret = secEngineDeal.pubKeyEncrypt(cert, data);
		System.out.println("私钥解密密文为："+secret);
		
		System.out.println("私钥解密后的数据为："+secEngineDeal.priKeyDecrypt(secret));
	}

	/**
	 * Three configured file paths are added one after another, and each addSignFile call must
	 * return true.
	 */
	public void testAddFile() {
		String file1 = properties.getProperty("addFile_1");
		String file2 = properties.getProperty("addFile_2");
		String file3 = properties.getProperty("addFile_3");
		
		assertTrue(secEngineDeal.addSignFile(file1));
		assertTrue(secEngineDeal.addSignFile(file2));
		assertTrue(secEngineDeal.addSignFile(file3));
	}

	/**
	 * Same as for files, with three configured strings passed to addSignString.
	 */
	public void testAddString() {
		String str1 = properties.getProperty("addString_1");
		String str2 = properties.getProperty("addString_2");
		String str3 = properties.getProperty("addString_3");
		
		assertTrue(secEngineDeal.addSignString(str1));
		assertTrue(secEngineDeal.addSignString(str2));
		assertTrue(secEngineDeal.addSignString(str3));
	}

	public void testClear() {
	}

	/**
	 * Produces a PKCS#7 signed message over pkcs7_data and prints it.
	 */
	public void testSignDataPkcs7() throws InvalidKeyException,
			CertificateException, KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException, SecurityException,
			NoSuchProviderException, SignatureException, Pkcs7SignException,
			Pkcs7EncodeException, Base64Exception {
		
		String data = properties.getProperty("pkcs7_data");
		System.out.println("对字符串进行pkcs7格式的数字签名，原数据为：" + data);
		System.out.println("对字符串进行pkcs7格式的数字签名，签名后数据为：" + 
				secEngineDeal.signDataPkcs7(data));
	}

	/**
	 * verifySignedDataPkcs7 takes only the package, so everything it checks comes from that
	 * package or from the engine itself; the assertion requires true for a package this engine has
	 * just made.
	 */
	public void testVerifySignedDataPkcs7() throws InvalidKeyException,
			CertificateException, KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException, SecurityException,
			NoSuchProviderException, SignatureException, Pkcs7SignException,
			Pkcs7EncodeException, Base64Exception, CRLException, 
			Pkcs7VerifySignException {
		
		//1.获得待签名的数据
		String data = properties.getProperty("pkcs7_data");
		
		//2.签名
		String secret = secEngineDeal.signDataPkcs7(data);	
		
		//3.进行验签
		assertTrue(secEngineDeal.verifySignedDataPkcs7(secret));
	}

	/**
	 * type is fixed at 1, which the printed message labels as the original text; 2 would select
	 * the signer certificate.
	 */
	public void testGetP7SignDataInfo() throws Exception {
		
		//1.获得待签名的数据
		String data = properties.getProperty("pkcs7_data");
		
		//2.签名
		String secret = secEngineDeal.signDataPkcs7(data);	
		
		//3.获得type
		int type = 1;
		
		System.out.println("解析p7签名包信息，想获取的信息类型为(1.原文，2.签名者证书): " + type);
		System.out.println("解析p7签名包信息，获取的信息为："+
				secEngineDeal.getP7SignDataInfo(secret, type));
	}

	/**
	 * Builds a PKCS#7 enveloped message for the certificate from selector 1 and prints it; the
	 * throws list names two distinct EncryptDataException classes, one imported and one fully
	 * qualified because the simple name is already taken.
	 */
	public void testEncodeP7EnvelopedData() throws CertificateException, 
			Base64Exception, Pkcs7EncodeException, Pkcs7EncodeEnvelopeException, 
			EncryptAlgException, EncryptDataException, EncryptKeyException, 
			WriteEnvDataException, xjyb.org.bjca.jce.exception.EncryptDataException {
		
		String cert = secEngineDeal.getServerCertificate(1);
		String data = properties.getProperty("pkcs7_env_data");
		
		System.out.println("对数据进行p7数字信封加密，原数据为："+data);
		System.out.println("对数据进行p7数字信封加密，加密后的数据为："+
				secEngineDeal.encodeP7EnvelopedData(cert, data));

	}

	/**
	 * Envelops for the selector-1 certificate, then decodes without passing any key, so the engine
	 * must hold the matching private key; the result has to equal the original text exactly.
	 */
	public void testDecodeP7EnvelopedData() throws Exception {
		
		//1.获得要加密的证书
		String cert = secEngineDeal.getServerCertificate(1);
		
		//2.获得要加密的原文
		String data = properties.getProperty("pkcs7_env_data");
		
		//3.加密
		String secret = secEngineDeal.encodeP7EnvelopedData(cert, data);
		
		//4.进行断言
		assertEquals(data, secEngineDeal.decodeP7EnvelopedData(secret));
	}

	/**
	 * Uses selector 2 for the recipient certificate and only prints the signed-and-enveloped
	 * result.
	 */
	public void testEncodeP7SignAndEnvelopData() throws Exception {
		String cert = secEngineDeal.getServerCertificate(2);
		String data = properties.getProperty("pkcs7_env_sign_data");
		
		System.out.println("pkcs7签名加密信封，接受者证书为："+cert);
		System.out.println("pkcs7签名加密信封，原文为："+data);
		System.out.println("pkcs7签名加密信封，加密后数据为："+
				secEngineDeal.encodeP7SignAndEnvelopData(cert, data));
	}

	/**
	 * Round trip for signed-and-enveloped data, here with the selector-1 certificate as recipient,
	 * asserting that decoding yields the original pkcs7_env_sign_data text.
	 */
	public void testDecodeP7SignAndEnvelopData() throws Exception {
		//1.获得要加密的证书
		String cert = secEngineDeal.getServerCertificate(1);
		
		//2.获得要加密的原文
		String data = properties.getProperty("pkcs7_env_sign_data");
		
		//3.加密
		String secret = secEngineDeal.encodeP7SignAndEnvelopData(cert, data);

		//4.进行断言
		assertEquals(data, secEngineDeal.decodeP7SignAndEnvelopData(secret));
	}

	/**
	 * Signs the XML text from sign_xml_data and prints the signed document.
	 */
	public void testSignDataXML() throws XmlSignException {
		String data = properties.getProperty("sign_xml_data");
		System.out.println("对xml进行数字签名，原数据为："+data);
		System.out.println("对xml进行数字签名，签名后的结果为："+
				secEngineDeal.signDataXML(data));
	}

	/**
	 * Signs, then verifies the produced XML; verifySignedDataXML receives only the signed
	 * document.
	 */
	public void testVerifySignedDataXML() throws 
			XmlVerifySignException, XmlSignException {
		//1.获得要签名的原文
		String data = properties.getProperty("sign_xml_data");
		
		//2.进行签名
		String secret = secEngineDeal.signDataXML(data);
		
		//3.进行验签
		assertTrue(secEngineDeal.verifySignedDataXML(secret));
	}

	/**
	 * Parses a pre-signed document from xml_sign_secret, not one made in this run, so that
	 * property must already hold signed XML; xml_sign_type picks the field, numbered 1 to 6 as
	 * listed in the printed message.
	 */
	public void testGetXMLSignatureInfo() throws GetXMLSignInfoException, 
			JDOMException, XmlSignException {
		//1.获得xml签名数据及解析类型
		String secret = properties.getProperty("xml_sign_secret");
		int type = Integer.parseInt(properties.getProperty("xml_sign_type"));
		
		System.out.println("解析xml签名数据，签名数据为："+secret);
		System.out.println("解析xml签名数据，类型为(1：xml原文 2：摘要 3：签名值 4：签名证书 5：摘要算法 6：签名算法): "+type);
		System.out.println("解析xml签名数据，解析后的数据为："+
				secEngineDeal.getXMLSignatureInfo(secret, type));
	}

	/**
	 * getTotalTsReq takes no arguments, and this test adds no files or strings first, so whatever
	 * it builds comes from the engine's own state at that point.
	 */
	public void testGetTotalTsReq() throws NoSuchAlgorithmException, 
			TsException, Base64Exception {
		System.out.println("测试获得多文件或多字符串的总时间戳请求: "+
				secEngineDeal.getTotalTsReq());
	}

	public void testCreateTimeStampRequest() throws HashException, 
			TsException, Base64Exception {
		Base64Util util = new Base64Util("");
		String data = properties.getProperty("time_stamp_req_data");
		// The original text is turned into bytes with the platform default charset and then
		// Base64-encoded, because createTimeStampRequest is given Base64 input rather than the raw
		// string.
		String base64data = util.BJS_EncodeBase64(data.getBytes());
		
		System.out.println("测试创建时间戳请求，原文为：" + base64data);
		System.out.println("测试创建时间戳请求，时间戳请求为：" + 
				secEngineDeal.createTimeStampRequest(base64data));
	}

	public void testCreateTimeStampresponse() throws Base64Exception, 
			HashException, TsException {
		//1.获得要签名的原文
		Base64Util util = new Base64Util("");
		String data = properties.getProperty("time_stamp_resp_data");
		String base64data = util.BJS_EncodeBase64(data.getBytes());
		
		//2.产生时间戳请求
		String timeStampReq =  secEngineDeal.createTimeStampRequest(base64data);
		
		//3.进行时间戳响应
		System.out.println("测试创建时间戳响应，原文为：" + timeStampReq);
		// The request built from the encoded text is passed to createTimeStamp, and the response
		// it returns is printed.
		System.out.println("测试创建时间戳响应，时间戳响应为：" + 
				secEngineDeal.createTimeStamp(timeStampReq));
	}

	/**
	 * verifyTimeStamp receives the Base64-encoded original, not the request, together with the
	 * response built from that request; the assertion requires true.
	 */
	public void testVerifyTimeStamp() throws Base64Exception , 
			HashException, TsException{
		//1.获得要签名的原文,并创建TsReq
		Base64Util util = new Base64Util("");
		String data = properties.getProperty("time_stamp_resp_data");
		String base64data = util.BJS_EncodeBase64(data.getBytes());
		
		String reqData  =  secEngineDeal.createTimeStampRequest(base64data);
		
		//2.创建TsResp
		String respData  = secEngineDeal.createTimeStamp(reqData);
		
		//3.验证TsResp
		assertTrue(secEngineDeal.verifyTimeStamp(base64data, respData));
	}

	/**
	 * The get_time_stamp_info_type key selects the field, numbered 1 to 3 as the printed message
	 * lists.
	 */
	public void testGetTimeStampInfo() throws Base64Exception , 
			HashException, TsException, ParseException, Pkcs7DecodeException {
		//1.获得解析时间戳的类型
		int type = Integer.parseInt(properties.
				getProperty("get_time_stamp_info_type"));
		
		//2.获得待签名的原文并创建TsResp
		Base64Util util = new Base64Util("");
		String data = properties.getProperty("get_time_stamp_info_data");
		String base64data = util.BJS_EncodeBase64(data.getBytes());
		
		String reqData  =  secEngineDeal.createTimeStampRequest(base64data);
		
		secEngineDeal.createTimeStamp(reqData);
		
		//3.测试解析时间戳，类型为(1,时间 2,签名值 3,签名证书)
		System.out.println("测试解析时间戳，类型为(1,时间 2,签名值 3,签名证书): "+type);
		// getTimeStampInfo is called on the fixed Base64 literal below, passed with the configured
		// type.
		System.out.println("测试解析时间戳，返回值为："
				+secEngineDeal.getTimeStampInfo(
						"MIIG+gYJKoZIhvcNAQcCoIIG6zCCBucCAQExCzAJBgUr" +
						"DgMCGgUAMFcGCyqGSIb3DQEJEAEEoEgERjBEAgEBBggr" +
						"BgEFBQcDCDAhMAkGBSsOAwIaBQAEFAEclF8wziy6/EUv" +
						"OYQPAlaTM5xCAgEBGA8yMDA5MTAyNTA2MzEwOVqgggT5" +
						"MIIE9TCCA92gAwIBAgIKIAAAAAAAARJTiDANBgkqhkiG" +
						"9w0BAQUFADA6MQswCQYDVQQGEwJDTjENMAsGA1UECgwE" +
						"QkpDQTENMAsGA1UECwwEQkpDQTENMAsGA1UEAwwEQkpD" +
						"QTAeFw0wOTEwMjExNjAwMDBaFw0xMTEwMDExNTU5NTla" +
						"MEgxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARCSkNBMQ0w" +
						"CwYDVQQLDARCSkNBMRswGQYDVQQDDBLmnI3liqHlmajo" +
						"r4HkuabkuowwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJ" +
						"AoGBAKUPfJUjN1t0ssHbRrpB9qQ0FyS64cxhlR93+jMP" +
						"sKCiAYG7pn3NTveFBTFTSuR8Bmt3vUWU2g6IJba7WMEn" +
						"HRdB9IoFW/0BMLlzAhXKAG7BHBEzqY6VsFr5Kstw1cME" +
						"8zfTjZqXreL7ha4IJM02VF831xSe2t7+3GKVot/X9xcr" +
						"AgMBAAGjggJxMIICbTAfBgNVHSMEGDAWgBTBzihoGF2O" +
						"gzPxlaoIwz2KCJqddjAMBgNVHQ8EBQMDB/gAMCsGA1Ud" +
						"EAQkMCKADzIwMDkxMDIyMDAwMDAwWoEPMjAxMTEwMDEy" +
						"MzU5NTlaMAkGA1UdEwQCMAAwgZkGA1UdHwSBkTCBjjBW" +
						"oFSgUqRQME4xCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARC" +
						"SkNBMQ0wCwYDVQQLDARCSkNBMQ0wCwYDVQQDDARCSkNB" +
						"MRIwEAYDVQQDEwljYTJjcmwzNDkwNKAyoDCGLmh0dHA6" +
						"Ly9sZGFwLmJqY2Eub3JnLmNuL2NybC9iamNhL2NhMmNy" +
						"bDM0OS5jcmwwEQYJYIZIAYb4QgEBBAQDAgD/MCoGC2CG" +
						"SAFlAwIBMAkKBBtodHRwOi8vYmpjYS5vcmcuY24vYmpj" +
						"YS5jcnQwGgYFKlYLBwkEEUpKMDExMDAwMTAwMDE1MTEy" +
						"MB0GCGCGSAGG+EQCBBFKSjAxMTAwMDEwMDAxNTExMjAb" +
						"BggqVoZIAYEwAQQPMDExMDAwMTAwMDE1MTEyMB4GBipW" +
						"CwcBCAQUMUJASkowMTEwMDAxMDAwMTUxMTIwgbAGA1Ud" +
						"IASBqDCBpTA1BgkqgRwBxTiBFQEwKDAmBggrBgEFBQcC" +
						"ARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwNQYJ" +
						"KoEcAcU4gRUCMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93" +
						"d3cuYmpjYS5vcmcuY24vY3BzMDUGCSqBHAHFOIEVAzAo" +
						"MCYGCCsGAQUFBwIBFhpodHRwOi8vd3d3LmJqY2Eub3Jn" +
						"LmNuL2NwczANBgkqhkiG9w0BAQUFAAOCAQEAfNLOoVZk" +
						"vg75NP7bZKbnvcr6rp8qxTK3X5JcyrUFrFMz324DYaY5" +
						"MpN39V3+XDwklmy+1c///T/1em4lDavrZVY0PLAFWZPD" +
						"z/C2E9/vHYkBX4GhkB+K1FuXp8rPSfipvMGFrTpd1071" +
						"UZK/ncxrQRskIdJDfQWLn0He4hBHrQNu/4HpBqrDHM/E" +
						"U470YguVXEOAfoIr5wpi6xt37C/9u1zv0RLdkeXonFCY" +
						"b5iUsVsEDsIEYWSMItxBYu7zJgRhTRbNI9QHPNcFOpUo" +
						"FwxRe4Ie4ZszUZRUxhtfI9I539qOt6/i4Hvv9P4mBypr" +
						"15o+aG3oVjt+CbfKYGZBLorCoTGCAX0wggF5AgEBMEgw" +
						"OjELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExDTAL" +
						"BgNVBAsMBEJKQ0ExDTALBgNVBAMMBEJKQ0ECCiAAAAAA" +
						"AAESU4gwCQYFKw4DAhoFAKCBjDAaBgkqhkiG9w0BCQMx" +
						"DQYLKoZIhvcNAQkQAQQwHAYJKoZIhvcNAQkFMQ8XDTA5" +
						"MTAyNTA2MzEwOVowIwYJKoZIhvcNAQkEMRYEFDUo+1eX" +
						"HYtEUGKHrpFxSNjpXWY3MCsGCyqGSIb3DQEJEAIMMRww" +
						"GjAYMBYEFPbtEnbBdRHjfgSHAZor9L+C+ioUMA0GCSqG" +
						"SIb3DQEBAQUABIGAilHr3etaqSID0Sgw/Ux/F6DplGXZ" +
						"tIl0XIGVf5cHLDX0jY0QYZ5TCMezm7t/m8OT4+6b1JA5" +
						"ymUtBKHjwXcgSWouX0tznkLfv+Zx4bF45uH5JqEGmGdb" +
						"YaUbZxa7RwTdu8LDMcTHY/p32uBWGZ5UC/KbpWPTYqAz" +
						"7xQjUXpsajQ=",type));
	}
}
