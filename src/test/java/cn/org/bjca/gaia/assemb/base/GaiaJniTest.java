/*
 * Tests Gaia's BJCASO and SANSEC_CARD providers, which reach native code through SCFJniHost, by
 * cross-checking their output with BJCAJE. Ciphertexts and signatures go from one provider to the
 * other in both directions, and where both are deterministic the bytes must be equal. The three
 * providers are opened once before any test and shared through static fields, so card state such
 * as keys at device indexes is seen by tests in whatever order JUnit runs them. The fails helper
 * requires a PkiException specifically. The later tests cover Ed25519, SM9, format-preserving
 * encryption, keys held in the card with backup and restore, and raw native calls with unknown
 * handles.
 */
package cn.org.bjca.gaia.assemb.base;

import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.param.GenKeyParam;
import cn.org.bjca.gaia.assemb.param.IVParam;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.security.Gaia;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Gaia's JNI providers BJCASO and SANSEC_CARD over the libSCFJni stand-in, checked against BJCAJE. */
public class GaiaJniTest {
    /**
     * The three are set once in open() and shared by every test.
     */
    static GaiaProvider so, card, je;
    /**
     * The data is 28 bytes, not a multiple of 16, so padded block modes add 4 bytes of padding.
     */
    static final byte[] DATA = "cryptofront: data to protect".getBytes();

    @BeforeClass
    public static void open() throws Exception {
        Gaia g = Gaia.getInstance();
        for (String p : new String[] {"BJCASO", "SANSEC_CARD", "BJCAJE"}) {
            // Every provider must report a successful init before it can be opened.
            assertTrue(g.initProvider(p));
        }
        so = g.openProvider("BJCASO");
        card = g.openProvider("SANSEC_CARD");
        je = g.openProvider("BJCAJE");
    }

    /**
     * Unlike Runnable, Call may throw checked exceptions, so lambdas can call provider methods
     * directly.
     */
    interface Call {
        void run() throws Exception;
    }

    /**
     * The helper passes only if c throws a PkiException. A normal return reaches fail, whose
     * AssertionError is not an Exception and so escapes. Any other exception is rethrown as an
     * AssertionError with the cause attached, so a wrong exception type cannot pass.
     */
    static void fails(Call c) {
        try {
            c.run();
            fail("no PkiException");
        } catch (PkiException expected) {
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void keyGeneration() throws Exception {
        BjcaKeyPair rsa = so.genKeyPair(new AlgPolicy("RSA"), 1024);
        assertEquals("RSA_Public", rsa.getPublicKey().getKeyType());
        // the P8 keys the soft module hands back work in BJCAJE
        byte[] c = je.encrypt(new AlgPolicy("RSA/ECB/PKCS1PADDING"), rsa.getPublicKey(), DATA);
        assertArrayEquals(DATA, je.decrypt(new AlgPolicy("RSA/ECB/PKCS1PADDING"), rsa.getPrivateKey(), c));
        // GenKeyParam(false, 0) returns the key material: a 65-byte public point and a 32-byte
        // private scalar.
        BjcaKeyPair sm2 = card.genKeyPair(new AlgPolicy("SM2", new GenKeyParam(false, 0)), 256);
        assertEquals(65, sm2.getPublicKey().getKey().length);
        assertEquals(32, sm2.getPrivateKey().getKey().length);
        assertEquals(16, so.genSymmKey(new AlgPolicy("SM4"), 128).getKey().length);
        assertEquals(24, so.genSymmKey(new AlgPolicy("DESede"), 192).getKey().length);
        // With true, the key stays in the card at index 7. The returned BjcaKey carries only that
        // index, and getKey is null.
        BjcaKey inCard = card.genSymmKey(new AlgPolicy("AES", new GenKeyParam(true, 7)), 256);
        assertEquals(7, inCard.getKeyID());
        assertNull(inCard.getKey());
        assertEquals(32, so.genRandom(32).length);
        // Two 16-byte draws are compared, so a generator that repeats its output fails.
        assertFalse(Arrays.equals(so.genRandom(16), so.genRandom(16)));
    }

    @Test
    public void signAndVerify() throws Exception {
        BjcaKeyPair sm2 = so.genKeyPair(new AlgPolicy("SM2"), 256);
        AlgPolicy sm3sm2 = new AlgPolicy("SM3WithSM2", new SM3Param(sm2.getPublicKey().getKey()));
        byte[] sig = so.signData(sm3sm2, DATA, sm2.getPrivateKey());
        assertTrue(so.verifySignData(sm3sm2, DATA, sig, sm2.getPublicKey()));
        // BJCAJE verifies with no SM3Param yet accepts, so BJCASO's signature covers the Z value
        // as BJCAJE computes it.
        assertTrue(je.verifySignData(new AlgPolicy("SM3WithSM2"), DATA, sig, sm2.getPublicKey()));
        // The reverse direction: a BJCAJE signature must verify under BJCASO.
        assertTrue(so.verifySignData(sm3sm2, DATA, je.signData(sm3sm2, DATA, sm2.getPrivateKey()), sm2.getPublicKey()));
        assertFalse(so.verifySignData(sm3sm2, "other".getBytes(), sig, sm2.getPublicKey()));

        byte[] e = so.hash(new AlgPolicy("SM3"), DATA);
        // e is SM3 without Z; it is signed as a digest and verified as a digest by the other
        // provider.
        byte[] hsig = so.signHashedData(new AlgPolicy("SM3WithSM2"), e, sm2.getPrivateKey());
        assertTrue(je.verifySignHashedData(new AlgPolicy("SM3WithSM2"), e, hsig, sm2.getPublicKey()));

        BjcaKeyPair rsa = so.genKeyPair(new AlgPolicy("RSA"), 1024);
        byte[] rs = so.signData(new AlgPolicy("SHA1WithRSA"), DATA, rsa.getPrivateKey());
        assertTrue(je.verifySignData(new AlgPolicy("SHA1WithRSA"), DATA, rs, rsa.getPublicKey()));
        assertTrue(so.verifySignData(new AlgPolicy("SHA1WithRSA"), DATA, rs, rsa.getPublicKey()));
        byte[] h256 = so.hash(new AlgPolicy("SHA256"), DATA);
        rs = so.signHashedData(new AlgPolicy("SHA256WithRSA"), h256, rsa.getPrivateKey());
        assertTrue(je.verifySignHashedData(new AlgPolicy("SHA256WithRSA"), h256, rs, rsa.getPublicKey()));
        // 32 zero bytes in place of the real digest must not verify.
        assertFalse(so.verifySignHashedData(new AlgPolicy("SHA256WithRSA"), new byte[32], rs, rsa.getPublicKey()));
    }

    @Test
    public void encryptAndDecrypt() throws Exception {
        // One 16-byte IVParam serves the SM4 and AES rows; DESede gets an 8-byte one to match its
        // block size.
        IVParam iv = new IVParam(16);
        // Each row holds the key algorithm, its size in bits and the cipher policy. CTR/NoPadding
        // accepts the 28 bytes as they are, while ECB and CBC pad to 32.
        String[][] syms = {{"SM4", "128", "SM4/CBC/PKCS5Padding"}, {"SM4", "128", "SM4/ECB/PKCS7Padding"},
            {"AES", "256", "AES/CBC/PKCS5Padding"}, {"AES", "128", "AES/CTR/NoPadding"}, {"DESede", "192", "DESede/CBC/PKCS5Padding"}};
        for (String[] s : syms) {
            BjcaKey k = so.genSymmKey(new AlgPolicy(s[0]), Integer.parseInt(s[1]));
            AlgPolicy p = new AlgPolicy(s[2], s[0].equals("DESede") ? new IVParam(8) : iv);
            byte[] c = so.encrypt(p, k, DATA);
            // Same key and same IV give byte-identical ciphertext from both providers, and the
            // message names the policy that differs.
            assertArrayEquals(s[2], je.encrypt(p, k, DATA), c);
            assertArrayEquals(s[2], DATA, so.decrypt(p, k, c));
        }
        // AEAD: ciphertext || tag, same as BJCAJE
        BjcaKey k = so.genSymmKey(new AlgPolicy("SM4"), 128);
        AlgPolicy gcm = new AlgPolicy("SM4/GCM/NoPadding", iv);
        byte[] aad = "header".getBytes();
        // A 12-byte nonce and a 16-byte tag give 28 + 16 = 44 bytes, which must equal BJCAJE's
        // output.
        byte[] c = so.encrypt(gcm, k, DATA, 12, aad, 16);
        assertArrayEquals(je.encrypt(gcm, k, DATA, 12, aad, 16), c);
        assertArrayEquals(DATA, so.decrypt(gcm, k, c, 12, aad, 16));
        // streams
        AlgPolicy cbc = new AlgPolicy("SM4/CBC/PKCS5Padding", iv);
        ByteArrayOutputStream enc = new ByteArrayOutputStream(), dec = new ByteArrayOutputStream();
        // Encrypting reads 5 bytes at a time (five full reads and one of 3) and must match the
        // one-shot ciphertext.
        assertTrue(so.encrypt(cbc, k, new ByteArrayInputStream(DATA), enc, 5));
        assertArrayEquals(so.encrypt(cbc, k, DATA), enc.toByteArray());
        // Decrypting reads in 7-byte chunks, a different split from the one used to encrypt.
        assertTrue(so.decrypt(cbc, k, new ByteArrayInputStream(enc.toByteArray()), dec, 7));
        assertArrayEquals(DATA, dec.toByteArray());

        BjcaKeyPair rsa = so.genKeyPair(new AlgPolicy("RSA"), 1024);
        AlgPolicy pkcs1 = new AlgPolicy("RSA/ECB/PKCS1PADDING");
        // RSA and SM2 encryption are randomized, so they are checked only by decrypting across
        // providers in both directions.
        assertArrayEquals(DATA, je.decrypt(pkcs1, rsa.getPrivateKey(), so.encrypt(pkcs1, rsa.getPublicKey(), DATA)));
        assertArrayEquals(DATA, so.decrypt(pkcs1, rsa.getPrivateKey(), je.encrypt(pkcs1, rsa.getPublicKey(), DATA)));
        BjcaKeyPair sm2 = so.genKeyPair(new AlgPolicy("SM2"), 256);
        AlgPolicy sm2enc = new AlgPolicy("SM2");
        assertArrayEquals(DATA, je.decrypt(sm2enc, sm2.getPrivateKey(), so.encrypt(sm2enc, sm2.getPublicKey(), DATA)));
        assertArrayEquals(DATA, so.decrypt(sm2enc, sm2.getPrivateKey(), je.encrypt(sm2enc, sm2.getPublicKey(), DATA)));
    }

    @Test
    public void hashAndHmac() throws Exception {
        BjcaKeyPair sm2 = je.genKeyPair(new AlgPolicy("SM2"), 256);
        // The policies cover SM3 with and without Z, and three SHA sizes.
        for (AlgPolicy p : new AlgPolicy[] {new AlgPolicy("SM3"), new AlgPolicy("SM3", new SM3Param(sm2.getPublicKey().getKey())),
            new AlgPolicy("SHA1"), new AlgPolicy("SHA256"), new AlgPolicy("SHA512")}) {
            byte[] h = so.hash(p, DATA);
            // The message is the policy type, so a failure shows which digest differed.
            assertArrayEquals(p.getPolicyType(), je.hash(p, DATA), h);
            // The card's stream hash reads 3 bytes at a time (nine full reads and one of 1) and
            // must equal BJCASO's one-shot digest.
            assertArrayEquals(h, card.hash(p, new ByteArrayInputStream(DATA), 3));
        }
        // assertNotEquals on arrays compares references, so the contents are compared as strings.
        assertNotEquals(Arrays.toString(so.hash(new AlgPolicy("SM3"), DATA)),
            Arrays.toString(so.hash(new AlgPolicy("SM3", new SM3Param(sm2.getPublicKey().getKey())), DATA)));
        // The random 20-byte HMAC key is used for every MAC algorithm.
        byte[] key = so.genRandom(20);
        for (String alg : new String[] {"HMac-SM3", "HMac-SHA1", "HMac-SHA256"}) {
            byte[] m = so.mac(new AlgPolicy(alg), key, DATA);
            assertArrayEquals(alg, je.mac(new AlgPolicy(alg), key, DATA), m);
            // A 4-byte buffer splits the 28 bytes into exactly seven reads.
            assertArrayEquals(alg, m, so.mac(new AlgPolicy(alg), key, new ByteArrayInputStream(DATA), 4));
        }
    }

    @Test
    public void ed25519() throws Exception {
        BjcaKeyPair kp = so.genKeyPair(new AlgPolicy("ED25519"), 256);
        byte[] sig = so.signDataED25519(new AlgPolicy("ED25519"), DATA, kp.getPrivateKey());
        assertTrue(so.verifySignedDataED25519(new AlgPolicy("ED25519"), DATA, sig, kp.getPublicKey()));
        assertFalse(so.verifySignedDataED25519(new AlgPolicy("ED25519"), "x".getBytes(), sig, kp.getPublicKey()));
        Ed25519Signer bc = new Ed25519Signer();
        // The public key is the raw 32-byte Ed25519 key, read from offset 0. Bouncy Castle
        // accepting the signature shows it is standard Ed25519.
        bc.init(false, new Ed25519PublicKeyParameters(kp.getPublicKey().getKey(), 0));
        bc.update(DATA, 0, DATA.length);
        assertTrue(bc.verifySignature(sig));
    }

    @Test
    public void sm9() throws Exception {
        // SM9 keys are derived from an identity given as bytes.
        BjcaKeyPair alice = so.genKeyPairSM9(new AlgPolicy("SM9_Sign"), "alice".getBytes());
        BjcaKeyPair bob = so.genKeyPairSM9(new AlgPolicy("SM9_Sign"), "bob".getBytes());
        AlgPolicy p = new AlgPolicy("SM3WithSM9");
        // 3000 zero bytes cover an input much larger than DATA.
        byte[] big = new byte[3000];
        for (byte[] d : new byte[][] {DATA, big}) {
            byte[] sig = so.signDataSM9(p, d, alice);
            assertTrue(so.verifySignDataSM9(p, d, sig, alice.getPublicKey()));
        }
        // A signature made with alice's key must fail under bob's public key.
        assertFalse(so.verifySignDataSM9(p, DATA, so.signDataSM9(p, DATA, alice), bob.getPublicKey()));

        BjcaKeyPair enc = so.genKeyPairSM9(new AlgPolicy("SM9_Encrypt"), "carol".getBytes());
        // Both SM9 encryption modes must round trip with the same key pair.
        for (String alg : new String[] {"SM9_XOR", "SM9_BLK"}) {
            byte[] c = so.encryptSM9(new AlgPolicy(alg), enc.getPublicKey(), DATA);
            assertArrayEquals(alg, DATA, so.decryptSM9(new AlgPolicy(alg), enc, c));
        }
        // wrapped[0] is the 16-byte key itself and wrapped[1] what unwrapping needs to recover it.
        byte[][] wrapped = so.sm9WrapKey(enc.getPublicKey(), 16);
        assertEquals(16, wrapped[0].length);
        assertArrayEquals(wrapped[0], so.sm9UnWrapKey(enc, 16, wrapped[1]));

        BjcaKeyPair a = so.genKeyPairSM9(new AlgPolicy("SM9_Exchange"), "alice".getBytes());
        BjcaKeyPair b = so.genKeyPairSM9(new AlgPolicy("SM9_Exchange"), "bob".getBytes());
        // The returned map holds the initiator's state, and the same map must be passed to the
        // compute step. The order of calls is request, then responder, then compute.
        Map ctx = so.sm9ExchangeKeyInitiatorRequest(a, b.getPublicKey(), 16);
        // RA is taken from the CommonJniSM9Data stored under "userASM9Data" and sent to the
        // responder.
        byte[] ra = ((CommonJniSM9Data) ctx.get("userASM9Data")).getRA();
        // rb[0] and rb[1] go back to the initiator, while rb[2] and rb[3] are the responder's own
        // results to compare.
        byte[][] rb = so.sm9ExchangeKeyResponder(b, a.getPublicKey(), 16, ra);
        byte[][] ka = so.sm9ExchangeKeyInitiatorComputeKey(a, b.getPublicKey(), 16, rb[0], rb[1], ctx);
        // Both sides must reach the same 16-byte value (ka[1] against rb[3]) and the same
        // companion value (ka[0] against rb[2]).
        assertArrayEquals(rb[3], ka[1]);
        assertArrayEquals(rb[2], ka[0]);
        assertEquals(16, ka[1].length);
    }

    @Test
    public void fpe() throws Exception {
        BjcaKey k = so.genSymmKey(new AlgPolicy("SM4"), 128);
        AlgPolicy p = new AlgPolicy("SM4_FPE");
        byte[] tweak = "tweak".getBytes();
        // NUMBER keeps the format: 11 digits in, 11 digits out, different from the input.
        String c = so.fpeEncrypt(p, k, "13800138000", FPEType.NUMBER, tweak);
        assertTrue(c.matches("[0-9]{11}"));
        assertNotEquals("13800138000", c);
        assertEquals("13800138000", so.fpeDecrypt(p, k, c, FPEType.NUMBER, tweak));
        String t = so.fpeEncrypt(p, k, "No.42 Zhang-San", FPEType.LETTER, tweak);
        // With LETTER, every letter keeps its case and position, while the digits, the dot, the
        // space and the hyphen stay unchanged.
        assertTrue(t.matches("[A-Z][a-z]\\.42 [A-Z][a-z]{4}-[A-Z][a-z]{2}"));
        assertEquals("No.42 Zhang-San", so.fpeDecrypt(p, k, t, FPEType.LETTER, tweak));
        int[] in = {1, 0, 7, 3, 6, 2};
        BjcaKey aes = so.genSymmKey(new AlgPolicy("AES"), 128);
        // The int form takes radix 8, so each value must be in 0..7, and the output keeps the
        // input's length.
        int[] raw = so.fpeEncrypt(new AlgPolicy("AES_FPE"), aes, in, 8, tweak);
        assertEquals(in.length, raw.length);
        assertArrayEquals(in, so.fpeDecrypt(new AlgPolicy("AES_FPE"), aes, raw, 8, tweak));
    }

    @Test
    public void keysInCardAndBackup() throws Exception {
        // key pairs by device index: the private keys stay in the card
        BjcaKeyPair sm2 = card.genKeyPair(new AlgPolicy("SM2", new GenKeyParam(true, 3)), 256);
        // The private key comes back as index 3 only, and signing goes through that index.
        assertEquals(3, sm2.getPrivateKey().getKeyID());
        AlgPolicy sm3sm2 = new AlgPolicy("SM3WithSM2", new SM3Param(sm2.getPublicKey().getKey()));
        byte[] sig = card.signData(sm3sm2, DATA, sm2.getPrivateKey());
        assertTrue(je.verifySignData(new AlgPolicy("SM3WithSM2"), DATA, sig, sm2.getPublicKey()));
        BjcaKeyPair rsa = card.genKeyPair(new AlgPolicy("RSA", new GenKeyParam(true, 4)), 1024);
        AlgPolicy pkcs1 = new AlgPolicy("RSA/ECB/PKCS1PADDING");
        assertArrayEquals(DATA, card.decrypt(pkcs1, rsa.getPrivateKey(), je.encrypt(pkcs1, rsa.getPublicKey(), DATA)));
        BjcaKey sym = card.genSymmKey(new AlgPolicy("SM4", new GenKeyParam(true, 5)), 128);
        AlgPolicy cbc = new AlgPolicy("SM4/CBC/PKCS5Padding", new IVParam(16));
        byte[] c = card.encrypt(cbc, sym, DATA);
        assertArrayEquals(DATA, card.decrypt(cbc, sym, c));
        // Key enumeration is called through the CommonJni type, and it must list the indexes used
        // above.
        assertTrue(Arrays.stream(((CommonJni) card).enumSM2KeyInDevice()).anyMatch(i -> i == 3));
        assertTrue(Arrays.stream(((CommonJni) card).enumSymKeyInDevice()).anyMatch(i -> i == 5));

        // backup, overwrite, restore
        byte[] backup = card.backupAllKey("123456".getBytes());
        card.genSymmKey(new AlgPolicy("SM4", new GenKeyParam(true, 5)), 128);
        // Regenerating at indexes 5 and 3 replaces the keys there, so the old SM2 public key no
        // longer verifies signatures from index 3.
        card.genKeyPair(new AlgPolicy("SM2", new GenKeyParam(true, 3)), 256);
        assertFalse(je.verifySignData(new AlgPolicy("SM3WithSM2"), DATA, card.signData(sm3sm2, DATA, sm2.getPrivateKey()),
            sm2.getPublicKey()));
        // A wrong password gives false, not an exception.
        assertFalse(card.restoreAllKey(backup, "wrong".getBytes()));
        assertTrue(card.restoreAllKey(backup, "123456".getBytes()));
        // After the restore, the old SM4 ciphertext decrypts and the old SM2 key signs again.
        assertArrayEquals(DATA, card.decrypt(cbc, sym, c));
        assertTrue(je.verifySignData(new AlgPolicy("SM3WithSM2"), DATA, card.signData(sm3sm2, DATA, sm2.getPrivateKey()),
            sm2.getPublicKey()));
        // Backup on the soft module BJCASO must throw.
        fails(() -> so.backupAllKey("123456".getBytes()));
    }

    /**
     * If generating a number below this small bound does not return within 20 seconds, the test
     * fails instead of hanging.
     */
    @Test(timeout = 20000)
    public void smallRangeRandom() {
        // The bound 1000 is passed as toByteArray bytes; the result must be in 1..999.
        BigInteger r = new BigInteger(1, so.generateRangeRandom(BigInteger.valueOf(1000).toByteArray()));
        assertTrue(r.toString(), r.signum() > 0 && r.compareTo(BigInteger.valueOf(1000)) < 0);
    }

    @Test
    public void errorPaths() throws Exception {
        // bad handles come back empty from the library
        SCFJniHost host = SCFJniHost.getInstance();
        assertNull(host.getPublicKey(42L));
        assertNull(host.symEncrypt(42L, DATA));
        assertFalse(host.asymObjectVerifySignedHash(42L, 1, new byte[32], new byte[64]));
        // Release is called on the class, after the direct host calls.
        SCFJniHost.Release();
        // wrong key type, bad key, empty slot, card without GenKeyParam
        BjcaKeyPair rsa = so.genKeyPair(new AlgPolicy("RSA"), 1024);
        // An RSA private key used with SM3WithSM2 must be refused.
        fails(() -> so.signHashedData(new AlgPolicy("SM3WithSM2"), new byte[32], rsa.getPrivateKey()));
        // A 5-byte SM4 key is the wrong length.
        fails(() -> so.encrypt(new AlgPolicy("SM4/ECB/PKCS5Padding"), new BjcaKey("SM4", new byte[5]), DATA));
        // NoPadding with 28 bytes leaves a partial 16-byte block, so encryption must fail.
        fails(() -> so.encrypt(new AlgPolicy("SM4/CBC/NoPadding", new IVParam(16)), so.genSymmKey(new AlgPolicy("SM4"), 128), DATA));
        // Keys given only by index (60 here, 99 below) must make card signing throw.
        fails(() -> card.signHashedData(new AlgPolicy("SM3WithSM2"), new byte[32], new BjcaKey("SM2_Private", 60)));
        fails(() -> card.signHashedData(new AlgPolicy("SM3WithSM2"), new byte[32], new BjcaKey("SM2_Private", 99)));
        // Without a GenKeyParam, the card refuses to generate a key pair.
        fails(() -> card.genKeyPair(new AlgPolicy("SM2"), 256));
        fails(() -> so.genKeyPair(new AlgPolicy("DSA"), 1024));
        BjcaKeyPair sm2 = so.genKeyPair(new AlgPolicy("SM2"), 256);
        byte[] c = so.encrypt(new AlgPolicy("SM2"), sm2.getPublicKey(), DATA);
        // One flipped bit in the last byte of the SM2 ciphertext must make decryption throw.
        c[c.length - 1] ^= 1;
        fails(() -> so.decrypt(new AlgPolicy("SM2"), sm2.getPrivateKey(), c));
        // An FPE policy named SM1_FPE must be refused.
        fails(() -> so.fpeEncrypt(new AlgPolicy("SM1_FPE"), new BjcaKey("SM4", new byte[16]), "123456", FPEType.NUMBER, null));
        BjcaKeyPair enc = so.genKeyPairSM9(new AlgPolicy("SM9_Encrypt"), "carol".getBytes());
        BjcaKeyPair dave = so.genKeyPairSM9(new AlgPolicy("SM9_Encrypt"), "dave".getBytes());
        byte[] sc = so.encryptSM9(new AlgPolicy("SM9_XOR"), enc.getPublicKey(), DATA);
        // Decrypting carol's ciphertext with dave's key pair must throw.
        fails(() -> so.decryptSM9(new AlgPolicy("SM9_XOR"), dave, sc));
        // A pair that mixes carol's public key with dave's private key must also throw.
        fails(() -> so.decryptSM9(new AlgPolicy("SM9_XOR"), new BjcaKeyPair(enc.getPublicKey(), dave.getPrivateKey()), sc));
    }
}
