/*
 * Wraps a timestamp token: the constructor parses a ContentInfo and builds a TimeStampToken, which
 * the getters read. getTstInfo, getHashFromTst, getHashAlg and getSignTime read the token's
 * TimeStampTokenInfo. getHashFromAttribute, getAttribute and getSignValue convert the token to
 * CMSSignedData and use the first signer, and getSignCert looks up the certificate that matches
 * the signer id. IOExceptions from encoding are wrapped as PkiException 11014003, the same code
 * the constructor uses.
 */
package cn.org.bjca.gaia.assemb.structure;

import cn.org.bjca.gaia.asn1.ASN1ObjectIdentifier;
import cn.org.bjca.gaia.asn1.ASN1Set;
import cn.org.bjca.gaia.asn1.DEROctetString;
import cn.org.bjca.gaia.asn1.cms.Attribute;
import cn.org.bjca.gaia.asn1.cms.AttributeTable;
import cn.org.bjca.gaia.asn1.cms.ContentInfo;
import cn.org.bjca.gaia.asn1.pkcs.PKCSObjectIdentifiers;
import cn.org.bjca.gaia.asn1.x509.Certificate;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.util.ASN1Util;
import cn.org.bjca.gaia.cert.X509CertificateHolder;
import cn.org.bjca.gaia.cms.CMSSignedData;
import cn.org.bjca.gaia.cms.SignerInformation;
import cn.org.bjca.gaia.cms.SignerInformationStore;
import cn.org.bjca.gaia.tsp.TimeStampToken;
import cn.org.bjca.gaia.tsp.TimeStampTokenInfo;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;

public class BjcaTimeStamp {

    private TimeStampToken timeStampToken = null;

    /**
     * 构造函数
     *
     * @param timeStamp
     * @throws PkiException
     */
    public BjcaTimeStamp(byte[] timeStamp) throws PkiException {

        try {
            ContentInfo info = ContentInfo.getInstance(ASN1Util.checkAndGetASN1Object(timeStamp));
            // Any exception from parsing the ContentInfo or building the token is wrapped as
            // 11014003.
            timeStampToken = new TimeStampToken(info);
        } catch (Exception e) {
            throw new PkiException("11014003", "解析时间戳失败", e);
        }

    }

    /**
     * 抽取tstInfo
     *
     * @return
     * @throws PkiException
     */
    public byte[] getTstInfo() throws PkiException {

        TimeStampTokenInfo timeStampInfo = timeStampToken.getTimeStampInfo();

        try {
            // Returns the encoded TSTInfo, which is the signed content of the token.
            return timeStampInfo.getEncoded();
        } catch (IOException e) {
            throw new PkiException("11014003", "解析时间戳失败", e);
        }

    }

    /**
     * 抽取tstInfo中的摘要值
     *
     * @return
     */
    public byte[] getHashFromTst() {

        TimeStampTokenInfo timeStampInfo = timeStampToken.getTimeStampInfo();

        // The messageImprint digest is the hash of the data that was timestamped, not of the
        // TSTInfo itself.
        return timeStampInfo.getMessageImprintDigest();

    }

    /**
     * 抽取签名属性摘要值
     *
     * @return
     */
    public byte[] getHashFromAttribute() {

        CMSSignedData cmsSignedData = timeStampToken.toCMSSignedData();
        SignerInformationStore signerInfos = cmsSignedData.getSignerInfos();
        Collection<SignerInformation> signers = signerInfos.getSigners();

        // Only the first signer is read; an empty store makes next() throw NoSuchElementException
        // unwrapped.
        SignerInformation next = signers.iterator().next();

        AttributeTable signedAttributes = next.getSignedAttributes();

        // The messageDigest attribute holds the digest of the encapsulated TSTInfo, which is what
        // the signature covers, unlike the message imprint from getHashFromTst.
        Attribute attribute = signedAttributes.get(PKCSObjectIdentifiers.pkcs_9_at_messageDigest);

        ASN1Set attrValues = attribute.getAttrValues();
        // Only the first value is read and it must be a DEROctetString or the cast throws.
        DEROctetString digestValue = (DEROctetString) attrValues.getObjectAt(0);

        return digestValue.getOctets();

    }

    /**
     * 抽取摘要算法
     *
     * @return
     * @throws PkiException
     */
    public String getHashAlg() throws PkiException {

        String hashAlg = null;

        TimeStampTokenInfo timeStampInfo = timeStampToken.getTimeStampInfo();
        ASN1ObjectIdentifier messageImprintAlgOID = timeStampInfo.getMessageImprintAlgOID();

        // Maps the imprint hash OID to a name, which pairs with getHashFromTst to recompute the
        // data's hash.
        hashAlg = AlgConstant.convertOidToAlgName(messageImprintAlgOID);

        return hashAlg;

    }

    /**
     * 抽取签名时间
     *
     * @return
     */
    public Date getSignTime() {

        TimeStampTokenInfo timeStampInfo = timeStampToken.getTimeStampInfo();

        return timeStampInfo.getGenTime();

    }

    /**
     * 抽取签名证书
     *
     * @return
     * @throws PkiException
     */
    public byte[] getSignCert() throws PkiException {

        byte[] cert = null;
        timeStampToken.getCertificates();

        // Certificates are looked up by the signer id; if none matches, the method returns null
        // instead of throwing, and with several matches the first is used.
        if (timeStampToken.getCertificates().getMatches(timeStampToken.getSID()).size() != 0) {

            X509CertificateHolder certificateHolder = (X509CertificateHolder) (timeStampToken.getCertificates().getMatches(timeStampToken.getSID())).iterator()
                    .next();
            Certificate certificate = certificateHolder.toASN1Structure();

            try {
                cert = certificate.getEncoded();
            } catch (IOException e) {
                throw new PkiException("11014003", "解析时间戳失败", e);
            }
        }

        return cert;

    }

    /**
     * 抽取签名属性 SignedAttributes
     *
     * @return
     * @throws PkiException
     */
    public byte[] getAttribute() throws PkiException {

        CMSSignedData cmsSignedData = timeStampToken.toCMSSignedData();
        SignerInformationStore signerInfos = cmsSignedData.getSignerInfos();
        Collection<SignerInformation> signers = signerInfos.getSigners();
        SignerInformation next = signers.iterator().next();

        try {
            // Returns the encoded signed attributes of the first signer, which is the input
            // getSignValue's signature was computed over.
            return next.getEncodedSignedAttributes();
        } catch (IOException e) {
            throw new PkiException("11014003", "解析时间戳失败", e);
        }

    }

    /**
     * 抽取签名值
     *
     * @return
     */
    public byte[] getSignValue() {

        CMSSignedData cmsSignedData = timeStampToken.toCMSSignedData();
        SignerInformationStore signerInfos = cmsSignedData.getSignerInfos();
        Collection<SignerInformation> signers = signerInfos.getSigners();
        SignerInformation next = signers.iterator().next();
        // The raw signature bytes of the first signer, in the same signer order as getAttribute.
        return next.getSignature();

    }

}
