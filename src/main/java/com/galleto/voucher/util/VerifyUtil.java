/*
 * Verifies signatures on electronic invoices and seal-signed layout documents, and logs each step.
 * The two invoice methods hand the work to a signature service from SignatureServiceFactory.
 * encryptedSignatureMessageVerify reads a PKCS#7 SignedData structure and checks the SM3 digest
 * and the SM2 signature inside it. electronicSealSignatureDataVerify builds an
 * ElectronicSealSignatureVerifyContext and runs the seal checks in a fixed order: parsing first,
 * then checks that read the parsed signature and certificate from that shared context. Each seal
 * check reports failure by throwing SealException, not by returning false.
 */
package com.galleto.voucher.util;

import com.galleto.voucher.signature.context.CertListTypeEnum;
import com.galleto.voucher.signature.context.ElectronicSealSignatureVerifyContext;
import com.galleto.voucher.signature.exceptions.SealException;
import com.galleto.voucher.signature.seal.SeSeal;
import com.galleto.voucher.signature.seal.SesEsPropertyInfo;
import com.galleto.voucher.signature.seal.SesSignature;
import com.galleto.voucher.signature.seal.TbsSign;
import com.syrotro.abc.mapp.ygca.gwcw.factory.SignatureServiceFactory;
import com.syrotro.abc.mapp.ygca.gwcw.service.ISignatureService;

import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.DLSet;
import org.bouncycastle.asn1.DLTaggedObject;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @file VerifyUtil
 * @brief 验签工具
 */

public class VerifyUtil {

    private static final Logger log = LoggerFactory.getLogger(VerifyUtil.class);

    // 版式文件国标签名
    private static final String SIGNED_DATA_OID = "1.2.156.10197.6.1.4.2.2";

    /**
     * 增值税电子发票验签
     */
    public static boolean vatVerify(byte[] signatrureXml, byte[] signedValueDat) {
        // The result comes entirely from the external service. The signed value bytes become a
        // String through the platform default charset before they are passed on.
        ISignatureService signatureService = SignatureServiceFactory.getInstance();

        String signedBase64 = new String(signedValueDat);
        boolean success = signatureService.verify(signatrureXml, signedBase64);
        log.info("增值税电子发票-分别传入两个文件 验证:" + success);
        return success;
    }

    /**
     * 增值税电子发票验签 单个zip文件
     */
    public static boolean vatZipVerify(byte[] zipData) {
        ISignatureService signatureService = SignatureServiceFactory.getInstance();

        // The service receives the whole zip as one byte array, and its boolean is returned
        // unchanged.
        boolean success = signatureService.verifyZip(zipData);
        log.info("增值税电子发票-单个zip文件 验证:" + success);
        return success;
    }

    /**
     * 加密签名消息验证（PKCS#7 signedData 签名数据）
     */
    public static boolean encryptedSignatureMessageVerify(byte[] signatrureXml, byte[] signedValueDat) {
        try {
            // The SM3 digest is taken over the whole Signature.xml byte array. It is wrapped as an
            // octet string so it can be compared with the digest attribute read in step 7.
            byte[] result = SignUtil.sm3Digest(signatrureXml);
            DEROctetString signatureXmlDigest = new DEROctetString(result);
            log.info("6.对整个Signature.xml文件生成SM3摘要:" + signatureXmlDigest);

            // Input that is not recognised as PKCS#7 SignedData returns false instead of throwing.
            boolean isPkcs7 = SignUtil.isPkcs7SignedData(signedValueDat);
            if (!isPkcs7) {
                return false;
            }

            // The path is fixed: element 1 of the outer sequence is the tagged SignedData content,
            // and the first signer info is used. If the data has another layout, the casts below
            // fail, and the catch block turns that into SealException.
            ASN1Sequence seq = ASN1Sequence.getInstance(signedValueDat);
            ASN1TaggedObject taggedObject = (ASN1TaggedObject) seq.getObjectAt(1);
            SignedData signedData = SignedData.getInstance(taggedObject.getObject());
            SignerInfo signerInfo = SignerInfo.getInstance(signedData.getSignerInfos().getObjectAt(0));
            ASN1Set attributes = signerInfo.getAuthenticatedAttributes();
            // The third authenticated attribute is read as the message digest attribute. Element 1
            // of that attribute is its value set, and the first value in the set is the digest.
            ASN1Sequence attrDigest = (ASN1Sequence) attributes.getObjectAt(2);
            ASN1Set digestSet = (ASN1Set) attrDigest.getObjectAt(1);
            DEROctetString originalDataDigest = (DEROctetString) digestSet.getObjectAt(0);
            log.info("7．读取SignedValue.dat 从签名属性值中获取原文摘要值:" + originalDataDigest);

            // Comparison uses DEROctetString.equals, so the two digests must match byte for byte.
            // A mismatch returns false before any signature check runs.
            boolean digestMatch = signatureXmlDigest.equals(originalDataDigest);
            log.info("8．比对6产生的摘要值与7解析的原文摘要值是否一致:" + digestMatch);
            if (!digestMatch) {
                return false;
            }

            log.info("---->TODO 9.对7签名属性值进行摘要和预处理获取摘要预处理值；");

            log.info("10.根据7返回的结果签名值、公钥证书、9返回的摘要预处理值进行签名验证，若验证成功表示版式文件有效:");
            ASN1Set certificate = signedData.getCertificates();
            // Only the first certificate in the SignedData certificate set supplies the SM2 public
            // key.
            X509Certificate x509 = SignUtil.parseX509Certificate(certificate.getObjectAt(0).toASN1Primitive().getEncoded());
            log.info("x509.version=" + x509.getVersion());
            // The signature is checked over the encoding of the authenticated attributes rather
            // than over the document itself. Those attributes are bound to the document only
            // through the digest compared above.
            boolean signatureValid = SignUtil.verifySM2Signature(signerInfo.getAuthenticatedAttributes().getEncoded(), signerInfo.getEncryptedDigest().getOctets(), x509);
            log.info("10.结果=" + signatureValid);
            return signatureValid;
        } catch (Exception ex) {
            // Every exception, including a cast or parse failure, is logged and rethrown as
            // SealException, so callers get either a boolean or that exception.
            log.error("加密签名消息验证（电子签名,PKCS#7 signedData签名数据类型验证） err={}", ex.getMessage(), ex);
            throw new SealException("加密签名消息验证（电子签名,PKCS#7 signedData签名数据类型验证） err=" + ex.getMessage());
        }
    }

    /**
     * Null inputs are rejected before a context is built. The order of the calls below matters,
     * because each check after the first reads the signature and certificate that parsing stored
     * in the context. Any failure is rethrown as SealException with the inner message appended.
     */
    public static boolean electronicSealSignatureDataVerify(byte[] signatureXml, byte[] signedValueDat) {
        if (signatureXml == null) {
            throw new SealException("electronicSealSignatureDataVerify 原数据为空。");
        }
        if (signedValueDat == null) {
            throw new SealException("electronicSealSignatureDataVerify 签名数据为空。");
        }

        try {
            // The context carries the raw inputs and, once parsing has run, the parsed seal
            // signature and X509 certificate shared by all steps.
            ElectronicSealSignatureVerifyContext essContext = new ElectronicSealSignatureVerifyContext(signatureXml, signedValueDat);

            // a.解析得到签名信息、签章者证书。如果电子签名数据类型解析异常，判定版式文件无效。
            electronicSealSignatureDataVerify(essContext);

            // b.验证电子印章签名值是否正确： 根据步骤a.解析所得的签章信息、签章者证书和签名算法标识，验证电子印章签名值，并验证制章者证书和印章有效期。签名值不正确时仅记录错误日志。
            sealCorrectnessVerify(essContext);

            // b.验证电子签章签名值是否正确，不正确时判定版式文件无效
            signatureValueVerify(essContext);

            // c.验证签章者证书与电子印章的匹配性：。如果证书/证书杂凑值与电子印章不匹配，判定版式文件无效。
            certSealMatchVerify(essContext);

            // e.验证签章者证书的有效性：验证签名时使用的证书的有效性。如果证书过期或未生效，判定版式文件无效。
            signatureCertVerify(essContext);

            // f.验证签章时间的有效性：检查签章时间是否在签章者证书的有效期内。
            signatureTimeVerify(essContext);

            // f.验证原文杂凑：将待验证原文进行杂凑运算，形成待验证原文杂凑值，与从电子签章数据中提取的原文杂凑值进行二进制对比。如果不一致，判定版式文件无效。
            originalDataVerify(essContext);

            // h.验证时间戳的有效性
            timeStampVerify(essContext);
        } catch (Exception ex) {
            log.error("signedValueDatVerifyAir 电子签章验签err={}", ex.getMessage(), ex);
            throw new SealException("signedValueDatVerifyAir 电子签章验签err=" + ex.getMessage());
        }
        // true is returned only when no step threw, so there is never a false result here.
        return true;
    }

    /**
     * Checks that the signer certificate held in the context was valid at the signing time
     * recorded in the signed content, not at the current time.
     */
    private static void signatureTimeVerify(ElectronicSealSignatureVerifyContext essContext) {
        SesSignature sesSignature = essContext.getSesSignature();
        try {
            log.info("X509 notBefore={}, notAfter={} sesSignature.toSign.timeInfo.data={}",
                    essContext.getX509().getNotBefore(), essContext.getX509().getNotAfter(), sesSignature.getToSign().getTimeInfo().getDate());

            ASN1GeneralizedTime timeInfo = sesSignature.getToSign().getTimeInfo();
            String timeString = timeInfo.getTimeString();
            log.info("timeInfo={}", timeInfo.getTimeString());
            // A time string without the "20" prefix is treated as having a two-digit year, so "20"
            // is added before it is parsed again. A string that already starts with "20" is used
            // as it is.
            if (!timeString.startsWith("20")) {
                String fullTimeString = "20" + timeString;
                timeInfo = new ASN1GeneralizedTime(fullTimeString);
            }
            log.info("timeInfo.data={}", timeInfo.getDate());
            // checkValidity throws CertificateExpiredException or CertificateNotYetValidException
            // when the time falls outside the certificate's notBefore to notAfter range. Each of
            // these, and a ParseException, becomes SealException with its own message. Other
            // exceptions pass to the caller's catch block.
            essContext.getX509().checkValidity(timeInfo.getDate());
        } catch (CertificateExpiredException ex) {
            log.error("7.3.f 验证签章时间的有效性。证书过期 err={}", ex.getMessage(), ex);
            throw new SealException("7.3.f 验证签章时间的有效性:证书过期,err=" + ex.getMessage());
        } catch (CertificateNotYetValidException ex) {
            log.error("7.3.f 验证签章时间的有效性。证书未生效　 err={}", ex.getMessage(), ex);
            throw new SealException("7.3.f 验证签章时间的有效性:证书未生效,err=" + ex.getMessage());
        }catch (ParseException ex) {
            log.error("7.3.f 验证签章时间的有效性。解析异常　 err={}", ex.getMessage(), ex);
            throw new SealException("7.3.f 验证签章时间的有效性:解析异常,err=" + ex.getMessage());
        }
    }

    /**
     * Parses the certificate embedded in the seal signature and checks it against the current
     * time. Certificate parsing errors are caught by the general CertificateException branch after
     * the two more specific ones.
     */
    private static void signatureCertVerify(ElectronicSealSignatureVerifyContext essContext) {
        try {
            SesSignature sesSignature = essContext.getSesSignature();
            X509Certificate x509 = SignUtil.parseX509Certificate(sesSignature.getCert().getOctets());
            log.info("x509.version={}", x509.getVersion());
            x509.checkValidity();
            log.info("7.3.e.验证签章者证书的有效性。PASS");
        } catch (CertificateExpiredException ex) {
            log.error("7.3.e.验证签章者证书的有效性。证书过期 err={}", ex.getMessage(), ex);
            throw new SealException("7.3.e.验证签章者证书的有效性:证书过期,err=" + ex.getMessage());
        } catch (CertificateNotYetValidException ex) {
            log.error("7.3.e.验证签章者证书的有效性。证书未生效　 err={}", ex.getMessage(), ex);
            throw new SealException("7.3.e.验证签章者证书的有效性:证书未生效,err=" + ex.getMessage());
        } catch (CertificateException ex) {
            log.error("7.3.e.验证签章者证书的有效性。证书异常　 err={}", ex.getMessage(), ex);
            throw new SealException("7.3.e.验证签章者证书的有效性:证书异常,err=" + ex.getMessage());
        }
    }

    /**
     * Checks the seal itself: its SM2 signature over the seal info bytes, its maker's certificate
     * against the current time, and its validity period.
     */
    private static void sealCorrectnessVerify(ElectronicSealSignatureVerifyContext essContext) {
        try {
            SeSeal eseal = essContext.getSesSignature().getToSign().getEseal();

            byte[] toSignByte = eseal.getSealInfoBytes();
            byte[] signByte = eseal.getSignedValue().getBytes();
            // A false result is only logged and does not stop verification. A thrown exception
            // from the verifier is not caught here and passes to the caller.
            boolean validSignature = SignUtil.verifySM2Signature(toSignByte, signByte, essContext.getX509());
            log.info("6.3.b.验证电子印章签名值是否正确 结果={}", validSignature);
            if (!validSignature) {
                log.error("6.3.b.验证电子印章签名值是否正确 结果= FAILURE");
            }

            // The certificate read from the seal is checked against the current time, unlike the
            // context certificate used for the signature above.
            X509Certificate x509 = SignUtil.parseX509Certificate(eseal.getCert().getOctets());
            x509.checkValidity();
            log.info("6.3.c 验证电子印章制章者证书的有效性 PASS");

            ASN1GeneralizedTime validStart = eseal.getESealInfo().getProperty().getValidStart();
            ASN1GeneralizedTime validEnd = eseal.getESealInfo().getProperty().getValidEnd();

            String validStartString = validStart.getTimeString();
            String validEndString = validEnd.getTimeString();
            log.info("vs={},ve={},vst={},vet={}", validStartString, validEndString, validStart.getTime(), validEnd.getTime());
            // Only the start string decides whether "20" is added, and when it is added it goes on
            // both start and end. This assumes both times use the same year format.
            if (!validStartString.startsWith("20")) {
                String fullValidStartString = "20" + validStartString;
                String fullValidEndString = "20" + validEndString;
                validStart = new ASN1GeneralizedTime(fullValidStartString);
                validEnd = new ASN1GeneralizedTime(fullValidEndString);
            }

            // The period is checked against the current time through valid, which throws
            // RuntimeException; that exception passes to the caller unwrapped by these catch
            // blocks.
            valid(validStart.getDate(), validEnd.getDate());
            log.info("6.3.d 验证电子印章的有效期 PASS");
        } catch (CertificateExpiredException ex) {
            log.error("6.3.验证电子印章。证书过期 err={}", ex.getMessage(), ex);
            throw new SealException("6.3.验证电子印章:证书过期,err=" + ex.getMessage());
        } catch (CertificateNotYetValidException ex) {
            log.error("6.3.验证电子印章。证书未生效　 err={}", ex.getMessage(), ex);
            throw new SealException("6.3.验证电子印章:证书未生效,err=" + ex.getMessage());
        } catch (CertificateException ex) {
            log.error("6.3.验证电子印章。证书异常　 err={}", ex.getMessage(), ex);
            throw new SealException("6.3.验证电子印章:证书异常,err=" + ex.getMessage());
        }catch (ParseException ex) {
            log.error("6.3.验证电子印章。解析异常　 err={}", ex.getMessage(), ex);
            throw new SealException("6.3.验证电子印章:解析异常,err=" + ex.getMessage());
        }
    }

    /**
     * Throws when now is strictly before notBefore or strictly after notAfter. A bound equal to
     * now passes. Null arguments cause a NullPointerException.
     */
    public static void valid(Date notBefore, Date notAfter) {
        log.info("6.3.d 验证电子印章的有效期 notBefore={},notAfter={}", notBefore, notAfter);
        Date now = new Date();
        if (notBefore.after(now)) {
            throw new RuntimeException("6.3.d 验证电子印章的有效期 NotBefore: " + notBefore.toString());
        }
        if (notAfter.before(now)) {
            throw new RuntimeException("6.3.d 验证电子印章的有效期 NotAfter: " + notAfter.toString());
        }
    }

    private static void timeStampVerify(ElectronicSealSignatureVerifyContext essContext) {
        log.info("h.验证时间戳的有效性");
        // With no time stamp the method returns at once. When one is present, it is only logged.
        if (essContext.getSesSignature().getTimeStamp() == null) {
            log.info(" h.1.如果电子签章中包含时间戳.不包含。");
            return;
        } else {
            log.info("h.验证时间戳的有效性timeStamp=" + essContext.getSesSignature().getTimeStamp());
        }
    }

    /**
     * certsMatch starts false, so any failure other than SealException is logged, leaves it false,
     * and ends in the mismatch exception below.
     */
    private static void certSealMatchVerify(ElectronicSealSignatureVerifyContext essContext) {
        boolean certsMatch = false;
        try {
            SesSignature sesSignature = essContext.getSesSignature();
            SesEsPropertyInfo sesEsPropertyInfo = sesSignature.getToSign().getEseal().getESealInfo().getProperty();
            // The enum and the seal's certificate list type are compared by their toString values.
            // For the CERT type the seal holds the certificate itself; for any other type it is
            // taken to hold a hash of the certificate.
            if (CertListTypeEnum.CERT.toString().equals(sesEsPropertyInfo.getCertListType().toString())) {
                DERBitString essCert = new DERBitString(sesSignature.getCert().getEncoded());
                log.info("签章者证书:"+essCert);
                DERBitString sealCert = new DERBitString(sesEsPropertyInfo.getCerts().getObjectAt(0).toASN1Primitive().getEncoded());
                log.info("印章中证书:"+sealCert);
                // Both sides are re-encoded as bit strings and compared by equals, so the
                // encodings must match exactly.
                certsMatch = essCert.equals(sealCert);
                log.debug("c.验证签章者证书与电子印章的匹配性={}", certsMatch);
            } else {
                // SM3 is taken over the signer certificate octets and compared byte for byte with
                // the first entry of the seal's certificate list, read as an octet string.
                byte[] makerCertBytes = SignUtil.sm3Digest(sesSignature.getCert().getOctets());
                byte[] sealCertBytes = ASN1OctetString.getInstance(sesEsPropertyInfo.getCerts().getObjectAt(0).toASN1Primitive()).getOctets();
                certsMatch = Arrays.equals(makerCertBytes, sealCertBytes);
                log.debug("c.验证签章者证书与电子印章的杂凑值匹配性={}", certsMatch);
            }
        } catch (SealException ex) {
            log.error("c.验证签章者证书与电子印章的匹配性 SealException err={}", ex.getMessage(), ex);
            throw ex;
        } catch (Exception ex) {
            log.error("c.验证签章者证书与电子印章的匹配性 err={}", ex.getMessage(), ex);
        }
        if (!certsMatch) {
            throw new SealException("c.验证签章者证书与电子印章的匹配性:false");
        }
    }

    private static void originalDataVerify(ElectronicSealSignatureVerifyContext essContext) {
        try {
            byte[] source = essContext.getSignatrureXml();
            SesSignature sesSignature = essContext.getSesSignature();
            TbsSign tbsSign = sesSignature.getToSign();

            byte[] result = SignUtil.sm3Digest(source);
            // The SM3 digest of the Signature.xml bytes must equal the data hash stored in the
            // signed content exactly. The SealException thrown on mismatch is caught below and
            // wrapped a second time.
            boolean isOriginalDataValid = Arrays.equals(result, tbsSign.getDataHash().getBytes());
            log.info("f.验证原文杂凑={}", isOriginalDataValid);
            if(!isOriginalDataValid){
                throw new SealException("f.验证原文杂凑:false");
            }
        } catch (Exception ex) {
            log.error("originalDataVerify f.验证原文杂凑：将待验证原文进行杂凑运算，形成待验证原文杂凑值，与从电子签章数据中提取的原文杂凑值进行二进制对比。 err={}",
                    ex.getMessage(), ex);
            throw new SealException("signatureValueVerify f.验证原文杂凑：将待验证原文进行杂凑运算，形成待验证原文杂凑值，与从电子签章数据中提取的原文杂凑值进行二进制对比。 err="
                    + ex.getMessage());
        }

    }

    private static void signatureValueVerify(ElectronicSealSignatureVerifyContext essContext) {
        try {
            // The signed content is re-encoded from its ASN.1 form, so the check runs over that
            // encoding, not over the original input bytes.
            byte[] toSignByte = essContext.getSesSignature().getToSignAsn1().getEncoded();
            byte[] signByte = essContext.getSesSignature().getSignature().getBytes();
            // Unlike the seal signature check, a false result here is fatal: the SealException is
            // thrown, then caught and wrapped with the step description.
            boolean validSignature = SignUtil.verifySM2Signature(toSignByte, signByte, essContext.getX509());
            log.info("b.验证电子签章签名值是否正确={}", validSignature);
            if (!validSignature) {
                log.error("b.验证电子签章签名值不正确:FAILURE");
                throw new SealException("b.验证电子签章签名值是否正确:false");
            }
        } catch (Exception ex) {
            log.error("signatureValueVerify b.验证电子签章签名值是否正确：根据步骤a.解析所得的签章信息、签章者证书和签名算法标识，验证电子签章签名值。 err={}",
                    ex.getMessage(), ex);
            throw new SealException(
                    "signatureValueVerify b.验证电子签章签名值是否正确：根据步骤a.解析所得的签章信息、签章者证书和签名算法标识，验证电子签章签名值。err=" + ex.getMessage());
        }
    }

    /**
     * 验证电子签章数据格式的正确性 根据国标电子签章、签章信息数据结构的定义验证格式正确性 TODO
     * 你得参考怎么确认官方文章转换的结构和内容的正确性？
     *
     * @param context 电子签章验签上下文
     */
    private static void electronicSealSignatureDataVerify(ElectronicSealSignatureVerifyContext context) {
        log.info("===>a.验证电子签章数据格式的正确性：根据国标电子签章、签章信息数据结构的定义验证格式正确性。");
        // Parsing must run in this order, signed value first and certificate second. The later
        // checks rely on both values being set in the context, and any parse failure stops all
        // remaining steps.
        context.parseSignedValueDat();
        context.parseX509();
        log.info("===>a.通过");
    }
}
