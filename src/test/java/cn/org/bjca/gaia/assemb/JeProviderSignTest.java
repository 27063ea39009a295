/*
 * Runs key generation and signing through the provider from GaiaTestSupport.provider(). Keys are
 * checked for size and for consistency between their halves. Signatures are verified by the same
 * provider and by the JDK's SunRsaSign or stock Bouncy Castle. Data signing and hashed-data
 * signing are compared: for RSA they give identical bytes, while for SM3WithSM2 the tests show
 * which digest, with or without the Z value, each call signs. Tampered signatures, wrong keys and
 * unusable inputs must give false or a PkiException.
 */
package cn.org.bjca.gaia.assemb;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;

import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.util.KeyPairUtil;

/** Key generation and signing through JeProvider, checked by verification and by a second implementation. */
public class JeProviderSignTest {

    private final byte[] data = "medical insurance voucher 2026".getBytes();

    @Test
    public void generatesAsymmetricAndSymmetricKeys() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKeyPair rsa = p.genKeyPair(new AlgPolicy("RSA"), 1024);
        // convertKey yields JCA keys; the private one is in CRT form and so carries the modulus.
        RSAPublicKey rsaPub = (RSAPublicKey) KeyPairUtil.convertKey(rsa.getPublicKey());
        RSAPrivateCrtKey rsaPri = (RSAPrivateCrtKey) KeyPairUtil.convertKey(rsa.getPrivateKey());
        assertEquals(1024, rsaPub.getModulus().bitLength());
        // A shared modulus shows both halves belong to one pair.
        assertEquals(rsaPub.getModulus(), rsaPri.getModulus());

        BjcaKeyPair sm2 = p.genKeyPair(new AlgPolicy("SM2"), 256);
        assertEquals("SM2_Public", sm2.getPublicKey().getKeyType());
        // 65 bytes is the uncompressed point 0x04 || x || y with 32-byte coordinates.
        assertEquals(65, sm2.getPublicKey().getKey().length);
        // public key = d * G
        assertArrayEquals(sm2.getPublicKey().getKey(), p.SM2PointMul(null, sm2.getPrivateKey().getKey()));

        // Each row holds the algorithm, the key size in bits and the expected length in bytes
        // (bits / 8): AES 256 → 32, DESede 192 → 24.
        String[][] symm = {{"SM4", "128", "16"}, {"AES", "256", "32"}, {"DESede", "192", "24"}};
        for (String[] s : symm) {
            BjcaKey k = p.genSymmKey(new AlgPolicy(s[0]), Integer.parseInt(s[1]));
            assertEquals(s[0], k.getKeyType());
            assertEquals(Integer.parseInt(s[2]), k.getKey().length);
        }
        try {
            // DSA is not offered for key generation and must throw.
            p.genKeyPair(new AlgPolicy("DSA"), 1024);
            fail();
        } catch (PkiException expected) {
        }
    }

    @Test
    public void signsWithRsaAndShaX() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKeyPair rsa = p.genKeyPair(new AlgPolicy("RSA"), 1024);
        for (String alg : new String[]{"SHA1", "SHA256", "SHA512"}) {
            byte[] sign = p.signData(new AlgPolicy(alg + "WithRSA"), data, rsa.getPrivateKey());
            assertTrue(p.verifySignData(new AlgPolicy(alg + "WithRSA"), data, sign, rsa.getPublicKey()));
            // the JDK's own RSA signature
            Signature jdk = Signature.getInstance(alg + "withRSA", "SunRsaSign");
            jdk.initVerify(KeyPairUtil.convertPublicKey(rsa.getPublicKey()));
            jdk.update(data);
            assertTrue(alg, jdk.verify(sign));
            // Replacing "SHA" with "SHA-" gives the JDK digest names "SHA-1", "SHA-256" and
            // "SHA-512".
            byte[] hash = MessageDigest.getInstance(alg.replace("SHA", "SHA-")).digest(data);
            assertTrue(p.verifySignHashedData(new AlgPolicy(alg + "WithRSA"), hash, sign, rsa.getPublicKey()));
            // PKCS#1 v1.5 signing is deterministic, so signing the digest must reproduce the data
            // signature byte for byte.
            assertArrayEquals(sign, p.signHashedData(new AlgPolicy(alg + "WithRSA"), hash, rsa.getPrivateKey()));
        }
    }

    @Test
    public void signsWithSm3Sm2WithAndWithoutZValue() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKeyPair sm2 = p.genKeyPair(new AlgPolicy("SM2"), 256);
        // The Z value is computed from the signer's own 65-byte public key.
        SM3Param z = new SM3Param(sm2.getPublicKey().getKey());
        // with SM3Param: e = SM3(Z || M), as the JCA SM3withSM2 signature (default ID) computes it
        byte[] sign = p.signData(new AlgPolicy("SM3WithSM2", z), data, sm2.getPrivateKey());
        // Verification succeeds with no SM3Param, so verifySignData works in the Z value from the
        // public key it is given. The check on the Z-free signature further down relies on this.
        assertTrue(p.verifySignData(new AlgPolicy("SM3WithSM2"), data, sign, sm2.getPublicKey()));
        java.security.Provider bcStock = new org.bouncycastle.jce.provider.BouncyCastleProvider();
        Signature jca = Signature.getInstance("SM3withSM2", bcStock);
        // The public key is rebuilt from its X.509 encoding by Bouncy Castle's own KeyFactory, so
        // the BC signature object gets a key of its own provider.
        jca.initVerify(java.security.KeyFactory.getInstance("EC", bcStock).generatePublic(
                new java.security.spec.X509EncodedKeySpec(KeyPairUtil.convertPublicKey(sm2.getPublicKey()).getEncoded())));
        jca.update(data);
        // Stock Bouncy Castle accepts the bytes, so the provider's SM2 signature uses the encoding
        // BC's SM3withSM2 expects.
        assertTrue(jca.verify(sign));
        // e is SM3 over Z and the message, exactly what the data signature covered, so the
        // hashed-form check must also pass.
        byte[] e = p.hash(new AlgPolicy("SM3", z), data);
        assertTrue(p.verifySignHashedData(new AlgPolicy("SM3WithSM2"), e, sign, sm2.getPublicKey()));

        // without SM3Param: e = SM3(M)
        byte[] plain = p.signData(new AlgPolicy("SM3WithSM2"), data, sm2.getPrivateKey());
        // A signature made without SM3Param covers SM3(M) only, so it verifies against the plain
        // SM3 digest.
        assertTrue(p.verifySignHashedData(new AlgPolicy("SM3WithSM2"), p.hash(new AlgPolicy("SM3"), data), plain, sm2.getPublicKey()));
        // verifySignData adds Z on its own, so the digest it checks differs from the plain SM3(M)
        // this signature was made over.
        assertFalse(p.verifySignData(new AlgPolicy("SM3WithSM2"), data, plain, sm2.getPublicKey()));

        // a signature made by stock Bouncy Castle's SM2Signer verifies as hashed data with the Z value
        org.bouncycastle.crypto.signers.SM2Signer bc = new org.bouncycastle.crypto.signers.SM2Signer();
        org.bouncycastle.asn1.x9.X9ECParameters x9 = org.bouncycastle.asn1.gm.GMNamedCurves.getByName("sm2p256v1");
        // SM2Signer is initialised with no user ID, so it hashes with its default ID. Its
        // signature matching e shows the provider's Z uses that same ID.
        bc.init(true, new org.bouncycastle.crypto.params.ECPrivateKeyParameters(new BigInteger(1, sm2.getPrivateKey().getKey()),
                new org.bouncycastle.crypto.params.ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN())));
        bc.update(data, 0, data.length);
        assertTrue(p.verifySignHashedData(new AlgPolicy("SM3WithSM2"), e, bc.generateSignature(), sm2.getPublicKey()));
    }

    @Test
    public void rejectsWrongSignatureWrongKeyAndBadInput() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKeyPair sm2 = p.genKeyPair(new AlgPolicy("SM2"), 256);
        BjcaKeyPair other = p.genKeyPair(new AlgPolicy("SM2"), 256);
        BjcaKeyPair rsa = p.genKeyPair(new AlgPolicy("RSA"), 1024);
        AlgPolicy sm3sm2 = new AlgPolicy("SM3WithSM2", new SM3Param(sm2.getPublicKey().getKey()));
        byte[] sign = p.signData(sm3sm2, data, sm2.getPrivateKey());
        byte[] e = p.hash(new AlgPolicy("SM3", new SM3Param(sm2.getPublicKey().getKey())), data);
        byte[] bad = sign.clone();
        // Flipping the low bit of the last byte changes the signature value.
        bad[bad.length - 1] ^= 1;
        assertFalse(p.verifySignHashedData(sm3sm2, e, bad, sm2.getPublicKey()));
        assertFalse(p.verifySignHashedData(sm3sm2, e, sign, other.getPublicKey()));
        // Three bytes are no valid signature, yet verify reports false rather than throwing.
        assertFalse(p.verifySignHashedData(sm3sm2, e, new byte[]{1, 2, 3}, sm2.getPublicKey()));
        assertFalse(p.verifySignData(sm3sm2, "other".getBytes(), sign, sm2.getPublicKey()));

        byte[] rsaSign = p.signData(new AlgPolicy("SHA256WithRSA"), data, rsa.getPrivateKey());
        // One flipped bit inside the RSA signature must make verification fail.
        rsaSign[5] ^= 1;
        assertFalse(p.verifySignData(new AlgPolicy("SHA256WithRSA"), data, rsaSign, rsa.getPublicKey()));

        // Each row holds a policy and a key that signData must reject with a PkiException.
        Object[][] failing = {
                {"MD5WithRSA", rsa.getPrivateKey()},                          // unsupported algorithm
                {"SHA256WithRSA", new BjcaKey("RSA_Private", new byte[]{48, 3, 2, 1, 0})},  // bad key DER
                {"SM3WithSM2", new BjcaKey("EC_Private", new byte[32])},      // unknown key type
        };
        for (Object[] f : failing) {
            try {
                p.signData(new AlgPolicy((String) f[0]), data, (BjcaKey) f[1]);
                // fail throws an AssertionError, which the PkiException catch does not take, so a
                // row that wrongly signs still fails the test.
                fail(String.valueOf(f[0]));
            } catch (PkiException expected) {
            }
        }
    }
}
