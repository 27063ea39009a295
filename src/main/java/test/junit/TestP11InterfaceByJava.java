/*
 * Runs JUnit 3 round-trip checks against a SecurityEngineDeal instance looked up by a
 * configuration name. Each test gets the server signing certificate or uses the engine's own key,
 * produces output with one call, and feeds that output straight into the matching inverse call.
 * setUp fetches the instance before every test method, and the tests share no other state. Only
 * the signing and envelope tests assert anything. The certificate and key-pair tests pass as long
 * as no exception is thrown, and they print their results for manual inspection.
 */
package test.junit;

import junit.framework.TestCase;

import xjyb.cn.org.bjca.exception.Base64Exception;
import xjyb.cn.org.bjca.exception.GetCertInfoException;
import xjyb.cn.org.bjca.exception.Pkcs7DecodeEnvelopeException;
import xjyb.cn.org.bjca.exception.Pkcs7DecodeException;
import xjyb.cn.org.bjca.exception.Pkcs7EncodeEnvelopeException;
import xjyb.cn.org.bjca.exception.Pkcs7EncodeException;
import xjyb.cn.org.bjca.exception.Pkcs7SignException;
import xjyb.cn.org.bjca.exception.Pkcs7VerifySignException;
import xjyb.cn.org.bjca.exception.RsaDecryptException;
import xjyb.cn.org.bjca.exception.RsaEncryptException;
import xjyb.cn.org.bjca.security.SecurityEngineDeal;

/**
 * 测试使用P11接口方式的安全引擎工具管理类SecurityEngineDeal
 */
public class TestP11InterfaceByJava extends TestCase {
    // 安全引擎工具管理类
    SecurityEngineDeal secEngineDeal = null;

    /**
     * Runs before each test method, and every test depends on secEngineDeal being set here. If the
     * lookup throws, JUnit reports each test as an error before its body runs.
     */
    protected void setUp() throws Exception {
        //得到实例
        secEngineDeal = SecurityEngineDeal.getInstance("SecXV3Default");
    }

    @Override
    protected void tearDown() throws Exception {
        //不需要释放资源
    }

    /**
     * 测试使用P11接口方式，获取服务器的签名证书
     *
     * @throws Base64Exception
     */
    public void testGetServerCertificate() throws Base64Exception {

        // No assertion follows, so this test fails only if the call throws.
        String cert = secEngineDeal.getServerCertificate();
        System.out.println("当前应用的服务器的签名证书为: " + cert);
    }

    /**
     * 测试使用P11接口方式, 密钥对加解密
     * @throws Base64Exception
     * @throws GetCertInfoException
     * @throws RsaEncryptException
     * @throws RsaDecryptException
     */
    public void testKeyPairEncrypt() throws Base64Exception, GetCertInfoException, RsaEncryptException,
            RsaDecryptException
    {
        // 使用服务器的签名证书, 对hello字符串加密
        String pubKeyEn = secEngineDeal.pubKeyEncrypt(secEngineDeal.getServerCertificate(), "hello");
        // priKeyDecrypt is given no certificate or key, so the round trip depends on the engine
        // holding the private key that matches the server certificate used for encryption above.
        System.out.println(pubKeyEn);

        // 使用P11接口进行解密
        String outPrivate = secEngineDeal.priKeyDecrypt(pubKeyEn);
        // The decrypted text is printed but not compared with "hello", so a wrong result does not
        // fail the test.
        System.out.println(outPrivate);
    }

    /**
     * 测试使用P11接口方式，对数据进行P7签名, 然后进行P7验证签名
     * @throws Pkcs7SignException
     * @throws Pkcs7EncodeException
     * @throws Base64Exception
     * @throws Pkcs7VerifySignException
     */
    public void testP7SignAndVerify() throws Pkcs7SignException, Pkcs7EncodeException, Base64Exception,
            Pkcs7VerifySignException
    {
        // 待签名数据
        String p7SignedData = "hello";

        // 进行p7数据签名
        String outP7SignedValue = secEngineDeal.signDataPkcs7(p7SignedData);

        // 验证p7数据签名
        boolean isSuccess = secEngineDeal.verifySignedDataPkcs7(outP7SignedValue);

        // This branch only prints a message; the assertTrue below decides whether the test passes
        // or fails.
        if (isSuccess) {
            System.out.println("验证P7签名成功！！");
        } else {
            System.out.println("验证P7签名失败！！");
        }
        assertTrue(isSuccess);
    }

    /**
     * 测试使用P11接口方式，P7信封加密, 然后再P7信封解密
     * @throws Base64Exception
     * @throws Pkcs7EncodeEnvelopeException
     * @throws Pkcs7EncodeException
     * @throws Pkcs7DecodeEnvelopeException
     * @throws Pkcs7DecodeException
     */
    public void testP7EnvelopMethod() throws Base64Exception, Pkcs7EncodeEnvelopeException, Pkcs7EncodeException,
            Pkcs7DecodeEnvelopeException, Pkcs7DecodeException
    {
        // 待加密信封数据
        String p7EnData = "你好！";

        // 进行p7数据加密信封
        String p7EnvData = secEngineDeal.encodeP7EnvelopedData(secEngineDeal.getServerCertificate(), p7EnData);

        // 对p7报文数据，进行解密
        String outP7DecData = secEngineDeal.decodeP7EnvelopedData(p7EnvData);

        // endsWith succeeds when the decrypted text is the whole original or any trailing part of
        // it, for example "你好！" or "好！". The message and the assertion below use the same check.
        if ("你好！".endsWith(outP7DecData)) {
            System.out.println("P7加密信封，解密成功！");
        } else {
            System.out.println("P7加密信封，解密失败！");
        }
        assertTrue("你好！".endsWith(outP7DecData));
    }

    /**
     * 测试使用P11接口方式，对数据进行P7签名信封加密, 然后再解密解签, 获取原文
     * @throws Base64Exception
     * @throws Pkcs7EncodeEnvelopeException
     * @throws Pkcs7EncodeException
     * @throws Pkcs7DecodeEnvelopeException
     * @throws Pkcs7DecodeException
     */
    public void testP7SignAndEnvelopMethod() throws Base64Exception, Pkcs7EncodeEnvelopeException,
            Pkcs7EncodeException, Pkcs7DecodeEnvelopeException, Pkcs7DecodeException
    {
        // 待签名信封数据
        String p7SignAndEnvelopData = "你好！";

        // 进行p7数据加密签名信封
        String outSignAndEnvelopData =
                secEngineDeal.encodeP7SignAndEnvelopData(secEngineDeal.getServerCertificate(), p7SignAndEnvelopData);

        // 对p7签名加密报文数据，进行解密解签
        String outP7SignAndEnvelopData = secEngineDeal.decodeP7SignAndEnvelopData(outSignAndEnvelopData);
        // This is the same suffix check as the plain envelope test. The signed-and-enveloped data
        // must decode to "你好！" or a trailing part of it for the assertion below to pass.
        if ("你好！".endsWith(outP7SignAndEnvelopData)) {
            System.out.println("P7签名加密信封，解密成功！");
        } else {
            System.out.println("P7签名加密信封，解密失败！");
        }
        assertTrue("你好！".endsWith(outP7SignAndEnvelopData));
    }
}
