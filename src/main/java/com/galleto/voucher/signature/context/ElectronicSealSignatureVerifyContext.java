/*
 * Holds the data for verifying an electronic seal signature: the raw SignedValue.dat bytes,
 * optional signature XML, and the objects parsed from them. parseSignedValueDat must run before
 * parseX509, because parseX509 reads the certificate octets from the SesSignature that the first
 * step stores. Each step logs any failure and rethrows it as SealException.
 */
package com.galleto.voucher.signature.context;

import com.galleto.voucher.signature.exceptions.SealException;
import com.galleto.voucher.signature.seal.SesSignature;
import com.galleto.voucher.util.SignUtil;

import java.security.cert.X509Certificate;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;

@Data
@Slf4j
public class ElectronicSealSignatureVerifyContext {

    private byte[] signatrureXml;
    private byte[] signedValueDat;
    private SesSignature sesSignature;
    private X509Certificate x509;

    public ElectronicSealSignatureVerifyContext(byte[] signedValueDat) {
        this.signedValueDat = signedValueDat;
    }

    public ElectronicSealSignatureVerifyContext(byte[] signatrureXml, byte[] signedValueDat) {
        this.signatrureXml = signatrureXml;
        this.signedValueDat = signedValueDat;
    }

    /**
     * The DER sequence is decoded before the try block, so malformed bytes raise the library's own
     * exception here rather than SealException.
     */
    public void parseSignedValueDat() {
        ASN1Sequence seq = ASN1Sequence.getInstance(signedValueDat);
        try {
            this.sesSignature = SesSignature.getInstance(seq);
        } catch (Exception ex) {
            log.error("parseSignedValueDat 从电子签章的数据文件SignedValue.dat中解析出电子签章 数据格式错误err={}", ex.getMessage(), ex);
            throw new SealException("parseSignedValueDat 从电子签章的数据文件SignedValue.dat中解析出电子签章 数据格式错误err=" + ex.getMessage());
        }
    }

    /**
     * If parseSignedValueDat has not run, sesSignature is null. The resulting exception is caught
     * and rethrown as SealException like any certificate parse error.
     */
    public void parseX509() {
        try {
            ASN1OctetString oct = getSesSignature().getCert();
            this.x509 = SignUtil.parseX509Certificate(oct.getOctets());
            System.out.println("x509.version=" + x509.getVersion());
        } catch (Exception ex) {
            log.error("parseX509 解析X.509证书 err={}", ex.getMessage(), ex);
            throw new SealException("parseX509 解析X.509证书  err:" + ex.getMessage());
        }

    }
}
