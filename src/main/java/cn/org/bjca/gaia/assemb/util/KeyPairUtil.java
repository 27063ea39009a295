/*
 * Converts keys between the BjcaKey form (a type string plus bytes), JCA key objects and several
 * ASN.1 encodings. A static block registers the BJCAJE provider if it is absent, which the RSA
 * KeyFactory lookups need. A second static block builds the sm2p256v1 curve parameters once, and
 * the SM2 key builders reuse them. convertKey sends each type string to the secret, private or
 * public converter. RSA bytes go through KeyFactory as PKCS#8 or X.509, while SM2 keys use a raw
 * private scalar and a raw or 0x04-prefixed point. The other methods move RSA keys between PKCS#1
 * and PKCS#8, pull the SM2 scalar out of PKCS#8, and turn certificates or SubjectPublicKeyInfo
 * into BjcaKey.
 */
package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.asn1.ASN1Object;
import cn.org.bjca.gaia.asn1.ASN1ObjectIdentifier;
import cn.org.bjca.gaia.asn1.ASN1Primitive;
import cn.org.bjca.gaia.asn1.ASN1Sequence;
import cn.org.bjca.gaia.asn1.DERNull;
import cn.org.bjca.gaia.asn1.DEROctetString;
import cn.org.bjca.gaia.asn1.DEROutputStream;
import cn.org.bjca.gaia.asn1.DLSequence;
import cn.org.bjca.gaia.asn1.gm.GMNamedCurves;
import cn.org.bjca.gaia.asn1.gm.GMObjectIdentifiers;
import cn.org.bjca.gaia.asn1.pkcs.PKCSObjectIdentifiers;
import cn.org.bjca.gaia.asn1.pkcs.PrivateKeyInfo;
import cn.org.bjca.gaia.asn1.pkcs.RSAPrivateKey;
import cn.org.bjca.gaia.asn1.x509.AlgorithmIdentifier;
import cn.org.bjca.gaia.asn1.x509.Certificate;
import cn.org.bjca.gaia.asn1.x509.SubjectPublicKeyInfo;
import cn.org.bjca.gaia.asn1.x9.X9ECParameters;
import cn.org.bjca.gaia.asn1.x9.X9ObjectIdentifiers;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.crypto.params.ECDomainParameters;
import cn.org.bjca.gaia.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import cn.org.bjca.gaia.jcajce.provider.asymmetric.ec.BCECPublicKey;
import cn.org.bjca.gaia.jcajce.provider.asymmetric.util.KeyUtil;
import cn.org.bjca.gaia.jce.provider.BJCAJEProvider;
import cn.org.bjca.gaia.jce.spec.ECNamedCurveParameterSpec;
import cn.org.bjca.gaia.jce.spec.ECParameterSpec;
import cn.org.bjca.gaia.jce.spec.ECPrivateKeySpec;
import cn.org.bjca.gaia.jce.spec.ECPublicKeySpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * ClassName:KeyPairUtil
 * Function: 密钥转换
 */

public class KeyPairUtil {
    static {
        // Registers only when no provider named BJCAJE exists, so repeated class loads in one JVM
        // add no duplicate; without it, getInstance(..., "BJCAJE") fails and is wrapped as a
        // PkiException.
        if (Security.getProvider("BJCAJE") == null) {
            Security.addProvider(new BJCAJEProvider());
        }
    }
    /**
     * Static initializers run in text order, so this curve is set before the later static block
     * derives the three parameter objects from it.
     */
    public static final X9ECParameters x9ECParameters = GMNamedCurves.getByName("sm2p256v1");
    public static final ECDomainParameters ecDomainParameters;
    public static final ECParameterSpec ecParameterSpec;
    public static final ECNamedCurveParameterSpec sm2Spec;
    /**
     * Byte length of one sm2p256v1 coordinate: 256 bits is 32 bytes, so a raw public key X||Y is
     * 64 bytes.
     */
    private static final int XY_RS_LEN = 32;
    static {
        ecDomainParameters = new ECDomainParameters(x9ECParameters.getCurve(), x9ECParameters.getG(), x9ECParameters.getN());
        ecParameterSpec = new ECParameterSpec(x9ECParameters.getCurve(), x9ECParameters.getG(), x9ECParameters.getN());
        sm2Spec = new ECNamedCurveParameterSpec(GMObjectIdentifiers.sm2p256v1.toString(), x9ECParameters.getCurve(), x9ECParameters.getG(), x9ECParameters.getN());
    }
    /**
     * The type string is matched exactly. Any other value, including "EC_Public" as returned by
     * subjectPubKeyInfo2Key, throws 11005001.
     */
    public static Key convertKey(BjcaKey bjcaKey) throws PkiException {

        String keyType = bjcaKey.getKeyType();
        if (keyType.equals("DESede") || keyType.equals("AES") || keyType.equals("SM4")) {
            return convertSecretKey(bjcaKey);
        } else if (keyType.equals("RSA_Private") || keyType.equals("SM2_Private")) {
            return convertPrivateKey(bjcaKey);
        } else if (keyType.equals("RSA_Public") || keyType.equals("SM2_Public")) {
            return convertPublicKey(bjcaKey);
        }

        throw new PkiException("11005001","密钥转换操作失败 密钥类型不合法 " + keyType);
    }

    /**
     * 根据BjcaKey获取PrivateKey
     * @param jkey 密钥
     * @return 私钥
     * @throws PkiException
     */
    public static PrivateKey convertPrivateKey(BjcaKey jkey) throws PkiException {
        String keyType = jkey.getKeyType();
        if (!keyType.equals("RSA_Private") && !keyType.equals("SM2_Private")) {
            throw new PkiException("11005003","私钥转换失败 密钥类型不合法 " + keyType);
        }

        try {
            PrivateKey prvKey = null;
            if (keyType.equals("RSA_Private")) {
                // Takes the text before the underscore, so "RSA_Private" asks the BJCAJE provider
                // for an "RSA" KeyFactory.
                KeyFactory kf = KeyFactory.getInstance(keyType.substring(0, keyType.indexOf("_")),
                        "BJCAJE");

                PKCS8EncodedKeySpec p8KeySpec =
                        new PKCS8EncodedKeySpec(jkey.getKey());
                prvKey = kf.generatePrivate(p8KeySpec);
            } else if (keyType.equals("SM2_Private")) {
                // SM2 private key bytes are the raw big-endian scalar d, not a PKCS#8 structure.
                prvKey = convertSm2Privatekey(jkey.getKey());
            }
            return prvKey;
        } catch (Exception ex) {
            
            // Every failure here, from provider lookup to malformed key bytes, leaves as the
            // single code 11005003 with the cause attached.
            throw new PkiException("11005003", "私钥转换失败", ex);
        }
    }

    /**
     * 根据BjcaKey获取PublicKey
     * @param jkey 密钥
     * @return 公钥
     * @throws PkiException
     */
    public static PublicKey convertPublicKey(BjcaKey jkey) throws PkiException {
        String keyType = jkey.getKeyType();
        if (!keyType.equals("RSA_Public") && !keyType.equals("SM2_Public")) {
            throw new PkiException("11005004","公钥转换失败 密钥类型不合法 " + keyType);
        }

        try {
            PublicKey pubKey = null;
            if (keyType.equals("RSA_Public")) {
                KeyFactory kf = KeyFactory.getInstance(keyType.substring(0, keyType.indexOf("_")),
                        "BJCAJE");

                // RSA public key bytes must be the X.509 SubjectPublicKeyInfo; PKCS#1 bytes can be
                // wrapped first with convertRsaP1PubKeyToP8.
                X509EncodedKeySpec x509spec = new X509EncodedKeySpec(jkey.getKey());
                pubKey = kf.generatePublic(x509spec);
            } else if (keyType.equals("SM2_Public")) {
                pubKey = convertSm2Publickey(jkey.getKey());
            }

            return pubKey;
        } catch (Exception ex) {

            throw new PkiException("11005004", "公钥转换失败", ex);
        }
    }

    /**
     * 根据BjcaKey获取SecretKey
     * @param jkey 密钥
     * @return 对称密钥
     * @throws PkiException
     */
    public static SecretKey convertSecretKey(BjcaKey jkey) throws PkiException {
        String keyType = jkey.getKeyType();
        if (!keyType.equals("DESede") && !keyType.equals("AES")
                && !keyType.equals("SM4")) {
            throw new PkiException("11005002","对称密钥转换失败 密钥类型不合法 " + keyType);
        }

        try {
            // The type string itself becomes the algorithm name. A null or empty key makes
            // SecretKeySpec throw IllegalArgumentException, which is wrapped as 11005002.
            return new SecretKeySpec(jkey.getKey(), jkey.getKeyType());
        } catch (Exception ex) {

            throw new PkiException("11005002", "对称密钥转换失败", ex);
        }
    }

    private static BCECPrivateKey convertSm2Privatekey(byte[] privateKey) {
        // Signum 1 reads the bytes as unsigned, so a first byte such as 0xFF still yields a
        // positive d.
        BigInteger d = new BigInteger(1, privateKey);

        return getSm2PrivatekeyFromD(d);
    }

    private static BCECPrivateKey getSm2PrivatekeyFromD(BigInteger d) {
        ECPrivateKeySpec ecPrivateKeySpec = new ECPrivateKeySpec(d, sm2Spec);
        return new BCECPrivateKey("EC", ecPrivateKeySpec, BJCAJEProvider.CONFIGURATION);
    }

    private static BCECPublicKey convertSm2Publickey(byte[] publicKey) {
        // Only the length decides the form: 65 bytes lose their first byte, and any other input is
        // read as X followed by Y.
        if (publicKey.length == 65) { //公钥为DER编码时，转化成符合key转换的格式
            publicKey = getPublickeyFromDer(publicKey);
        }

        byte[] xByte = new byte[XY_RS_LEN];
        byte[] yByte = new byte[XY_RS_LEN];

        // Needs at least 64 bytes; a shorter array throws IndexOutOfBoundsException, which
        // convertPublicKey wraps as 11005004.
        System.arraycopy(publicKey, 0, xByte, 0, XY_RS_LEN);
        System.arraycopy(publicKey, XY_RS_LEN, yByte, 0, XY_RS_LEN);

        BigInteger affineX = new BigInteger(1, xByte);
        BigInteger affineY = new BigInteger(1, yByte);

        return getPublickeyFromXY(affineX, affineY);
    }

    public static BCECPublicKey getPublickeyFromXY(BigInteger x, BigInteger y) {
        // Builds the point on the sm2p256v1 curve from the two affine coordinates and labels the
        // key "EC" under the BJCAJE configuration.
        ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(x9ECParameters.getCurve().createPoint(x, y), sm2Spec);
        BCECPublicKey pubKey = new BCECPublicKey("EC", ecPublicKeySpec, BJCAJEProvider.CONFIGURATION);
        return pubKey;
    }

    public static byte[] getPublickeyFromDer(byte[] publicKey) {

        // Returns null for any length other than 65, so callers must check before use.
        if (publicKey.length != 65) {
            return null;
        }

        byte[] pubKey = new byte[64];
        // Drops the leading format byte and keeps the 64 bytes of X||Y.
        System.arraycopy(publicKey, 1, pubKey, 0, 64);

        return pubKey;
    }

    public static byte[] getDerPublickey(byte[] publicKey) {
        // A 65-byte key is assumed to be prefixed already and is returned as the same array.
        if (publicKey.length == 65) {
            return publicKey;
        }

        byte[] pubKey = new byte[65];

        byte[] first = new byte[] {0x04};

        System.arraycopy(first, 0, pubKey, 0, 1);
        // For example, 64 bytes X||Y become 0x04||X||Y, 65 bytes long; input shorter than 64 bytes
        // throws IndexOutOfBoundsException.
        System.arraycopy(publicKey, 0, pubKey, 1, 64);


        return pubKey;
    }

    public static byte[] convertRsaP8PubKeyToP1(byte[] key) throws PkiException {
        byte[] ret = null;

        try {
            // A non-sequence input fails this cast, and like any parse error it is wrapped as
            // 11005004.
            ASN1Sequence seq = (ASN1Sequence) ASN1Primitive.fromByteArray(key);
            SubjectPublicKeyInfo pub = SubjectPublicKeyInfo.getInstance(seq);
            // parsePublicKey reads the key inside the BIT STRING, so for RSA the result is the
            // PKCS#1 RSAPublicKey encoding.
            ret = pub.parsePublicKey().getEncoded();
        } catch(Exception e) {
            throw new PkiException("11005004", "公钥转换失败", e);
        }

        return ret;
    }

    /**
     * PKCS#1 私钥格式转PKCS#8 私钥
     * @param key PKCS#1 私钥
     * @return PKCS#8 私钥
     * @throws PkiException
     */
    public static byte[] convertRsaP1PriKeyToP8(byte[] key) throws PkiException {
        byte[] p8Key = null;

        try {
            ASN1Sequence p1Seq = (ASN1Sequence)ASN1Util.checkAndGetASN1Object(key);

            // Wraps the PKCS#1 RSAPrivateKey in a PrivateKeyInfo whose algorithm is rsaEncryption
            // with NULL parameters.
            p8Key = KeyUtil.getEncodedPrivateKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE)
                    ,RSAPrivateKey.getInstance(p1Seq));
        } catch(Exception e) {
            throw new PkiException("11005003", "私钥转换失败", e);
        }

        return p8Key;
    }

    /**
     * PKCS#8 私钥格式转PKCS#1 私钥
     * @param key PKCS#8 私钥
     * @return PKCS#1 私钥
     * @throws PkiException
     */
    public static byte[] convertRsaP8PriKeyToP1(byte[] key) throws PkiException {
        byte[] p1Key = null;

        try {
            PrivateKeyInfo p8Key = PrivateKeyInfo.getInstance(ASN1Util.checkAndGetASN1Object(key));
            // The inner key must be an ASN.1 sequence, as an RSAPrivateKey is; any other structure
            // fails the cast and becomes 11005003.
            ASN1Sequence p1Seq = (ASN1Sequence)p8Key.parsePrivateKey();

            p1Key = p1Seq.getEncoded();
        } catch(Exception e) {
            throw new PkiException("11005003", "私钥转换失败", e);
        }

        return p1Key;
    }

    /**
     * SM2 PKCS#8 私钥转换为BjcaKey
     * @param priKeyEncoded
     * @return 密钥
     * @throws PkiException
     */
    public static BjcaKey convertSM2P8PriKeyToBjcaKey(byte[] priKeyEncoded) throws PkiException {
        try {
            DLSequence dlSequence = (DLSequence) (DLSequence.fromByteArray(priKeyEncoded));
            // Element 2 of the PKCS#8 PrivateKeyInfo (version, algorithm, privateKey) is the octet
            // string holding the EC private key structure.
            byte[] priKeys = ((DEROctetString) dlSequence.getObjectAt(2)).getOctets();
            dlSequence = (DLSequence) (DLSequence.fromByteArray(priKeys));
            // Element 1 of that inner structure (version, privateKey, ...) holds the raw scalar
            // bytes stored as SM2_Private.
            DEROctetString derPriKey = (DEROctetString) dlSequence.getObjectAt(1);
            BjcaKey bjcaKey = new BjcaKey("SM2_Private", derPriKey.getOctets());
            return bjcaKey;
        } catch (IOException e) {
          
            // Only IOException is caught; a cast or index failure from an unexpected structure
            // leaves as a runtime exception, not a PkiException.
            throw new PkiException("11005003", "私钥转换失败", e);
        }
    }

    /**
     * 私钥(RSA或SM2)转换为BjcaKey
     * @param privateKey
     * @return 密钥
     * @throws PkiException
     */
    public static BjcaKey convertSm2Prikey(PrivateKey privateKey) throws PkiException {
        BjcaKey bjcaKey;
        try {
            // Despite the method name, RSA keys are accepted too and stored with their full
            // getEncoded bytes as RSA_Private.
            if (privateKey.getAlgorithm().equals("RSA")){
                bjcaKey = new BjcaKey("RSA_Private", privateKey.getEncoded());
            } else {
                byte[] priKeyEncoded = privateKey.getEncoded();
                // An encoding of 33 bytes or fewer is taken as a raw scalar, for example 32 bytes,
                // or 33 with a leading zero. Longer input is unpacked as PKCS#8, the same way as
                // in convertSM2P8PriKeyToBjcaKey.
                if (priKeyEncoded.length<=33){
                    bjcaKey = new BjcaKey("SM2_Private", priKeyEncoded);
                } else {
                    DLSequence dlSequence = (DLSequence) (DLSequence.fromByteArray(priKeyEncoded));
                    byte[] priKeys = ((DEROctetString) dlSequence.getObjectAt(2)).getOctets();
                    dlSequence = (DLSequence) (DLSequence.fromByteArray(priKeys));
                    DEROctetString derPriKey = (DEROctetString) dlSequence.getObjectAt(1);
                    bjcaKey = new BjcaKey("SM2_Private", derPriKey.getOctets());
                }
            }
            return bjcaKey;
        } catch (Exception e) {
            throw new PkiException("11005003", "私钥转换失败", e);
        }
    }

    /**
     * PKCS#1 公钥格式转PKCS#8 公钥
     * @param key PKCS#1 公钥
     * @return PKCS#8 公钥
     * @throws PkiException
     */
    public static byte[] convertRsaP1PubKeyToP8(byte[] key) throws PkiException {
        byte[] p8Key = null;

        try {
            ASN1Sequence p1Seq = (ASN1Sequence)ASN1Util.checkAndGetASN1Object(key);

            // Wraps the PKCS#1 RSAPublicKey sequence in a SubjectPublicKeyInfo with rsaEncryption
            // and NULL parameters, the form convertPublicKey expects for RSA_Public.
            p8Key = KeyUtil.getEncodedSubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE)
                    ,p1Seq);
        } catch(Exception e) {
            throw new PkiException("11005004", "公钥转换失败", e);
        }

        return p8Key;
    }

    /**
     * 将证书DER数据转换为密钥
     * @param usrCert 证书
     * @return 密钥
     * @throws PkiException
     */
    public static BjcaKey certToKey(byte[] usrCert) throws PkiException {
        ASN1Object pkcs = ASN1Util.checkAndGetASN1Object(usrCert);
        Certificate cert = Certificate.getInstance(pkcs);

        // Only the subject public key is used; the rest of the certificate is not checked here.
        return subjectPubKeyInfo2Key(cert.getSubjectPublicKeyInfo());
    }

    /**
     * 将主题公钥信息对象转换为密钥
     * @param spki
     * @return 密钥
     * @throws PkiException
     */
    public static BjcaKey subjectPubKeyInfo2Key(SubjectPublicKeyInfo spki) throws PkiException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DEROutputStream dos = new DEROutputStream(bos);

        try
        {
            dos.writeObject(spki.toASN1Primitive());
            // The full DER SubjectPublicKeyInfo is kept for RSA and non-SM2 EC keys, matching the
            // X.509 input convertPublicKey uses for RSA_Public.
            byte[] key = bos.toByteArray();

            if(spki.getAlgorithm().getAlgorithm().equals(PKCSObjectIdentifiers.rsaEncryption)) {
                return new BjcaKey("RSA_Public", key);
            } else if(spki.getAlgorithm().getAlgorithm().equals(X9ObjectIdentifiers.id_ecPublicKey)) {
                // Explicit curve parameters instead of a named-curve OID make getInstance throw,
                // which is wrapped as 11007001. The null check sends a missing OID to EC_Public.
                ASN1ObjectIdentifier algId = ASN1ObjectIdentifier.getInstance(spki.getAlgorithm().getParameters());
                if(null != algId && algId.equals(GMObjectIdentifiers.sm2p256v1)) {
                    // SM2 keeps only the BIT STRING contents, the encoded point, which
                    // convertSm2Publickey accepts when it is the 65-byte 0x04 form.
                    return new BjcaKey("SM2_Public", spki.getPublicKeyData().getBytes());
                } else {
                    return new BjcaKey("EC_Public", key);
                }
            } else {
                // This exception is caught by the catch below and thrown again with the general
                // message, so callers see it as the cause.
                throw new PkiException("11007001","主题公钥信息转换为公钥失败:不支持的公钥类型");
            }
        }
        catch(Exception ex)
        {

            throw new PkiException("11007001","主题公钥信息转换为公钥失败", ex);
        }
        finally
        {
            if (bos != null)
            {
                try
                {
                    bos.close();
                }
                catch(IOException e) { }
            }
        }
    }

    /**
     * 将DER编码格式的主题公钥信息转换为密钥
     * @param spki DER编码格式的主题公钥信息
     * @return 密钥
     * @throws PkiException
     */
    public static BjcaKey subjectPubKeyInfo2Key(byte[] spki) throws PkiException {
        try
        {
            // Parse errors, and PkiExceptions from the overload below, are all rewrapped as
            // 11007001.
            ASN1Object asn1Object = ASN1Util.checkAndGetASN1Object(spki);
            SubjectPublicKeyInfo subjectPublicKeyInfo = SubjectPublicKeyInfo.getInstance(asn1Object);

            return subjectPubKeyInfo2Key(subjectPublicKeyInfo);
        }
        catch(Exception ex)
        {

            throw new PkiException("11007001","主题公钥信息转换为公钥失败", ex);
        }
    }
}
