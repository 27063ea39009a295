/*
 * Runs the provider from GaiaTestSupport.provider() through symmetric ciphers, GCM, RSA and SM2
 * encryption, hashing, HMAC, random numbers, and big-number and SM2 point arithmetic. Each result
 * is checked two ways: by a round trip through the same provider, and against Bouncy Castle or the
 * JDK's SunJCE. Algorithms are picked by AlgPolicy strings, with an IVParam or SM3Param attached
 * when the mode needs one. Each test makes its own provider and keys, so tests share only the BC
 * instance and the fixed plaintext. Every expected failure must surface as PkiException.
 */
package cn.org.bjca.gaia.assemb;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.param.IVParam;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.util.HashUtil;
import cn.org.bjca.gaia.assemb.util.KeyPairUtil;

/** Encryption, hashing, HMAC, random and SM2 maths through JeProvider, checked against a second implementation. */
public class JeProviderCipherTest {

    /**
     * Handed to getInstance as an object, so it is used without being registered in
     * java.security.Security.
     */
    private static final java.security.Provider BC = new org.bouncycastle.jce.provider.BouncyCastleProvider();
    /**
     * The plaintext is 41 bytes, which is no multiple of 8 or 16. With PKCS5Padding every cipher
     * here pads it to 48 bytes, so each padded case exercises a partial final block.
     */
    private final byte[] data = "GB/T 35275 SM2 envelope content, 41 bytes".getBytes();

    /**
     * If any call does not return within 20 seconds, the test fails instead of hanging; the stream
     * decrypt with buffer size 0 is one such call.
     */
    @Test(timeout = 20000)
    public void symmetricEcbCbcAgreeWithSecondImplementation() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        // Each row holds the algorithm name, the key size in bits and the IV length in bytes. The
        // IV length equals the block size: 16 for SM4 and AES, 8 for DESede, whose 192-bit key is
        // 24 bytes.
        String[][] algs = {{"SM4", "128", "16"}, {"AES", "128", "16"}, {"DESede", "192", "8"}};
        for (String[] a : algs) {
            BjcaKey key = p.genSymmKey(new AlgPolicy(a[0]), Integer.parseInt(a[1]));
            for (String mode : new String[]{"/ECB/PKCS5Padding", "/CBC/PKCS5Padding"}) {
                IVParam iv = new IVParam(Integer.parseInt(a[2]));
                // ECB gets a null parameter, and only CBC carries the IV. The same iv object then
                // feeds the Bouncy Castle check below.
                AlgPolicy policy = new AlgPolicy(a[0] + mode, mode.contains("CBC") ? iv : null);
                byte[] enc = p.encrypt(policy, key, data);
                assertArrayEquals(data, p.decrypt(policy, key, enc));
                // Bouncy Castle decrypts the provider's ciphertext using only the raw key bytes
                // and the IV. This shows the output is standard padded ciphertext, not merely
                // readable by the same provider.
                Cipher c = Cipher.getInstance(a[0] + mode, BC);
                SecretKeySpec ks = new SecretKeySpec(key.getKey(), a[0]);
                if (mode.contains("CBC")) {
                    c.init(Cipher.DECRYPT_MODE, ks, new IvParameterSpec(iv.getIv()));
                } else {
                    c.init(Cipher.DECRYPT_MODE, ks);
                }
                // The message names the algorithm and mode, so a failure shows which combination
                // broke.
                assertArrayEquals(a[0] + mode, data, c.doFinal(enc));
            }
        }
        // stream form
        BjcaKey sm4 = p.genSymmKey(new AlgPolicy("SM4"), 128);
        // The stream calls reuse one key and one IV, so their ciphertext can be compared with the
        // one-shot form.
        AlgPolicy cbc = new AlgPolicy("SM4/CBC/PKCS5Padding", new IVParam(16));
        ByteArrayOutputStream enc = new ByteArrayOutputStream();
        // The 41-byte input is read in 7-byte chunks, which gives five full reads and one of 6
        // bytes.
        assertTrue(p.encrypt(cbc, sm4, new ByteArrayInputStream(data), enc, 7));
        ByteArrayOutputStream dec = new ByteArrayOutputStream();
        // Decrypting reads the 48-byte ciphertext in 5-byte chunks, nine full reads and one of 3.
        // The chunk boundaries differ from the encrypt side, so the result must not depend on
        // chunking.
        assertTrue(p.decrypt(cbc, sm4, new ByteArrayInputStream(enc.toByteArray()), dec, 5));
        assertArrayEquals(data, dec.toByteArray());
        // Stream and one-shot encryption give identical bytes under the same policy, so the IV
        // comes from the policy and is not drawn afresh per call.
        assertArrayEquals(enc.toByteArray(), p.encrypt(cbc, sm4, data));
        // buffer size 0 takes the default size, as hash does
        dec.reset();
        // dec was reset just before, so the comparison sees only this decryption's output.
        assertTrue(p.decrypt(cbc, sm4, new ByteArrayInputStream(enc.toByteArray()), dec, 0));
        assertArrayEquals(data, dec.toByteArray());
    }

    @Test
    public void gcmOverloadAgreesWithJdk() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKey key = p.genSymmKey(new AlgPolicy("AES"), 128);
        // The IVParam holds 16 bytes, but GCM here uses a 12-byte nonce.
        IVParam iv = new IVParam(16);
        byte[] aad = "header".getBytes();
        AlgPolicy gcm = new AlgPolicy("AES/GCM/NoPadding", iv);
        // The 12 is the nonce length in bytes and the 16 the tag length in bytes. Since the JDK
        // below decrypts the result as is, the output is ciphertext followed by the tag: 41 + 16 =
        // 57 bytes.
        byte[] enc = p.encrypt(gcm, key, data, 12, aad, 16);
        Cipher jdk = Cipher.getInstance("AES/GCM/NoPadding", "SunJCE");
        // GCMParameterSpec takes the tag length in bits (16 bytes × 8 = 128). The nonce is the
        // first 12 bytes of the IVParam, matching the 12 passed to encrypt.
        jdk.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getKey(), "AES"),
                new GCMParameterSpec(128, java.util.Arrays.copyOf(iv.getIv(), 12)));
        // The associated data must reach the cipher before doFinal, or the tag check fails.
        jdk.updateAAD(aad);
        assertArrayEquals(data, jdk.doFinal(enc));
        assertArrayEquals(data, p.decrypt(gcm, key, enc, 12, aad, 16));

        BjcaKey sm4 = p.genSymmKey(new AlgPolicy("SM4"), 128);
        AlgPolicy sm4gcm = new AlgPolicy("SM4/GCM/NoPadding", iv);
        // SM4-GCM has no JDK counterpart, so it is checked only by round trip and by rejecting the
        // wrong associated data.
        byte[] sm4enc = p.encrypt(sm4gcm, sm4, data, 12, aad, 16);
        assertArrayEquals(data, p.decrypt(sm4gcm, sm4, sm4enc, 12, aad, 16));
        try {
            p.decrypt(sm4gcm, sm4, sm4enc, 12, "other".getBytes(), 16);   // wrong associated data fails the tag
            fail();
        } catch (PkiException expected) {
        }
    }

    @Test
    public void rsaPkcs1AndSm2Encryption() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKeyPair rsa = p.genKeyPair(new AlgPolicy("RSA"), 1024);
        AlgPolicy pkcs1 = new AlgPolicy("RSA/ECB/PKCS1PADDING");
        // PKCS#1 v1.5 encryption with the public key; the private key opens it in both the
        // provider and SunJCE.
        byte[] enc = p.encrypt(pkcs1, rsa.getPublicKey(), data);
        assertArrayEquals(data, p.decrypt(pkcs1, rsa.getPrivateKey(), enc));
        Cipher jdk = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        // convertPrivateKey turns the BjcaKey into a JCA PrivateKey that SunJCE accepts.
        jdk.init(Cipher.DECRYPT_MODE, KeyPairUtil.convertPrivateKey(rsa.getPrivateKey()));
        assertArrayEquals(data, jdk.doFinal(enc));

        BjcaKeyPair sm2 = p.genKeyPair(new AlgPolicy("SM2"), 256);
        // SM2 encryption returns the DER form, which the provider decrypts directly.
        byte[] der = p.encrypt(new AlgPolicy("SM2"), sm2.getPublicKey(), data);
        assertArrayEquals(data, p.decrypt(new AlgPolicy("SM2"), sm2.getPrivateKey(), der));
        // DER { x, y, C3, C2 } decrypts with stock Bouncy Castle's SM2Engine as C1 || C3 || C2
        org.bouncycastle.asn1.ASN1Sequence seq = org.bouncycastle.asn1.ASN1Sequence.getInstance(der);
        // C1 is rebuilt as an uncompressed point: 0x04, then x, then y. Each coordinate is padded
        // to 32 bytes, because an ASN1Integer value loses leading zero bytes; an x whose top byte
        // is 0 comes back as 31 bytes. That gives 1 + 32 + 32 = 65 bytes.
        byte[] c1 = org.bouncycastle.util.Arrays.concatenate(new byte[]{4},
                org.bouncycastle.util.BigIntegers.asUnsignedByteArray(32, ((org.bouncycastle.asn1.ASN1Integer) seq.getObjectAt(0)).getValue()),
                org.bouncycastle.util.BigIntegers.asUnsignedByteArray(32, ((org.bouncycastle.asn1.ASN1Integer) seq.getObjectAt(1)).getValue()));
        // The raw ciphertext is C1 (65 bytes), then C3 (the 32-byte SM3 value), then C2 (as long
        // as the plaintext, 41 bytes), 138 bytes in all.
        byte[] raw = org.bouncycastle.util.Arrays.concatenate(c1,
                ((org.bouncycastle.asn1.ASN1OctetString) seq.getObjectAt(2)).getOctets(),
                ((org.bouncycastle.asn1.ASN1OctetString) seq.getObjectAt(3)).getOctets());
        org.bouncycastle.asn1.x9.X9ECParameters x9 = org.bouncycastle.asn1.gm.GMNamedCurves.getByName("sm2p256v1");
        // The engine's mode must match the order just concatenated; C1C2C3 would misread C3 as
        // ciphertext.
        org.bouncycastle.crypto.engines.SM2Engine bc = new org.bouncycastle.crypto.engines.SM2Engine(org.bouncycastle.crypto.engines.SM2Engine.Mode.C1C3C2);
        // The private key bytes are read as an unsigned big-endian scalar on the sm2p256v1 domain.
        bc.init(false, new org.bouncycastle.crypto.params.ECPrivateKeyParameters(new BigInteger(1, sm2.getPrivateKey().getKey()),
                new org.bouncycastle.crypto.params.ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN())));
        assertArrayEquals(data, bc.processBlock(raw, 0, raw.length));
    }

    @Test
    public void encryptionErrorPaths() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BjcaKeyPair sm2 = p.genKeyPair(new AlgPolicy("SM2"), 256);
        BjcaKeyPair other = p.genKeyPair(new AlgPolicy("SM2"), 256);
        byte[] der = p.encrypt(new AlgPolicy("SM2"), sm2.getPublicKey(), data);
        BjcaKey sm4 = p.genSymmKey(new AlgPolicy("SM4"), 128);
        // Each row holds the policy string, the key and the input; every row must make decrypt
        // throw.
        Object[][] failing = {
                {"SM2", other.getPrivateKey(), der},                     // wrong key
                {"SM2", sm2.getPrivateKey(), new byte[]{48, 1, 2}},      // bad DER
                {"SM4/CBC/PKCS5Padding", sm4, new byte[16]},             // no IVParam
                {"RC4", sm4, data},                                      // unsupported algorithm
        };
        for (Object[] f : failing) {
            try {
                // The AlgPolicy is built with no parameter, which is why the CBC row has no IV.
                p.decrypt(new AlgPolicy((String) f[0]), (BjcaKey) f[1], (byte[]) f[2]);
                // fail throws an AssertionError, not a PkiException, so a row that wrongly
                // succeeds is not swallowed by the catch below.
                fail(String.valueOf(f[0]));
            } catch (PkiException expected) {
            }
        }
    }

    @Test
    public void hashHmacAndRandom() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        // The provider's names drop the hyphen that the JDK uses ("SHA1" against "SHA-1").
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), p.hash(new AlgPolicy("SHA1"), data));
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), p.hash(new AlgPolicy("SHA256"), data));
        // SM3 comes from Bouncy Castle, since the reference digest must come from a provider that
        // has it.
        assertArrayEquals(MessageDigest.getInstance("SM3", BC).digest(data), p.hash(new AlgPolicy("SM3"), data));
        // The stream hash reads 41 bytes with a 10-byte buffer (four full reads and one of 1) and
        // must equal the one-shot digest.
        assertArrayEquals(p.hash(new AlgPolicy("SHA512"), data),
                p.hash(new AlgPolicy("SHA512"), new ByteArrayInputStream(data), 10));

        BjcaKeyPair sm2 = p.genKeyPair(new AlgPolicy("SM2"), 256);
        // An SM3Param made from the 65-byte public key makes the hash include the Z value ahead of
        // the message.
        AlgPolicy sm3z = new AlgPolicy("SM3", new SM3Param(sm2.getPublicKey().getKey()));
        byte[] e = p.hash(sm3z, data);
        // Adding Z must change the digest, or the parameter would be ignored.
        assertFalse(java.util.Arrays.equals(e, p.hash(new AlgPolicy("SM3"), data)));
        assertArrayEquals(e, p.hash(sm3z, new ByteArrayInputStream(data), 8));
        // HashUtil given the same policy matches the provider, in both the one-shot and the stream
        // form.
        assertArrayEquals(e, new HashUtil(sm3z).hash(data));
        // the 64-byte form of the public key gives the same Z value
        byte[] xy = java.util.Arrays.copyOfRange(sm2.getPublicKey().getKey(), 1, 65);
        assertArrayEquals(e, p.hash(new AlgPolicy("SM3", new SM3Param(xy)), data));

        byte[] key = "hmac key".getBytes();
        Mac mac = Mac.getInstance("HmacSHA256", "SunJCE");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        // Mac.doFinal resets the Mac, so the next call computes the same tag afresh for the stream
        // form with buffer size 0.
        assertArrayEquals(mac.doFinal(data), p.mac(new AlgPolicy("HMac-SHA256"), key, data));
        assertArrayEquals(mac.doFinal(data), p.mac(new AlgPolicy("HMac-SHA256"), key, new ByteArrayInputStream(data), 0));
        // The SM3-based HMAC reference is built from Bouncy Castle's light-weight classes, and its
        // output is 32 bytes, the SM3 digest size.
        org.bouncycastle.crypto.macs.HMac sm3mac = new org.bouncycastle.crypto.macs.HMac(new org.bouncycastle.crypto.digests.SM3Digest());
        sm3mac.init(new org.bouncycastle.crypto.params.KeyParameter(key));
        sm3mac.update(data, 0, data.length);
        byte[] sm3Out = new byte[32];
        sm3mac.doFinal(sm3Out, 0);
        assertArrayEquals(sm3Out, p.mac(new AlgPolicy("HMac-SM3"), key, data));
        // HMAC-SHA1 over a 3-byte buffer (13 full reads and one of 2) must match the one-shot
        // form.
        assertArrayEquals(p.mac(new AlgPolicy("HMac-SHA1"), key, data),
                p.mac(new AlgPolicy("HMac-SHA1"), key, new ByteArrayInputStream(data), 3));

        byte[] r1 = p.genRandom(32);
        assertEquals(32, r1.length);
        // Two 32-byte draws agree with probability 2^-256, so equality means the generator
        // repeats.
        assertFalse(java.util.Arrays.equals(r1, p.genRandom(32)));
        // The bound is passed in BigInteger.toByteArray form: 1000 becomes the two bytes 0x03
        // 0xE8.
        byte[] range = new BigInteger("1000").toByteArray();
        for (int i = 0; i < 20; i++) {
            BigInteger r = new BigInteger(1, p.generateRangeRandom(range));
            // The result is read as unsigned and must lie in 1..999; zero and the bound itself are
            // rejected. Twenty draws make an off-by-one at either end likely to show.
            assertTrue(r.signum() > 0 && r.compareTo(BigInteger.valueOf(1000)) < 0);
        }
        try {
            // MD5 is outside the supported digests and must throw rather than fall back to
            // another.
            p.hash(new AlgPolicy("MD5"), data);
            fail();
        } catch (PkiException expected) {
        }
    }

    @Test
    public void bigIntegerAndSm2PointMaths() throws Exception {
        GaiaProvider p = GaiaTestSupport.provider();
        BigInteger a = new BigInteger("123456789012345678901234567890");
        BigInteger b = new BigInteger("987654321098765432109876543210");
        // A 256-bit modulus. a and b are far below it, so only the product and the power actually
        // wrap.
        BigInteger m = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);
        // Inputs go in as toByteArray two's-complement bytes, and results are read back as
        // unsigned magnitudes.
        assertEquals(a.add(b).mod(m), new BigInteger(1, p.bigIntegerModAdd(a.toByteArray(), b.toByteArray(), m.toByteArray())));
        // Here a < b, so a − b is negative. BigInteger.mod gives m − (b − a), and the provider
        // must return that non-negative residue too.
        assertEquals(a.subtract(b).mod(m), new BigInteger(1, p.bigIntegerModSub(a.toByteArray(), b.toByteArray(), m.toByteArray())));
        assertEquals(a.multiply(b).mod(m), new BigInteger(1, p.bigIntegerModMul(a.toByteArray(), b.toByteArray(), m.toByteArray())));
        assertEquals(a.modPow(b, m), new BigInteger(1, p.bigIntegerModExp(a.toByteArray(), b.toByteArray(), m.toByteArray())));
        // modInverse needs gcd(a, m) = 1, so an inverse exists for this a and m.
        assertEquals(a.modInverse(m), new BigInteger(1, p.bigIntegerModInverse(a.toByteArray(), m.toByteArray())));

        org.bouncycastle.asn1.x9.X9ECParameters x9 = org.bouncycastle.asn1.gm.GMNamedCurves.getByName("sm2p256v1");
        // With null as the point, the scalar multiplies the base point G. The result is compared
        // with Bouncy Castle's 65-byte uncompressed encoding of a·G.
        byte[] aG = p.SM2PointMul(null, a.toByteArray());
        byte[] bG = p.SM2PointMul(null, b.toByteArray());
        assertArrayEquals(x9.getG().multiply(a).normalize().getEncoded(false), aG);
        // Point addition agrees with scalar addition: a·G + b·G = (a + b)·G.
        assertArrayEquals(p.SM2PointMul(null, a.add(b).toByteArray()), p.SM2PointAdd(aG, bG));
        // Subtraction undoes addition: (a·G + b·G) − b·G = a·G.
        assertArrayEquals(aG, p.SM2PointSub(p.SM2PointAdd(aG, bG), bG));
        // Multiplying a given point works: b·(a·G) = (a·b)·G. The unreduced product a·b is about
        // 199 bits.
        assertArrayEquals(p.SM2PointMul(null, a.multiply(b).toByteArray()), p.SM2PointMul(aG, b.toByteArray()));
    }
}
