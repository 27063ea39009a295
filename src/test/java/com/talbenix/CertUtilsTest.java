/*
 * Checks CertUtils operations that run locally. Every call returns JSON text whose status must be
 * "0" and whose data field is itself a JSON string, which data() unwraps. The operations covered
 * are key pairs and hash signing, P10 generation, hashCalc, envelopes, PKCS#7, private-key
 * unwrapping and time stamps. Keys and certificates come from Sm2TestKeys.
 */
package com.talbenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.junit.BeforeClass;
import org.junit.Test;
import xjyb.cn.org.bjca.security.SecurityUtil;

/** CertUtils' local work, each checked by the opposite operation or by plain Bouncy Castle. */
public class CertUtilsTest {

    static final Base64.Encoder B64 = Base64.getEncoder();
    static final Base64.Decoder D64 = Base64.getDecoder();
    /**
     * One shared instance from getInstance serves every test.
     */
    static final CertUtils cu = CertUtils.getInstance();

    @BeforeClass
    public static void setUp() throws Exception {
        // JUnit runs this once before any test of the class, so ServiceFixture is started before
        // the first CertUtils call.
        ServiceFixture.start();
    }

    /**
     * Fails with the whole response as the message when status is not "0", so a failing call shows
     * its error JSON. The data field is a string holding JSON and is parsed a second time.
     */
    static JSONObject data(String res) {
        JSONObject json = JSONObject.parseObject(res);
        assertEquals(res, "0", json.getString("status"));
        return JSONObject.parseObject(json.getString("data"));
    }

    /** genKeyPairs → signHash → BC verifies with the pair's public key; initP10 hash → generaterP10 → BC verifies the P10 */
    @Test
    public void keyPairsSignHashAndP10() throws Exception {
        JSONObject pair = data(cu.genKeyPairs());
        // publicKey decodes to the raw x then y coordinates. Prefixing byte 4 gives the
        // uncompressed point encoding that decodePoint expects on sm2p256v1, turning 64 bytes into
        // a 65-byte point.
        byte[] xy = D64.decode(pair.getString("publicKey"));
        // privateKey is PKCS#8, as the later PKCS8EncodedKeySpec decoding shows.
        String priv = pair.getString("privateKey");
        java.security.PublicKey pub = KeyFactory.getInstance("EC", Sm2TestKeys.BC).generatePublic(new ECPublicKeySpec(
                org.bouncycastle.asn1.gm.GMNamedCurves.getByName("sm2p256v1").getCurve().decodePoint(org.bouncycastle.util.Arrays.concatenate(new byte[]{4}, xy)),
                org.bouncycastle.jce.ECNamedCurveTable.getParameterSpec("sm2p256v1")));
        String dn = "CN=张三,O=cryptofront,C=CN";
        String hash = data(cu.initP10(dn, pair.getString("publicKey"))).getString("hash");
        // signHash signs the Base64 hash from initP10 with the private key.
        String sm2Sign = data(cu.signHash(priv, hash)).getString("sm2Sign");
        Signature v = Signature.getInstance("SM3withSM2", Sm2TestKeys.BC);
        v.initVerify(pub);
        v.update(D64.decode(hash));
        // BC's SM3withSM2 treats the hash bytes as the message and adds its own Z and SM3.
        // signHash's DER signature must therefore be a standard SM2 signature over those bytes.
        assertTrue(v.verify(D64.decode(sm2Sign)));
        // the P10 request info hashes (with Z) to initP10's hash; signed over it by BC, the P10 verifies
        PrivateKey pk = KeyFactory.getInstance("EC", Sm2TestKeys.BC).generatePrivate(new PKCS8EncodedKeySpec(D64.decode(priv)));
        // The certification request info excludes the signature. The info read from this P10 is
        // thus what initP10 hashed and what BC signs next.
        byte[] info = new PKCS10CertificationRequest(D64.decode(data(cu.generaterP10(dn, pair.getString("publicKey"),
                B64.encodeToString(new byte[64]))).getString("p10"))).toASN1Structure().getCertificationRequestInfo().getEncoded();
        // Sm2TestKeys.e over the pair and this info must equal initP10's hash.
        assertArrayEquals(Sm2TestKeys.e(new KeyPair(pub, pk), info), D64.decode(hash));
        Signature s = Signature.getInstance("SM3withSM2", Sm2TestKeys.BC);
        s.initSign(pk);
        s.update(info);
        org.bouncycastle.asn1.ASN1Sequence seq = org.bouncycastle.asn1.ASN1Sequence.getInstance(s.sign());
        // BC returns a DER SEQUENCE of r and s. generaterP10 takes r then s concatenated as raw
        // bytes, the same 64-byte form passed above, so each half goes through Sm2TestKeys.b32.
        String rs = B64.encodeToString(org.bouncycastle.util.Arrays.concatenate(Sm2TestKeys.b32(ASN1Integer.getInstance(seq.getObjectAt(0)).getPositiveValue()),
                Sm2TestKeys.b32(ASN1Integer.getInstance(seq.getObjectAt(1)).getPositiveValue())));
        JcaPKCS10CertificationRequest p10 = new JcaPKCS10CertificationRequest(D64.decode(data(cu.generaterP10(dn, pair.getString("publicKey"), rs)).getString("p10")));
        assertEquals(new X500Name(dn), p10.getSubject());
        // The finished P10 carries the DN as subject, and its signature verifies with the pair's
        // public key.
        assertTrue(p10.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(Sm2TestKeys.BC).build(pub)));
        // a DN written with a space after the comma is accepted and hashes like its P10 request info
        String spaced = "O=cryptofront, CN=张三";
        info = new PKCS10CertificationRequest(D64.decode(data(cu.generaterP10(spaced, pair.getString("publicKey"), rs)).getString("p10")))
                .toASN1Structure().getCertificationRequestInfo().getEncoded();
        // Here the DN is given as O then CN with a space after the comma. initP10's hash must
        // still match the request info that generaterP10 builds from the same string.
        assertArrayEquals(Sm2TestKeys.e(new KeyPair(pub, pk), info), D64.decode(data(cu.initP10(spaced, pair.getString("publicKey"))).getString("hash")));
    }

    /** hashCalc = SM3 with Z of the cert's key; getEncData opened by SecurityUtil.decodeP7EnvelopedData; genPkcs7 verified by BC */
    @Test
    public void hashCalcEncDataPkcs7() throws Exception {
        // The certificate comes from Sm2TestKeys.cert for a fresh pair and is passed to CertUtils
        // as Base64 DER.
        KeyPair kp = Sm2TestKeys.keyPair();
        X509Certificate c = Sm2TestKeys.cert(kp, "SM3withSM2");
        String cert = B64.encodeToString(c.getEncoded());
        byte[] doc = "reqDoc 内容".getBytes(StandardCharsets.UTF_8);
        // hashCalc takes the document and the certificate in Base64. Its result must equal
        // Sm2TestKeys.e for the certificate's key pair.
        assertArrayEquals(Sm2TestKeys.e(kp, doc), D64.decode(data(cu.hashCalc(B64.encodeToString(doc), cert)).getString("hash")));

        String ori = "{\"reqSignerName\":\"张三\",\"fingerPrint\":\"AAAA\"}";
        String env = data(cu.getEncData(cert, ori)).getString("encData");
        byte[] d = Sm2TestKeys.b32(((BCECPrivateKey) kp.getPrivate()).getD());
        // The envelope from getEncData must open with the raw private scalar of the certificate's
        // key and give back ori byte for byte as UTF-8.
        assertEquals(ori, new String(SecurityUtil.getInstance().decodeP7EnvelopedData(d, cert, env), StandardCharsets.UTF_8));

        String pkcs7 = data(cu.genPkcs7("newP10", cert, B64.encodeToString(kp.getPrivate().getEncoded()))).getString("pkcs7");
        CMSSignedData sd = new CMSSignedData(D64.decode(pkcs7));
        // The content is encapsulated in the PKCS#7, so getSignedContent returns the bytes of
        // newP10.
        assertArrayEquals("newP10".getBytes(), (byte[]) sd.getSignedContent().getContent());
        SignerInformation si = sd.getSignerInfos().getSigners().iterator().next();
        // The first signer must verify against the same certificate.
        assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(Sm2TestKeys.BC).build(c)));
    }

    /** decryptPrivateKey opens an SM2 enveloped key built here with BC (SM2 C1C2C3 of an SM4 key, SM4-ECB private key) */
    @Test
    public void decryptPrivateKey() throws Exception {
        // sign's public key encrypts the SM4 key, and sign's private key is what decryptPrivateKey
        // receives. enc's private scalar is the value wrapped and expected back.
        KeyPair sign = Sm2TestKeys.keyPair(), enc = Sm2TestKeys.keyPair();
        byte[] sm4 = "0123456789abcdef".getBytes(), encD = Sm2TestKeys.b32(((BCECPrivateKey) enc.getPrivate()).getD());
        SM2Engine e = new SM2Engine();
        e.init(true, new ParametersWithRandom(PublicKeyFactory.createKey(sign.getPublic().getEncoded())));
        // a plain envelope, then one whose C1 x or y has a leading zero byte (its INTEGER is shorter than 32 bytes)
        for (boolean shortCoord : new boolean[]{false, true}) {
            byte[] c;
            // SM2Engine's output layout: byte 0 is 4, x at bytes 1–32, y at 33–64, C2 at 65–80 (16
            // bytes, the SM4 key's length) and C3 at 81–112 (the 32-byte SM3). For shortCoord the
            // loop re-encrypts until x or y is below 2^247, where toByteArray gives fewer than 32
            // bytes. Random coordinates pass with odds near 1 in 256 per try.
            do {
                c = e.processBlock(sm4, 0, 16); // 04|x|y|C2|C3
            } while (shortCoord && new BigInteger(1, Arrays.copyOfRange(c, 1, 33)).toByteArray().length >= 32
                    && new BigInteger(1, Arrays.copyOfRange(c, 33, 65)).toByteArray().length >= 32);
            // The ASN.1 cipher is ordered x, y, C3, C2, so the 32-byte hash goes in before the
            // 16-byte ciphertext.
            ASN1EncodableVector cipher = new ASN1EncodableVector();
            cipher.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 1, 33))));
            cipher.add(new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 33, 65))));
            cipher.add(new DEROctetString(Arrays.copyOfRange(c, 81, 113)));
            cipher.add(new DEROctetString(Arrays.copyOfRange(c, 65, 81)));
            // NoPadding needs whole 16-byte blocks. The scalar bytes are encrypted under the same
            // SM4 key that the SM2 cipher carries.
            Cipher sm4Ecb = Cipher.getInstance("SM4/ECB/NoPadding", Sm2TestKeys.BC);
            sm4Ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sm4, "SM4"));
            // The envelope SEQUENCE holds four parts in order: the SM4-ECB algorithm id, the SM2
            // cipher of the key, enc's public key as a bit string from Sm2TestKeys.xy, and the
            // SM4-encrypted scalar.
            ASN1EncodableVector v = new ASN1EncodableVector();
            v.add(new AlgorithmIdentifier(GMObjectIdentifiers.sms4_ecb));
            v.add(new DERSequence(cipher));
            v.add(new DERBitString(Sm2TestKeys.xy(enc)));
            v.add(new DERBitString(sm4Ecb.doFinal(encD)));
            String res = data(cu.decryptPrivateKey(B64.encodeToString(sign.getPrivate().getEncoded()),
                    B64.encodeToString(new DERSequence(v).getEncoded()))).getString("encCertPrivateKey");
            // encCertPrivateKey must be enc's raw scalar for both the plain and the
            // short-coordinate envelope.
            assertArrayEquals(encD, D64.decode(res));
        }
    }

    /** createTsRequest parsed by BC; getTsInfo / getTsDetail on a BC time-stamp response */
    @Test
    public void timeStamps() throws Exception {
        byte[] doc = "to be stamped".getBytes();
        // createTsRequest is called with "1", "0" and the Base64 document. The request must hash
        // the document with SM3 and ask for the TSA certificate.
        TimeStampRequest req = new TimeStampRequest(D64.decode(data(cu.createTsRequest("1", "0", B64.encodeToString(doc))).getString("timestampRequest")));
        assertEquals(GMObjectIdentifiers.sm3, req.getMessageImprintAlgOID());
        assertArrayEquals(Sm2TestKeys.sm3(doc), req.getMessageImprintDigest());
        assertTrue(req.getCertReq());

        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", Sm2TestKeys.BC);
        kpg.initialize(2048);
        KeyPair tsa = kpg.generateKeyPair();
        X500Name dn = new X500Name("CN=Test TSA,OU=ts,O=cryptofront,C=CN");
        // The TSA certificate is a self-issued RSA certificate valid from a day before to a day
        // after now. BC's TimeStampTokenGenerator refuses a certificate without a critical
        // id-kp-timeStamping extended key usage, hence the extension.
        X509Certificate tsaCert = new JcaX509CertificateConverter().setProvider(Sm2TestKeys.BC).getCertificate(new JcaX509v3CertificateBuilder(dn,
                BigInteger.ONE, new Date(System.currentTimeMillis() - 86400000L), new Date(System.currentTimeMillis() + 86400000L), dn, tsa.getPublic())
                .addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping))
                .build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(Sm2TestKeys.BC).build(tsa.getPrivate())));
        java.util.Calendar cal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        cal.set(2026, 0, 2, 3, 4, 7);
        // Every token from tg carries a signing-time attribute 2 seconds after the genTime set
        // below (seconds 7 against 5). This lets getSignTime's result be told apart from the
        // token's genTime.
        AttributeTable signingTime = new AttributeTable(new Attribute(CMSAttributes.signingTime, new DERSet(new Time(cal.getTime()))));
        TimeStampTokenGenerator tg = new TimeStampTokenGenerator(new JcaSimpleSignerInfoGeneratorBuilder().setProvider(Sm2TestKeys.BC)
                .setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(signingTime))
                .build("SHA256withRSA", tsa.getPrivate(), tsaCert), new JcaDigestCalculatorProviderBuilder().build().get(
                new AlgorithmIdentifier(org.bouncycastle.asn1.oiw.OIWObjectIdentifiers.idSHA1)), new ASN1ObjectIdentifier("1.2.3.4"));
        tg.addCertificates(new JcaCertStore(java.util.Collections.singletonList(tsaCert)));
        // Millisecond resolution keeps the 678 ms in genTime; without it the fraction is dropped.
        tg.setResolution(TimeStampTokenGenerator.R_MILLISECONDS);
        TimeStampRequestGenerator rg = new TimeStampRequestGenerator();
        rg.setCertReq(true);
        // The response answers a separate SHA-256 request over 32 zero bytes. certReq is set so
        // the token includes the TSA certificate, which getTsDetail item 3 returns.
        TimeStampRequest sha = rg.generate(TSPAlgorithms.SHA256, new byte[32]);
        cal.set(2026, 0, 2, 3, 4, 5);
        cal.set(java.util.Calendar.MILLISECOND, 678);
        String resp = B64.encodeToString(new TimeStampResponseGenerator(tg, TSPAlgorithms.ALLOWED)
                .generate(sha, BigInteger.TEN, cal.getTime()).getEncoded());
        JSONObject info = data(cu.getTsInfo(resp));
        assertEquals("Test TSA", info.getString("issuerName"));
        assertEquals("2026-01-02 03:04:05.678", info.getString("time"));
        // getTsDetail item 0 is the time as getTsInfo formats it, item 1 the issuer CN, and item 3
        // the Base64 TSA certificate.
        assertEquals("2026-01-02 03:04:05.678", data(cu.getTsDetail(resp, "0")).getString("itemValue"));
        assertEquals("Test TSA", data(cu.getTsDetail(resp, "1")).getString("itemValue"));
        assertEquals(B64.encodeToString(tsaCert.getEncoded()), data(cu.getTsDetail(resp, "3")).getString("itemValue"));
        // getSignTime: the signing time of the time-stamp token in a P7 signature's unsigned attributes
        KeyPair kp = Sm2TestKeys.keyPair();
        X509Certificate c = Sm2TestKeys.cert(kp, "SM3withSM2");
        CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
        gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(Sm2TestKeys.BC).build())
                .build(new JcaContentSignerBuilder("SM3withSM2").setProvider(Sm2TestKeys.BC).build(kp.getPrivate()), c));
        // false leaves the content out, giving a detached SM3withSM2 signature over doc.
        CMSSignedData signed = gen.generate(new CMSProcessableByteArray(doc), false);
        SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
        AttributeTable token = new AttributeTable(new Attribute(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
                new DERSet(tg.generate(sha, BigInteger.ONE, cal.getTime()).toCMSSignedData().toASN1Structure())));
        // The token goes in as the signer's unsigned signatureTimeStampToken attribute, replacing
        // the signer and then the signer store.
        signed = CMSSignedData.replaceSigners(signed, new SignerInformationStore(SignerInformation.replaceUnsignedAttributes(signer, token)));
        // getSignTime is expected to give the token's signing-time attribute (seconds 7, no
        // fraction), not its genTime of 5.678.
        assertEquals("2026-01-02 03:04:07", data(cu.getSignTime(B64.encodeToString(signed.getEncoded()))).getString("signTime"));
        // a token generated at a whole second: genTime has no fraction
        cal.set(java.util.Calendar.MILLISECOND, 0);
        String whole = B64.encodeToString(new TimeStampResponseGenerator(tg, TSPAlgorithms.ALLOWED)
                .generate(sha, BigInteger.valueOf(11), cal.getTime()).getEncoded());
        // With 0 ms, the formatted time still shows three fraction digits, .000.
        assertEquals("2026-01-02 03:04:05.000", data(cu.getTsInfo(whole)).getString("time"));
        assertEquals("2026-01-02 03:04:05.000", data(cu.getTsDetail(whole, "0")).getString("itemValue"));
        // not a time-stamp response: the code's error JSON
        assertEquals("0101001001002", JSONObject.parseObject(cu.getTsInfo(B64.encodeToString(doc))).getString("status"));
    }
}
