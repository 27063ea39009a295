/*
 * Makes one SM2 key pair and a certificate for it, then encodes signatures over the GBK bytes of
 * doc four ways: a detached P7, a DER signature, the same signature as r then s, and the
 * certificate in Base64. checkAll sends these through Certservice's hash and data verify calls,
 * expecting state "00" for doc and "01" for other bytes. Each test runs with the gateway up, stops
 * it and runs again, then restarts the fixture and calls initKey in finally. The static fields are
 * set once in setUp and only read afterwards.
 */
package com.talbenix;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

/** hashSignVerify / signVerify and their P1 forms on SM2 signatures made with BC: through the gateway, then locally. */
public class SignVerifyTest {

    static final Base64.Encoder B64 = Base64.getEncoder();
    static byte[] doc = "结算 2026".getBytes(java.nio.charset.Charset.forName("GBK")); // not UTF-8: the bytes are verified as they are
    /**
     * der is the ASN.1 SEQUENCE of r and s, rs the two values joined without ASN.1 wrapping; cert
     * goes only to the P1 calls, the P7 calls get null.
     */
    static String p7, der, rs, cert;
    static KeyPair kp;

    @BeforeClass
    public static void setUp() throws Exception {
        ServiceFixture.start();
        ServiceTest.initKey();
        kp = Sm2TestKeys.keyPair();
        X509Certificate c = Sm2TestKeys.cert(kp, "SM3withSM2");
        cert = B64.encodeToString(c.getEncoded());
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        // BJCA's SM2 P7: the messageDigest attribute is SM3(Z | content)
        DigestCalculatorProvider sm3z = alg -> new DigestCalculator() {
            final ByteArrayOutputStream content = new ByteArrayOutputStream();
            public AlgorithmIdentifier getAlgorithmIdentifier() { return alg; }
            public OutputStream getOutputStream() { return content; }
            public byte[] getDigest() { return Sm2TestKeys.e(kp, content.toByteArray()); }
        };
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(sm3z)
                .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(Sm2TestKeys.BC).build(kp.getPrivate()), c));
        // The certificate travels inside the P7, which is why the P7 calls can pass null instead
        // of cert.
        gen.addCertificates(new JcaCertStore(Collections.singletonList(c)));
        // With false the content is left out, so every verify call must supply doc or its hash
        // itself.
        p7 = B64.encodeToString(gen.generate(new CMSProcessableByteArray(doc), false).getEncoded());
        Signature s = Signature.getInstance("SM3withSM2", Sm2TestKeys.BC);
        s.initSign(kp.getPrivate());
        s.update(doc);
        byte[] sig = s.sign();
        der = B64.encodeToString(sig);
        // The signature is a SEQUENCE of two INTEGERs; getPositiveValue drops any sign byte before
        // b32, and rs joins the results, r first.
        ASN1Sequence seq = ASN1Sequence.getInstance(sig);
        rs = B64.encodeToString(org.bouncycastle.util.Arrays.concatenate(
                Sm2TestKeys.b32(ASN1Integer.getInstance(seq.getObjectAt(0)).getPositiveValue()),
                Sm2TestKeys.b32(ASN1Integer.getInstance(seq.getObjectAt(1)).getPositiveValue())));
    }

    /**
     * data holds a JSON string, so it is parsed a second time; a status other than "0" fails with
     * the whole response as message.
     */
    static String state(String res) {
        JSONObject json = JSONObject.parseObject(res);
        assertEquals(res, "0", json.getString("status"));
        return JSONObject.parseObject(json.getString("data")).getString("state");
    }

    /** valid → "00", altered data → "01", for the four forms */
    static void checkAll(String t) {
        // Each call gets t plus one character as its id, 1a1 to 1aa in the first run; hash is
        // Sm2TestKeys.e over doc, matching the P7's messageDigest.
        Certservice cs = Certservice.getInstance();
        byte[] other = "settlement 2027".getBytes(StandardCharsets.UTF_8);
        String hash = B64.encodeToString(Sm2TestKeys.e(kp, doc)), otherHash = B64.encodeToString(Sm2TestKeys.e(kp, other));
        assertEquals("00", state(cs.hashSignVerify(t + "1", "0", hash, p7, null)));
        assertEquals("01", state(cs.hashSignVerify(t + "2", "0", otherHash, p7, null)));
        assertEquals("00", state(cs.signVerify(t + "3", "0", B64.encodeToString(doc), p7, null)));
        assertEquals("01", state(cs.signVerify(t + "4", "0", B64.encodeToString(other), p7, null)));
        // The second argument picks the signature form, "0" with der and "1" with rs; altered data
        // is checked only with der.
        assertEquals("00", state(cs.hashSignVerifyP1(t + "5", "0", hash, der, cert)));
        assertEquals("00", state(cs.hashSignVerifyP1(t + "6", "1", hash, rs, cert)));
        assertEquals("01", state(cs.hashSignVerifyP1(t + "7", "0", otherHash, der, cert)));
        assertEquals("00", state(cs.signVerifyP1(t + "8", "0", B64.encodeToString(doc), der, cert)));
        assertEquals("00", state(cs.signVerifyP1(t + "9", "1", B64.encodeToString(doc), rs, cert)));
        assertEquals("01", state(cs.signVerifyP1(t + "a", "0", B64.encodeToString(other), der, cert)));
    }

    @Test
    public void verifyThroughGatewayThenLocally() throws Exception {
        checkAll("1a");
        ServiceFixture.gateway.stop();
        try {
            // With the gateway stopped the same ten expectations must hold for local verification;
            // finally restarts it even after a failed assertion.
            checkAll("2a");
        } finally {
            ServiceFixture.restart();
            ServiceTest.initKey();
        }
    }

    /** a standard SM2 P7 (messageDigest SM3(data), no Z, as BC's CMS makes it): "00" from the gateway and locally */
    @Test
    public void plainSm3P7ThroughGatewayThenLocally() throws Exception {
        X509Certificate c = Sm2TestKeys.cert(kp, "SM3withSM2");
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        // The default digest provider makes messageDigest a plain SM3 of doc, without Z, unlike
        // the P7 from setUp.
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(Sm2TestKeys.BC).build())
                .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(Sm2TestKeys.BC).build(kp.getPrivate()), c));
        gen.addCertificates(new JcaCertStore(Collections.singletonList(c)));
        String plain = B64.encodeToString(gen.generate(new CMSProcessableByteArray(doc), false).getEncoded());
        assertEquals("00", state(Certservice.getInstance().signVerify("3a1", "0", B64.encodeToString(doc), plain, null)));
        ServiceFixture.gateway.stop();
        try {
            assertEquals("00", state(Certservice.getInstance().signVerify("3a2", "0", B64.encodeToString(doc), plain, null)));
        } finally {
            ServiceFixture.restart();
            ServiceTest.initKey();
        }
    }
}
