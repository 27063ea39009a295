/*
 * Stand-in, plain answers: the SM9 and FPE calls of the libSCFJni stand-in (see ScfDevice; the C layer hands the
 * sm9* natives of SCFJniHost to the static methods here). No package served here does SM9 (pairings) or FPE
 * (Bouncy Castle 1.62 has neither), so these are NOT those algorithms; they keep the shape of the calls so that the
 * code runs, and they do fail on a wrong key, id or ciphertext.
 * SM9: a master secret is 32 random bytes, its "public key" SM3 of it; the device remembers the master keys it made
 * or was shown. A user key is HMAC-SM3(master, alg || id); a signature is HMAC-SM3(user key, data), checked by
 * deriving the user key again; encryption takes K = KDF(user key || C1) for a random C1 and gives C1 || C3 || C2,
 * C2 the data XOR K (or SM4-CBC under K), C3 an HMAC-SM3 of C2; key wrap gives KDF(user key || C); key exchange
 * derives the shared key and the check values SB / SA from the master secret, both ids and RA, RB.
 * FPE: a 10-round Feistel (the FF1 layout) over the digits of the input in its radix, each round SM4/AES of an SM3
 * of (round, radix, tweak, half); a text keeps its form: its digits, lower- and upper-case letters are each
 * enciphered as one group (radix 10, 26, 26), other characters stay; the FPE type (FPEType's radix: 10, 52, 62)
 * picks digits, letters or both.
 */
package stubs.scfjni;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KDFParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ScfPlain {
    static final Map<String, byte[]> MASTERS = new ConcurrentHashMap<>();

    private ScfPlain() {
    }

    static final class Sm9 {
        int alg;
        byte[] secret, ppub, userKey, id;
        ByteArrayOutputStream buf;
    }

    static final class Sm9Data {
        Sm9 owner;
        int len;
        byte[] key, wrap, peerId, ra, sa, ska, rb, sb, s2, skb;
    }

    static boolean isSm9(int alg) {
        return alg == 0x40200 || alg == 0x40400 || alg == 0x40800;
    }

    static byte[] mac(byte[] key, byte[]... parts) {
        HMac m = new HMac(new SM3Digest());
        m.init(new KeyParameter(key));
        for (byte[] p : parts) {
            m.update(p, 0, p.length);
        }
        byte[] out = new byte[32];
        m.doFinal(out, 0);
        return out;
    }

    static byte[] sm3(byte[]... parts) {
        SM3Digest d = new SM3Digest();
        for (byte[] p : parts) {
            d.update(p, 0, p.length);
        }
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }

    static byte[] kdf(int len, byte[]... parts) {
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            z.write(p, 0, p.length);
        }
        KDF2BytesGenerator g = new KDF2BytesGenerator(new SM3Digest());
        g.init(new KDFParameters(z.toByteArray(), null));
        byte[] out = new byte[len];
        g.generateBytes(out, 0, len);
        return out;
    }

    static byte[] alg(int alg) {
        return new byte[] {(byte) (alg >> 16), (byte) (alg >> 8), (byte) alg};
    }

    static byte[] pub(int alg, byte[] secret) {
        byte[] p = sm3(alg(alg), secret);
        MASTERS.put(Hex.toHexString(p), secret);
        return p;
    }

    static byte[] user(int alg, byte[] secret, byte[] id) {
        return mac(secret, alg(alg), id);
    }

    static Sm9 master(int alg) {
        Sm9 m = new Sm9();
        m.alg = alg;
        m.secret = ScfDevice.random(32);
        m.ppub = pub(alg, m.secret);
        return m;
    }

    static Sm9 obj(long h) {
        return ScfDevice.get(h, Sm9.class);
    }

    static Sm9 ready(long h) {
        Sm9 o = obj(h);
        if (o.secret == null) {
            throw new IllegalStateException("master public key not set");
        }
        return o;
    }

    public static byte[] sm9GetPublicKeyFromSecret(long hDevice, int alg, byte[] secret) {
        ScfDevice.get(hDevice, ScfDevice.Card.class);
        return pub(alg, secret);
    }

    public static byte[] sm9GenerateUserKey(long hDevice, int alg, byte[] secret, byte[] id) {
        ScfDevice.get(hDevice, ScfDevice.Card.class);
        return user(alg, secret, id);
    }

    public static long sm9createAsymObjectFromAlgorithm(long hDevice, int alg) {
        ScfDevice.get(hDevice, ScfDevice.Card.class);
        if (!isSm9(alg)) {
            return 0;
        }
        Sm9 o = new Sm9();
        o.alg = alg;
        return ScfDevice.put(o);
    }

    public static long sm9createAsymObjectFromPriKey(long hDevice, int alg, byte[] userKey) {
        long h = sm9createAsymObjectFromAlgorithm(hDevice, alg);
        if (h != 0) {
            obj(h).userKey = userKey.clone();
        }
        return h;
    }

    /**
     * The master public key is only found in MASTERS if pub made or was shown it earlier in this
     * process, so any other key gives false; in SM9 the master public key is a public point that
     * any party can set.
     */
    public static boolean sm9SetMasterPublicKey(long h, byte[] ppub, byte[] id) {
        Sm9 o = obj(h);
        byte[] secret = MASTERS.get(Hex.toHexString(ppub));
        if (secret == null || (o.userKey != null && !Arrays.constantTimeAreEqual(o.userKey, user(o.alg, secret, id)))) {
            return false;
        }
        o.secret = secret;
        o.ppub = ppub;
        o.id = id;
        return true;
    }

    public static boolean sm9DestroyObject(long h) {
        return ScfDevice.drop(h, Sm9Data.class) || ScfDevice.drop(h, Sm9.class);
    }

    // ---- sign / verify ----

    public static byte[] sm9SignData(long h, int hashAlg, byte[] in) {
        Sm9 o = ready(h);
        if (o.userKey == null) {
            throw new IllegalStateException("no user key");
        }
        return mac(o.userKey, in);
    }

    public static boolean sm9VerifySignData(long h, int hashAlg, byte[] in, byte[] sig) {
        Sm9 o = ready(h);
        // Verification re-derives the user key from the master secret, so it needs a handle whose
        // master key was accepted by sm9SetMasterPublicKey; in SM9 the master public key and the
        // signer's id are enough to verify.
        return Arrays.constantTimeAreEqual(mac(user(o.alg, o.secret, o.id), in), sig);
    }

    public static boolean sm9SignInit(long h, int hashAlg) {
        obj(h).buf = new ByteArrayOutputStream();
        return true;
    }

    public static boolean sm9SignUpdate(long h, byte[] in) {
        obj(h).buf.write(in, 0, in.length);
        return true;
    }

    public static byte[] sm9SignFinal(long h) {
        return sm9SignData(h, 1, obj(h).buf.toByteArray());
    }

    public static boolean sm9VerifyInit(long h, int hashAlg) {
        return sm9SignInit(h, hashAlg);
    }

    public static boolean sm9VerifyUpdate(long h, byte[] in) {
        return sm9SignUpdate(h, in);
    }

    public static boolean sm9VerifyFinal(long h, byte[] sig) {
        return sm9VerifySignData(h, 1, obj(h).buf.toByteArray(), sig);
    }

    // ---- key wrap and encryption ----

    static byte[] ownKey(Sm9 o) {
        if (o.userKey == null) {
            throw new IllegalStateException("no user key");
        }
        return o.userKey;
    }

    public static long sm9WrapKey(long h, int hashAlg, byte[] id, int keyLen) {
        Sm9 o = ready(h);
        Sm9Data d = new Sm9Data();
        d.wrap = ScfDevice.random(32);
        d.key = kdf(keyLen, user(o.alg, o.secret, id), d.wrap);
        return ScfDevice.put(d);
    }

    public static byte[] sm9UnWrapKey(long h, int hashAlg, byte[] wrap, int keyLen) {
        return kdf(keyLen, ownKey(ready(h)), wrap);
    }

    public static byte[] sm9ObjectGetKey(long h) {
        return ScfDevice.get(h, Sm9Data.class).key;
    }

    public static byte[] sm9ObjectGetWrapKey(long h) {
        return ScfDevice.get(h, Sm9Data.class).wrap;
    }

    static byte[] sm4(boolean enc, byte[] key, byte[] in) throws Exception {
        PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()));
        c.init(enc, new ParametersWithIV(new KeyParameter(key), new byte[16]));
        byte[] out = new byte[c.getOutputSize(in.length)];
        int n = c.processBytes(in, 0, in.length, out, 0);
        return Arrays.copyOf(out, n + c.doFinal(out, n));
    }

    static byte[] encrypt(long h, byte[] id, byte[] in, boolean blk) throws Exception {
        Sm9 o = ready(h);
        byte[] c1 = ScfDevice.random(32);
        byte[] k = kdf(blk ? 48 : in.length + 32, user(o.alg, o.secret, id), c1);
        byte[] c2 = blk ? sm4(true, Arrays.copyOf(k, 16), in) : new byte[in.length];
        for (int i = 0; !blk && i < in.length; i++) {
            c2[i] = (byte) (in[i] ^ k[i]);
        }
        return Arrays.concatenate(c1, mac(Arrays.copyOfRange(k, k.length - 32, k.length), c2), c2);
    }

    static byte[] decrypt(long h, byte[] in, boolean blk) throws Exception {
        byte[] c1 = Arrays.copyOf(in, 32), c3 = Arrays.copyOfRange(in, 32, 64), c2 = Arrays.copyOfRange(in, 64, in.length);
        byte[] k = kdf(blk ? 48 : c2.length + 32, ownKey(ready(h)), c1);
        if (!Arrays.constantTimeAreEqual(c3, mac(Arrays.copyOfRange(k, k.length - 32, k.length), c2))) {
            throw new IllegalArgumentException("SM9 ciphertext check failed");
        }
        if (blk) {
            return sm4(false, Arrays.copyOf(k, 16), c2);
        }
        for (int i = 0; i < c2.length; i++) {
            c2[i] ^= k[i];
        }
        return c2;
    }

    public static byte[] sm9EncryptXor(long h, int hashAlg, byte[] id, byte[] in) throws Exception {
        return encrypt(h, id, in, false);
    }

    public static byte[] sm9DecryptXor(long h, int hashAlg, byte[] in) throws Exception {
        return decrypt(h, in, false);
    }

    public static byte[] sm9EncryptBlk(long h, int hashAlg, int symAlg, byte[] id, byte[] iv, byte[] in) throws Exception {
        return encrypt(h, id, in, true);
    }

    public static byte[] sm9DecryptBlk(long h, int hashAlg, int symAlg, byte[] in) throws Exception {
        return decrypt(h, in, true);
    }

    // ---- key exchange ----

    static byte[] shared(Sm9 o, byte[] idA, byte[] idB, byte[] ra, byte[] rb) {
        return mac(o.secret, "SM9KX".getBytes(), idA, idB, ra, rb);
    }

    public static long sm9ExchangeKeyInitiatorRequest(long h, byte[] idB, int len) {
        Sm9Data d = new Sm9Data();
        d.owner = ready(h);
        ownKey(d.owner);
        d.peerId = idB;
        d.len = len;
        d.ra = ScfDevice.random(32);
        return ScfDevice.put(d);
    }

    public static long sm9ExchangeKeyResponder(long h, int hashAlg, byte[] idA, byte[] ra, int len) {
        Sm9 b = ready(h);
        ownKey(b);
        Sm9Data d = new Sm9Data();
        d.rb = ScfDevice.random(32);
        byte[] s = shared(b, idA, b.id, ra, d.rb);
        d.skb = kdf(len, idA, b.id, ra, d.rb, s);
        d.sb = sm3(new byte[] {(byte) 0x82}, s, idA, b.id, ra, d.rb);
        d.s2 = sm3(new byte[] {(byte) 0x83}, s, idA, b.id, ra, d.rb);
        return ScfDevice.put(d);
    }

    public static boolean sm9ExchangeKeyInitiatorComputeKey(long h, int hashAlg, byte[] idB, byte[] rb, byte[] sb) {
        Sm9Data d = ScfDevice.get(h, Sm9Data.class);
        Sm9 a = d.owner;
        byte[] s = shared(a, a.id, idB, d.ra, rb);
        if (!Arrays.areEqual(idB, d.peerId)
            || !Arrays.constantTimeAreEqual(sb, sm3(new byte[] {(byte) 0x82}, s, a.id, idB, d.ra, rb))) {
            return false;
        }
        d.rb = rb;
        d.ska = kdf(d.len, a.id, idB, d.ra, rb, s);
        d.sa = sm3(new byte[] {(byte) 0x83}, s, a.id, idB, d.ra, rb);
        return true;
    }

    public static byte[] sm9ObjectGetRA(long h) {
        return ScfDevice.get(h, Sm9Data.class).ra;
    }

    public static byte[] sm9ObjectGetSA(long h) {
        return ScfDevice.get(h, Sm9Data.class).sa;
    }

    public static byte[] sm9ObjectGetSKA(long h) {
        return ScfDevice.get(h, Sm9Data.class).ska;
    }

    public static byte[] sm9ObjectGetRB(long h) {
        return ScfDevice.get(h, Sm9Data.class).rb;
    }

    public static byte[] sm9ObjectGetSB(long h) {
        return ScfDevice.get(h, Sm9Data.class).sb;
    }

    public static byte[] sm9ObjectGetS2(long h) {
        return ScfDevice.get(h, Sm9Data.class).s2;
    }

    public static byte[] sm9ObjectGetSKB(long h) {
        return ScfDevice.get(h, Sm9Data.class).skb;
    }

    // ---- FPE ----

    static BigInteger round(BlockCipher e, int i, int radix, byte[] tweak, BigInteger half) {
        byte[] h = sm3(new byte[] {(byte) i}, BigInteger.valueOf(radix).toByteArray(), tweak, half.toByteArray());
        byte[] out = new byte[32];
        e.processBlock(h, 0, out, 0);
        e.processBlock(h, 16, out, 16);
        return new BigInteger(1, out);
    }

    static BigInteger num(int[] x, int radix) {
        BigInteger n = BigInteger.ZERO, r = BigInteger.valueOf(radix);
        for (int d : x) {
            if (d < 0 || d >= radix) {
                throw new IllegalArgumentException("digit " + d + " not in radix " + radix);
            }
            n = n.multiply(r).add(BigInteger.valueOf(d));
        }
        return n;
    }

    static int[] str(BigInteger n, int len, int radix) {
        int[] x = new int[len];
        BigInteger r = BigInteger.valueOf(radix);
        for (int i = len - 1; i >= 0; i--) {
            BigInteger[] qr = n.divideAndRemainder(r);
            x[i] = qr[1].intValue();
            n = qr[0];
        }
        return x;
    }

    static int[] fpe(BlockCipher e, byte[] key, boolean enc, int radix, int[] x, byte[] tweak) {
        if (x.length < 2 || radix < 2) {
            throw new IllegalArgumentException("FPE input too short");
        }
        e.init(true, new KeyParameter(key));
        tweak = tweak == null ? new byte[0] : tweak;
        int u = x.length / 2, v = x.length - u;
        BigInteger r = BigInteger.valueOf(radix);
        int[] a = java.util.Arrays.copyOfRange(x, 0, u), b = java.util.Arrays.copyOfRange(x, u, x.length);
        for (int k = 0; k < 10; k++) {
            int i = enc ? k : 9 - k, m = i % 2 == 0 ? u : v;
            BigInteger mod = r.pow(m);
            if (enc) {
                int[] c = str(num(a, radix).add(round(e, i, radix, tweak, num(b, radix))).mod(mod), m, radix);
                a = b;
                b = c;
            } else {
                int[] c = str(num(b, radix).subtract(round(e, i, radix, tweak, num(a, radix))).mod(mod), m, radix);
                b = a;
                a = c;
            }
        }
        int[] out = java.util.Arrays.copyOf(a, x.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    static String fpe(BlockCipher e, byte[] key, boolean enc, String text, byte[] tweak, int type) {
        char[] c = text.toCharArray();
        char[] firsts = {'0', 'a', 'A'};
        int[] radixes = {10, 26, 26};
        for (int g = 0; g < 3; g++) {
            if ((type == 10 && g > 0) || (type == 52 && g == 0)) {
                continue;
            }
            StringBuilder pos = new StringBuilder();
            for (int i = 0; i < c.length; i++) {
                if (c[i] >= firsts[g] && c[i] < firsts[g] + radixes[g]) {
                    pos.append((char) i);
                }
            }
            if (pos.length() < 2) {
                continue;
            }
            int[] x = new int[pos.length()];
            for (int i = 0; i < x.length; i++) {
                x[i] = c[pos.charAt(i)] - firsts[g];
            }
            x = fpe(e, key, enc, radixes[g], x, Arrays.append(tweak == null ? new byte[0] : tweak, (byte) g));
            for (int i = 0; i < x.length; i++) {
                c[pos.charAt(i)] = (char) (firsts[g] + x[i]);
            }
        }
        return new String(c);
    }
}
