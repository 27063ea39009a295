/*
 * Exercises certificate handling with keys and certificates made through GaiaTestSupport: BjcaCert
 * accessors and DER, Base64 and PEM input, signature checks against the right CA and a look-alike,
 * a JDK cross-check for RSA, chain sorting in P7bUtil, and revocation lookups in CRLUtil. Each
 * test makes its own provider, keys and certificates, so no test depends on another.
 */
package cn.org.bjca.gaia.assemb;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;

import cn.org.bjca.gaia.asn1.x500.X500Name;
import cn.org.bjca.gaia.asn1.x509.Certificate;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.cert.BjcaCert;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.util.CRLUtil;
import cn.org.bjca.gaia.assemb.util.CertificateUtil;
import cn.org.bjca.gaia.assemb.util.KeyPairUtil;
import cn.org.bjca.gaia.assemb.util.P7bUtil;
import cn.org.bjca.gaia.cert.X509v2CRLBuilder;
import cn.org.bjca.gaia.operator.jcajce.JcaContentSignerBuilder;
import cn.org.bjca.gaia.util.encoders.Base64;

/** BjcaCert parsing and validation, P7bUtil chains and CRLUtil on certificates made with the provider. */
public class CertTest {

    /**
     * Milliseconds in one day: 24 * 60 * 60 * 1000.
     */
    private static final long DAY = 86400000L;

    @Test
    public void parsesAndValidatesSm2Certificate() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKeyPair ca = p.genKeyPair(new AlgPolicy("SM2"), 256);
        BjcaKeyPair user = p.genKeyPair(new AlgPolicy("SM2"), 256);
        // Cut to whole seconds, as a certificate time holds no milliseconds, so the dates read
        // back can equal new Date(now).
        long now = System.currentTimeMillis() / 1000 * 1000;
        byte[] caCert = GaiaTestSupport.selfSigned("CN=SM2 CA,O=BJCA,C=CN", ca);
        byte[] userCert = GaiaTestSupport.cert("CN=user,O=BJCA,C=CN", "CN=SM2 CA,O=BJCA,C=CN", 0x1234abcdL,
                user.getPublicKey(), ca, new Date(now), new Date(now + DAY));

        BjcaCert cert = new BjcaCert(userCert);
        assertEquals(BigInteger.valueOf(0x1234abcdL), cert.getSerialNumber());
        assertEquals("1234abcd", cert.getStringSerialNumber());
        assertEquals("SM2", cert.getCertType());
        assertEquals("SM3WithSM2", cert.getSignatureAlgName());
        assertEquals(new Date(now), cert.getNotBefore());
        assertEquals(new Date(now + DAY), cert.getNotAfter());
        // Compared as parsed names rather than as text.
        assertEquals(new X500Name("CN=user,O=BJCA,C=CN"), new X500Name(cert.getReverseSubject()));
        assertTrue(cert.getIssuer().contains("CN=SM2 CA"));
        assertArrayEquals(user.getPublicKey().getKey(), cert.getPublicKeyData());
        assertArrayEquals(user.getPublicKey().getKey(), cert.getPublicKey().getKey());
        assertArrayEquals(userCert, cert.getEncoded());

        // Base64 (with line breaks) and PEM forms give the same certificate
        String b64 = Base64.toBase64String(userCert).replaceAll("(.{64})", "$1\r\n");
        // The Base64 has CRLF after every 64 characters, so BjcaCert must skip line breaks to get
        // the same DER back.
        assertArrayEquals(userCert, new BjcaCert(b64.getBytes()).getEncoded());
        // Header, body and footer run together with no line break between them.
        String pem = "-----BEGIN CERTIFICATE-----" + b64 + "-----END CERTIFICATE-----\n";
        assertArrayEquals(userCert, new BjcaCert(pem.getBytes()).getEncoded());

        assertTrue(cert.validateCert(caCert, p));
        assertTrue(new CertificateUtil(p).validateCert(userCert, caCert));
        // Same subject name as the real CA but a different key, so validation has to check the
        // signature, not just the issuer name.
        byte[] otherCa = GaiaTestSupport.selfSigned("CN=SM2 CA,O=BJCA,C=CN", p.genKeyPair(new AlgPolicy("SM2"), 256));
        assertFalse(cert.validateCert(otherCa, p));
        assertFalse(new CertificateUtil(p).validateCert(userCert, otherCa));
        try {
            // Input that is neither DER, Base64 nor PEM must raise PkiException.
            new BjcaCert("not a certificate at all!!".getBytes());
            fail();
        } catch (PkiException expected) {
        }
    }

    @Test
    public void validatesRsaCertificateAsTheJdkDoes() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKeyPair ca = p.genKeyPair(new AlgPolicy("RSA"), 1024);
        BjcaKeyPair user = p.genKeyPair(new AlgPolicy("RSA"), 1024);
        long now = System.currentTimeMillis();
        byte[] caCert = GaiaTestSupport.selfSigned("CN=RSA CA,C=CN", ca);
        byte[] userCert = GaiaTestSupport.cert("CN=rsa user,C=CN", "CN=RSA CA,C=CN", 7, user.getPublicKey(), ca,
                new Date(now), new Date(now + DAY));
        BjcaCert cert = CertificateUtil.createCert(userCert);
        assertEquals("RSA", cert.getCertType());
        assertArrayEquals(user.getPublicKey().getKey(), cert.getPublicKey().getKey());
        assertTrue(cert.validateCert(caCert, p));
        X509Certificate jdk = x509(userCert);
        // The JDK's own RSA code checks the provider's signature; verify throws if it fails.
        jdk.verify(KeyPairUtil.convertPublicKey(ca.getPublicKey()), "SunRsaSign");
        assertEquals(jdk.getSerialNumber(), cert.getSerialNumber());
    }

    @Test
    public void buildsAndSortsCertificateChain() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKeyPair root = p.genKeyPair(new AlgPolicy("SM2"), 256);
        BjcaKeyPair sub = p.genKeyPair(new AlgPolicy("SM2"), 256);
        BjcaKeyPair user = p.genKeyPair(new AlgPolicy("SM2"), 256);
        long now = System.currentTimeMillis();
        byte[] rootCert = GaiaTestSupport.selfSigned("CN=Root", root);
        byte[] subCert = GaiaTestSupport.cert("CN=Sub", "CN=Root", 2, sub.getPublicKey(), root, new Date(now), new Date(now + DAY));
        byte[] userCert = GaiaTestSupport.cert("CN=User", "CN=Sub", 3, user.getPublicKey(), sub, new Date(now), new Date(now + DAY));
        // Deliberately out of order: sub, user, root.
        String[] mixed = {Base64.toBase64String(subCert), Base64.toBase64String(userCert), Base64.toBase64String(rootCert)};

        // The sort puts the leaf first and the root last, as the asserts below check.
        String p7b = P7bUtil.buildCertChainForDerEncode(mixed, true);
        Certificate[] chain = P7bUtil.getCertChain(p7b.getBytes());
        assertEquals(3, chain.length);
        assertArrayEquals(userCert, chain[0].getEncoded());
        assertArrayEquals(subCert, chain[1].getEncoded());
        assertArrayEquals(rootCert, chain[2].getEncoded());
        assertTrue(new P7bUtil(p).validateCertChain(chain));
        // With false the result is Base64 that decodes to DER, and getCertChainByP7 returns raw
        // byte arrays rather than certificate objects.
        ArrayList der = P7bUtil.getCertChainByP7(Base64.decode(P7bUtil.buildCertChainForDerEncode(mixed, false)));
        assertArrayEquals(rootCert, (byte[]) der.get(2));

        // Signed by sub's key but naming an issuer that no certificate here has as its subject, so
        // nothing links it to the root.
        byte[] stranger = GaiaTestSupport.cert("CN=Stranger", "CN=Elsewhere", 4, user.getPublicKey(), sub, new Date(now), new Date(now + DAY));
        String[][] failing = {
                {Base64.toBase64String(subCert), Base64.toBase64String(userCert)},                       // no root
                {Base64.toBase64String(rootCert), Base64.toBase64String(stranger)},                      // not a chain
        };
        for (String[] f : failing) {
            try {
                P7bUtil.buildCertChainForDerEncode(f, true);
                fail();
            } catch (PkiException expected) {
            }
        }
        // The middle certificate is named CN=Sub, so names still line up, but it carries root's
        // key; the user certificate was signed by sub's key and fails against it.
        Certificate[] broken = {Certificate.getInstance(userCert), Certificate.getInstance(GaiaTestSupport.selfSigned("CN=Sub", root)),
                Certificate.getInstance(rootCert)};
        assertFalse(new P7bUtil(p).validateCertChain(broken));
    }

    @Test
    public void answersRevokedFromCrl() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKeyPair ca = p.genKeyPair(new AlgPolicy("RSA"), 1024);
        BjcaKeyPair user = p.genKeyPair(new AlgPolicy("RSA"), 1024);
        long now = System.currentTimeMillis();
        byte[] revoked = GaiaTestSupport.cert("CN=revoked", "CN=CRL CA", 100, user.getPublicKey(), ca, new Date(now), new Date(now + DAY));
        byte[] good = GaiaTestSupport.cert("CN=good", "CN=CRL CA", 101, user.getPublicKey(), ca, new Date(now), new Date(now + DAY));
        X509v2CRLBuilder builder = new X509v2CRLBuilder(new X500Name("CN=CRL CA"), new Date(now));
        // Only serial 100 is listed, with reason code 1.
        builder.addCRLEntry(BigInteger.valueOf(100), new Date(now), 1);
        byte[] crl = builder.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider("BJCAJE")
                .build(KeyPairUtil.convertPrivateKey(ca.getPrivateKey()))).getEncoded();

        // true means the certificate's serial is on the CRL.
        assertTrue(CRLUtil.verifyCertFromCrl(crl, revoked));
        assertFalse(CRLUtil.verifyCertFromCrl(crl, good));
        assertTrue(CRLUtil.verifyCertFromCrl(new java.io.ByteArrayInputStream(crl), revoked));
        try {
            // Bytes that do not parse as a CRL must raise PkiException rather than return false.
            CRLUtil.verifyCertFromCrl(new byte[]{48, 3, 1, 1, 0}, good);
            fail();
        } catch (PkiException expected) {
        }
    }

    private static X509Certificate x509(byte[] der) throws Exception {
        // Parses DER with the JDK's X.509 factory for the cross-checks.
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(der));
    }
}
