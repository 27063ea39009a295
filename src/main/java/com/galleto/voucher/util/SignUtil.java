/*
 * Gives static helpers for SM2/SM3 work built on Bouncy Castle: SM3 digests (raw or Base64), a
 * check for a signedData ContentInfo, X.509 parsing and SM3withSM2 verification against a
 * certificate's public key. One provider instance is held and passed directly to the JCA
 * factories, so it works without being registered in Security.
 */
package com.galleto.voucher.util;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 国密摘要、证书与签名工具
 */
public class SignUtil {

    private static final Provider BC = new BouncyCastleProvider();

    // 国密 PKCS#7 signedData
    private static final ASN1ObjectIdentifier GM_SIGNED_DATA = new ASN1ObjectIdentifier("1.2.156.10197.6.1.4.2.2");

    /**
     * SM3 output is 32 bytes; sizing the array from getDigestSize keeps doFinal within bounds.
     */
    public static byte[] sm3Digest(byte[] data) {
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        byte[] result = new byte[digest.getDigestSize()];
        digest.doFinal(result, 0);
        return result;
    }

    /**
     * The 32 digest bytes become a 44-character Base64 string ending in one padding character.
     */
    public static String sm3DigestBase64(byte[] data) {
        return Base64.getEncoder().encodeToString(sm3Digest(data));
    }

    /**
     * 是否 PKCS#7 signedData (ContentInfo 的类型为 signedData)
     */
    public static boolean isPkcs7SignedData(byte[] data) {
        try {
            // Only the first element of the outer SEQUENCE is compared, against GM_SIGNED_DATA or
            // the PKCS#7 signedData OID; input that does not parse as a sequence, including an
            // empty array, lands in the catch and counts as not signedData.
            ASN1Encodable contentType = ASN1Sequence.getInstance(data).getObjectAt(0);
            return GM_SIGNED_DATA.equals(contentType) || PKCSObjectIdentifiers.signedData.equals(contentType);
        } catch (Exception e) {
            return false;
        }
    }

    public static X509Certificate parseX509Certificate(byte[] cert) throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance("X.509", BC)
                .generateCertificate(new ByteArrayInputStream(cert));
    }

    /**
     * SM3withSM2 验签，signature 为 DER 编码的 (r, s)
     */
    public static boolean verifySM2Signature(byte[] data, byte[] signature, X509Certificate x509) {
        try {
            // No SM2 parameter spec is set, so the provider's default signer ID is used. A
            // GeneralSecurityException from setup or verify is rethrown unchecked, while a plain
            // mismatch returns false.
            Signature verifier = Signature.getInstance("SM3withSM2", BC);
            verifier.initVerify(x509.getPublicKey());
            verifier.update(data);
            return verifier.verify(signature);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("SM2验签出错:" + e.getMessage(), e);
        }
    }
}
