/*
 * Parses a CMS ContentInfo that wraps EnvelopedData once, in the constructor, and keeps the
 * EnvelopedData in a field that every getter reads. The recipient getters walk only the first
 * RecipientInfo by position: element 1 is the issuer-and-serial sequence, element 2 the
 * key-encryption AlgorithmIdentifier and element 3 the encrypted key octets. The content getters
 * read EncryptedContentInfo for the ciphertext, its algorithm and its IV parameter. Algorithm OIDs
 * are turned into names by AlgConstant.convertOidToAlgName. Failures reach callers as
 * PkiException, code 11013003 from the constructor and 11013004 from the getters.
 */
package cn.org.bjca.gaia.assemb.structure;

import cn.org.bjca.gaia.asn1.ASN1Encodable;
import cn.org.bjca.gaia.asn1.ASN1Integer;
import cn.org.bjca.gaia.asn1.ASN1ObjectIdentifier;
import cn.org.bjca.gaia.asn1.ASN1OctetString;
import cn.org.bjca.gaia.asn1.ASN1Set;
import cn.org.bjca.gaia.asn1.DEROctetString;
import cn.org.bjca.gaia.asn1.DERSequence;
import cn.org.bjca.gaia.asn1.cms.ContentInfo;
import cn.org.bjca.gaia.asn1.cms.EncryptedContentInfo;
import cn.org.bjca.gaia.asn1.cms.EnvelopedData;
import cn.org.bjca.gaia.asn1.x509.AlgorithmIdentifier;
import cn.org.bjca.gaia.assemb.constant.AlgConstant;
import cn.org.bjca.gaia.assemb.exception.PkiException;
import cn.org.bjca.gaia.assemb.util.ASN1Util;
import cn.org.bjca.gaia.util.encoders.Base64;

import java.math.BigInteger;

public class BjcaEnvelop {

    /**
     * Assigned only by the constructor and only read afterwards, so all getters see the same
     * parsed structure.
     */
    private EnvelopedData envData = null;

    /**
     * 构造函数
     *
     * @param envelop
     * @throws PkiException
     */
    public BjcaEnvelop(byte[] envelop) throws PkiException {

        try {
            // The input must be a ContentInfo whose content parses as EnvelopedData; any exception
            // from either step is wrapped as 11013003 with the cause kept.
            ContentInfo info = ContentInfo.getInstance(ASN1Util.checkAndGetASN1Object(envelop));
            envData = EnvelopedData.getInstance(info.getContent());
        } catch (Exception e) {
            throw new PkiException("11013003", "构造数字信封对象失败", e);
        }

    }

    /**
     * 抽取密钥密文
     *
     * @return
     * @throws PkiException
     */
    public byte[] getEncryptedSymmKey() throws PkiException {

        try {

            // Only index 0 is read, so an envelope with several recipients yields data for the
            // first one only; an empty set makes getObjectAt throw, which the catch turns into
            // 11013004.
            ASN1Set recipientInfos = envData.getRecipientInfos();
            ASN1Encodable recipientInfo = recipientInfos.getObjectAt(0);
            // The recipient must be a definite-length DER sequence laid out as version, rid,
            // keyEncryptionAlgorithm, encryptedKey; any other form of RecipientInfo fails here.
            if (!(recipientInfo instanceof DERSequence))
                throw new PkiException("11013004", "解析数字信封失败");
            DERSequence recipientSeq = (DERSequence) recipientInfo;

            // Position 3 is encryptedKey, the wrapped symmetric key that the recipient's private
            // key can recover.
            ASN1Encodable encryptedKeyObj = recipientSeq.getObjectAt(3);
            if (!(encryptedKeyObj instanceof DEROctetString))
                throw new PkiException("11013004", "解析数字信封失败");
            DEROctetString encryptedKey = (DEROctetString) encryptedKeyObj;

            return encryptedKey.getOctets();
        } catch (Exception e) {
            // Every failure, including the explicit shape checks above, reaches the caller with
            // code 11013004.
            throw new PkiException("11013004", "解析数字信封失败", e);
        }
    }

    /**
     * 抽取密钥密文算法
     *
     * @return
     * @throws PkiException
     */
    public String getEncryptedKeyAlg() throws PkiException {

        try {

            ASN1Set recipientInfos = envData.getRecipientInfos();
            ASN1Encodable recipientInfo = recipientInfos.getObjectAt(0);
            if (!(recipientInfo instanceof DERSequence))
                throw new PkiException("11013004", "解析数字信封失败");
            DERSequence recipientSeq = (DERSequence) recipientInfo;

            // Position 2 is the keyEncryptionAlgorithm AlgorithmIdentifier; its first element is
            // the OID.
            ASN1Encodable keyAlgObj = recipientSeq.getObjectAt(2);
            if (!(keyAlgObj instanceof DERSequence))
                throw new PkiException("11013004", "解析数字信封失败");
            DERSequence encryptedKeyAlg = (DERSequence) keyAlgObj;

            // A non-OID first element makes this cast throw, which is reported as 11013004 like
            // the other shape errors.
            ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) encryptedKeyAlg.getObjectAt(0);
            return AlgConstant.convertOidToAlgName(oid);

        } catch (Exception e) {
            throw new PkiException("11013004", "解析数字信封失败", e);
        }

    }

    /**
     * 抽取加密证书序列号
     *
     * @return
     * @throws PkiException
     */
    public BigInteger getEncryptCertSn() throws PkiException {

        try {

            ASN1Set recipientInfos = envData.getRecipientInfos();
            ASN1Encodable recipientInfo = recipientInfos.getObjectAt(0);
            if (!(recipientInfo instanceof DERSequence))
                throw new PkiException("11013004", "解析数字信封失败");
            DERSequence recipientSeq = (DERSequence) recipientInfo;

            // Position 1 is the rid, which must be an IssuerAndSerialNumber sequence; a recipient
            // identified some other way fails this check.
            ASN1Encodable isAndSnObj = recipientSeq.getObjectAt(1);
            if (!(isAndSnObj instanceof DERSequence))
                throw new PkiException("11013004", "解析数字信封失败");
            DERSequence isAndSn = (DERSequence) isAndSnObj;

            // Element 0 is the issuer name and element 1 the certificate serial number, so this
            // picks the serial.
            ASN1Encodable snObj = isAndSn.getObjectAt(1);

            return ((ASN1Integer) snObj).getValue();

        } catch (Exception e) {
            throw new PkiException("11013004", "解析数字信封失败", e);
        }

    }

    /**
     * 抽取内容密文
     *
     * @return
     * @throws PkiException
     */
    public byte[] getEncryptedContent() throws PkiException {

        try {
            // The content getters use only EncryptedContentInfo and do not depend on which
            // recipient the key was wrapped for.
            EncryptedContentInfo encryptedContentInfo = envData.getEncryptedContentInfo();
            ASN1OctetString encryptedContent = encryptedContentInfo.getEncryptedContent();
            return encryptedContent.getOctets();
        } catch (Exception e) {
            throw new PkiException("11013004", "解析数字信封失败", e);
        }

    }

    /**
     * 抽取内容加密算法
     *
     * @return
     * @throws PkiException
     */
    public String getEncryptedContentAlg() throws PkiException {

        try {
            EncryptedContentInfo encryptedContentInfo = envData.getEncryptedContentInfo();
            AlgorithmIdentifier contentEncryptionAlgorithm = encryptedContentInfo.getContentEncryptionAlgorithm();
            return AlgConstant.convertOidToAlgName(contentEncryptionAlgorithm.getAlgorithm());
        } catch (Exception e) {
            throw new PkiException("11013004", "解析数字信封失败", e);
        }

    }

    /**
     * 抽取内容加密算法iv
     *
     * @return
     * @throws PkiException
     */
    public byte[] getEncryptedContentIv() throws PkiException {

        try {
            EncryptedContentInfo encryptedContentInfo = envData.getEncryptedContentInfo();
            AlgorithmIdentifier contentEncryptionAlgorithm = encryptedContentInfo.getContentEncryptionAlgorithm();
            ASN1Encodable parameters = contentEncryptionAlgorithm.getParameters();
            // A missing parameter or a non-octet-string parameter (for example an ASN.1 NULL)
            // gives null instead of an error, so callers must handle a null IV.
            if (parameters == null || !(parameters instanceof ASN1OctetString))
                return null;

            ASN1OctetString parameters1 = (ASN1OctetString) parameters;
            return parameters1.getOctets();

        } catch (Exception e) {
            throw new PkiException("11013004", "解析数字信封失败", e);
        }

    }

    /**
     * Parses a fixed Base64 sample, prints the recipient serial in decimal and then in hex
     * (toString(16) turns 255 into "ff"), and calls getEncryptedSymmKey to check that the key can
     * be extracted.
     */
    public static void main(String[] args) throws PkiException {

        String en = "MIIBPwYKKoEcz1UGAQQCA6CCAS8wggErAgEAMYHnMIHkAgEAMFIwRDELMAkGA1UEBhMCQ04xDTALBgNVBAoMBEJKQ0ExDTALBgNVBAsMBEJKQ0ExFzAVBgNVBAMMDkJlaWppbmcgU00yIENBAgoaEAAAAAAAyOHaMA0GCSqBHM9VAYItAwUABHwwegIhAL8CwY2P1V5WJXUW/ymKFOpv40SB1s5ML6bHaSmY12htAiEA3cYRrJaMFFe2jbAdZrPn5HiUNXjYnlgP1VFxHTJaogkEIJNJyWS5IvusMCbp/p/cArjOfCGb/UuKOwuREZdIxFdMBBDq/KHZsvAVyMKSvK74FZogMDwGCiqBHM9VBgEEAgEwHAYIKoEcz1UBaAIEEAnKUSDOwyaTB/PfvOgwVcmAEMUL+O+LcPxwhb9+7saGR30=";
        BjcaEnvelop bjcaEnvelop = new BjcaEnvelop(Base64.decode(en));
        System.out.println(bjcaEnvelop.getEncryptCertSn());
        System.out.println(bjcaEnvelop.getEncryptCertSn().toString(16));
        bjcaEnvelop.getEncryptedSymmKey();

    }

}
