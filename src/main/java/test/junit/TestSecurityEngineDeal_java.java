/*
 * JUnit 3 tests that drive one SecurityEngineDeal instance through its signing, verification,
 * certificate, random-number, symmetric and public-key encryption, and PKCS#7 operations. Before
 * every test, setUp loads test_java.properties and obtains the engine by the configured
 * application name, so each test works on a freshly loaded Properties object. Most tests feed
 * property values into one engine call and either print the result or check a round trip (sign
 * then verify, encrypt then decrypt) with an assertion. The file-decryption test reads the file
 * that the file-encryption test writes, so the encrypted file must already exist when it runs.
 */
package test.junit;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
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
import xjyb.cn.org.bjca.exception.CertHasExpiredException;
import xjyb.cn.org.bjca.exception.CertInvalidException;
import xjyb.cn.org.bjca.exception.CertRevokedException;
import xjyb.cn.org.bjca.exception.DecryptDataException;
import xjyb.cn.org.bjca.exception.EncryptDataException;
import xjyb.cn.org.bjca.exception.GetCertInfoException;
import xjyb.cn.org.bjca.exception.HashException;
import xjyb.cn.org.bjca.exception.InitException;
import xjyb.cn.org.bjca.exception.Pkcs7EncodeEnvelopeException;
import xjyb.cn.org.bjca.exception.Pkcs7EncodeException;
import xjyb.cn.org.bjca.exception.Pkcs7SignException;
import xjyb.cn.org.bjca.exception.Pkcs7VerifySignException;
import xjyb.cn.org.bjca.exception.RandomNumberException;
import xjyb.cn.org.bjca.exception.RsaDecryptException;
import xjyb.cn.org.bjca.exception.RsaEncryptException;
import xjyb.cn.org.bjca.exception.RsaSignException;
import xjyb.cn.org.bjca.exception.SecretSegmentException;
import xjyb.cn.org.bjca.exception.ValidateCertException;
import xjyb.cn.org.bjca.exception.VerifySignDataException;
import xjyb.cn.org.bjca.security.SecurityEngineDeal;
import xjyb.cn.org.bjca.utils.FileUtil;
import xjyb.org.bjca.jce.exception.EncryptAlgException;
import xjyb.org.bjca.jce.exception.EncryptKeyException;
import xjyb.org.bjca.jce.exception.WriteEnvDataException;

public class TestSecurityEngineDeal_java extends TestCase {

	/**
	 * Engine under test, set in setUp; it stays null until setUp has run.
	 */
	SecurityEngineDeal secEngineDeal = null;
	/**
	 * Test configuration: application name, algorithms, sample data, keys and file paths all come
	 * from here, so a missing key makes getProperty return null and the test using it fails or
	 * passes null to the engine.
	 */
	Properties properties = new Properties();
	protected void setUp() throws Exception {
		// The path is relative, so tests must run with the project root as the working directory
		// or the load throws FileNotFoundException and every test errors.
		properties.load(new FileInputStream("src/test/junit/test_java.properties"));
		// The name is trimmed before lookup, so trailing spaces in the properties file do not
		// change which engine instance is returned.
		secEngineDeal =SecurityEngineDeal.getInstance(properties.getProperty("applicationName").trim());
	}

	/**
	 * Nothing to release: the engine and properties are plain fields, dropped with this test
	 * instance.
	 */
	@Override
	protected void tearDown() throws Exception {
	
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.getInstance(String)'
	 */
	public void testGetInstance() throws FileNotFoundException, KeyStoreException, NoSuchAlgorithmException, CertificateException, JDOMException, IOException, InitException {
		// Prints the concrete engine class, which can differ from SecurityEngineDeal if
		// getInstance returns a subclass.
		System.out.println(secEngineDeal.getClass().getName());
		// Only non-null is checked; any configuration failure would already have thrown in setUp.
		assertNotNull(secEngineDeal);
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.getApplicationName()'
	 */
	public void testGetApplicationName() {
		String applicationName = properties.getProperty("applicationName").trim();
		// Compares against the trimmed name, the same value setUp used to obtain the instance.
		assertEquals("获得应用名出错",applicationName,secEngineDeal.getApplicationName());
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.setApplicationName(String)'
	 */
	public void testSetApplicationName() {
		// Uses the raw, untrimmed property value, so the assertion expects the setter to store the
		// value exactly as given.
		String applicationName = properties.getProperty("applicationName");
		secEngineDeal.setApplicationName(applicationName);
		assertEquals("设置应用名出错",applicationName,secEngineDeal.getApplicationName());
	}

	/**
	 * Empty body with no assertion, so it always passes.
	 */
	public void testSetDebug() {
	
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.setSignMethod(String)'
	 */
	public void testSetSignMethod() throws AlgorithmNotFoundException {
		String signMethod = properties.getProperty("signMethod");
		// Sets the method read from the properties, then expects the getter to return the
		// identical string; an unknown name would surface as AlgorithmNotFoundException.
		secEngineDeal.setSignMethod(signMethod);
		assertEquals("设置签名算法出错",signMethod,secEngineDeal.getSignMethod());
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.getSignMethod()'
	 */
	public void testGetSignMethod() throws AlgorithmNotFoundException {
		String signMethod = properties.getProperty("signMethod");
		// Same set-then-get sequence as testSetSignMethod, because the getter is only meaningful
		// after a method has been set in this test's state.
		secEngineDeal.setSignMethod(signMethod);
		assertEquals("获得签名算法出错",signMethod,secEngineDeal.getSignMethod());
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.getEncryptMethod()'
	 */
	public void testGetEncryptMethod() {
		String encryptMethod = properties.getProperty("encryptMethod");
		// No setter is called here, so this passes only if the engine's configured encryption
		// method already equals the encryptMethod property.
		assertEquals("获得加解密算法出错",encryptMethod,secEngineDeal.getEncryptMethod());
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.getServerCertificate()'
	 */
	public void testGetServerCertificate() throws Base64Exception {
		// Only printed; the test passes whenever no exception is thrown.
		String cert = secEngineDeal.getServerCertificate();
		System.out.println("当前应用的服务器的签名证书为: "+cert);
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.getServerCertificate(int)'
	 */
	public void testGetServerCertificateInt() throws Base64Exception {
		// Passes index 1 to the overload; as above, the result is printed without an assertion.
		String cert = secEngineDeal.getServerCertificate(1);
		System.out.println("当前应用的服务器的签名证书为: "+cert);
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.genRandom()'
	 */
	public void testGenRandom() throws RandomNumberException, Base64Exception {
		// Printed only; a RandomNumberException or Base64Exception fails the test.
		String random = secEngineDeal.genRandom();
		System.out.println("生成的随机数为："+random);
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.genRandom(int)'
	 */
	public void testGenRandomInt() throws RandomNumberException, Base64Exception {
		// Calls the length overload with 1 and 13 to exercise a small and a larger request;
		// outputs are printed, not checked.
		System.out.println("传入1，生成的随机数为: "+secEngineDeal.genRandom(1));
		System.out.println("传入13，生成的随机数为: "+secEngineDeal.genRandom(13));
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.getCertInfo(String, int)'
	 */
	public void testGetCertInfo() throws Base64Exception, GetCertInfoException {
		// Nineteen labels, one per info index 1 to 19, in the order the loop requests them.
		String[] title = new String[]{"证书版本","证书序列号","摘要签名算法名称","证书发放者国家名","证书发放者组织名","证书发放者部门名","证书发放者省州名","证书发放者通用名","证书发放者城市名","证书发放者EMAIL地址","证书有效期起始","证书有效期截止","用户国家名","用户组织名","用户部门名","用户省州名","用户通用名","用户城市名","用户EMAIL地址"};
		String cert = secEngineDeal.getServerCertificate();
		// The loop runs i from 1 to 19 and prints title[i-1], e.g. i = 1 prints title[0] beside
		// getCertInfo(cert, 1), and i = 19 uses the last label.
		for(int i =1 ; i<20;i++){
			System.out.println(title[i-1]+": "+secEngineDeal.getCertInfo(cert,i));
		}
		// Indexes -1 and 50 lie outside 1 to 19; whatever the engine returns for them is printed,
		// and a thrown GetCertInfoException would fail the test.
		System.out.println("测试获取证书信息，传入-1："+secEngineDeal.getCertInfo(cert,-1));
		System.out.println("测试获取证书信息，传入50："+secEngineDeal.getCertInfo(cert,50));
		
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.getCertInfoByOid(String, String)'
	 */
	public void testGetCertInfoByOid() throws Base64Exception, GetCertInfoException {
		String cert = secEngineDeal.getServerCertificate();
		String oid = properties.getProperty("oid");
		// The OID comes from the properties; the extension value read from the server certificate
		// is printed only.
		System.out.println("测试通过OID获取证书扩展信息："+secEngineDeal.getCertInfoByOid(cert,oid));
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.validateCert(String)'
	 */
	public void testValidateCert() throws CertInvalidException, CertHasExpiredException, CertRevokedException, Base64Exception, GetCertInfoException, ParseException, CertificateException, ValidateCertException {
		String cert = secEngineDeal.getServerCertificate();
		// Validates the server's own certificate and prints the result; any of the declared
		// exceptions thrown here fails the test.
		System.out.println(secEngineDeal.validateCert(cert));
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.signData(String)'
	 */
	public void testSignData() throws Base64Exception, HashException, RsaSignException {
		// The input is the empty string, so this exercises signing zero-length data and prints the
		// signature.
		String signData = "";
		System.out.println("签名原文为："+signData);
		System.out.println("签名值为："+secEngineDeal.signData(signData));
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.verifySignedData(String, String, String)'
	 */
	public void testVerifySignedData() throws Base64Exception, HashException, GetCertInfoException, VerifySignDataException, RsaSignException {
		String cert = secEngineDeal.getServerCertificate();
		String signData = properties.getProperty("signData");
		// Round trip: signs the property text with the server key, then verifies it against the
		// server certificate; the test fails unless verification returns true.
		assertTrue(secEngineDeal.verifySignedData(cert,signData,secEngineDeal.signData(signData)));
	}
	
	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.signFile(String)'
	 */
	public void testSignFile() throws HashException, RsaSignException, Base64Exception {
		// sign_path must name a readable file, since signFile reads it to compute the signature.
		String path = properties.getProperty("sign_path");
		System.out.println("待签名的文件路径为："+path);
		System.out.println("文件签名值为："+secEngineDeal.signFile(path));
	}
	
	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.verifySignedFile(String, String, String)'
	 */
	public void testVerifySignedFile() throws Base64Exception, HashException, GetCertInfoException, VerifySignDataException, RsaSignException {
		String cert = secEngineDeal.getServerCertificate();
		String path = properties.getProperty("sign_path");
		// Same round trip as testVerifySignedData, but over the file at sign_path; the file must
		// be unchanged between signing and verifying.
		assertTrue(secEngineDeal.verifySignedFile(cert,path,secEngineDeal.signFile(path)));
	}

	/**
	 * Empty body with no assertion, so it always passes.
	 */
	public void testSecertRecovery() throws Base64Exception, SecretSegmentException {
	
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.encryptData(String, String)'
	 */
	public void testEncryptData() throws EncryptDataException, IOException, Base64Exception, RandomNumberException {
		// Key and plaintext both come from the properties; the ciphertext printed below is not
		// checked.
		String key = properties.getProperty("data_symencry_key");
		String data = properties.getProperty("data_symencry_data");
		System.out.println("使用对称算法加密数据，密钥为: "+key);
		System.out.println("使用对称算法加密数据，待加密明文为："+data);
		System.out.println("使用对称算法加密数据，密文为："+secEngineDeal.encryptData(key, data));
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.decryptData(String, String)'
	 */
	public void testDecryptData() throws DecryptDataException, Base64Exception, IOException, EncryptDataException {
		String key = properties.getProperty("data_symencry_key");
		String data = properties.getProperty("data_symencry_data");
		// Encrypts and immediately decrypts with the same key, then requires the result to equal
		// the original text, e.g. plaintext P gives decryptData(key, encryptData(key, P)) == P.
		assertEquals("使用对称算法解密出错",secEngineDeal.decryptData(key, secEngineDeal.encryptData(key,data)),data);
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.encryptFile(String, String, String)'
	 */
	public void testEncryptFile() throws Base64Exception, EncryptDataException {
		// Writes the encrypted file to file_symencry_outPath, which testDecryptFile later reads as
		// its input.
		String key = properties.getProperty("file_symencry_key");
		String inPath = properties.getProperty("file_symencry_inPath");
		String outPath = properties.getProperty("file_symencry_outPath");
		System.out.println("使用对称算法加密文件，密钥为："+key);
		System.out.println("使用对称算法加密文件，文件路径为："+inPath);
		System.out.println("使用对称算法加密文件，加密后文件路径为："+outPath);
		// Passes only when encryptFile reports success with true.
		assertTrue(secEngineDeal.encryptFile(key,inPath,outPath));	
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.decryptFile(String, String, String)'
	 */
	public void testDecryptFile() throws Base64Exception, DecryptDataException {
		String key = properties.getProperty("file_symencry_key");
		// Input is the encrypt test's output path, so decryption fails unless testEncryptFile has
		// produced that file with the same key.
		String inPath = properties.getProperty("file_symencry_outPath");
		String outPath = properties.getProperty("file_sysdecry_outPath");
		System.out.println("使用对称算法解密文件，密钥为："+key);
		System.out.println("使用对称算法解密文件，加密的文件路径为："+inPath);
		System.out.println("使用对称算法解密文件，解密后的文件路径为："+outPath);
		// The decrypted copy goes to a third path; its content is not compared with the original
		// file.
		assertTrue(secEngineDeal.decryptFile(key,inPath,outPath));
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.pubKeyEncrypt(String, String)'
	 */
	public void testPubKeyEncrypt() throws Base64Exception, GetCertInfoException, RsaEncryptException {
		String cert = secEngineDeal.getServerCertificate();
		String data = properties.getProperty("cert_encry_data");
		System.out.println("使用证书对数据加密，证书为："+cert);
		System.out.println("使用证书对数据加密，原数据为："+data);
		// Encrypts with the public key in the server certificate; output is printed without an
		// assertion.
		System.out.println("使用证书对数据加密，加密后的数据为："+secEngineDeal.pubKeyEncrypt(cert, data));
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.priKeyDecrypt(String)'
	 */
	public void testPriKeyDecrypt() throws Base64Exception, GetCertInfoException, RsaEncryptException, RsaDecryptException {
		String cert = secEngineDeal.getServerCertificate();
		String data = properties.getProperty("cert_encry_data");
		// Encrypts to the server's own certificate so that the engine's private key can decrypt
		// it.
		String secret = secEngineDeal.pubKeyEncrypt(cert, data);
		System.out.println("私钥解密密文为："+secret);
		// The decrypted text is printed but not compared with the original data.
		System.out.println("私钥解密后的数据为："+secEngineDeal.priKeyDecrypt(secret));	
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.addSignFile(String)'
	 */
	public void testAddFile() {
		String file1 = properties.getProperty("addFile_1");
		String file2 = properties.getProperty("addFile_2");
		String file3 = properties.getProperty("addFile_3");
		// Each of the three files from the properties must be accepted, i.e. addSignFile must
		// return true every time.
		assertTrue(secEngineDeal.addSignFile(file1));	
		assertTrue(secEngineDeal.addSignFile(file2));
		assertTrue(secEngineDeal.addSignFile(file3));
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.addSignString(String)'
	 */
	public void testAddString() {
		String str1 = properties.getProperty("addString_1");
		String str2 = properties.getProperty("addString_2");
		String str3 = properties.getProperty("addString_3");
		// Same pattern as testAddFile for three strings; any false return fails the test.
		assertTrue(secEngineDeal.addSignString(str1));	
		assertTrue(secEngineDeal.addSignString(str2));
		assertTrue(secEngineDeal.addSignString(str3));
	}

	/**
	 * Empty body with no assertion, so it always passes.
	 */
	public void testClear() {
	
	}

	/**
	 * Empty body with no assertion, so it always passes.
	 */
	public void testGetTotalTsReq() {
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.signDataPkcs7(String)'
	 * @throws Base64Exception 
	 * @throws Pkcs7EncodeException 
	 * @throws Pkcs7SignException 
	 * @throws SignatureException 
	 * @throws NoSuchProviderException 
	 * @throws SecurityException 
	 * @throws UnrecoverableKeyException 
	 * @throws NoSuchAlgorithmException 
	 * @throws KeyStoreException 
	 * @throws CertificateException 
	 * @throws InvalidKeyException 
	 */
	public void testSignDataPkcs7() throws InvalidKeyException, CertificateException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, SecurityException, NoSuchProviderException, SignatureException, Pkcs7SignException, Pkcs7EncodeException, Base64Exception {
		String data = properties.getProperty("pkcs7_data");
		System.out.println("对字符串进行pkcs7格式的数字签名，原数据为："+data);
		// Produces a PKCS#7 signature over the property text and prints it; nothing is asserted.
		System.out.println("对字符串进行pkcs7格式的数字签名，签名后数据为："+secEngineDeal.signDataPkcs7(data));
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.verifySignedDataPkcs7(String)'
	 * @throws Base64Exception 
	 * @throws Pkcs7VerifySignException 
	 * @throws Pkcs7EncodeException 
	 * @throws SignatureException 
	 * @throws NoSuchProviderException 
	 * @throws SecurityException 
	 * @throws UnrecoverableKeyException 
	 * @throws NoSuchAlgorithmException 
	 * @throws KeyStoreException 
	 * @throws CertificateException 
	 * @throws CRLException 
	 * @throws InvalidKeyException 
	 * @throws Pkcs7SignException 
	 */
	public void testVerifySignedDataPkcs7() throws InvalidKeyException, CertificateException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, SecurityException, NoSuchProviderException, SignatureException, Pkcs7SignException, Pkcs7EncodeException, Base64Exception, CRLException, Pkcs7VerifySignException {
		String data = properties.getProperty("pkcs7_data");
		// Signs first so the verify step has a freshly produced PKCS#7 package from the same
		// engine.
		String secret = secEngineDeal.signDataPkcs7(data);
		// Verification takes only the package, since the content and signer certificate are
		// carried inside it; the test fails unless it returns true.
		assertTrue(secEngineDeal.verifySignedDataPkcs7(secret));
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.getP7SignDataInfo(String, int)'
	 * @throws Exception 
	 */
	public void testGetP7SignDataInfo() throws Exception {
		String data = properties.getProperty("pkcs7_data");
		String secret = secEngineDeal.signDataPkcs7(data);
		// Type 1 asks for the original text, as the printed message says; 2 would return the
		// signer certificate.
		int type = 1;
		System.out.println("解析p7签名包信息，想获取的信息类型为(1.原文，2.签名者证书): "+type);
		System.out.println("解析p7签名包信息，获取的信息为："+secEngineDeal.getP7SignDataInfo(secret, type));
	}


	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.encodeP7EnvelopedData(String, String)'
	 * @throws Base64Exception 
	 * @throws EncryptAlgException 
	 * @throws Pkcs7EncodeException 
	 * @throws CertificateException 
	 * @throws WriteEnvDataException 
	 * @throws EncryptKeyException 
	 * @throws EncryptDataException 
	 * @throws xjyb.org.bjca.jce.exception.EncryptDataException 
	 */
	public void testEncodeP7EnvelopedData() throws CertificateException, Base64Exception, Pkcs7EncodeException, Pkcs7EncodeEnvelopeException, EncryptAlgException, EncryptDataException, EncryptKeyException, WriteEnvDataException, xjyb.org.bjca.jce.exception.EncryptDataException {
		// A fixed Base64 recipient certificate is used instead of the server certificate, so the
		// envelope targets that certificate's key.
		String cert = "MIIEdDCCA1ygAwIBAgIKEAAAAAAAABABKDANBgkqhkiG9w0BAQUFADBIMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTEUMBIGA1UECwwLQmVpSmluZyBHQ0ExFDASBgNVBAMMC0JlaUppbmcgR0NBMB4XDTA1MDkxMDE2MDAwMFoXDTA2MDkwOTE2MDAwMFowcTELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExFDASBgNVBAoMC0dDQS1VU0VSVkVSMQwwCgYDVQQKDAPml6AxDzANBgNVBAsMBmJqY2F5eTEeMBwGA1UEAwwV5pyN5Yqh5Zmo6Lqr5Lu96K+B5LmmMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCsTmUHYdD8MhhX0wMoevdf2wQpFuVN4YDWIMQTPx4iSHGZesiC9yYdOP+LrQml1d7lV19FZABXE30nHdRl6/acbcKBFqugo7akiISsjI0Mu/MXTjY8gQ07W6Wwfh7G9lKMRNIsJAHLbbow2aJyj2Dedgp0sD9XU/w02uNapQPCOQIDAQABo4IBuTCCAbUwHwYDVR0jBBgwFoAU4PewVhmGpb1YUwX1YiZjWMQ45j4wDAYDVR0PBAUDAwf4ADArBgNVHRAEJDAigA8yMDA1MDkxMTAwMDAwMFqBDzIwMDYwOTEwMDAwMDAwWjAhBgNVHREEGjAYpBYwFDESMBAGA1UECAwJ5YyX5Lqs5biCMAkGA1UdEwQCMAAwgaQGA1UdHwSBnDCBmTBioGCgXqRcMFoxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARCSkNBMRQwEgYDVQQLDAtCZWlKaW5nIEdDQTEUMBIGA1UEAwwLQmVpSmluZyBHQ0ExEDAOBgNVBAMTB2NhMWNybDEwM6AxoC+GLWh0dHA6Ly9sZGFwLmJqY2Eub3JnLmNuL2NybC9iamdjYS9jYTFjcmwxLmNybDARBglghkgBhvhCAQEEBAMCAP8wFAYFKlYLBwkEC0pKMTIzNDU2Nzg5MBcGCGCGSAGG+EQCBAtKSjEyMzQ1Njc4OTBABgNVHSAEOTA3MDUGCSqBHAHFOIEVATAoMCYGCCsGAQUFBwIBFhpodHRwOi8vd3d3LmJqY2Eub3JnLmNuL2NwczANBgkqhkiG9w0BAQUFAAOCAQEAGPBnhe7aRjYliqCkt20TUN48EzelhmhHXFdQRkOpszRGZ1kbqXNFhxyTNh4Fyo91eh2BgiuFpti9Ikp3ZRfzZQfCX2LCD/DxupT4SGE19tkQ3ybFf9/J2F40g8w3HM49J93vazJJ/pfW+jMdghADwWKh0Bnu8rb1LLdaBo+NaLJxM1bpRFIH+lpPWSoNMAmArY8Tu9m4raOLaghGGIJRQO4lWrT9ogcfDQ/M9LAqjgdBwdl/D6kKhbN/y46Z3fj0JZyyaOCAFK8MMgcys+SWEWCpm6hGQv5QKuZFRfvhiilrvwlcggFnMnOCHNsSl5cwtH+6Ofe+wuosiQheFOELVA==";
		String data = properties.getProperty("pkcs7_env_data");
		
		
		// The envelope is returned Base64-encoded, which is why it is decoded before being written
		// out.
		String enP7Data = secEngineDeal.encodeP7EnvelopedData(cert, data);
		FileUtil fileU = new FileUtil("");
		// Writes the raw decoded envelope bytes to a fixed Windows path; on systems without that
		// path the write can fail and stop the test.
		fileU.writeFile(secEngineDeal.base64Decode(enP7Data), "c:\\111");
		System.out.println("对数据进行p7数字信封加密，原数据为："+data);
		System.out.println("对数据进行p7数字信封加密，加密后的数据为："+enP7Data);
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.encodeP7SignAndEnvelopData(String, String)'
	 * @throws Exception 
	 */
	public void testEncodeP7SignAndEnvelopData() throws Exception {
		// The server certificate is the recipient here, so the same engine could later open this
		// envelope with its private key.
		String cert = secEngineDeal.getServerCertificate();
		String data = properties.getProperty("pkcs7_env_sign_data");
		System.out.println("pkcs7签名加密信封，接受者证书为："+cert);
		System.out.println("pkcs7签名加密信封，原文为："+data);
		System.out.println("pkcs7签名加密信封，加密后数据为："+secEngineDeal.encodeP7SignAndEnvelopData(cert, data));
	}

	/**
	 * Test method for 'xjyb.cn.org.bjca.security.SecurityEngineDeal.decodeP7SignAndEnvelopData(String)'
	 * @throws Exception 
	 */
	public void testDecodeP7SignAndEnvelopData() throws Exception {
		String data = properties.getProperty("pkcs7_dec_sign_data");
		String secret = properties.getProperty("pkcs7_dec_sign_secret");
		// Uses a stored envelope and its expected plaintext from the properties, so this check
		// does not depend on the output of testEncodeP7SignAndEnvelopData.
		assertEquals(data,secEngineDeal.decodeP7SignAndEnvelopData(secret));
	}

}
