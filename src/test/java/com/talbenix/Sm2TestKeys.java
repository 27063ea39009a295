/*
 * Test helpers built on Bouncy Castle alone: a fresh sm2p256v1 key pair, a self-signed certificate
 * valid for one day either side of now, SM3 over concatenated parts, and the SM2 value e = SM3(Z |
 * data). e builds Z from the curve's a and b, the base point and the public key's coordinates,
 * each as 32 unsigned bytes from b32.
 */
package com.talbenix;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.BigIntegers;

/** SM2 keys, self-signed certs and SM3 hashes made with plain Bouncy Castle, to check the code against. */
final class Sm2TestKeys {

    /**
     * Passed explicitly to every call here, so nothing is registered with Security.
     */
    static final Provider BC = new BouncyCastleProvider();

    static KeyPair keyPair() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", BC);
        kpg.initialize(new ECGenParameterSpec("sm2p256v1"));
        return kpg.generateKeyPair();
    }

    static X509Certificate cert(KeyPair kp, String sigAlg) throws Exception {
        X500Name dn = new X500Name("CN=test signer,O=cryptofront,C=CN");
        // Subject and issuer are the same name, with serial 10; 86400000 ms is one day before and
        // after the current time.
        return new JcaX509CertificateConverter().setProvider(BC).getCertificate(new JcaX509v3CertificateBuilder(dn, BigInteger.TEN,
                new Date(System.currentTimeMillis() - 86400000L), new Date(System.currentTimeMillis() + 86400000L), dn, kp.getPublic())
                .build(new JcaContentSignerBuilder(sigAlg).setProvider(BC).build(kp.getPrivate())));
    }

    /** 64 bytes x|y */
    static byte[] xy(KeyPair kp) {
        // The uncompressed encoding is 0x04 followed by x and y, 65 bytes in all; the copy drops
        // the prefix byte.
        byte[] p = ((BCECPublicKey) kp.getPublic()).getQ().getEncoded(false);
        return java.util.Arrays.copyOfRange(p, 1, 65);
    }

    static byte[] sm3(byte[]... parts) {
        SM3Digest d = new SM3Digest();
        // All parts feed one digest in order, so sm3(a, b) equals SM3 over a followed by b.
        for (byte[] p : parts) {
            d.update(p, 0, p.length);
        }
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }

    /** e = SM3(Z | data), Z with the default ID 1234567812345678 */
    static byte[] e(KeyPair kp, byte[] data) {
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        ECPoint g = x9.getG(), q = ((BCECPublicKey) kp.getPublic()).getQ();
        // The leading two bytes hold the ID length in bits: 16 ASCII bytes are 128 bits, 0x0080.
        byte[] z = sm3(new byte[]{0x00, (byte) 0x80}, "1234567812345678".getBytes(), b32(x9.getCurve().getA().toBigInteger()),
                b32(x9.getCurve().getB().toBigInteger()), b32(g.getAffineXCoord().toBigInteger()), b32(g.getAffineYCoord().toBigInteger()),
                b32(q.getAffineXCoord().toBigInteger()), b32(q.getAffineYCoord().toBigInteger()));
        return sm3(z, data);
    }

    static byte[] b32(BigInteger v) {
        // Left-pads with zeros to exactly 32 bytes, the size of sm2p256v1 field and coordinate
        // values.
        return BigIntegers.asUnsignedByteArray(32, v);
    }
}
