/*
 * Exercises the PKCS#7 code paths end to end: each test makes a key pair and a self-signed
 * certificate through GaiaTestSupport, builds a signed or enveloped structure, parses it back and
 * checks that every field matches what went in. The SM2 test signs a DER set of authenticated
 * attributes and checks that both verify methods accept the message and reject altered data or a
 * flipped signature byte. The RSA test also checks that BouncyCastle's CMS verifier accepts the
 * output. The envelope test assembles EnvelopedData directly from ASN.1 classes and opens it using
 * only what the parser returns.
 */
package cn.org.bjca.gaia.assemb;

import static org.junit.Assert.*;

import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.Test;

import cn.org.bjca.gaia.asn1.ASN1EncodableVector;
import cn.org.bjca.gaia.asn1.ASN1Integer;
import cn.org.bjca.gaia.asn1.DERNull;
import cn.org.bjca.gaia.asn1.DEROctetString;
import cn.org.bjca.gaia.asn1.DERSet;
import cn.org.bjca.gaia.asn1.DERUTCTime;
import cn.org.bjca.gaia.asn1.cms.Attribute;
import cn.org.bjca.gaia.asn1.cms.CMSAttributes;
import cn.org.bjca.gaia.asn1.cms.ContentInfo;
import cn.org.bjca.gaia.asn1.cms.EncryptedContentInfo;
import cn.org.bjca.gaia.asn1.cms.EnvelopedData;
import cn.org.bjca.gaia.asn1.cms.IssuerAndSerialNumber;
import cn.org.bjca.gaia.asn1.cms.KeyTransRecipientInfo;
import cn.org.bjca.gaia.asn1.cms.RecipientIdentifier;
import cn.org.bjca.gaia.asn1.cms.RecipientInfo;
import cn.org.bjca.gaia.asn1.gm.GMObjectIdentifiers;
import cn.org.bjca.gaia.asn1.x509.AlgorithmIdentifier;
import cn.org.bjca.gaia.asn1.x509.Certificate;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.generator.Pkcs7Generator;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.param.IVParam;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.structure.BjcaEnvelop;
import cn.org.bjca.gaia.assemb.structure.BjcaPkcs7Sign;
import cn.org.bjca.gaia.assemb.util.Pkcs7Util;

/** PKCS#7 signed data made by Pkcs7Generator, parsed by BjcaPkcs7Sign and verified by Pkcs7Util; envelopes. */
public class Pkcs7Test {

    /**
     * One shared message that each test signs, digests or envelopes; the same byte array is reused
     * for comparison, so the platform charset used by getBytes does not matter.
     */
    private final byte[] data = "e-voucher 2026-12-10".getBytes();

    @Test
    public void sm2SignedDataWithAttributes() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKeyPair keys = p.genKeyPair(new AlgPolicy("SM2"), 256);
        byte[] cert = GaiaTestSupport.selfSigned("CN=signer,O=BJCA,C=CN", keys);
        // The hash policy carries the signer's public key, so the same policy must be used both
        // for the message digest and for hashing the attribute set below.
        AlgPolicy sm3z = new AlgPolicy("SM3", new SM3Param(keys.getPublicKey().getKey()));
        byte[] digest = p.hash(sm3z, data);
        // Milliseconds are dropped because UTCTime stores whole seconds; without this the equality
        // check on the parsed signing time would fail.
        Date signTime = new Date(System.currentTimeMillis() / 1000 * 1000);
        ASN1EncodableVector attrs = new ASN1EncodableVector();
        attrs.add(new Attribute(CMSAttributes.contentType, new DERSet(GMObjectIdentifiers.OID_CN_SM2_P7_DATA)));
        attrs.add(new Attribute(CMSAttributes.signingTime, new DERSet(new DERUTCTime(signTime))));
        attrs.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(digest))));
        // The signature covers the hash of the DER-encoded attribute SET, not the data itself; the
        // data is bound only through the messageDigest attribute.
        byte[] sign = p.signHashedData(new AlgPolicy("SM3WithSM2"), p.hash(sm3z, new DERSet(attrs).getEncoded("DER")),
                keys.getPrivateKey());
        // No content is passed here, which is why getOriData is expected to be null after parsing.
        byte[] p7 = new Pkcs7Generator().getAttributeEncoded(new AlgPolicy("SM3WithSM2"),
                new Certificate[]{Certificate.getInstance(cert)}, null, sign, attrs);

        BjcaPkcs7Sign parsed = new BjcaPkcs7Sign(p7);
        assertArrayEquals(cert, parsed.getSignCert());
        assertEquals(signTime, parsed.getAttributeSignTime());
        assertArrayEquals(digest, parsed.getAttributeSignHash());
        assertArrayEquals(sign, parsed.getSignValue());
        assertNull(parsed.getOriData());

        Pkcs7Util util = new Pkcs7Util(p);
        // verifyPkcs7Sign returns the signer certificate on success and null when the data does
        // not match, while malformed input throws PkiException.
        assertArrayEquals(cert, util.verifyPkcs7Sign(p7, data));
        assertArrayEquals(cert, util.verifyPkcs7SignDigest(p7, digest));
        assertNull(util.verifyPkcs7Sign(p7, "other data".getBytes()));
        byte[] forged = p7.clone();
        // Locating the raw signature inside the encoding lets one bit be flipped without breaking
        // the ASN.1 structure, so verification runs and must return null.
        int at = indexOf(forged, sign);
        forged[at + sign.length - 1] ^= 1;   // last byte of s
        assertNull(util.verifyPkcs7SignDigest(forged, digest));
        try {
            // Tag 48 opens a SEQUENCE that declares 5 content bytes but supplies only 2, so
            // parsing fails and an exception is expected rather than null.
            util.verifyPkcs7Sign(new byte[]{48, 5, 1, 2}, data);
            fail();
        } catch (PkiException expected) {
        }
    }

    @Test
    public void rsaSignedDataWithContentVerifiesWithStockBouncyCastle() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKeyPair keys = p.genKeyPair(new AlgPolicy("RSA"), 1024);
        byte[] cert = GaiaTestSupport.selfSigned("CN=rsa signer,C=CN", keys);
        // signData hashes internally, unlike the SM2 path above, and getEncoded embeds the data,
        // so the parsed structure returns it.
        byte[] sign = p.signData(new AlgPolicy("SHA256WithRSA"), data, keys.getPrivateKey());
        byte[] p7 = new Pkcs7Generator().getEncoded(new AlgPolicy("SHA256WithRSA"),
                new Certificate[]{Certificate.getInstance(cert)}, null, sign, data);

        BjcaPkcs7Sign parsed = new BjcaPkcs7Sign(p7);
        assertArrayEquals(data, parsed.getOriData());
        assertArrayEquals(cert, parsed.getSignCert());
        assertArrayEquals(cert, new Pkcs7Util(p).verifyPkcs7Sign(p7, data));

        // The BouncyCastle verifier builder needs a JCA X509Certificate, so the DER bytes are
        // converted first.
        X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(cert));
        org.bouncycastle.cms.CMSSignedData cms = new org.bouncycastle.cms.CMSSignedData(p7);
        org.bouncycastle.cms.SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        assertTrue(signer.verify(new org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder().build(x509)));
    }

    @Test
    public void envelopeMadeHereParsesAndOpens() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKeyPair keys = p.genKeyPair(new AlgPolicy("SM2"), 256);
        Certificate cert = Certificate.getInstance(GaiaTestSupport.selfSigned("CN=receiver,C=CN", keys));
        BjcaKey sm4 = p.genSymmKey(new AlgPolicy("SM4"), 128);
        // The IV is sized to the 16-byte SM4 block used by the CBC cipher below.
        IVParam iv = new IVParam(16);
        // Only the symmetric key is encrypted with the recipient's SM2 public key; the data itself
        // is encrypted with SM4.
        byte[] encKey = p.encrypt(new AlgPolicy("SM2"), keys.getPublicKey(), sm4.getKey());
        byte[] encData = p.encrypt(new AlgPolicy("SM4/CBC/PKCS5Padding", iv), sm4, data);
        // The recipient is named by issuer and serial, which the parser later exposes through
        // getEncryptCertSn.
        RecipientInfo ri = new RecipientInfo(new KeyTransRecipientInfo(
                new RecipientIdentifier(new IssuerAndSerialNumber(cert.getIssuer(), cert.getSerialNumber().getValue())),
                new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt, DERNull.INSTANCE), new DEROctetString(encKey)));
        // The IV travels as the octet-string parameter of the content algorithm, which is where
        // getEncryptedContentIv reads it from.
        EncryptedContentInfo eci = new EncryptedContentInfo(GMObjectIdentifiers.OID_CN_SM2_P7_DATA,
                new AlgorithmIdentifier(GMObjectIdentifiers.sms4_cbc, new DEROctetString(iv.getIv())), new DEROctetString(encData));
        // Casting the last null to ASN1Set picks one EnvelopedData constructor overload; an
        // untyped null would be ambiguous.
        byte[] env = new ContentInfo(GMObjectIdentifiers.OID_CN_SM2_P7_EnvelpedData,
                new EnvelopedData(null, new DERSet(ri), eci, (cn.org.bjca.gaia.asn1.ASN1Set) null)).getEncoded("DER");

        BjcaEnvelop parsed = new BjcaEnvelop(env);
        assertEquals(cert.getSerialNumber().getValue(), parsed.getEncryptCertSn());
        assertEquals("SM2", parsed.getEncryptedKeyAlg());
        assertEquals("SM4/CBC/PKCS5Padding", parsed.getEncryptedContentAlg());
        byte[] key = p.decrypt(new AlgPolicy("SM2"), keys.getPrivateKey(), parsed.getEncryptedSymmKey());
        // The algorithm name returned by the parser is fed straight back into AlgPolicy, so the
        // OID-to-name mapping must round-trip.
        byte[] content = p.decrypt(new AlgPolicy(parsed.getEncryptedContentAlg(), ivOf(parsed.getEncryptedContentIv())),
                new BjcaKey("SM4", key), parsed.getEncryptedContent());
        assertArrayEquals(data, content);
        try {
            new BjcaEnvelop(new byte[]{1, 2, 3});
            fail();
        } catch (PkiException expected) {
        }
    }

    /**
     * Wraps raw IV bytes through the no-argument constructor and setter, whereas IVParam(16) takes
     * a length.
     */
    private static IVParam ivOf(byte[] iv) {
        IVParam param = new IVParam();
        param.setIv(iv);
        return param;
    }

    /**
     * Returns the first start index where part matches, or -1; the labelled continue abandons a
     * start at its first mismatch. For in {5,1,2,1,3} and part {1,3}, i=1 fails at j=1 and i=3
     * matches, giving 3; an empty part gives 0.
     */
    private static int indexOf(byte[] in, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= in.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (in[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
