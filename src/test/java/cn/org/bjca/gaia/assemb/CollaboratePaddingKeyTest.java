/*
 * Tests two-party SM2 signing in CollaborateUtil, PKCS#1, PKCS#7, PKCS#5 and ISO 7816 padding in
 * PaddingUtil, and key format conversions in KeyPairUtil, checking results against the provider's
 * or the JDK's own verifiers. Joint signing runs in order: each party's share, the joint public
 * key, the hash, A's nonce point, B's partial signature, then A's final signature.
 */
package cn.org.bjca.gaia.assemb;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

import org.junit.Test;

import cn.org.bjca.gaia.asn1.x509.DigestInfo;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.util.CollaborateUtil;
import cn.org.bjca.gaia.assemb.util.KeyPairUtil;
import cn.org.bjca.gaia.assemb.util.PaddingUtil;

/** CollaborateUtil's two-party SM2 signature, PaddingUtil and KeyPairUtil conversions. */
public class CollaboratePaddingKeyTest {

    /**
     * Shared message signed, hashed and padded in every test.
     */
    private final byte[] data = "two-party signature".getBytes();

    @Test
    public void collaborativeSm2SignatureVerifiesAsOrdinarySm2() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        CollaborateUtil util = new CollaborateUtil(p);
        // party A holds ds, party B holds dc; the public key is (dc * ds)^-1 * G - G
        byte[] dc = p.generateRangeRandom(null);
        // dc and ds are the two private shares.
        byte[] ds = p.generateRangeRandom(null);
        // B's share becomes a point, which A combines with ds into the joint public key; neither
        // share alone is the private key.
        byte[] pub = util.generateSM2PublicKey2(ds, util.generateSM2PublicKeyPoint(dc));
        // SM3 with the SM2 preprocessing that uses the public key, the same value
        // verifySignHashedData checks below.
        byte[] e = p.hash(new AlgPolicy("SM3", new SM3Param(pub)), data);

        // k1 is A's nonce; only k1 * G from calckG goes to B, whose serverSemSign returns three
        // values that clientSemSign finishes with ds and k1.
        byte[] k1 = p.generateRangeRandom(null);
        byte[][] rs = util.serverSemSign(util.calckG(k1), dc, e);           // B
        byte[] sign = util.clientSemSign(rs[0], rs[1], rs[2], ds, k1);     // A
        BjcaKey pubKey = new BjcaKey("SM2_Public", pub);
        assertTrue(p.verifySignData(new AlgPolicy("SM3WithSM2"), data, sign, pubKey));
        assertTrue(p.verifySignHashedData(new AlgPolicy("SM3WithSM2"), e, sign, pubKey));
        // a share from another key does not make a valid signature
        byte[][] wrong = util.serverSemSign(util.calckG(k1), p.generateRangeRandom(null), e);
        assertFalse(p.verifySignData(new AlgPolicy("SM3WithSM2"), data, util.clientSemSign(wrong[0], wrong[1], wrong[2], ds, k1), pubKey));
    }

    @Test
    public void pkcs1PaddingMakesAnRsaSignature() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKeyPair rsa = p.genKeyPair(new AlgPolicy("RSA"), 1024);
        byte[] block = PaddingUtil.encodePkcs1Padding(data, true, 1024, new AlgPolicy("SHA256"));
        assertEquals(128, block.length);
        // A raw RSA private-key operation on the padded block; the JDK accepting it as
        // SHA256withRSA shows the block is standard PKCS#1 signature padding.
        byte[] sign = p.encrypt(new AlgPolicy("RSA/NONE/NOPADDING"), rsa.getPrivateKey(), block);
        Signature jdk = Signature.getInstance("SHA256withRSA", "SunRsaSign");
        jdk.initVerify(KeyPairUtil.convertPublicKey(rsa.getPublicKey()));
        jdk.update(data);
        assertTrue(jdk.verify(sign));
        DigestInfo info = PaddingUtil.decodePkcs1Padding(block);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), info.getDigest());
        byte[] enc = PaddingUtil.encodePkcs1Padding(data, false, 128, new AlgPolicy("SHA1"));
        // The second byte of a PKCS#1 v1.5 encryption block is block type 2.
        assertEquals(2, enc[1]);
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), PaddingUtil.decodePkcs1Padding(enc).getDigest());

        for (int len : new int[]{0, 5, 16}) {
            byte[] in = java.util.Arrays.copyOf(data, len);
            byte[] padded = PaddingUtil.encodePkcs7Padding(in, 16);
            // PKCS#7 always adds 1 to 16 bytes: 0 and 5 grow to 16, and 16 grows to 32.
            assertEquals(len / 16 * 16 + 16, padded.length);
            assertArrayEquals(in, PaddingUtil.decodePkcs7Padding(padded));
            assertArrayEquals(in, PaddingUtil.decodePkcs5Padding(PaddingUtil.encodePkcs5Padding(in)));
            byte[] iso = PaddingUtil.encodeISO7816Padding(in);
            assertEquals(0, iso.length % 16);
            assertArrayEquals(in, PaddingUtil.decodeISO7816Padding(iso));
        }
        // Each malformed PKCS#1 block must be rejected with PkiException.
        byte[][] bad = {{0, 1, 0, 0}, {1, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0, 1}, {0, 1, -1, 0, 48, 0, 0, 0, 0, 0, 0, 0}};
        for (byte[] b : bad) {
            try {
                PaddingUtil.decodePkcs1Padding(b);
                fail();
            } catch (PkiException expected) {
            }
        }
        try {
            // A last byte of 9 cannot be a pad count for an 8-byte block.
            PaddingUtil.decodePkcs7Padding(new byte[]{1, 2, 3, 4, 5, 6, 7, 9});
            fail();
        } catch (PkiException expected) {
        }
    }

    @Test
    public void convertsKeyFormats() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKeyPair rsa = p.genKeyPair(new AlgPolicy("RSA"), 1024);
        byte[] p8 = rsa.getPrivateKey().getKey();
        byte[] p1 = KeyPairUtil.convertRsaP8PriKeyToP1(p8);
        // PKCS#8 to PKCS#1 and back must give the same bytes.
        assertArrayEquals(p8, KeyPairUtil.convertRsaP1PriKeyToP8(p1));
        byte[] spki = rsa.getPublicKey().getKey();
        assertArrayEquals(spki, KeyPairUtil.convertRsaP1PubKeyToP8(KeyPairUtil.convertRsaP8PubKeyToP1(spki)));
        assertArrayEquals(spki, KeyPairUtil.subjectPubKeyInfo2Key(spki).getKey());

        // a JCA SM2 key pair converts to BjcaKeys that sign and verify
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", "BJCAJE");
        // Key pair made by the JCA side rather than by GaiaProvider, to test conversion from JCA
        // keys.
        gen.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair jca = gen.generateKeyPair();
        BjcaKey pri = KeyPairUtil.convertSm2Prikey(jca.getPrivate());
        assertEquals("SM2_Private", pri.getKeyType());
        assertArrayEquals(pri.getKey(), KeyPairUtil.convertSM2P8PriKeyToBjcaKey(jca.getPrivate().getEncoded()).getKey());
        BjcaKey pub = KeyPairUtil.subjectPubKeyInfo2Key(jca.getPublic().getEncoded());
        assertEquals("SM2_Public", pub.getKeyType());
        // Signed by the provider, then verified by the JCA SM3withSM2 Signature, so both must
        // agree on the SM2 preprocessing.
        byte[] sign = p.signData(new AlgPolicy("SM3WithSM2", new SM3Param(pub.getKey())), data, pri);
        Signature verifier = Signature.getInstance("SM3withSM2", "BJCAJE");
        verifier.initVerify(jca.getPublic());
        verifier.update(data);
        assertTrue(verifier.verify(sign));
        byte[] xy = KeyPairUtil.getPublickeyFromDer(pub.getKey());
        // getPublickeyFromDer and getDerPublickey must round-trip.
        assertArrayEquals(pub.getKey(), KeyPairUtil.getDerPublickey(xy));
        assertEquals(jca.getPublic(), KeyPairUtil.convertPublicKey(new BjcaKey("SM2_Public", xy)));
        // certToKey must recover the key placed in a certificate built from this pair.
        assertArrayEquals(pub.getKey(), KeyPairUtil.certToKey(GaiaTestSupport.selfSigned("CN=k", new BjcaKeyPair(pub, pri))).getKey());

        String[] badInput = {"p1", "p8", "spki"};
        for (String b : badInput) {
            try {
                byte[] junk = {4, 2, 0, 0};
                if (b.equals("p1")) KeyPairUtil.convertRsaP1PriKeyToP8(junk);
                else if (b.equals("p8")) KeyPairUtil.convertRsaP8PriKeyToP1(junk);
                else KeyPairUtil.subjectPubKeyInfo2Key(junk);
                // fail names the conversion that accepted the junk bytes.
                fail(b);
            } catch (PkiException expected) {
            }
        }
    }
}
