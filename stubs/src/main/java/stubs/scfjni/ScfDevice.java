/*
 * Stand-in for BJCA's native library libSCFJni.so and the devices it drives: the soft module ("BJCASO") and the
 * Sansec / Fishman / BJCA crypto cards. The C layer stubs/src/main/c/SCFJni.c, built into /jni/libSCFJni.so,
 * hands each native of cn.org.bjca.gaia.assemb.base.SCFJniHost to the static method of the same name here
 * (an exception thrown here comes back as 0 / null / false, as a failed call of the library).
 * Handles are ids kept here. The crypto is done in software with Bouncy Castle. A card is a set of key slots
 * (1..64) kept in memory for the life of the JVM; its backups are sealed with SM4-GCM under SM3(salt, password).
 * Arguments are read in the order the CommonJni* callers pass them (e.g. createSymObjectFromKey: alg, padding,
 * encrypt flag; createHashObject: alg, public key, id), where that differs from SCFJniHost's parameter names; a key
 * by index is the pair in that slot, whatever algorithm id the caller names (verifySignHashedData passes a hash id).
 * Key formats: RSA keys PKCS#1 DER, SM2 public 04||X||Y, SM2 private D (32 bytes), ED25519 raw 32 bytes;
 * SM2 signatures DER (r, s), SM2 ciphertext DER (x, y, C3, C2). SM9 and FPE: plain answers, see ScfPlain.
 */
package stubs.scfjni;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.Ed25519KeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.AEADBlockCipher;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CCMBlockCipher;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.modes.OFBBlockCipher;
import org.bouncycastle.crypto.modes.SICBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.Ed25519KeyGenerationParameters;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ScfDevice {
    static final int RSA = 0x10000, SM2 = 0x20100, ED25519 = 268500992, SLOTS = 64;
    static final SecureRandom RND = new SecureRandom();
    static final X9ECParameters X9 = GMNamedCurves.getByName("sm2p256v1");
    static final ECDomainParameters DOM = new ECDomainParameters(X9.getCurve(), X9.getG(), X9.getN());
    static final BigInteger N = X9.getN();
    static final Map<Long, Object> HANDLES = new ConcurrentHashMap<>();
    static final Map<Integer, Card> CARDS = new ConcurrentHashMap<>();
    static final Map<String, String> PARAMS = new ConcurrentHashMap<>();
    static final AtomicLong NEXT = new AtomicLong(0x5CF000L);

    private ScfDevice() {
    }

    static final class Card {
        final Map<Integer, byte[]> sym = new TreeMap<>();
        final Map<Integer, Key> asym = new TreeMap<>();
    }

    static final class Key {
        int alg;
        int index = -1;
        AsymmetricKeyParameter pub;
        AsymmetricKeyParameter pri;
    }

    static final class Sym {
        int alg, pad, nonceLen, tagLen;
        byte[] key, iv, aad, tag, outTag;
        Object cipher;
    }

    static long put(Object o) {
        long h = NEXT.incrementAndGet();
        HANDLES.put(h, o);
        return h;
    }

    static <T> T get(long h, Class<T> c) {
        Object o = HANDLES.get(h);
        if (!c.isInstance(o)) {
            throw new IllegalArgumentException("bad handle " + h);
        }
        return c.cast(o);
    }

    static boolean drop(long h, Class<?> c) {
        return c.isInstance(HANDLES.get(h)) && HANDLES.remove(h) != null;
    }

    static int slot(int index) {
        if (index < 1 || index > SLOTS) {
            throw new IllegalArgumentException("no key slot " + index);
        }
        return index;
    }

    // ---- library and device ----

    public static boolean SCF_Initialize() {
        return true;
    }

    public static boolean SCF_Finalize() {
        return true;
    }

    public static String getSCFVersion() {
        return "SCFJni stand-in 1.0 (software)";
    }

    public static boolean setSCFParam(String key, String value) {
        PARAMS.put(key, value);
        return true;
    }

    public static long openDevice(int type) {
        if (type < 1 || type > 4) {
            return 0;
        }
        return put(CARDS.computeIfAbsent(type, t -> new Card()));
    }

    public static boolean closeDevice(long hDevice) {
        return drop(hDevice, Card.class);
    }

    public static byte[] generateRandom(long hDevice, int len) {
        get(hDevice, Card.class);
        return random(len);
    }

    static byte[] random(int len) {
        byte[] r = new byte[len];
        RND.nextBytes(r);
        return r;
    }

    // ---- asymmetric keys ----

    static Key gen(int alg, int bits) {
        AsymmetricCipherKeyPair kp;
        if (alg == RSA) {
            RSAKeyPairGenerator g = new RSAKeyPairGenerator();
            g.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), RND, bits, 80));
            kp = g.generateKeyPair();
        } else if (alg == SM2) {
            ECKeyPairGenerator g = new ECKeyPairGenerator();
            g.init(new ECKeyGenerationParameters(DOM, RND));
            kp = g.generateKeyPair();
        } else if (alg == ED25519) {
            Ed25519KeyPairGenerator g = new Ed25519KeyPairGenerator();
            g.init(new Ed25519KeyGenerationParameters(RND));
            kp = g.generateKeyPair();
        } else {
            throw new IllegalArgumentException("algorithm " + alg);
        }
        Key k = new Key();
        k.alg = alg;
        k.pub = kp.getPublic();
        k.pri = kp.getPrivate();
        return k;
    }

    static Key priKey(int alg, byte[] b) {
        Key k = new Key();
        k.alg = alg;
        if (alg == ED25519) {
            Ed25519PrivateKeyParameters p = new Ed25519PrivateKeyParameters(b, 0);
            k.pri = p;
            k.pub = p.generatePublicKey();
        } else if (alg == SM2) {
            BigInteger d = new BigInteger(1, b);
            if (b.length > 32 || d.signum() == 0 || d.compareTo(N) >= 0) {
                throw new IllegalArgumentException("SM2 private key");
            }
            k.pri = new ECPrivateKeyParameters(d, DOM);
            k.pub = new ECPublicKeyParameters(DOM.getG().multiply(d).normalize(), DOM);
        } else {
            RSAPrivateKey r = RSAPrivateKey.getInstance(b);
            k.pri = new RSAPrivateCrtKeyParameters(r.getModulus(), r.getPublicExponent(), r.getPrivateExponent(),
                    r.getPrime1(), r.getPrime2(), r.getExponent1(), r.getExponent2(), r.getCoefficient());
            k.pub = new RSAKeyParameters(false, r.getModulus(), r.getPublicExponent());
        }
        return k;
    }

    static byte[] priBytes(Key k) throws IOException {
        if (k.pri instanceof ECPrivateKeyParameters) {
            return BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) k.pri).getD());
        }
        if (k.pri instanceof Ed25519PrivateKeyParameters) {
            return ((Ed25519PrivateKeyParameters) k.pri).getEncoded();
        }
        RSAPrivateCrtKeyParameters r = (RSAPrivateCrtKeyParameters) k.pri;
        return new RSAPrivateKey(r.getModulus(), r.getPublicExponent(), r.getExponent(), r.getP(), r.getQ(),
                r.getDP(), r.getDQ(), r.getQInv()).getEncoded();
    }

    static byte[] pubBytes(Key k) throws IOException {
        if (k.pub instanceof ECPublicKeyParameters) {
            return ((ECPublicKeyParameters) k.pub).getQ().getEncoded(false);
        }
        if (k.pub instanceof Ed25519PublicKeyParameters) {
            return ((Ed25519PublicKeyParameters) k.pub).getEncoded();
        }
        RSAKeyParameters r = (RSAKeyParameters) k.pub;
        return new RSAPublicKey(r.getModulus(), r.getExponent()).getEncoded();
    }

    public static long genKeyPair(long hDevice, int alg, int bits) {
        get(hDevice, Card.class);
        if (ScfPlain.isSm9(alg)) {
            return put(ScfPlain.master(alg));
        }
        return put(gen(alg, bits));
    }

    public static long createAsymObjectFromPubKey(long hDevice, byte[] pub) {
        get(hDevice, Card.class);
        Key k = new Key();
        if (pub.length == 65 && pub[0] == 4) {
            k.alg = SM2;
            k.pub = new ECPublicKeyParameters(X9.getCurve().decodePoint(pub), DOM);
        } else {
            RSAPublicKey r = RSAPublicKey.getInstance(pub);
            k.alg = RSA;
            k.pub = new RSAKeyParameters(false, r.getModulus(), r.getPublicExponent());
        }
        return put(k);
    }

    public static long createAsymObjectFromPriKey(long hDevice, byte[] pri) {
        get(hDevice, Card.class);
        return put(priKey(pri.length <= 32 ? SM2 : RSA, pri));
    }

    public static long createAsymObjectFromKeyIndex(long hDevice, int alg, int index) {
        Card c = get(hDevice, Card.class);
        Key k;
        synchronized (c) {
            k = c.asym.get(slot(index));
        }
        if (k == null) {
            throw new IllegalArgumentException("no key pair in slot " + index);
        }
        Key ref = new Key();
        ref.alg = k.alg;
        ref.pub = k.pub;
        ref.pri = k.pri;
        ref.index = index;
        return put(ref);
    }

    public static long createAsymObjectFromED25519PubKey(long hDevice, byte[] pub) {
        get(hDevice, Card.class);
        Key k = new Key();
        k.alg = ED25519;
        k.pub = new Ed25519PublicKeyParameters(pub, 0);
        return put(k);
    }

    public static long createAsymObjectFromED25519PriKey(long hDevice, byte[] pri) {
        get(hDevice, Card.class);
        return put(priKey(ED25519, pri));
    }

    public static byte[] getPublicKey(long h) throws IOException {
        Object o = HANDLES.get(h);
        return o instanceof ScfPlain.Sm9 ? ((ScfPlain.Sm9) o).ppub : pubBytes(get(h, Key.class));
    }

    public static byte[] getPrivateKey(long h) throws IOException {
        Object o = HANDLES.get(h);
        if (o instanceof ScfPlain.Sm9) {
            return ((ScfPlain.Sm9) o).secret;
        }
        Key k = get(h, Key.class);
        if (k.index != -1 || k.pri == null) {
            throw new IllegalStateException("private key not exportable");
        }
        return priBytes(k);
    }

    public static int getKeyIndex(long h) {
        return get(h, Key.class).index;
    }

    public static boolean destroyAsymObject(long h) {
        return drop(h, Key.class) || drop(h, ScfPlain.Sm9.class);
    }

    static ASN1ObjectIdentifier hashOid(int hashAlg) {
        switch (hashAlg) {
            case 1: return new ASN1ObjectIdentifier("1.2.156.10197.1.401");
            case 2: return new ASN1ObjectIdentifier("1.3.14.3.2.26");
            case 4: return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1");
            case 8: return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.4");
            case 16: return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.2");
            case 32: return new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.3");
            default: throw new IllegalArgumentException("hash " + hashAlg);
        }
    }

    static Digest digest(int hashAlg) {
        switch (hashAlg) {
            case 1: return new SM3Digest();
            case 2: return new SHA1Digest();
            case 4: return new SHA256Digest();
            case 8: return new SHA224Digest();
            case 16: return new SHA384Digest();
            case 32: return new SHA512Digest();
            default: throw new IllegalArgumentException("hash " + hashAlg);
        }
    }

    public static byte[] asymObjectSignHash(long h, int hashAlg, byte[] hash) throws Exception {
        Key k = get(h, Key.class);
        if (k.alg == RSA) {
            byte[] di = new DigestInfo(new AlgorithmIdentifier(hashOid(hashAlg), DERNull.INSTANCE), hash).getEncoded();
            PKCS1Encoding c = new PKCS1Encoding(new RSABlindedEngine());
            c.init(true, new ParametersWithRandom(k.pri, RND));
            return c.processBlock(di, 0, di.length);
        }
        if (k.alg != SM2) {
            throw new IllegalArgumentException("not an RSA or SM2 key");
        }
        BigInteger d = ((ECPrivateKeyParameters) k.pri).getD(), e = new BigInteger(1, hash), r, s, rk;
        do {
            rk = BigIntegers.createRandomInRange(BigInteger.ONE, N.subtract(BigInteger.ONE), RND);
            r = e.add(DOM.getG().multiply(rk).normalize().getAffineXCoord().toBigInteger()).mod(N);
            s = d.add(BigInteger.ONE).modInverse(N).multiply(rk.subtract(r.multiply(d))).mod(N);
        } while (r.signum() == 0 || r.add(rk).equals(N) || s.signum() == 0);
        return new DERSequence(new ASN1Encodable[] {new ASN1Integer(r), new ASN1Integer(s)}).getEncoded();
    }

    public static boolean asymObjectVerifySignedHash(long h, int hashAlg, byte[] hash, byte[] sig) throws Exception {
        Key k = get(h, Key.class);
        if (k.alg == RSA) {
            byte[] di = new DigestInfo(new AlgorithmIdentifier(hashOid(hashAlg), DERNull.INSTANCE), hash).getEncoded();
            PKCS1Encoding c = new PKCS1Encoding(new RSABlindedEngine());
            c.init(false, k.pub);
            return Arrays.constantTimeAreEqual(di, c.processBlock(sig, 0, sig.length));
        }
        ASN1Sequence seq = ASN1Sequence.getInstance(sig);
        BigInteger r = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
        BigInteger s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
        if (r.signum() <= 0 || s.signum() <= 0 || r.compareTo(N) >= 0 || s.compareTo(N) >= 0) {
            return false;
        }
        BigInteger t = r.add(s).mod(N);
        if (t.signum() == 0) {
            return false;
        }
        ECPoint p = ECAlgorithms.sumOfTwoMultiplies(DOM.getG(), s, ((ECPublicKeyParameters) k.pub).getQ(), t).normalize();
        return new BigInteger(1, hash).add(p.getAffineXCoord().toBigInteger()).mod(N).equals(r);
    }

    public static byte[] publicKeyEncrypt(long h, byte[] in) throws Exception {
        Key k = get(h, Key.class);
        if (k.alg == RSA) {
            PKCS1Encoding c = new PKCS1Encoding(new RSABlindedEngine());
            c.init(true, new ParametersWithRandom(k.pub, RND));
            return c.processBlock(in, 0, in.length);
        }
        SM2Engine e = new SM2Engine(SM2Engine.Mode.C1C3C2);
        e.init(true, new ParametersWithRandom(k.pub, RND));
        byte[] c = e.processBlock(in, 0, in.length);
        return new DERSequence(new ASN1Encodable[] {new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 1, 33))),
            new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(c, 33, 65))),
            new DEROctetString(Arrays.copyOfRange(c, 65, 97)), new DEROctetString(Arrays.copyOfRange(c, 97, c.length))})
            .getEncoded();
    }

    public static byte[] privateKeyDecrypt(long h, byte[] in) throws Exception {
        Key k = get(h, Key.class);
        if (k.alg == RSA) {
            PKCS1Encoding c = new PKCS1Encoding(new RSABlindedEngine());
            c.init(false, k.pri);
            return c.processBlock(in, 0, in.length);
        }
        ASN1Sequence seq = ASN1Sequence.getInstance(in);
        byte[] c = Arrays.concatenate(new byte[] {4},
            BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(seq.getObjectAt(0)).getValue()),
            BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(seq.getObjectAt(1)).getValue()));
        c = Arrays.concatenate(c, DEROctetString.getInstance(seq.getObjectAt(2)).getOctets(),
            DEROctetString.getInstance(seq.getObjectAt(3)).getOctets());
        SM2Engine e = new SM2Engine(SM2Engine.Mode.C1C3C2);
        e.init(false, k.pri);
        return e.processBlock(c, 0, c.length);
    }

    public static byte[] asymObjectED25519SignData(long h, byte[] in) {
        Ed25519Signer s = new Ed25519Signer();
        s.init(true, get(h, Key.class).pri);
        s.update(in, 0, in.length);
        return s.generateSignature();
    }

    public static boolean asymObjectED25519VerifySignedData(long h, byte[] in, byte[] sig) {
        Ed25519Signer s = new Ed25519Signer();
        s.init(false, get(h, Key.class).pub);
        s.update(in, 0, in.length);
        return s.verifySignature(sig);
    }

    // ---- hash and HMAC ----

    static byte[] z(byte[] pub, byte[] id) {
        SM3Digest d = new SM3Digest();
        int bits = id.length * 8;
        d.update((byte) (bits >> 8));
        d.update((byte) bits);
        d.update(id, 0, id.length);
        for (BigInteger v : new BigInteger[] {X9.getCurve().getA().toBigInteger(), X9.getCurve().getB().toBigInteger(),
            DOM.getG().getAffineXCoord().toBigInteger(), DOM.getG().getAffineYCoord().toBigInteger()}) {
            d.update(BigIntegers.asUnsignedByteArray(32, v), 0, 32);
        }
        d.update(pub, pub.length - 64, 64);
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }

    public static long createHashObject(long hDevice, int alg, byte[] pubKey, byte[] id) {
        get(hDevice, Card.class);
        Digest d = digest(alg);
        if (pubKey != null && alg == 1) {
            byte[] zv = z(pubKey, id != null ? id : "1234567812345678".getBytes());
            d.update(zv, 0, zv.length);
        }
        return put(d);
    }

    public static boolean destroyHashObject(long h) {
        return drop(h, Digest.class);
    }

    public static boolean hashUpdate(long h, byte[] in) {
        get(h, Digest.class).update(in, 0, in.length);
        return true;
    }

    public static byte[] hashFinal(long h) {
        Digest d = get(h, Digest.class);
        byte[] out = new byte[d.getDigestSize()];
        d.doFinal(out, 0);
        return out;
    }

    public static byte[] hash(long h, byte[] in) {
        hashUpdate(h, in);
        return hashFinal(h);
    }

    public static long createHmacObject(long hDevice, int alg, byte[] key) {
        get(hDevice, Card.class);
        HMac m = new HMac(digest(alg));
        m.init(new KeyParameter(key));
        return put(m);
    }

    public static boolean destroyHmacObject(long h) {
        return drop(h, HMac.class);
    }

    public static boolean hmacUpdate(long h, byte[] in) {
        get(h, HMac.class).update(in, 0, in.length);
        return true;
    }

    public static byte[] hmacFinal(long h) {
        HMac m = get(h, HMac.class);
        byte[] out = new byte[m.getMacSize()];
        m.doFinal(out, 0);
        return out;
    }

    public static byte[] hmac(long h, byte[] in) {
        hmacUpdate(h, in);
        return hmacFinal(h);
    }

    // ---- symmetric ----

    static BlockCipher engine(int alg) {
        if ((alg & 0x10000800) == 0x10000800) {
            return new DESedeEngine();
        }
        if ((alg & 0x400) != 0) {
            return (alg & 0x10000000) != 0 ? new AESEngine() : new SM4Engine();
        }
        throw new IllegalArgumentException("symmetric algorithm " + alg);
    }

    static Object cipher(Sym s, boolean enc) {
        BlockCipher e = engine(s.alg);
        int hi = s.alg & 0x0F000000, lo = s.alg & 0xFF;
        KeyParameter kp = new KeyParameter(s.key);
        if (hi == 0x02000000 || hi == 0x04000000) {
            AEADBlockCipher a = hi == 0x02000000 ? new GCMBlockCipher(e) : new CCMBlockCipher(e);
            a.init(enc, new AEADParameters(kp, s.tagLen * 8, Arrays.copyOf(s.iv, s.nonceLen), s.aad));
            return a;
        }
        int bits = e.getBlockSize() * 8;
        BlockCipher m = lo == 1 ? e : lo == 2 ? new CBCBlockCipher(e) : lo == 4 ? new CFBBlockCipher(e, bits)
            : lo == 8 ? new OFBBlockCipher(e, bits) : lo == 0x20 ? new SICBlockCipher(e) : null;
        if (m == null || hi != 0) {
            throw new IllegalArgumentException("mode of " + s.alg);
        }
        BufferedBlockCipher b = s.pad != 0 ? new PaddedBufferedBlockCipher(m) : new BufferedBlockCipher(m);
        b.init(enc, lo == 1 ? kp : new ParametersWithIV(kp, s.iv));
        return b;
    }

    static byte[] step(long h, boolean enc, byte[] in, boolean fin) throws Exception {
        Sym s = get(h, Sym.class);
        if (s.cipher == null) {
            s.cipher = cipher(s, enc);
        }
        if (fin && !enc && s.tag != null) {
            in = Arrays.concatenate(in, s.tag);
        }
        byte[] o;
        int n;
        if (s.cipher instanceof AEADBlockCipher) {
            AEADBlockCipher a = (AEADBlockCipher) s.cipher;
            o = new byte[a.getOutputSize(in.length)];
            n = a.processBytes(in, 0, in.length, o, 0);
            n += fin ? a.doFinal(o, n) : 0;
            if (fin && enc) {
                s.outTag = Arrays.copyOfRange(o, n - s.tagLen, n);
                n -= s.tagLen;
            }
        } else {
            BufferedBlockCipher b = (BufferedBlockCipher) s.cipher;
            o = new byte[b.getOutputSize(in.length)];
            n = b.processBytes(in, 0, in.length, o, 0);
            n += fin ? b.doFinal(o, n) : 0;
        }
        return Arrays.copyOf(o, n);
    }

    static long sym(int alg, int pad, byte[] key, byte[] iv) {
        Sym s = new Sym();
        s.alg = alg;
        s.pad = pad;
        s.key = key;
        s.iv = iv;
        return put(s);
    }

    public static long createSymObjectFromKey(long hDevice, int alg, int padding, int encrypt, byte[] key, byte[] iv) {
        get(hDevice, Card.class);
        return sym(alg, padding, key, iv);
    }

    public static long createSymObjectFromKeyIndex(long hDevice, int alg, int padding, int encrypt, int index, byte[] iv) {
        Card c = get(hDevice, Card.class);
        byte[] key;
        synchronized (c) {
            key = c.sym.get(slot(index));
        }
        if (key == null) {
            throw new IllegalArgumentException("no key in slot " + index);
        }
        return sym(alg, padding, key, iv);
    }

    public static boolean destroySymObject(long h) {
        return drop(h, Sym.class);
    }

    public static byte[] symEncrypt(long h, byte[] in) throws Exception {
        return step(h, true, in, true);
    }

    public static byte[] symEncryptUpdate(long h, byte[] in) throws Exception {
        return step(h, true, in, false);
    }

    public static byte[] symEncryptFinal(long h) throws Exception {
        return step(h, true, new byte[0], true);
    }

    public static byte[] symDecrypt(long h, byte[] in) throws Exception {
        return step(h, false, in, true);
    }

    public static byte[] symDecryptUpdate(long h, byte[] in) throws Exception {
        return step(h, false, in, false);
    }

    public static byte[] symDecryptFinal(long h) throws Exception {
        return step(h, false, new byte[0], true);
    }

    public static boolean symSetEncryptAEADParameters(long h, int nonceLen, byte[] aad, int tagLen) {
        Sym s = get(h, Sym.class);
        s.nonceLen = nonceLen;
        s.aad = aad;
        s.tagLen = tagLen;
        return true;
    }

    public static boolean symSetDecryptAEADParameters(long h, int nonceLen, byte[] aad, byte[] tag) {
        Sym s = get(h, Sym.class);
        s.nonceLen = nonceLen;
        s.aad = aad;
        s.tag = tag;
        s.tagLen = tag.length;
        return true;
    }

    public static byte[] symGetAEADTag(long h) {
        return get(h, Sym.class).outTag;
    }

    public static int[] symFPERawEncrypt(long h, int[] data, byte[] tweak, int radix) {
        Sym s = get(h, Sym.class);
        return ScfPlain.fpe(engine(s.alg), s.key, true, radix, data, tweak);
    }

    public static int[] symFPERawDecrypt(long h, int[] data, byte[] tweak, int radix) {
        Sym s = get(h, Sym.class);
        return ScfPlain.fpe(engine(s.alg), s.key, false, radix, data, tweak);
    }

    public static String symFPEDataEncrypt(long h, String data, byte[] tweak, int fpeType) {
        Sym s = get(h, Sym.class);
        return ScfPlain.fpe(engine(s.alg), s.key, true, data, tweak, fpeType);
    }

    public static String symFPEDataDecrypt(long h, String data, byte[] tweak, int fpeType) {
        Sym s = get(h, Sym.class);
        return ScfPlain.fpe(engine(s.alg), s.key, false, data, tweak, fpeType);
    }

    // ---- keys kept in the card ----

    public static String getKeyMaxNumber(long hDevice) {
        get(hDevice, Card.class);
        return SLOTS + "," + SLOTS + "," + SLOTS;
    }

    public static String enumAsymKeyInDevice(long hDevice) {
        Card c = get(hDevice, Card.class);
        StringBuilder b = new StringBuilder();
        synchronized (c) {
            for (Map.Entry<Integer, Key> e : c.asym.entrySet()) {
                b.append(b.length() > 0 ? "&&&" : "").append(e.getKey()).append(e.getValue().alg == RSA ? "|RSA|" : "|SM2|")
                    .append(e.getValue().alg == RSA ? ((RSAKeyParameters) e.getValue().pub).getModulus().bitLength() : 256);
            }
        }
        return b.toString();
    }

    public static String enumSymKeyInDevice(long hDevice) {
        Card c = get(hDevice, Card.class);
        StringBuilder b = new StringBuilder();
        synchronized (c) {
            for (Map.Entry<Integer, byte[]> e : c.sym.entrySet()) {
                b.append(b.length() > 0 ? "&&&" : "").append(e.getKey()).append("|SYM|").append(e.getValue().length);
            }
        }
        return b.toString();
    }

    public static boolean generateSymKeyInDevice(long hDevice, int index, int keyBytes) {
        return importSymKeyToDevice(hDevice, index, generateRandom(hDevice, keyBytes));
    }

    public static boolean importSymKeyToDevice(long hDevice, int index, byte[] key) {
        Card c = get(hDevice, Card.class);
        synchronized (c) {
            c.sym.put(slot(index), key.clone());
        }
        return true;
    }

    public static boolean deleteSymKeyFromDevice(long hDevice, int index) {
        Card c = get(hDevice, Card.class);
        synchronized (c) {
            return c.sym.remove(slot(index)) != null;
        }
    }

    public static boolean generateKeyPairInDevice(long hDevice, int index, int alg, int bits) {
        Card c = get(hDevice, Card.class);
        Key k = gen(alg, bits);
        synchronized (c) {
            c.asym.put(slot(index), k);
        }
        return true;
    }

    public static boolean importKeyPairToDevice(long hDevice, int index, int alg, byte[] priKey, byte[] pubKey) {
        Card c = get(hDevice, Card.class);
        Key k = priKey(alg, priKey);
        synchronized (c) {
            c.asym.put(slot(index), k);
        }
        return true;
    }

    public static boolean deleteKeyPairFromDevice(long hDevice, int index, int alg) {
        Card c = get(hDevice, Card.class);
        synchronized (c) {
            return c.asym.remove(slot(index)) != null;
        }
    }

    public static byte[] exportPubicKeyFromDevice(long hDevice, int index, int keyUsage, int alg) throws IOException {
        Card c = get(hDevice, Card.class);
        Key k;
        synchronized (c) {
            k = c.asym.get(slot(index));
        }
        return pubBytes(k);
    }

    static byte[] pack(Map<Integer, byte[]> sym, Map<Integer, Key> asym) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        o.writeInt(sym.size());
        for (Map.Entry<Integer, byte[]> e : sym.entrySet()) {
            o.writeInt(e.getKey());
            o.writeInt(e.getValue().length);
            o.write(e.getValue());
        }
        o.writeInt(asym.size());
        for (Map.Entry<Integer, Key> e : asym.entrySet()) {
            byte[] b = priBytes(e.getValue());
            o.writeInt(e.getKey());
            o.writeInt(e.getValue().alg);
            o.writeInt(b.length);
            o.write(b);
        }
        return bo.toByteArray();
    }

    static Card unpack(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        Card c = new Card();
        for (int i = in.readInt(); i > 0; i--) {
            int idx = in.readInt();
            byte[] b = new byte[in.readInt()];
            in.readFully(b);
            c.sym.put(idx, b);
        }
        for (int i = in.readInt(); i > 0; i--) {
            int idx = in.readInt(), alg = in.readInt();
            byte[] b = new byte[in.readInt()];
            in.readFully(b);
            c.asym.put(idx, priKey(alg, b));
        }
        return c;
    }

    static byte[] seal(boolean enc, byte[] pw, byte[] data) throws Exception {
        byte[] salt = enc ? random(28) : Arrays.copyOf(data, 28);
        SM3Digest d = new SM3Digest();
        d.update(salt, 0, 16);
        d.update(pw, 0, pw.length);
        byte[] k = new byte[32];
        d.doFinal(k, 0);
        GCMBlockCipher g = new GCMBlockCipher(new SM4Engine());
        g.init(enc, new AEADParameters(new KeyParameter(k, 0, 16), 128, Arrays.copyOfRange(salt, 16, 28)));
        byte[] in = enc ? data : Arrays.copyOfRange(data, 28, data.length);
        byte[] out = new byte[g.getOutputSize(in.length)];
        int n = g.processBytes(in, 0, in.length, out, 0);
        n += g.doFinal(out, n);
        return enc ? Arrays.concatenate(salt, Arrays.copyOf(out, n)) : Arrays.copyOf(out, n);
    }

    public static byte[] backupSymKeyFromDevice(long hDevice, int index, byte[] pw) throws Exception {
        Card c = get(hDevice, Card.class);
        Map<Integer, byte[]> one = new TreeMap<>();
        synchronized (c) {
            one.put(index, c.sym.get(slot(index)));
        }
        return seal(true, pw, pack(one, new TreeMap<>()));
    }

    public static boolean restoreSymKeyToDevice(long hDevice, int index, byte[] data, byte[] pw) throws Exception {
        Card c = get(hDevice, Card.class), b = unpack(seal(false, pw, data));
        synchronized (c) {
            c.sym.put(slot(index), b.sym.values().iterator().next());
        }
        return true;
    }

    public static byte[] backupKeypairFromDevice(long hDevice, int index, int alg, byte[] pw) throws Exception {
        Card c = get(hDevice, Card.class);
        Map<Integer, Key> one = new TreeMap<>();
        synchronized (c) {
            one.put(index, c.asym.get(slot(index)));
        }
        return seal(true, pw, pack(new TreeMap<>(), one));
    }

    public static boolean restoreKeyPairToDevice(long hDevice, int index, byte[] data, byte[] pw) throws Exception {
        Card c = get(hDevice, Card.class), b = unpack(seal(false, pw, data));
        synchronized (c) {
            c.asym.put(slot(index), b.asym.values().iterator().next());
        }
        return true;
    }

    public static byte[] backupAllKeyFromDevice(long hDevice, byte[] pw) throws Exception {
        Card c = get(hDevice, Card.class);
        synchronized (c) {
            return seal(true, pw, pack(c.sym, c.asym));
        }
    }

    public static boolean restoreAllKeyToDevice(long hDevice, byte[] data, byte[] pw) throws Exception {
        Card c = get(hDevice, Card.class), b = unpack(seal(false, pw, data));
        synchronized (c) {
            c.sym.clear();
            c.sym.putAll(b.sym);
            c.asym.clear();
            c.asym.putAll(b.asym);
        }
        return true;
    }

    // ---- big integers and SM2 points (as JeProvider does them) ----

    static BigInteger bi(byte[] b) {
        return new BigInteger(1, b);
    }

    static ECPoint point(byte[] p) {
        return p == null || p.length == 0 ? DOM.getG() : X9.getCurve().decodePoint(p);
    }

    public static byte[] generateRangeRandom(long hDevice, byte[] max) {
        BigInteger m = max == null || max.length == 0 ? N : bi(max), d;
        do {
            d = new BigInteger(m.bitLength(), RND);
        } while (d.signum() == 0 || d.compareTo(m) >= 0);
        return d.toByteArray();
    }

    public static byte[] bigIntegerModAdd(long hDevice, byte[] a, byte[] b, byte[] m) {
        return bi(a).add(bi(b)).mod(bi(m)).toByteArray();
    }

    public static byte[] bigIntegerModSub(long hDevice, byte[] a, byte[] b, byte[] m) {
        return bi(a).subtract(bi(b)).mod(bi(m)).toByteArray();
    }

    public static byte[] bigIntegerModMul(long hDevice, byte[] a, byte[] b, byte[] m) {
        return bi(a).multiply(bi(b)).mod(bi(m)).toByteArray();
    }

    public static byte[] bigIntegerModExp(long hDevice, byte[] a, byte[] b, byte[] m) {
        return bi(a).modPow(bi(b), bi(m)).toByteArray();
    }

    public static byte[] bigIntegerModInverse(long hDevice, byte[] a, byte[] m) {
        return bi(a).modInverse(bi(m)).toByteArray();
    }

    public static byte[] SM2PointMul(long hDevice, byte[] point, byte[] scalar) {
        return point(point).multiply(bi(scalar)).normalize().getEncoded(false);
    }

    public static byte[] SM2PointAdd(long hDevice, byte[] p1, byte[] p2) {
        return point(p1).add(point(p2)).normalize().getEncoded(false);
    }

    public static byte[] SM2PointSub(long hDevice, byte[] p1, byte[] p2) {
        return point(p1).subtract(point(p2)).normalize().getEncoded(false);
    }

    public static byte[] SemServerGenerateSM2Key(long hDevice, byte[] pc, byte[] ds) {
        return point(pc).multiply(bi(ds).modInverse(N)).subtract(DOM.getG()).normalize().getEncoded(false);
    }

    public static byte[] SemServerSM2SignFinal(long hDevice, byte[] ds, byte[] k1, byte[] r, byte[] s2, byte[] s3)
        throws IOException {
        BigInteger d = bi(ds), s = d.multiply(bi(k1)).multiply(bi(s2)).add(d.multiply(bi(s3))).subtract(bi(r)).mod(N);
        return new DERSequence(new ASN1Encodable[] {new ASN1Integer(bi(r)), new ASN1Integer(s)}).getEncoded();
    }

    public static byte[] SemV2ClientG1(long hDevice, byte[] dc, byte[] r) {
        return bi(dc).multiply(bi(r)).mod(N).toByteArray();
    }

    public static byte[] SemV2ClientG2(long hDevice) {
        return generateRangeRandom(hDevice, null);
    }

    public static byte[] SemV2ClientG3(long hDevice, byte[] dcc, byte[] t) {
        return bi(dcc).modInverse(N).multiply(bi(t)).toByteArray();
    }

    public static byte[] SemV2ServerG4(long hDevice, byte[] w, byte[] r, byte[] ds) {
        return bi(r).modInverse(N).multiply(bi(w)).multiply(bi(ds)).toByteArray();
    }

    public static byte[] SemV2Client2CalcDCS(long hDevice, byte[] dc, byte[] dcc) {
        return bi(dcc).modInverse(N).multiply(bi(dc)).toByteArray();
    }

    public static byte[] SemV2Server2CalcDSS(long hDevice, byte[] ds, byte[] dcs) {
        return bi(ds).multiply(bi(dcs)).mod(N).toByteArray();
    }
}
