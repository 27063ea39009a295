/*
 * Exercises SecurityUtil's random, certificate, symmetric data and file encryption, Base64, hash,
 * signature, PKCS#7 and public-key helpers, using inputs read from a properties file. setUp
 * registers the BouncyCastle provider, loads src/test/junit/test_util.properties relative to the
 * working directory, and gets the SecurityUtil instance, so every test needs that file and the
 * keys it reads. Most tests only print their results; the data and file round trips assert.
 * testDecryptFile reads the file that testEncryptFile writes, so that file must already exist when
 * it runs.
 */
package test.junit;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.util.Properties;

import junit.framework.TestCase;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import xjyb.cn.org.bjca.exception.Base64Exception;
import xjyb.cn.org.bjca.exception.DecryptDataException;
import xjyb.cn.org.bjca.exception.EncryptDataException;
import xjyb.cn.org.bjca.exception.GetCertInfoException;
import xjyb.cn.org.bjca.exception.HashException;
import xjyb.cn.org.bjca.exception.Pkcs7DecodeException;
import xjyb.cn.org.bjca.exception.Pkcs7SignException;
import xjyb.cn.org.bjca.exception.RandomNumberException;
import xjyb.cn.org.bjca.exception.RsaEncryptException;
import xjyb.cn.org.bjca.exception.RsaVerifySignException;
import xjyb.cn.org.bjca.security.SecurityUtil;

/**
 * JUnit 3 creates a fresh instance for each test method, so properties starts empty every time and
 * is refilled in setUp.
 */
public class TestSecurityUtil extends TestCase {
    // 配置属性文件对象
    Properties properties = new Properties();
    // 功能实例
    SecurityUtil secUtil = null;

    /**
     * Security.addProvider returns -1 and changes nothing when a provider with the same name is
     * already installed, so calling it before every test does not stack copies.
     */
    protected void setUp() throws Exception {

        // 增加bc算法提供者
        Security.addProvider(new BouncyCastleProvider());

        // 加载测试用属性
        properties.load(new FileInputStream("src/test/junit/test_util.properties"));

        // 初始化安全接口类
        secUtil = SecurityUtil.getInstance();
    }

    @Override
    protected void tearDown() throws Exception {
    }

    /**
     * 测试生成随机数
     */
    public void testGenRandom() throws RandomNumberException, Base64Exception {
        // The value is only printed; nothing checks its length or content.
        String random = secUtil.genRandom();
        System.out.println("生成的随机数为：" + random);
    }

    /**
     * 测试生成随机数
     */
    public void testGenRandomInt() throws RandomNumberException, Base64Exception {
        // The int overload is called with 1 and with 13, and both results are only printed.
        System.out.println("传入1，生成的随机数为: " + secUtil.genRandom(1));
        System.out.println("传入13，生成的随机数为: " + secUtil.genRandom(13));

    }

    /**
     * 测试证书解析的功能
     */
    public void testGetCertInfo() throws Base64Exception, GetCertInfoException {
        // title holds 19 labels, in the order of info types 1 to 19.
        String[] title = {"证书版本", "证书序列号", "摘要签名算法名称", "证书发放者国家名", "证书发放者组织名", "证书发放者部门名",
                "证书发放者省州名", "证书发放者通用名", "证书发放者城市名", "证书发放者EMAIL地址", "证书有效期起始", "证书有效期截止",
                "用户国家名", "用户组织名", "用户部门名", "用户省州名", "用户通用名", "用户城市名", "用户EMAIL地址"};
        String cert = properties.getProperty("userCert");
        // Info types start at 1 while the array starts at 0. So i=1 prints title[0] "证书版本", and
        // i=19 prints title[18], the last label.
        for (int i = 1; i < 20; i++) {
            // 信息类型从1开始计数
            System.out.println(title[i-1] + ": " + secUtil.getCertInfo(cert, i));
        }
        // -1 and 50 lie outside the 1..19 range the loop covers. Their results are printed without
        // assertions, so the test passes unless getCertInfo throws.
        System.out.println("测试获取证书信息，传入-1：" + secUtil.getCertInfo(cert, -1));
        System.out.println("测试获取证书信息，传入50：" + secUtil.getCertInfo(cert, 50));
    }

    /**
     * 测试通过OID获取证书信息的功能
     */
    public void testGetCertInfoByOid() throws Base64Exception, GetCertInfoException {
        String cert = properties.getProperty("userCert");
        String oid = properties.getProperty("oid");
        // The OID comes from the properties file, so testing a different extension needs only a
        // property change.
        System.out.println("测试通过OID获取证书扩展信息：" + secUtil.getCertInfoByOid(cert, oid));
    }

    /**
     * 测试加密数据的功能
     */
    public void testEncryptData() throws EncryptDataException, IOException, Base64Exception {
        String key = properties.getProperty("data_symencry_key");
        String data = properties.getProperty("data_symencry_data");
        
        System.out.println("使用对称算法加密数据，密钥为: " + key);
        System.out.println("使用对称算法加密数据，待加密明文为：" + data);
        // The ciphertext is only printed here; testDecryptData covers the round trip.
        System.out.println("使用对称算法加密数据，密文为：" + secUtil.encryptData(key, data));
    }

    /**
     * 测试解密数据的功能
     */
    public void testDecryptData() throws DecryptDataException, Base64Exception, IOException, EncryptDataException {
        String key = properties.getProperty("data_symencry_key");
        String data = properties.getProperty("data_symencry_data");
        // The test encrypts first, so the decryption below works on ciphertext made with the same
        // key rather than on stored ciphertext.
        String eString = secUtil.encryptData(key, data);
        String dString = secUtil.decryptData(key, eString);

        System.out.println("使用对称算法解密数据，密钥为: " + key);
        System.out.println("使用对称算法解密数据，密文为: " + eString);
        System.out.println("使用对称算法解密数据，明文为: " + dString);

        // Repeats the round trip in one expression and requires the decrypted text to equal the
        // original property value.
        assertEquals("使用对称算法解密出错", secUtil.decryptData(key, secUtil.encryptData(key, data)), data);
    }

    /**
     * 测试加密文件
     */
    public void testEncryptFile() throws Base64Exception, EncryptDataException {
        String key = properties.getProperty("file_symencry_key");
        String inPath = properties.getProperty("file_symencry_inPath");
        String outPath = properties.getProperty("file_symencry_outPath");

        System.out.println("加密文件，密钥为：" + key);
        System.out.println("加密文件，文件路径为：" + inPath);
        System.out.println("加密文件，加密后文件路径为：" + outPath);
        // encryptFile runs twice, once for the message and once for the assertion, and both calls
        // write to the same outPath. The file left behind therefore comes from the second call.
        System.out.println(secUtil.encryptFile(key, inPath, outPath) ? "文件加密成功!" : "文件加密失败!");
        assertTrue(secUtil.encryptFile(key, inPath, outPath));
    }

    /**
     * 测试解密文件
     */
    public void testDecryptFile() throws Base64Exception, DecryptDataException {
        String key = properties.getProperty("file_symencry_key");
        // The input is the encrypt test's output path, so that encrypted file must already exist.
        // The decrypted result goes to a separate path.
        String inPath = properties.getProperty("file_symencry_outPath");
        String outPath = properties.getProperty("file_sysdecry_outPath");

        System.out.println("使用对称算法解密文件，密钥为：" + key);
        System.out.println("使用对称算法解密文件，加密的文件路径为：" + inPath);
        System.out.println("使用对称算法解密文件，解密后的文件路径为：" + outPath);

        assertTrue(secUtil.decryptFile(key, inPath, outPath));
    }

    /**
     * 测试base64编码的功能
     */
    public void testBase64Encode() throws Base64Exception {
        String inString = properties.getProperty("data_base64_encode");
        // getBytes uses the platform default charset, so for non-ASCII input the encoded output
        // depends on the JVM's encoding.
        byte[] inData = inString.getBytes();
        
        String result = secUtil.base64Encode(inData);
        System.out.println("Base64编码前的数据为:" + new String(inData));
        System.out.println("Base64编码后的数据为:" + result);
    }

    /**
     * 测试base64解码的功能
     */
    public void testBase64Decode() throws Base64Exception {
        String inString = properties.getProperty("data_base64_decode");
        byte[] result = secUtil.base64Decode(inString);
        System.out.println("base64解码前的数据为: " + inString);
        // new String decodes with the platform default charset, so non-ASCII results print
        // correctly only when it matches the encoding of the original bytes.
        System.out.println("base64解码后的数据为: " + new String(result));
    }

    /**
     * 测试验证数字签名的功能
     */
    public void testVerifySignedData() throws Base64Exception, HashException, GetCertInfoException,
            RsaVerifySignException
    {
        String cert = properties.getProperty("userCert");
        String inData = properties.getProperty("data_sign");
        inData = "abc123";
        String signValue = properties.getProperty("data_signed");

        // The result is only printed, so a failed verification does not fail the test.
        boolean result = secUtil.verifySignedData(cert, inData, signValue);
        System.out.println(result ? "验证数据签名成功!" : "验证签名数据失败!");
    }

    /**
     * 测试解析pkcs7签名数据包，获取数据
     */
    public void testGetP7SignDataInfo() throws InvalidKeyException, SecurityException, CRLException,
            NoSuchProviderException, NoSuchAlgorithmException, CertificateException, SignatureException,
            Base64Exception, Pkcs7SignException, Pkcs7DecodeException
    {
        String pkcs7SignData = properties.getProperty("data_p7signdata");
        // 类型1获取原文，类型2获取签名者证书
        int type = 1;
        type = Integer.MAX_VALUE;
        
        String result = secUtil.getP7SignDataInfo(pkcs7SignData, type);
        System.out.println("解析p7签名包信息，想获取的信息类型为(1.原文，2.签名者证书):");
        System.out.println("解析p7签名包信息 1: " + result);
        // Type 2 asks for the signer certificate, as the comment above states. Both results are
        // only printed.
        System.out.println("解析p7签名包信息 2: " + secUtil.getP7SignDataInfo(pkcs7SignData, 2));
    }

    /**
     * 测试计算字符串HASH值的功能
     */
    public void testHash_string() throws HashException, Base64Exception {
        String inData = properties.getProperty("data_hash_string");

        // The hash is printed without comparison to any known value.
        String result = secUtil.hash_string(inData);
        System.out.println("待取hash值字符串是:" + inData);
        System.out.println("字符串的hash值是: " + result);
    }

    /**
     * 测试公钥加密的功能
     */
    public void testPubKeyEncrypt() throws Base64Exception, GetCertInfoException, RsaEncryptException {
        String inData = properties.getProperty("data_pubkeyencrypt");
        String cert = properties.getProperty("userCert");

        // The ciphertext is only printed; nothing in this test decrypts it.
        String result = secUtil.pubKeyEncrypt(cert, inData);
        System.out.println("公钥加密, 加密使用的证书是:" + cert);
        System.out.println("公钥加密, 待加密的数据是:" + inData);
        System.out.println("公钥加密, 加密后的密文是:" + result);
    }

}
