/*
 * Provides a software implementation of GaiaProvider on the Java crypto architecture and a bundled
 * security provider. It covers RSA, SM2 and ED25519 key pairs, symmetric keys, hashing, HMAC, RSA
 * and SM2 signing and verifying, and symmetric, RSA and SM2 encryption in byte-array and stream
 * forms. It also offers modular and sm2p256v1 point arithmetic used to build two-party SM2 keys
 * and signatures. Callers must obtain the singleton through getInstance, which registers the
 * provider that every Cipher, Signature, KeyGenerator and KeyPairGenerator lookup here names.
 * Public methods check the AlgPolicy name, convert BjcaKey objects through KeyPairUtil, delegate
 * to private genKeyPair or doCipher helpers where needed, and rethrow failures as PkiException
 * with numeric codes; many optional operations always throw.
 */
package cn.org.bjca.gaia.assemb.base;

import cn.org.bjca.gaia.asn1.ASN1EncodableVector;
import cn.org.bjca.gaia.asn1.ASN1Integer;
import cn.org.bjca.gaia.asn1.ASN1ObjectIdentifier;
import cn.org.bjca.gaia.asn1.DERNull;
import cn.org.bjca.gaia.asn1.DERSequence;
import cn.org.bjca.gaia.asn1.nist.NISTObjectIdentifiers;
import cn.org.bjca.gaia.asn1.oiw.OIWObjectIdentifiers;
import cn.org.bjca.gaia.asn1.x509.AlgorithmIdentifier;
import cn.org.bjca.gaia.asn1.x509.DigestInfo;
import cn.org.bjca.gaia.asn1.x9.ECNamedCurveTable;
import cn.org.bjca.gaia.asn1.x9.X9ECParameters;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.BjcaKey;
import cn.org.bjca.gaia.assemb.param.BjcaKeyPair;
import cn.org.bjca.gaia.assemb.param.IVParam;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.util.ByteArrayUtil;
import cn.org.bjca.gaia.assemb.util.KeyPairUtil;
import cn.org.bjca.gaia.crypto.digests.SHA1Digest;
import cn.org.bjca.gaia.crypto.digests.SHA256Digest;
import cn.org.bjca.gaia.crypto.digests.SM3Digest;
import cn.org.bjca.gaia.crypto.engines.SM2Engine;
import cn.org.bjca.gaia.crypto.macs.HMac;
import cn.org.bjca.gaia.crypto.params.AsymmetricKeyParameter;
import cn.org.bjca.gaia.crypto.params.ECPrivateKeyParameters;
import cn.org.bjca.gaia.crypto.params.ECPublicKeyParameters;
import cn.org.bjca.gaia.crypto.params.KeyParameter;
import cn.org.bjca.gaia.crypto.params.ParametersWithRandom;
import cn.org.bjca.gaia.crypto.signers.SM2Signer;
import cn.org.bjca.gaia.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import cn.org.bjca.gaia.jcajce.provider.asymmetric.ec.BCECPublicKey;
import cn.org.bjca.gaia.jcajce.provider.asymmetric.util.ECUtil;
import cn.org.bjca.gaia.jcajce.spec.AEADParameterSpec;
import cn.org.bjca.gaia.jce.provider.BJCAJEProvider;
import cn.org.bjca.gaia.math.ec.ECCurve;
import cn.org.bjca.gaia.math.ec.ECPoint;
import cn.org.bjca.gaia.util.BigIntegers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances hold no mutable state beyond the singleton reference; each operation builds its own
 * digest, cipher or signer, and the curve fields below are final.
 */
public class JeProvider implements GaiaProvider {
    /**
     * Must stay volatile so the double-checked read in getInstance cannot observe a reference
     * whose construction is not yet visible to another thread.
     */
    private static volatile JeProvider jeProvider = null;
    /**
     * Curve parameters for sm2p256v1, loaded once per instance; the order n, base point G and
     * curve derived below all come from this object.
     */
    private final X9ECParameters x9ECParameters = ECNamedCurveTable.getByName("sm2p256v1");
    /**
     * Group order n, used as the modulus for all semV2 and SemServer arithmetic and as the default
     * upper bound in generateRangeRandom.
     */
    private final BigInteger x9N = x9ECParameters.getN();
    /**
     * Base point G, substituted by the point methods whenever a point argument is null or empty.
     */
    private final ECPoint x9G = x9ECParameters.getG();
    /**
     * Curve used to decode encoded points passed to SM2PointMul, SM2PointAdd and SM2PointSub.
     */
    private final ECCurve curve = x9ECParameters.getCurve();

    /**
     * Private so the only way to get an instance is getInstance, which also performs provider
     * registration.
     */
    private JeProvider() {

    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * provider is added inside the lock, so on the paths shown registration happens on the first
     * successful call only.
     */
    public static JeProvider getInstance() {
        if (jeProvider == null) {
            synchronized (JeProvider.class) {
                if (jeProvider == null) {
                    jeProvider = new JeProvider();
                    Security.addProvider(new BJCAJEProvider());
                }
            }
        }
        return jeProvider;
    }

    @Override
    public BjcaKeyPair genKeyPair(AlgPolicy algPolicy, int keyLen) throws PkiException {
        BjcaKey bjcaPubKey = null;
        BjcaKey bjcaPrvKey = null;
        String policyType = algPolicy.getPolicyType();
        // Names are compared exactly and case-sensitively; "rsa" or "Sm2" are rejected here with
        // code 11001002 before any generation work.
        if(!(policyType.equals("RSA") || policyType.equals("SM2") || policyType.equals("ED25519"))){
            throw new PkiException("11001002",
                    "\u4ea7\u751f\u975e\u5bf9\u79f0\u5bc6\u94a5\u5bf9\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c " + policyType);
        }
        // Index 0 is the public key and index 1 the private key, the order the private helper
        // documents.
        byte[][] keyPair = genKeyPair(policyType, keyLen);
        byte[] pubKeyEncoded = keyPair[0];
        byte[] prvKeyEncoded = keyPair[1];
        // The final else can only be ED25519 because the check above already rejected every other
        // name.
        if (policyType.equals("RSA")) {
            bjcaPubKey = new BjcaKey("RSA_Public", pubKeyEncoded);
            bjcaPrvKey = new BjcaKey("RSA_Private", prvKeyEncoded);
        } else if (policyType.equals("SM2")) {
            bjcaPubKey = new BjcaKey("SM2_Public", pubKeyEncoded);
            bjcaPrvKey = new BjcaKey("SM2_Private", prvKeyEncoded);
        } else {
            bjcaPubKey = new BjcaKey("ED25519_PUB", pubKeyEncoded);
            bjcaPrvKey = new BjcaKey("ED25519_PRI",prvKeyEncoded);
        }
        return new BjcaKeyPair(bjcaPubKey, bjcaPrvKey);
    }


    @Override
    public BjcaKey genSymmKey(AlgPolicy algPolicy, int keyLen) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        // Only DESede, AES and SM4 pass, matched exactly; anything else fails with code 11001001.
        if (!(policyType.equals("DESede") || policyType.equals("AES") || policyType.equals("SM4"))) {
            throw new PkiException("11001001",
                    "\u4ea7\u751f\u5bf9\u79f0\u5bc6\u94a5\u64cd\u4f5c\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c " + policyType);
        }
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(policyType, "BJCAJE");
            keyGen.init(keyLen);
            SecretKey key = keyGen.generateKey();
            return new BjcaKey(key.getAlgorithm(), key.getEncoded());
        } catch (Exception ex) {
            throw new PkiException("11001001",
                    "\u4ea7\u751f\u5bf9\u79f0\u5bc6\u94a5\u64cd\u4f5c\u5931\u8d25 " + policyType + " " + keyLen, ex);
        }
    }

    @Override
    public byte[] signHashedData(AlgPolicy algPolicy, byte[] hash, BjcaKey bjcaPriKey) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        // The first gate uses the full signAlgs set; the branch below then picks RSA or SM2
        // handling from the narrower subsets.
        if(!AlgConstant.signAlgs.contains(policyType)){
            throw new PkiException("11001009",
                    "\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c " + policyType);
        }
        byte[] signValue = null;
        if (AlgConstant.rsaSignAlgs.contains(policyType)) {
            ASN1ObjectIdentifier hashOid = null;
            // The OID recorded in the DigestInfo must name the digest that produced hash, because
            // a verifier compares both; for example SHA256WithRSA needs a 32-byte SHA-256 value.
            if ("SHA256WithRSA".equals(policyType)) {
                hashOid = NISTObjectIdentifiers.id_sha256;
            } else if ("SHA1WithRSA".equals(policyType)) {
                hashOid = OIWObjectIdentifiers.idSHA1;
            } else if ("SHA224WithRSA".equals(policyType)) {
                hashOid = NISTObjectIdentifiers.id_sha224;
            } else if ("SHA384WithRSA".equals(policyType)) {
                hashOid = NISTObjectIdentifiers.id_sha384;
            } else if ("SHA512WithRSA".equals(policyType)) {
                hashOid = NISTObjectIdentifiers.id_sha512;
            }
            Signature rsaSignature = null;
            try {
                // raw RSA over the DER-encoded DigestInfo of the given hash
                byte[] derHash = derEncode(hashOid, hash);
                // A plain "RSA" signature is requested instead of policyType so the provider does
                // not hash again; the DigestInfo prepared above is what gets padded and signed.
                rsaSignature = Signature.getInstance("RSA", "BJCAJE");
                // KeyPairUtil rebuilds a JCA key from the BjcaKey; a wrong key type surfaces as an
                // exception that the catch below rewraps with code 11001009.
                PrivateKey priKey = (PrivateKey) KeyPairUtil.convertKey(bjcaPriKey);
                rsaSignature.initSign(priKey);
                rsaSignature.update(derHash);
                signValue = rsaSignature.sign();
            } catch (Exception e) {
                throw new PkiException("11001009", "\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25", e);
            }

        } else if (AlgConstant.sm2SignAlgs.contains(policyType)) {
            // The signer receives only the digest, so any SM2 identity preprocessing must already
            // be in hash; hash() with an SM3Param produces such a value, as signData does.
            SM2Signer sm2Signer = new SM2Signer();
            try {
                // The cast requires the converted key to be an EC private key; any other type
                // throws and is rewrapped with code 11001009.
                BCECPrivateKey bcECPrivateKey = (BCECPrivateKey) KeyPairUtil.convertKey(bjcaPriKey);
                AsymmetricKeyParameter sm2PrivateKeyParams = ECUtil.generatePrivateKeyParameter(bcECPrivateKey);
                sm2Signer.initHashed(true, sm2PrivateKeyParams);
                sm2Signer.updateHashed(hash);
                signValue = sm2Signer.generateHashedSignature();
            } catch (Exception e) {
                throw new PkiException("11001009", "\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25", e);
            }
        }else {
            throw new PkiException("11001009",
                    "\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c " + policyType);
        }
        return signValue;
    }

    @Override
    public byte[] signData(AlgPolicy algPolicy, byte[] dataInput, BjcaKey bjcaPriKey) throws PkiException {
        byte[] signValue = new byte[]{};
        try {
            AlgPolicy hashAlg=null;
            if(algPolicy.getPolicyType().toUpperCase().contains("SM3")){
                // Only the SM3 case carries the policy's parameter forward, so an SM3Param on the
                // signing policy makes hash() mix the public key and id into the digest.
                hashAlg =new AlgPolicy("SM3",algPolicy.getParam());
            }else if(algPolicy.getPolicyType().toUpperCase().contains("SHA1")){
                hashAlg= new AlgPolicy("SHA1");
            } else if(algPolicy.getPolicyType().toUpperCase().contains("SHA256")){
                hashAlg= new AlgPolicy("SHA256");
            }else if(algPolicy.getPolicyType().toUpperCase().contains("SHA224")){
                hashAlg= new AlgPolicy("SHA224");
            }else if(algPolicy.getPolicyType().toUpperCase().contains("SHA384")){
                hashAlg= new AlgPolicy("SHA384");
            }else if(algPolicy.getPolicyType().toUpperCase().contains("SHA512")){
                hashAlg= new AlgPolicy("SHA512");
            }else{
                // Names containing none of the digest substrings fail here, and the catch below
                // rewraps this exception as well.
                throw new PkiException("\u4e0d\u652f\u6301\u7684\u7b97\u6cd5\u7c7b\u578b");
            }
            byte[] hashdData = this.hash(hashAlg,dataInput);
            signValue=this.signHashedData(algPolicy, hashdData, bjcaPriKey);
            return signValue;
        }catch (PkiException e){
            throw new PkiException("11001009", "\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25", e);
        }
    }

    @Override
    public boolean verifySignData(AlgPolicy algPolicy, byte[] msgs, byte[] sign, BjcaKey bjcaPubKey)
            throws PkiException {
        String policyType = algPolicy.getPolicyType();
        if(!AlgConstant.signAlgs.contains(policyType)){
            throw new PkiException("11001010",
                    "\u9a8c\u8bc1\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c " + policyType);
        }
        boolean verifySign = false;
        if (AlgConstant.rsaSignAlgs.contains(policyType)) {
            Signature rsaVerifier = null;
            try {
                // policyType is used as the Signature algorithm name, so it must be a name the
                // provider knows, such as SHA256WithRSA.
                rsaVerifier = Signature.getInstance(policyType, "BJCAJE");
                PublicKey pubKey = (PublicKey) KeyPairUtil.convertKey(bjcaPubKey);
                rsaVerifier.initVerify(pubKey);
                rsaVerifier.update(msgs);
                verifySign = rsaVerifier.verify(sign);
            } catch (Exception e) {
                throw new PkiException("11001010", "\u9a8c\u8bc1\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25", e);
            }

        }else if (AlgConstant.sm2SignAlgs.contains(policyType)) {
            try {
                // The SM2 branch returns the verifier result directly instead of going through the
                // verifySign variable.
                Signature verifier = Signature.getInstance(policyType, "BJCAJE");
                PublicKey pubKey = (PublicKey) KeyPairUtil.convertKey(bjcaPubKey);
                verifier.initVerify(pubKey);
                verifier.update(msgs);
                return verifier.verify(sign);
            } catch (Exception e) {
                throw new PkiException("11001010",
                        "\u9a8c\u8bc1\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25", e);
            }
        } else {
            // Reached when the name passes signAlgs but belongs to neither subset.
            throw new PkiException("11001010",
                    "\u9a8c\u8bc1\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c " + policyType);
        }
        return verifySign;
    }

    @Override
    public boolean verifySignHashedData(AlgPolicy algPolicy, byte[] hash, byte[] signature, BjcaKey bjcaPubKey)
            throws PkiException {
        String policyType = algPolicy.getPolicyType();
        if(!AlgConstant.signAlgs.contains(policyType)){
            throw new PkiException("11001010",
                    "\u9a8c\u8bc1\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c " + policyType);
        }
        boolean verifySign = false;
        if (AlgConstant.rsaSignAlgs.contains(policyType)) {
            ASN1ObjectIdentifier hashOid = null;
            if ("SHA256WithRSA".equals(policyType)) {
                hashOid = NISTObjectIdentifiers.id_sha256;
            } else if ("SHA1WithRSA".equals(policyType)) {
                hashOid = OIWObjectIdentifiers.idSHA1;
            } else if ("SHA224WithRSA".equals(policyType)) {
                hashOid = NISTObjectIdentifiers.id_sha224;
            } else if ("SHA384WithRSA".equals(policyType)) {
                hashOid = NISTObjectIdentifiers.id_sha384;
            } else if ("SHA512WithRSA".equals(policyType)) {
                hashOid = NISTObjectIdentifiers.id_sha512;
            }
            Signature rsaVerifier = null;
            try {
                // Signing builds this encoding the same way, so the bytes compared after RSA
                // verification match only if the digest and the name-to-OID mapping agree on both
                // sides.
                byte[] derHash = derEncode(hashOid, hash);
                rsaVerifier = Signature.getInstance("RSA", "BJCAJE");
                PublicKey pubKey = (PublicKey) KeyPairUtil.convertKey(bjcaPubKey);
                rsaVerifier.initVerify(pubKey);
                rsaVerifier.update(derHash);
                verifySign = rsaVerifier.verify(signature);
            } catch (Exception e) {
                throw new PkiException("11001010", "\u9a8c\u8bc1\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25", e);
            }

        } else if (AlgConstant.sm2SignAlgs.contains(policyType)) {
            SM2Signer sm2Signer = new SM2Signer();
            try {
                // Only InvalidKeyException is caught in this branch; other exceptions, such as a
                // failed cast, reach the caller as thrown.
                BCECPublicKey bcECPublicKey = (BCECPublicKey)KeyPairUtil.convertKey(bjcaPubKey);
                AsymmetricKeyParameter sm2PublicKeyParams = ECUtil.generatePublicKeyParameter(bcECPublicKey);
                sm2Signer.initHashed(false, sm2PublicKeyParams);
                sm2Signer.updateHashed(hash);
                verifySign = sm2Signer.verifyHashedSignature(signature);
            } catch (InvalidKeyException e) {
                throw new PkiException("11001010",
                        "\u9a8c\u8bc1\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25", e);
            }
        }else {
            throw new PkiException("11001010",
                    "\u9a8c\u8bc1\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c " + policyType);
        }

        return verifySign;
    }

    @Override
    public byte[] hash(AlgPolicy algPolicy, byte[] dataInput) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        if(!AlgConstant.hashAlgs.contains(policyType)){
            throw new PkiException("11001006",
                    "\u6458\u8981\u64cd\u4f5c\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c " + policyType);
        }
        MessageDigest md = null;
        byte[] retHash = null;
        if (AlgConstant.rsaHashAlgs.contains(policyType)) {
            try {
                md = MessageDigest.getInstance(policyType);
                md.update(dataInput);
                retHash = md.digest();

            } catch (Exception e) {
                throw new PkiException("11001006", "\u6458\u8981\u64cd\u4f5c\u5931\u8d25", e);
            }

        } else if (AlgConstant.sm2HashAlgs.contains(policyType)) {
            // SM3 output is 32 bytes, so doFinal fills this buffer completely.
            byte[] bHash = new byte[32];
            try {
                SM3Digest sm3 = new SM3Digest();
                // With a parameter present the digest depends on both the public key and the id,
                // so signer and verifier must pass the same SM3Param to obtain the same value.
                if(algPolicy.getParam() != null){
                    // SM3 with the signer's public key and id mixed in
                    SM3Param sm3Param = (SM3Param) algPolicy.getParam();
                    byte[] publicKey = sm3Param.getPubKey();
                    byte[] id = sm3Param.getId();
                    // The key bytes go through KeyPairUtil before decoding, so the curve receives
                    // a point encoding it can parse; decodePoint throws if the bytes are not a
                    // point on sm2p256v1.
                    byte[] derPub = KeyPairUtil.getDerPublickey(publicKey);
                    X9ECParameters x9 = ECNamedCurveTable.getByName("sm2p256v1");
                    ECPoint publicPoint = x9.getCurve().decodePoint(derPub);
                    BigInteger affineX = publicPoint.getXCoord().toBigInteger();
                    BigInteger affineY = publicPoint.getYCoord().toBigInteger();
                    // addId must run before any message bytes are fed in, since the key and id
                    // form the prefix of the digested input.
                    sm3.addId(affineX, affineY, id);
                    sm3.update(dataInput, 0, dataInput.length);
                    sm3.doFinal(bHash, 0);
                }else{
                    sm3.update(dataInput, 0, dataInput.length);
                    sm3.doFinal(bHash, 0);
                }
                retHash = bHash;
            } catch (Exception e) {
                throw new PkiException("11001006", "\u6458\u8981\u64cd\u4f5c\u5931\u8d25", e);
            }
        }else {
            throw new PkiException("11001006",
                    "\u6458\u8981\u64cd\u4f5c\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c " + policyType);
        }
        return retHash;
    }

    @Override
    public byte[] hash(AlgPolicy algPolicy, InputStream dataInput, int bufferSize)throws PkiException {
        String policyType = algPolicy.getPolicyType();
        if(!AlgConstant.hashAlgs.contains(policyType)){
            throw new PkiException("11001006",
                    "\u6458\u8981\u64cd\u4f5c\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c " + policyType);
        }
        if (bufferSize <= 0) {
            bufferSize = 1024*1024;
        }
        MessageDigest md = null;
        byte[] retHash = null;
        if (AlgConstant.rsaHashAlgs.contains(policyType)) {
            try {
                md = MessageDigest.getInstance(policyType);
                byte[] buffer = new byte[bufferSize];
                int i=0;
                // The loop ends at the first read that returns zero or -1, and everything read
                // before that is digested.
                while ((i=dataInput.read(buffer))>0) {
                    md.update(buffer, 0, i);
                }
                retHash = md.digest();
                dataInput.close();
            } catch (Exception e) {
                throw new PkiException("11001006", "\u6458\u8981\u64cd\u4f5c\u5931\u8d25", e);
            }

        } else if (AlgConstant.sm2HashAlgs.contains(policyType)) {
            byte[] bHash = new byte[32];
            try {
                SM3Digest sm3 = new SM3Digest();
                // The parameter is applied once before the read loop, so the key and id prefix
                // precedes all streamed bytes.
                if(algPolicy.getParam() != null){
                    // SM3 with the signer's public key and id mixed in
                    SM3Param sm3Param = (SM3Param) algPolicy.getParam();
                    byte[] publicKey = sm3Param.getPubKey();
                    byte[] id = sm3Param.getId();
                    byte[] derPub = KeyPairUtil.getDerPublickey(publicKey);
                    X9ECParameters x9 = ECNamedCurveTable.getByName("sm2p256v1");
                    ECPoint publicPoint = x9.getCurve().decodePoint(derPub);
                    BigInteger affineX = publicPoint.getXCoord().toBigInteger();
                    BigInteger affineY = publicPoint.getYCoord().toBigInteger();
                    sm3.addId(affineX, affineY, id);
                }
                byte[] buffer = new byte[bufferSize];
                int i=0;
                while ((i = dataInput.read(buffer)) > 0) {
                    sm3.update(buffer, 0, i);
                }
                sm3.doFinal(bHash, 0);
                retHash = bHash;
                dataInput.close();
            } catch (Exception e) {
                throw new PkiException("11001006", "\u6458\u8981\u64cd\u4f5c\u5931\u8d25", e);
            }
        }else {
            throw new PkiException("11001006",
                    "\u6458\u8981\u64cd\u4f5c\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c " + policyType);
        }
        return retHash;
    }

    @Override
    public byte[] encrypt(AlgPolicy algPolicy, BjcaKey bjcaEncKey, byte[] dataInput) throws PkiException{
        String policyType = algPolicy.getPolicyType();
        // The asymmetric names are matched exactly, so "RSA/ECB/PKCS1Padding" in different case is
        // not covered by this check.
        boolean asymAlgSupport=policyType.equals("RSA/ECB/PKCS1PADDING")||policyType.equals("SM2")||policyType.equals("RSA/NONE/NOPADDING");
        if(!AlgConstant.checkSymmEncDecAlg(policyType)&&!asymAlgSupport){
            throw new PkiException("11001004",
                    "\u52a0\u5bc6\u64cd\u4f5c\u5931\u8d25 \u4e0d\u652f\u6301\u7684\u7b97\u6cd5\u7c7b\u578b " + policyType);
        }
        try{
            return doCipher(algPolicy,bjcaEncKey,true,dataInput);
        }catch (Exception ex){
            throw new PkiException("11001004", "\u52a0\u5bc6\u64cd\u4f5c\u5931\u8d25 " + policyType, ex);
        }
    }

    @Override
    public byte[] decrypt(AlgPolicy algPolicy, BjcaKey bjcaDecKey, byte[] encryptedData) throws PkiException{
        String policyType = algPolicy.getPolicyType();
        boolean asymAlgSupport=policyType.equals("RSA/ECB/PKCS1PADDING")||policyType.equals("SM2")||policyType.equals("RSA/NONE/NOPADDING");
        if(!AlgConstant.checkSymmEncDecAlg(policyType)&&!asymAlgSupport){
            throw new PkiException("11001005", "\u89e3\u5bc6\u64cd\u4f5c\u5931\u8d25 \u4e0d\u652f\u6301\u7684\u7b97\u6cd5\u7c7b\u578b " + policyType);
        }
        try{
            return doCipher(algPolicy,bjcaDecKey,false,encryptedData);
        }catch (Exception ex){
            throw new PkiException("11001005", "\u89e3\u5bc6\u64cd\u4f5c\u5931\u8d25 " + policyType, ex);
        }
    }

    @Override
    public boolean encrypt(AlgPolicy algPolicy, BjcaKey bjcaEncKey, InputStream dataInput, OutputStream outputStream, int bufferSize) throws PkiException{
        String policyType = algPolicy.getPolicyType();
        if(!AlgConstant.checkSymmEncDecAlg(policyType)){
            throw new PkiException("11001004",
                    "\u52a0\u5bc6\u64cd\u4f5c\u5931\u8d25 \u4e0d\u652f\u6301\u7684\u7b97\u6cd5\u7c7b\u578b " + policyType);
        }
        try{
            return doCipher(algPolicy,bjcaEncKey,true,dataInput,outputStream,bufferSize);
        }catch (Exception ex){
            throw new PkiException("11001004", "\u52a0\u5bc6\u64cd\u4f5c\u5931\u8d25 " + policyType, ex);
        }
    }

    @Override
    public boolean decrypt(AlgPolicy algPolicy, BjcaKey bjcaDecKey, InputStream encryptedData, OutputStream outputStream, int bufferSize) throws PkiException{
        String policyType = algPolicy.getPolicyType();
        if(!AlgConstant.checkSymmEncDecAlg(policyType)){
            throw new PkiException("11001005", "\u89e3\u5bc6\u64cd\u4f5c\u5931\u8d25 \u4e0d\u652f\u6301\u7684\u7b97\u6cd5\u7c7b\u578b " + policyType);
        }
        try{
            return doCipher(algPolicy,bjcaDecKey,false,encryptedData,outputStream,bufferSize);
        }catch (Exception ex){
            throw new PkiException("11001005", "\u89e3\u5bc6\u64cd\u4f5c\u5931\u8d25 " + policyType, ex);
        }
    }

    /**
     * Returns the encoded public key at index 0 and the private key at index 1.
     */
    private byte[][] genKeyPair(String algName, int keyLen) throws PkiException {
        // Slot 0 receives the public encoding and slot 1 the private one.
        byte[][] keyPair = new byte[2][];
        if ("RSA".equals(algName) || "ED25519".equals(algName)) {
            KeyPairGenerator keyGen = null;
            try {
                keyGen = KeyPairGenerator.getInstance(algName, "BJCAJE");
                // keyLen goes to the generator unchanged, so for ED25519 it must be a value the
                // provider accepts for that algorithm.
                keyGen.initialize(keyLen);
                KeyPair rsaKeyPair = keyGen.generateKeyPair();
                keyPair[0] = rsaKeyPair.getPublic().getEncoded();
                keyPair[1] = rsaKeyPair.getPrivate().getEncoded();
            } catch (Exception e) {
                throw new PkiException("11001002", "\u4ea7\u751f\u975e\u5bf9\u79f0\u5bc6\u94a5\u5bf9\u5931\u8d25", e);
            }
        } else if ("SM2".equals(algName)) {
            try {
                // SM2 ignores keyLen; the named curve fixes the key size, and a fresh SecureRandom
                // seeds each generation.
                ECGenParameterSpec sm2Spec = new ECGenParameterSpec("sm2p256v1");
                KeyPairGenerator gen = null;
                gen = KeyPairGenerator.getInstance("EC", "BJCAJE");
                gen.initialize(sm2Spec, new SecureRandom());
                KeyPair sm2KeyPair = gen.generateKeyPair();
                BCECPublicKey ecPublicKey = (BCECPublicKey) sm2KeyPair.getPublic();
                BCECPrivateKey ecPrivateKey = (BCECPrivateKey) sm2KeyPair.getPrivate();
                // public key as uncompressed point 04 || X || Y, private key as raw D
                byte[] key = new byte[65];
                byte[] bD = null;
                byte[] bX = null;
                byte[] bY = null;
                // asUnsignedByteArray drops leading zero bytes, and the private scalar is stored
                // without padding, so it can be shorter than 32 bytes.
                bD = BigIntegers.asUnsignedByteArray(ecPrivateKey.getD());
                bX = BigIntegers.asUnsignedByteArray(ecPublicKey.getQ().getXCoord().toBigInteger());
                bY = BigIntegers.asUnsignedByteArray(ecPublicKey.getQ().getYCoord().toBigInteger());
                byte[] data = {4};
                System.arraycopy(data, 0, key, 0, 1);
                // X and Y are right-aligned into fixed 32-byte slots; if bX is 31 bytes it is
                // copied at offset 2, leaving key[1] zero so X still spans bytes 1 to 32, and Y
                // fills bytes 33 to 64.
                System.arraycopy(bX, 0, key, 33 - bX.length, bX.length);
                System.arraycopy(bY, 0, key, 65 - bY.length, bY.length);
                keyPair[0] = key;
                keyPair[1] = bD;
            } catch (Exception e) {
                throw new PkiException("11001002", "\u4ea7\u751f\u975e\u5bf9\u79f0\u5bc6\u94a5\u5bf9\u5931\u8d25", e);
            }
        } else {
            throw new PkiException("11001002",
                    "\u4ea7\u751f\u975e\u5bf9\u79f0\u5bc6\u94a5\u5bf9\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c " + algName);
        }
        return keyPair;
    }

    /**
     * Runs one complete encryption or decryption over a byte array. "SM2" goes to SM2Engine with
     * C1C3C2 ordering and the engine's processBlockDer encoding; every other name is used as a
     * Cipher transformation. Exceptions propagate to encrypt and decrypt, which add the error
     * code.
     */
    private byte[] doCipher(AlgPolicy algPolicy,
                            BjcaKey bjcaKey,
                            boolean isEncrypt,
                            byte[] data) throws Exception {
        String policyType = algPolicy.getPolicyType();
        byte[] ret =null;
        if(policyType.equals("SM2")){
            // Sender and receiver must use the same C1C3C2 ordering, since the engine splits the
            // ciphertext by that layout.
            SM2Engine sm2Engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            if(isEncrypt){
                BCECPublicKey localECPublicKey= (BCECPublicKey)KeyPairUtil.convertKey(bjcaKey);
                ECPublicKeyParameters ecPublicKeyParameters = new ECPublicKeyParameters(localECPublicKey.getQ(), KeyPairUtil.ecDomainParameters);
                // Encryption needs randomness for the ephemeral point, so encrypting the same data
                // twice gives different ciphertexts.
                sm2Engine.init(true, new ParametersWithRandom(ecPublicKeyParameters, new SecureRandom()));
            }else{
                BCECPrivateKey localECPrivateKey= (BCECPrivateKey)KeyPairUtil.convertKey(bjcaKey);
                ECPrivateKeyParameters ecPrivateKeyParameters =
                        new ECPrivateKeyParameters(localECPrivateKey.getD(), KeyPairUtil.ecDomainParameters);
                sm2Engine.init(false, ecPrivateKeyParameters);
            }
            ret= sm2Engine.processBlockDer(data, 0, data.length);
        }else{
            Cipher cipher = Cipher.getInstance(policyType, "BJCAJE");
            // 1 and 2 are the values of Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
            int cipherMode=0;
            if (isEncrypt){
                cipherMode=1;
            }else{
                cipherMode=2;
            }
            // Mode names detected by checkPolicyTypeIv require an IVParam; the cast fails if the
            // policy carries another parameter type.
            if (checkPolicyTypeIv(policyType)) {
                IVParam cbcParam = (IVParam) algPolicy.getParam();
                if (cbcParam == null) {
                    throw new PkiException("IVParam\u53c2\u6570\u4e3a\u7a7a");
                }
                IvParameterSpec iv = new IvParameterSpec(cbcParam.getIv());
                cipher.init(cipherMode, KeyPairUtil.convertKey(bjcaKey), iv);
            } else {
                cipher.init(cipherMode, KeyPairUtil.convertKey(bjcaKey));
            }
            // doFinal processes all input at once, including padding removal on decryption, which
            // throws if the key or padding is wrong.
            ret = cipher.doFinal(data);
        }
        if (ret == null) {
            throw new PkiException("\u8fd0\u7b97\u7ed3\u679c\u4e3a\u7a7a");
        }
        return ret;
    }

    /**
     * Streams a symmetric cipher from input to output in bufferSize chunks using the same key and
     * IV setup as the byte-array helper. Data is transformed lazily as the CipherInputStream is
     * read, and the final block is produced when the input reaches its end. Every failure,
     * including the missing-IV PkiException, is rewrapped in a PkiException without a code.
     */
    private boolean doCipher(AlgPolicy algPolicy, BjcaKey bjcaKey,boolean isEncrypt, InputStream inputStream,
                             OutputStream outputStream,int bufferSize) throws PkiException{
        String policyType = algPolicy.getPolicyType();
        int cipherMode = 0;
        if(isEncrypt){
            cipherMode = 1;
        }else{
            cipherMode = 2;
        }
        try {
            Cipher cipher = Cipher.getInstance(policyType, "BJCAJE");
            if(checkPolicyTypeIv(policyType)){
                if(algPolicy.getParam()==null){
                    throw new PkiException("policyType= "+policyType+" ,IVParam\u53c2\u6570\u4e3a\u7a7a");
                }
                IVParam cbcParam = (IVParam) algPolicy.getParam();
                IvParameterSpec iv = new IvParameterSpec(cbcParam.getIv());
                cipher.init(cipherMode, KeyPairUtil.convertKey(bjcaKey), iv);
            }else{
                cipher.init(cipherMode, KeyPairUtil.convertKey(bjcaKey));
            }
            // A bufferSize of zero or less falls back to 1 MiB, matching the streaming hash and
            // MAC methods.
            if (bufferSize <= 0) {
                bufferSize = 1024*1024;
            }
            CipherInputStream cis = new CipherInputStream(inputStream, cipher);
            byte[] inBytes = new byte[bufferSize];
            int len;
            while ( (len=cis.read(inBytes)) != -1){
                outputStream.write(inBytes, 0, len);
            }
            // All three streams are closed here only after the copy completes, so the caller's
            // output stream cannot be written to afterwards; on failure they are left open.
            inputStream.close();
            cis.close();
            outputStream.close();

        } catch (Exception e) {
            throw new PkiException("\u6d41\u65b9\u5f0f\u52a0\u89e3\u5bc6\u5931\u8d25\uff01", e);
        }
        // Success is reported only by returning true; any failure throws instead of returning
        // false.
        return true;
    }

    @Override
    public byte[] genRandom(int length) throws PkiException {
        byte[] newRan = null;
        try {
            newRan = new byte[length];
            SecureRandom rand = new SecureRandom();
            rand.nextBytes(newRan);
        } catch (Exception e) {
            throw new PkiException("11003003",
                    "\u4ea7\u751f\u968f\u673a\u6570\u5931\u8d25 length =" + length, e);
        }
        return newRan;
    }

    @Override
    public byte[] backupAllKey(byte[] destPinCode) throws PkiException {
        throw new PkiException("11001020", "\u5907\u4efd\u8bbe\u5907\u5185\u6240\u6709\u5bc6\u94a5\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c");
    }

    @Override
    public boolean restoreAllKey(byte[] backupInfo, byte[] destPinCode) throws PkiException {
        throw new PkiException("11001021", "\u6062\u590d\u8bbe\u5907\u5185\u6240\u6709\u5bc6\u94a5\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c");
    }

    @Override
    public byte[] mac(AlgPolicy algPolicy, byte[] key, byte[] msg) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        if (!"HMac-SHA1".equals(policyType) && !"HMac-SHA256".equals(policyType) && !"HMac-SM3".equals(policyType)) {
            throw new PkiException("11001011", "Hmac\u6d88\u606f\u6458\u8981\u5931\u8d25\u4e0d\u652f\u6301\u7684\u7b97\u6cd5\u7c7b\u578b " + policyType);
        }
        HMac hmac = null;
        byte[] resBuf = null;
        if (policyType.equals("HMac-SHA1")) {
            hmac = new HMac(new SHA1Digest());
        } else if (policyType.equals("HMac-SHA256")) {
            hmac = new HMac(new SHA256Digest());
        } else {
            hmac = new HMac(new SM3Digest());
        }
        resBuf = new byte[hmac.getMacSize()];
        // init must precede update; the key may be any length, and HMAC itself hashes keys longer
        // than the digest block.
        hmac.init(new KeyParameter(key));
        hmac.update(msg, 0, msg.length);
        hmac.doFinal(resBuf, 0);
        return resBuf;
    }

    @Override
    public byte[] mac(AlgPolicy algPolicy, byte[] key, InputStream dataInput, int bufferSize) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        if (!"HMac-SHA1".equals(policyType) && !"HMac-SHA256".equals(policyType) && !"HMac-SM3".equals(policyType)) {
            throw new PkiException("11001011", "Hmac\u6d88\u606f\u6458\u8981\u5931\u8d25\u4e0d\u652f\u6301\u7684\u7b97\u6cd5\u7c7b\u578b " + policyType);
        }
        HMac hmac = null;
        byte[] resBuf = null;
        if (policyType.equals("HMac-SHA1")) {
            hmac = new HMac(new SHA1Digest());
        } else if (policyType.equals("HMac-SHA256")) {
            hmac = new HMac(new SHA256Digest());
        } else {
            hmac = new HMac(new SM3Digest());
        }
        resBuf = new byte[hmac.getMacSize()];
        hmac.init(new KeyParameter(key));
        if (bufferSize <= 0) {
            bufferSize = 1024*1024;
        }
        try {
            byte[] buffer = new byte[bufferSize];
            int i = 0;
            // As in the streaming hash, the first read returning zero or -1 ends input.
            while ((i = dataInput.read(buffer)) > 0) {
                hmac.update(buffer, 0, i);
            }
            hmac.doFinal(resBuf, 0);
            dataInput.close();
        } catch (Exception e) {
            throw new PkiException("11001011", "Hmac\u6d88\u606f\u6458\u8981\u5931\u8d25 policyType =" + policyType, e);
        }
        return resBuf;
    }

    @Override
    public byte[] generateRangeRandom(byte[] ranks) {
        BigInteger d = BigInteger.ZERO;
        BigInteger ranksdata = ByteArrayUtil.isEmpty(ranks) ? x9N : new BigInteger(1,ranks);
        do {
            d = new BigInteger(ranksdata.bitLength(), new SecureRandom());
        } while (d.equals(BigInteger.ZERO) || d.compareTo(ranksdata) >= 0);
        return d.toByteArray();
    }


    @Override
    public byte[] bigIntegerModAdd(byte[] aBytes, byte[] bBytes, byte[] mBytes) {
        BigInteger aValue = ByteArrayUtil.byteArray2BigInteger(aBytes);
        BigInteger bValue = ByteArrayUtil.byteArray2BigInteger(bBytes);
        BigInteger mValue = ByteArrayUtil.byteArray2BigInteger(mBytes);
        BigInteger r = aValue.add(bValue).mod(mValue);
        return r.toByteArray();
    }

    @Override
    public byte[] bigIntegerModSub(byte[] aBytes, byte[] bBytes, byte[] mBytes) {
        BigInteger aValue = ByteArrayUtil.byteArray2BigInteger(aBytes);
        BigInteger bValue = ByteArrayUtil.byteArray2BigInteger(bBytes);
        BigInteger mValue = ByteArrayUtil.byteArray2BigInteger(mBytes);
        BigInteger s = aValue.subtract(bValue).mod(mValue);
        return s.toByteArray();
    }

    @Override
    public byte[] bigIntegerModMul(byte[] aBytes, byte[] bBytes, byte[] mBytes) {
        BigInteger aValue = ByteArrayUtil.byteArray2BigInteger(aBytes);
        BigInteger bValue = ByteArrayUtil.byteArray2BigInteger(bBytes);
        BigInteger mValue = ByteArrayUtil.byteArray2BigInteger(mBytes);
        return aValue.multiply(bValue).mod(mValue).toByteArray();
    }

    @Override
    public byte[] bigIntegerModExp(byte[] aBytes, byte[] bBytes, byte[] mBytes) {
        BigInteger base = ByteArrayUtil.byteArray2BigInteger(aBytes);
        BigInteger exponent = ByteArrayUtil.byteArray2BigInteger(bBytes);
        BigInteger modulus = ByteArrayUtil.byteArray2BigInteger(mBytes);
        BigInteger result = base.modPow(exponent, modulus);
        return result.toByteArray();
    }

    @Override
    public byte[] bigIntegerModInverse(byte[] aBytes, byte[] mBytes) {
        BigInteger value = ByteArrayUtil.byteArray2BigInteger(aBytes);
        BigInteger mValue = ByteArrayUtil.byteArray2BigInteger(mBytes);
        BigInteger bigInteger = value.modInverse(mValue);
        return bigInteger.toByteArray();
    }

    @Override
    public byte[] SM2PointMul(byte[] a, byte[] k) {
        ECPoint point = ByteArrayUtil.isEmpty(a) ? x9G : curve.decodePoint(a);
        BigInteger scalar = ByteArrayUtil.byteArray2BigInteger(k);
        ECPoint product = point.multiply(scalar).normalize();
        return product.getEncoded(false);
    }

    @Override
    public byte[] SM2PointAdd(byte[] a, byte[] b) {
        ECPoint aPoint = ByteArrayUtil.isEmpty(a) ? x9G : curve.decodePoint(a);
        ECPoint bPoint = ByteArrayUtil.isEmpty(b) ? x9G : curve.decodePoint(b);
        ECPoint p = aPoint.add(bPoint).normalize();
        return p.getEncoded(false);
    }

    @Override
    public byte[] SM2PointSub(byte[] a, byte[] b) {
        ECPoint aecPoint = ByteArrayUtil.isEmpty(a) ? x9G : curve.decodePoint(a);
        ECPoint becPoint = ByteArrayUtil.isEmpty(b) ? x9G : curve.decodePoint(b);
        ECPoint ab = aecPoint.subtract(becPoint).normalize();
        return ab.getEncoded(false);
    }

    /**
     * Builds the PKCS#1 DigestInfo SEQUENCE of AlgorithmIdentifier with NULL parameters followed
     * by the digest as an OCTET STRING. For SHA-256 this is a 19-byte prefix plus the 32-byte
     * hash, 51 bytes in all, which the RSA signing and hashed verification paths sign or check.
     */
    public static byte[] derEncode(ASN1ObjectIdentifier oid, byte[] hash) throws IOException {
        AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(oid, DERNull.INSTANCE);
        DigestInfo digestInfo = new DigestInfo(algorithmIdentifier, hash);
        return digestInfo.getEncoded("DER");
    }

    /**
     * Server step that combines the client point pc with the server scalar ds into the joint
     * public point pc times ds inverse minus G, returned as a 65-byte uncompressed encoding; ds
     * must be invertible mod n or bigIntegerModInverse throws.
     */
    @Override
    public byte[] SemServerGenerateSM2Key(byte[] ds, byte[] pc) {
        // ds^-1 mod n
        byte[] dn = bigIntegerModInverse(ds, x9N.toByteArray());
        // pc * ds^-1
        byte[] pdn = SM2PointMul(pc, dn);
        // subtract the base point G
        return SM2PointSub(pdn,null);
    }

    /**
     * Combines the server scalar ds with the parts k1, r, s2 and s3 into s = ds*k1*s2 + ds*s3 - r
     * mod n, reducing after every step, and returns DER SEQUENCE { INTEGER r, INTEGER s }. r
     * passes through unchanged into the output. Any arithmetic or encoding failure is rethrown
     * with code 11001012.
     */
    @Override
    public byte[] SemServerSM2SignFinal(byte[] ds, byte[] k1, byte[] r, byte[] s2, byte[] s3) throws PkiException {
        try {
            BigInteger rInteger =ByteArrayUtil.byteArray2BigInteger(r);
            byte[] n = x9N.toByteArray();
            // First term: ds times k1, then times s2, each reduced mod n.
            byte[] data1 = this.bigIntegerModMul(ds, k1, n);
            byte[] data2 = this.bigIntegerModMul(data1, s2, n);
            // Second term ds times s3; adding it and subtracting r below keeps each intermediate
            // in 0 to n-1.
            byte[] bytes = this.bigIntegerModMul(ds, s3, n);
            byte[] bytes1 = this.bigIntegerModAdd(data2, bytes, n);
            byte[] sBytes = this.bigIntegerModSub(bytes1, r, n);
            BigInteger s = ByteArrayUtil.byteArray2BigInteger(sBytes);
            // The two INTEGERs are encoded in r, s order, the usual SM2 signature structure that
            // verifiers parse.
            ASN1EncodableVector signedData = new ASN1EncodableVector();
            signedData.add(new ASN1Integer(rInteger));
            signedData.add(new ASN1Integer(s));
            DERSequence signedDataSequence = new DERSequence(signedData);
            return signedDataSequence.getEncoded();
        } catch (Exception e) {
            throw new PkiException("11001012", "SM2\u534f\u540c\u7b7e\u540d,\u5408\u6210\u7b7e\u540d\u5931\u8d25" , e);
        }
    }

    @Override
    public byte[] encrypt(AlgPolicy algPolicy, BjcaKey bjcaEncKey, byte[] dataInput,int nonceLen,byte[] assData,int tagLen) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        boolean asymAlgSupport = policyType.equals("RSA/ECB/PKCS1PADDING") || policyType.equals("SM2") || policyType.equals("RSA/NONE/NOPADDING");
        if (!AlgConstant.checkSymmEncDecAlg(policyType) && !asymAlgSupport) {
            throw new PkiException("11001004",
                    "\u52a0\u5bc6\u64cd\u4f5c\u5931\u8d25 \u4e0d\u652f\u6301\u7684\u7b97\u6cd5\u7c7b\u578b " + policyType);
        }
        try {
            return doCipher(algPolicy, bjcaEncKey, true, dataInput, nonceLen, assData, tagLen);
        } catch (Exception ex) {
            throw new PkiException("11001004", "\u52a0\u5bc6\u64cd\u4f5c\u5931\u8d25 " + policyType, ex);
        }
    }
    @Override
    public byte[] decrypt(AlgPolicy algPolicy, BjcaKey bjcaDecKey, byte[] encryptedData,int nonceLen,byte[] assData,int tagLen) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        boolean asymAlgSupport = policyType.equals("RSA/ECB/PKCS1PADDING") || policyType.equals("SM2") || policyType.equals("RSA/NONE/NOPADDING");
        if (!AlgConstant.checkSymmEncDecAlg(policyType) && !asymAlgSupport) {
            throw new PkiException("11001005", "\u89e3\u5bc6\u64cd\u4f5c\u5931\u8d25 \u4e0d\u652f\u6301\u7684\u7b97\u6cd5\u7c7b\u578b " + policyType);
        }
        try {
            return doCipher(algPolicy, bjcaDecKey, false, encryptedData, nonceLen, assData, tagLen);
        } catch (Exception ex) {
            throw new PkiException("11001005", "\u89e3\u5bc6\u64cd\u4f5c\u5931\u8d25 " + policyType, ex);
        }
    }
    @Override
    public boolean encrypt(AlgPolicy algPolicy, BjcaKey bjcaEncKey, InputStream dataInput,
                           OutputStream outputStream, int bufferSize,int nonceLen,byte[] assData,int tagLen) throws PkiException {
        String policyType = algPolicy.getPolicyType();
        if (!AlgConstant.checkSymmEncDecAlg(policyType)) {
            throw new PkiException("11001004",
                    "\u52a0\u5bc6\u64cd\u4f5c\u5931\u8d25 \u4e0d\u652f\u6301\u7684\u7b97\u6cd5\u7c7b\u578b " + policyType);
        }
        try {
            return doCipher(algPolicy, bjcaEncKey, true, dataInput, outputStream,bufferSize,nonceLen,assData,tagLen);
        } catch (Exception ex) {
            throw new PkiException("11001004", "\u52a0\u5bc6\u64cd\u4f5c\u5931\u8d25 " + policyType, ex);
        }
    }
    @Override
    public boolean decrypt(AlgPolicy algPolicy, BjcaKey bjcaDecKey, InputStream dataInput,
                           OutputStream outputStream, int bufferSize,int nonceLen,byte[] assData,int tagLen) throws PkiException {

        String policyType = algPolicy.getPolicyType();
        if (!AlgConstant.checkSymmEncDecAlg(policyType)) {
            throw new PkiException("11001005", "\u89e3\u5bc6\u64cd\u4f5c\u5931\u8d25 \u4e0d\u652f\u6301\u7684\u7b97\u6cd5\u7c7b\u578b " + policyType);
        }
        try {
            return doCipher(algPolicy, bjcaDecKey, false, dataInput, outputStream, bufferSize, nonceLen, assData, tagLen);
        } catch (Exception ex) {
            throw new PkiException("11001005", "\u89e3\u5bc6\u64cd\u4f5c\u5931\u8d25 " + policyType, ex);
        }
    }

    /**
     * SM9 operations are not offered; this and each following SM9 method always throw a
     * PkiException with a fixed code.
     */
    @Override
    public BjcaKeyPair genKeyPairSM9(AlgPolicy algPolicy,byte[] userIDA) throws PkiException {
        throw new PkiException("11001002", "\u4ea7\u751f\u975e\u5bf9\u79f0\u5bc6\u94a5\u5bf9\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c");
    }
    @Override
    public byte[] signDataSM9(AlgPolicy algPolicy, byte[] dataInput, BjcaKeyPair bjcaKeyPair) throws PkiException {
        throw new PkiException("11001009", "\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c");
    }
    @Override
    public boolean verifySignDataSM9(AlgPolicy algPolicy, byte[] msgs, byte[] sign, BjcaKey bjcaPubKey) throws PkiException {
        throw new PkiException("11001010", "\u9a8c\u8bc1\u7b7e\u540d\u64cd\u4f5c\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c");
    }
    @Override
    public byte[] encryptSM9(AlgPolicy algPolicy, BjcaKey bjcaEncKey, byte[] dataInput) throws PkiException {
        throw new PkiException("11001004", "\u52a0\u5bc6\u64cd\u4f5c\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c");
    }
    @Override
    public byte[] decryptSM9(AlgPolicy algPolicy, BjcaKeyPair bjcaKeyPair, byte[] encryptedData) throws PkiException {
        throw new PkiException("11001006", "\u6458\u8981\u64cd\u4f5c\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c");
    }
    @Override
    public byte[][] sm9WrapKey(BjcaKey pubKey, int keylen) throws PkiException {
        throw new PkiException("11001013", "SM9\u5bc6\u94a5\u5c01\u88c5\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c");
    }
    @Override
    public byte[] sm9UnWrapKey(BjcaKeyPair bjcaKeyPair, int keylen, byte[] wrapKey) throws PkiException {
        throw new PkiException("11001014", "SM9\u5bc6\u94a5\u89e3\u5c01\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c");
    }
    @Override
    public Map sm9ExchangeKeyInitiatorRequest(BjcaKeyPair bjcaKeyPairA, BjcaKey bjcaKeyB, int SKALen) throws PkiException {
        throw new PkiException("11001015", "SM9\u5bc6\u94a5\u534f\u5546\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c");
    }
    @Override
    public byte[][] sm9ExchangeKeyResponder(BjcaKeyPair bjcaKeyPairB, BjcaKey bjcaKeyA, int SKALen, byte[] ra) throws PkiException {
        throw new PkiException("11001015", "SM9\u5bc6\u94a5\u534f\u5546\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c");
    }
    @Override
    public byte[][] sm9ExchangeKeyInitiatorComputeKey(BjcaKeyPair bjcaKeyPairA, BjcaKey bjcaKeyB,int SKALen, byte[] rb,
                                    byte[] sb, Map map) throws PkiException {
        throw new PkiException("11001015", "SM9\u5bc6\u94a5\u534f\u5546\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c");
    }

    /**
     * Decides by case-sensitive substring whether a transformation needs an IV;
     * "SM4/CBC/PKCS5Padding" returns true and "AES/ECB/PKCS5Padding" returns false, as does a
     * lowercase "aes/cbc/..." name.
     */
    public boolean checkPolicyTypeIv(String policyType){
        return policyType.contains("CBC")||policyType.contains("EEA3")
                ||policyType.contains("CCM")||policyType.contains("GCM")
                ||policyType.contains("CFB")||policyType.contains("OFB")||policyType.contains("CTR");
    }

    /**
     * Same as the four-argument byte-array doCipher except that GCM and CCM names are initialised
     * with an AEADParameterSpec built from nonceLen, tagLen and assData. SM2 and other modes
     * ignore the three extra arguments.
     */
    private byte[] doCipher(AlgPolicy algPolicy,
                            BjcaKey bjcaKey,
                            boolean isEncrypt,
                            byte[] data,
                            int nonceLen,
                            byte[] assData,
                            int tagLen) throws Exception {
        String policyType = algPolicy.getPolicyType();
        byte[] ret =null;
        if(policyType.equals("SM2")){
            SM2Engine sm2Engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            if(isEncrypt){
                BCECPublicKey localECPublicKey= (BCECPublicKey)KeyPairUtil.convertKey(bjcaKey);
                ECPublicKeyParameters ecPublicKeyParameters = new ECPublicKeyParameters(localECPublicKey.getQ(), KeyPairUtil.ecDomainParameters);
                sm2Engine.init(true, new ParametersWithRandom(ecPublicKeyParameters, new SecureRandom()));
            }else{
                BCECPrivateKey localECPrivateKey= (BCECPrivateKey)KeyPairUtil.convertKey(bjcaKey);
                ECPrivateKeyParameters ecPrivateKeyParameters =
                        new ECPrivateKeyParameters(localECPrivateKey.getD(), KeyPairUtil.ecDomainParameters);
                sm2Engine.init(false, ecPrivateKeyParameters);
            }
            ret= sm2Engine.processBlockDer(data, 0, data.length);
        }else{
            Cipher cipher = Cipher.getInstance(policyType, "BJCAJE");
            int cipherMode=0;
            if (isEncrypt){
                cipherMode=1;
            }else{
                cipherMode=2;
            }
            if (checkPolicyTypeIv(policyType)) {
                IVParam cbcParam = (IVParam) algPolicy.getParam();
                if (cbcParam == null) {
                    throw new PkiException("IVParam\u53c2\u6570\u4e3a\u7a7a");
                }
                // Both GCM and CCM checks are substring matches, so any transformation containing
                // either word takes the AEAD path.
                if(policyType.contains("GCM") || policyType.contains("CCM")){
                    // AEAD modes: nonce is the first nonceLen bytes of the IV, tag length given in bytes
                    byte[] nonce = new byte[nonceLen];
                    // nonceLen must not exceed the IV length, or arraycopy throws; for example
                    // nonceLen 12 with a 16-byte IV uses bytes 0 to 11 and ignores the rest.
                    System.arraycopy(cbcParam.getIv(),0,nonce,0,nonceLen);
                    AEADParameterSpec iv = null;
                    // tagLen is multiplied by 8 because the spec takes bits; a 16-byte tag becomes
                    // 128 bits.
                    iv = new AEADParameterSpec(nonce, tagLen * 8, assData);
                    cipher.init(cipherMode, KeyPairUtil.convertKey(bjcaKey), iv);
                }else{
                    IvParameterSpec iv = new IvParameterSpec(cbcParam.getIv());
                    cipher.init(cipherMode, KeyPairUtil.convertKey(bjcaKey), iv);
                }

            } else {
                cipher.init(cipherMode, KeyPairUtil.convertKey(bjcaKey));
            }

            ret = cipher.doFinal(data);
        }
        if (ret == null) {
            throw new PkiException("\u8fd0\u7b97\u7ed3\u679c\u4e3a\u7a7a");
        }
        return ret;
    }
    /**
     * Streaming counterpart of the AEAD byte-array helper: same IV or AEAD setup, then the same
     * CipherInputStream copy loop and closing rules as the plain stream doCipher. Every failure is
     * rethrown in a PkiException without a code.
     */
    private boolean doCipher(AlgPolicy algPolicy, BjcaKey bjcaKey,boolean isEncrypt, InputStream inputStream,
                             OutputStream outputStream,int bufferSize,int nonceLen,byte[] assData,int tagLen) throws PkiException{
        String policyType = algPolicy.getPolicyType();
        int cipherMode = 0;
        if(isEncrypt){
            cipherMode = 1;
        }else{
            cipherMode = 2;
        }

        try {
            Cipher cipher = Cipher.getInstance(policyType, "BJCAJE");
            if(checkPolicyTypeIv(policyType)){
                if(algPolicy.getParam()==null){
                    throw new PkiException("policyType= "+policyType+" ,IVParam\u53c2\u6570\u4e3a\u7a7a");
                }
                IVParam cbcParam = (IVParam) algPolicy.getParam();
                if(policyType.contains("GCM") || policyType.contains("CCM")){
                    byte[] nonce = new byte[nonceLen];
                    // Like the byte-array path, this takes the first nonceLen bytes of the IV, so
                    // the IV must be at least that long.
                    System.arraycopy(cbcParam.getIv(),0,nonce,0,nonceLen);
                    AEADParameterSpec iv = new AEADParameterSpec(nonce, tagLen * 8, assData);
                    cipher.init(cipherMode, KeyPairUtil.convertKey(bjcaKey), iv);
                }else{
                    IvParameterSpec iv = new IvParameterSpec(cbcParam.getIv());
                    cipher.init(cipherMode, KeyPairUtil.convertKey(bjcaKey), iv);
                }
            }else{
                cipher.init(cipherMode, KeyPairUtil.convertKey(bjcaKey));
            }
            // The buffer default applies only after the cipher is initialised, so a missing IV
            // fails before any stream is read.
            if (bufferSize <= 0) {
                bufferSize = 1024*1024;
            }
            CipherInputStream cis = new CipherInputStream(inputStream, cipher);
            byte[] inBytes = new byte[bufferSize];
            int len;
            while ( (len=cis.read(inBytes)) != -1){
                outputStream.write(inBytes, 0, len);
            }
            inputStream.close();
            cis.close();
            outputStream.close();

        } catch (Exception e) {
            throw new PkiException("\u6d41\u65b9\u5f0f\u52a0\u89e3\u5bc6\u5931\u8d25\uff01", e);
        }
        return true;
    }


    /**
     * ED25519 key pairs can be generated, but signing with them is not offered; this always throws
     * with code 11001022.
     */
    @Override
    public byte[] signDataED25519(AlgPolicy algPolicy, byte[] dataInput, BjcaKey privateKey) throws PkiException {
        throw new PkiException("11001022","\u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c ED25519\u7b97\u6cd5\u6682\u4e0d\u652f\u6301");
    }

    /**
     * ED25519 verification is not offered either; the call always throws.
     */
    @Override
    public boolean verifySignedDataED25519(AlgPolicy algPolicy, byte[] msgs, byte[] sign,BjcaKey bjcaPubKey) throws PkiException {
        throw new PkiException("11001013", "SM9\u5bc6\u94a5\u5c01\u88c5\u5931\u8d25 \u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c");
    }

    /**
     * Client step returning dc times r mod n, built on bigIntegerModMul.
     */
    @Override
    public byte[] semV2ClientG1(byte[] dc, byte[] r) {
        return this.bigIntegerModMul(dc,r,x9N.toByteArray());
    }
    /**
     * Client step returning a random scalar in 1 to n-1, using generateRangeRandom with the
     * default bound n.
     */
    @Override
    public byte[] semV2ClientG2() {
        return this.generateRangeRandom(null);
    }
    /**
     * Takes the inverse of dcc mod n and multiplies it by t; the product is not reduced again, so
     * the returned value can exceed n. modInverse throws when dcc is a multiple of n.
     */
    @Override
    public byte[] semV2ClientG3(byte[] dcc, byte[] t) {
        BigInteger tBigInteger = ByteArrayUtil.byteArray2BigInteger(t);
        BigInteger dccBigInteger = ByteArrayUtil.byteArray2BigInteger(dcc);
        return dccBigInteger.modInverse(x9N).multiply(tBigInteger).toByteArray();
    }
    /**
     * Computes r inverse mod n times w times ds; only the inverse is reduced, so the result can
     * exceed n, and r that is a multiple of n throws ArithmeticException.
     */
    @Override
    public byte[] semV2ServerG4(byte[] w, byte[] r, byte[] ds) {
        BigInteger dsBigInteger = ByteArrayUtil.byteArray2BigInteger(ds);
        BigInteger wBigInteger = ByteArrayUtil.byteArray2BigInteger(w);
        BigInteger rBigInteger = ByteArrayUtil.byteArray2BigInteger(r);
        return rBigInteger.modInverse(x9N).multiply(wBigInteger).multiply(dsBigInteger).toByteArray();
    }
    /**
     * Computes dcc inverse mod n times dc with no final reduction; dcc must be invertible mod n.
     */
    @Override
    public byte[] semV2Client2CalcDCS(byte[] dc, byte[] dcc) {
        BigInteger dcBigInteger = ByteArrayUtil.byteArray2BigInteger(dc);
        BigInteger dccBigInteger = ByteArrayUtil.byteArray2BigInteger(dcc);
        return dccBigInteger.modInverse(x9N).multiply(dcBigInteger).toByteArray();
    }
    /**
     * Server step returning ds times dcs mod n, built on bigIntegerModMul.
     */
    @Override
    public byte[] semV2Server2CalcDSS(byte[] ds, byte[] dcs) {
        return this.bigIntegerModMul(ds,dcs,x9N.toByteArray());
    }


    /**
     * Format-preserving encryption is not offered; each string and integer-array FPE method always
     * throws with code 004.
     */
    @Override
    public String fpeEncrypt(AlgPolicy algPolicy, BjcaKey key, String plainText, FPEType type, byte[] tweak) throws PkiException {
        throw new PkiException("004", "\u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c");
    }

    /**
     * String form of FPE decryption; always throws with code 004.
     */
    @Override
    public String fpeDecrypt(AlgPolicy algPolicy, BjcaKey key, String cipherText, FPEType type, byte[] tweak) throws PkiException {
        throw new PkiException("004", "\u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c");
    }

    /**
     * Integer-array FPE encryption with a radix; always throws with code 004.
     */
    @Override
    public int[] fpeEncrypt(AlgPolicy algPolicy, BjcaKey key, int[] plainText, int radix, byte[] tweak) throws PkiException {
        throw new PkiException("004", "\u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c");
    }

    /**
     * Integer-array FPE decryption; always throws with code 004.
     */
    @Override
    public int[] fpeDecrypt(AlgPolicy algPolicy, BjcaKey key, int[] cipherText, int radix, byte[] tweak) throws PkiException {
        throw new PkiException("004", "\u6a21\u5757\u4e0d\u652f\u6301\u6b64\u79cd\u64cd\u4f5c");
    }
}
