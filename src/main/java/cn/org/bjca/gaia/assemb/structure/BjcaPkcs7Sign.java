/*
 * Parses a CMS ContentInfo holding SignedData in the constructor and keeps the SignedData for the
 * getters to read. The getters read only the first SignerInfo and the first certificate in the
 * set. getOriData and getSignValue have no try block, so parse errors leave them as unchecked
 * exceptions, while the certificate and attribute getters wrap failures in PkiException with their
 * own codes 11008004 to 11008006. The attribute getters scan the signer's authenticated attributes
 * for a matching OID.
 */
package cn.org.bjca.gaia.assemb.structure;

import cn.org.bjca.gaia.asn1.ASN1Encodable;
import cn.org.bjca.gaia.asn1.ASN1Sequence;
import cn.org.bjca.gaia.asn1.ASN1Set;
import cn.org.bjca.gaia.asn1.ASN1UTCTime;
import cn.org.bjca.gaia.asn1.DEROctetString;
import cn.org.bjca.gaia.asn1.cms.CMSAttributes;
import cn.org.bjca.gaia.asn1.cms.ContentInfo;
import cn.org.bjca.gaia.asn1.cms.SignedData;
import cn.org.bjca.gaia.asn1.pkcs.Attribute;
import cn.org.bjca.gaia.asn1.pkcs.SignerInfo;
import cn.org.bjca.gaia.asn1.x509.Certificate;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.util.ASN1Util;

import java.util.Date;
import java.util.Enumeration;

public class BjcaPkcs7Sign {

    private SignedData signedData = null;

    /**
     * 构造函数
     *
     * @param pkcs7Sign
     * @throws PkiException
     */
    public BjcaPkcs7Sign(byte[] pkcs7Sign) throws PkiException {

        try {
            ContentInfo info = ContentInfo.getInstance(ASN1Util.checkAndGetASN1Object(pkcs7Sign));
            // Any exception from ContentInfo or SignedData parsing is wrapped as 11008003.
            signedData = SignedData.getInstance(info.getContent());
        } catch (Exception e) {
            throw new PkiException("11008003", "构造pkcs7签名失败", e);
        }

    }

    /**
     * 抽取原文
     *
     * @return
     */
    public byte[] getOriData() {

        byte[] ori = null;
        // A detached signature has no encapsulated content, so this returns null; present content
        // must be a DEROctetString or the cast throws.
        ASN1Encodable content = signedData.getEncapContentInfo().getContent();
        if (content != null) {
            DEROctetString contentOct = (DEROctetString) content;
            ori = contentOct.getOctets();
        }
        return ori;

    }

    /**
     * 抽取签名值
     *
     * @return
     */
    public byte[] getSignValue() {

        // Only the first SignerInfo is used; an empty set or a non-sequence element throws
        // directly to the caller because nothing here is wrapped.
        Enumeration signerInfoEnum = signedData.getSignerInfos().getObjects();
        ASN1Sequence signerInfoSeq = (ASN1Sequence) signerInfoEnum.nextElement();
        SignerInfo signerInfo = SignerInfo.getInstance(signerInfoSeq);

        // The encryptedDigest field holds the raw signature bytes.
        return signerInfo.getEncryptedDigest().getOctets();

    }

    /**
     * 抽取签名证书
     *
     * @return
     * @throws PkiException
     */
    public byte[] getSignCert() throws PkiException {

        byte[] signCertBytes = null;
        try {

            // The first entry of the certificate set is returned without matching it against the
            // SignerInfo, so the order of the set decides which certificate comes back.
            Enumeration certEnum = signedData.getCertificates().getObjects();
            ASN1Sequence certSeq = (ASN1Sequence) certEnum.nextElement();
            Certificate signCert = Certificate.getInstance(certSeq);
            signCertBytes = signCert.getEncoded();

            return signCertBytes;

        } catch (Exception e) {
            throw new PkiException("11008004", "解析pkcs7签名证书失败", e);
        }

    }

    /**
     * 抽取签名属性摘要值
     *
     * @return
     * @throws PkiException
     */
    public byte[] getAttributeSignHash() throws PkiException {

        byte[] hash = null;

        try {

            Enumeration signerInfoEnum = signedData.getSignerInfos().getObjects();
            ASN1Sequence signerInfoSeq = (ASN1Sequence) signerInfoEnum.nextElement();
            SignerInfo signerInfo = SignerInfo.getInstance(signerInfoSeq);

            ASN1Set attriSet = signerInfo.getAuthenticatedAttributes();

            // A SignerInfo without authenticated attributes gives null rather than an error.
            if (attriSet != null) {

                Enumeration atrrEnum = attriSet.getObjects();
                // The loop does not stop at a match, so if messageDigest appeared twice the later
                // value would win; only the first value of the attribute's value set is read.
                while (atrrEnum.hasMoreElements()) {

                    ASN1Sequence atrrSeq = (ASN1Sequence) atrrEnum.nextElement();
                    Attribute atrrObject = Attribute.getInstance(atrrSeq);

                    if (CMSAttributes.messageDigest.getId().equals(atrrObject.getAttrType().getId())) {

                        ASN1Set attriValueSet = atrrObject.getAttrValues();
                        Enumeration atrrValueEnum = attriValueSet.getObjects();
                        DEROctetString atrrValue = (DEROctetString) atrrValueEnum.nextElement();
                        hash = atrrValue.getOctets();
                    }
                }
            }

            return hash;

        } catch (Exception e) {
            throw new PkiException("11008005", "解析pkcs7属性签名摘要值失败", e);
        }

    }

    /**
     * 抽取签名属性签名时间
     *
     * @return
     * @throws PkiException
     */
    public Date getAttributeSignTime() throws PkiException {

        Date time = null;

        try {

            Enumeration signerInfoEnum = signedData.getSignerInfos().getObjects();
            ASN1Sequence signerInfoSeq = (ASN1Sequence) signerInfoEnum.nextElement();
            SignerInfo signerInfo = SignerInfo.getInstance(signerInfoSeq);

            ASN1Set attriSet = signerInfo.getAuthenticatedAttributes();

            if (attriSet != null) {

                Enumeration atrrEnum = attriSet.getObjects();
                while (atrrEnum.hasMoreElements()) {

                    ASN1Sequence atrrSeq = (ASN1Sequence) atrrEnum.nextElement();
                    Attribute atrrOb = Attribute.getInstance(atrrSeq);

                    // The signingTime value is cast to UTCTime, so a GeneralizedTime value throws
                    // and is reported as 11008006.
                    if (atrrOb.getAttrType().getId().equals(CMSAttributes.signingTime.getId())) {

                        ASN1Set attriValueSet = atrrOb.getAttrValues();
                        Enumeration atrrValueEnum = attriValueSet.getObjects();
                        ASN1UTCTime atrrValue = (ASN1UTCTime) atrrValueEnum.nextElement();
                        time = atrrValue.getDate();
                    }
                }
            }

            return time;

        } catch (Exception e) {
            throw new PkiException("11008006", "解析pkcs7属性签名时间失败", e);
        }

    }

}
