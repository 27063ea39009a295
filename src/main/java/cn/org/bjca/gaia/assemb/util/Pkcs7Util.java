/*
 * Verifies PKCS#7 signatures through a GaiaProvider given at construction. Both public methods
 * parse the input twice: as BjcaPkcs7Sign for the certificate, the signature value and the
 * messageDigest attribute, and through getSignerInfo for the signer info. They then hand a digest
 * to verify. The result is the signing certificate on success or null on a mismatch, and any other
 * failure surfaces as PkiException.
 */
package cn.org.bjca.gaia.assemb.util;

import cn.org.bjca.gaia.asn1.cms.ContentInfo;
import cn.org.bjca.gaia.asn1.cms.SignedData;
import cn.org.bjca.gaia.asn1.pkcs.SignerInfo;
import cn.org.bjca.gaia.assemb.base.GaiaProvider;
import cn.org.bjca.gaia.assemb.cert.BjcaCert;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.param.AlgPolicy;
import cn.org.bjca.gaia.assemb.param.SM3Param;
import cn.org.bjca.gaia.assemb.structure.BjcaPkcs7Sign;

/**
 * PKCS#7 签名验证。摘要的算法取自签名者信息；SM3 摘要带签名证书公钥的 Z 值（messageDigest 属性也可是不带 Z 值的 SM3 摘要）。
 * 有签名属性时，摘要须等于 messageDigest 属性，签名值是对属性集合 DER 编码的签名；否则签名值是对摘要的签名。
 */
public class Pkcs7Util {

    private GaiaProvider provider = null;

    public Pkcs7Util(GaiaProvider provider) {
        this.provider = provider;
    }

    /**
     * 验证 PKCS#7 签名(原文)，通过时返回签名证书，不通过返回 null
     */
    public byte[] verifyPkcs7Sign(byte[] pkcs7Sign, byte[] data) throws PkiException {
        BjcaPkcs7Sign p7 = new BjcaPkcs7Sign(pkcs7Sign);
        SignerInfo signerInfo = getSignerInfo(pkcs7Sign);
        // digest includes the Z value for SM3 signers, while plain is the bare hash of the same
        // algorithm. For other algorithms the two are computed the same way.
        byte[] digest = provider.hash(getHashPolicy(signerInfo, p7.getSignCert()), data);
        byte[] plain = provider.hash(new AlgPolicy(AlgConstant.convertOidToAlgName(
                signerInfo.getDigestAlgorithm().getAlgorithm())), data);
        // Whichever of the two equals the messageDigest attribute is passed on. If neither does,
        // digest is passed and verify returns null at the attribute comparison.
        return verify(p7, signerInfo, ByteArrayUtil.isEqual(plain, p7.getAttributeSignHash()) ? plain : digest);
    }

    /**
     * 验证 PKCS#7 签名(原文摘要)，通过时返回签名证书，不通过返回 null
     */
    public byte[] verifyPkcs7SignDigest(byte[] pkcs7Sign, byte[] digest) throws PkiException {
        // The caller's digest is used as given, so for SM3 it must already match the form stored
        // in messageDigest.
        return verify(new BjcaPkcs7Sign(pkcs7Sign), getSignerInfo(pkcs7Sign), digest);
    }

    private byte[] verify(BjcaPkcs7Sign p7, SignerInfo signerInfo, byte[] digest) throws PkiException {
        byte[] signCert = p7.getSignCert();
        // The same policy hashes the attributes and names the signature algorithm, so for SM3 the
        // attribute hash also carries the signer's Z value.
        AlgPolicy hashPolicy = getHashPolicy(signerInfo, signCert);
        byte[] signedHash = digest;
        try {
            if (signerInfo.getAuthenticatedAttributes() != null) {
                // A mismatch returns null before any signature operation runs.
                if (!ByteArrayUtil.isEqual(digest, p7.getAttributeSignHash())) {
                    return null;
                }
                signedHash = provider.hash(hashPolicy, signerInfo.getAuthenticatedAttributes().getEncoded("DER"));
            }
            // The signature algorithm name is derived from the hash algorithm name through
            // AlgConstant.
            AlgPolicy signPolicy = new AlgPolicy(AlgConstant.convertHashAlgToSignAlg(hashPolicy.getPolicyType()));
            boolean ok = provider.verifySignHashedData(signPolicy, signedHash, p7.getSignValue(),
                    new BjcaCert(signCert).getPublicKey());
            return ok ? signCert : null;
        } catch (PkiException e) {
            throw e;
        } catch (Exception e) {
            throw new PkiException("11008007", "\u9a8c\u8bc1pkcs7\u7b7e\u540d\u5931\u8d25", e);
        }
    }

    private AlgPolicy getHashPolicy(SignerInfo signerInfo, byte[] signCert) throws PkiException {
        String hashAlg = AlgConstant.convertOidToAlgName(signerInfo.getDigestAlgorithm().getAlgorithm());
        if (AlgConstant.SM3.equals(hashAlg)) {
            // The Z value needs the signer's public key, taken from the signing certificate inside
            // the PKCS#7.
            return new AlgPolicy(hashAlg, new SM3Param(new BjcaCert(signCert).getPublicKeyData()));
        }
        return new AlgPolicy(hashAlg);
    }

    private SignerInfo getSignerInfo(byte[] pkcs7Sign) throws PkiException {
        try {
            ContentInfo info = ContentInfo.getInstance(ASN1Util.checkAndGetASN1Object(pkcs7Sign));
            // Only the first SignerInfo is read, so a structure with several signers is checked on
            // its first one alone. Any parse error becomes code 11008003.
            return SignerInfo.getInstance(SignedData.getInstance(info.getContent()).getSignerInfos().getObjectAt(0));
        } catch (Exception e) {
            throw new PkiException("11008003", "\u6784\u9020pkcs7\u7b7e\u540d\u5931\u8d25", e);
        }
    }
}
