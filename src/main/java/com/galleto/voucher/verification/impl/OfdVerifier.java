/*
 * Verifies an OFD voucher. init parses the file into an OFD model, and verifyFile checks each
 * referenced file's SM3 digest against the CheckValue recorded in Signature.xml. verifySignature
 * then checks the signed value over the stored Signature.xml bytes. The signed value picks the
 * check: PKCS#7 signed data is verified as a signature message, and anything else as an electronic
 * seal. Every failure throws a RuntimeException, which the base class wraps again.
 */
package com.galleto.voucher.verification.impl;

import com.galleto.voucher.ofd.OfdParser;
import com.galleto.voucher.ofd.pojo.OFD;
import com.galleto.voucher.ofd.pojo.OFDSignature;
import com.galleto.voucher.util.SignUtil;
import com.galleto.voucher.util.VerifyUtil;
import com.galleto.voucher.verification.context.VoucherVerifyContext;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OFD验签
 * 1.初始化，解析ofd,生成ofd pojo.
 * 2.根据凭证(ofd)中的签名信息 验签.
 */
public class OfdVerifier extends AbstractVoucherVerifier {

    private static final Logger log = LoggerFactory.getLogger(OfdVerifier.class);

    @Override
    protected void verifyFile(VoucherVerifyContext context) {
        //4.根据摘要算法分别对保护文件进行摘要计算，并与Signature.xml记录的摘要比对
        verifyReferenceFileInSignatureXml(context);
        //2.进行Siganature.xml摘要产生
        generateSignatureXmlSM3Digest(context);
    }


    private void generateSignatureXmlSM3Digest(VoucherVerifyContext context) {
    }


    private void verifyReferenceFileInSignatureXml(VoucherVerifyContext context) {
        OFD ofd = context.getOfd();

        // Any missing level of the signature chain or its reference list skips the digest check
        // entirely, so such a file passes this step.
        if (ofd.getOfdSignatures() == null
                ||
                ofd.getOfdSignatures().getOfdSignature() == null
                ||
                ofd.getOfdSignatures().getOfdSignature().getSignedInfo() == null
                || ofd.getOfdSignatures().getOfdSignature().getSignedInfo().References == null) {
            return;
        }

        ofd.getOfdSignatures()
                .getOfdSignature()
                .getSignedInfo().References
                .Reference
                .forEach(referenceFileCheck);
    }

    /**
     * Shared, stateless check applied to each Reference: it SM3-hashes $FileData, Base64-encodes
     * the digest and compares it with CheckValue by exact string equality.
     */
    private static Consumer<OFDSignature.Reference> referenceFileCheck = x -> {

        String base64 = SignUtil.sm3DigestBase64(x.
                $FileData);

        boolean checkValueEquals = x.CheckValue.equals(base64);

        log.info("---->4．根据摘要算法分别对保护文件进行摘要计算，并与Signature.xml记录的摘要比对checkValueEquals＝[{},refFile={}],.base64={},CheckValue={}",
                checkValueEquals, x.FileRef, base64, x.CheckValue);

        if (!checkValueEquals) {
            log.warn("Failure: 4．根据摘要算法分别对保护文件进行摘要计算，并与Signature.xml记录的摘要比对.base64={},CheckValue={}",
                    base64, x.CheckValue);

            // Throwing inside forEach stops the iteration, so references after the first mismatch
            // are not checked.
            throw new RuntimeException("文件校验失败:摘要值不一致．根据摘要算法分别对保护文件进行摘要计算，并与Signature.xml记录的摘要比对" +
                    ".file=" + x.FileRef + " base64="
                    + base64 + " CheckValue=" + x.CheckValue);
        }

    };

    /**
     * Builds the context later steps share; signatureXmlSM3Digest is not set here.
     */
    @Override
    protected VoucherVerifyContext init(String ofdFile) throws Exception {
        //1.解析ofd.
        OFD parse = OfdParser
                .parse(ofdFile);

        VoucherVerifyContext voucherVerifyContext = new VoucherVerifyContext();
        voucherVerifyContext.setOfd(parse);
        voucherVerifyContext.setOfdFile(ofdFile);
        return voucherVerifyContext;
    }

    /**
     * 验签
     */
    @Override
    protected void verifySignature(VoucherVerifyContext context) {
        log.info("----->ofd signature verify....start ");

        if (isSeal(context)) {
            verifySeal(context);
        } else {
            verifySign(context);
        }

        log.info("----->ofd signature verify....end");
    }

    private void verifySeal(VoucherVerifyContext context) {

        // Source data is the raw $SignatureXml bytes and the signature is $SignedValueDat;
        // verifySign uses the same pair with a different VerifyUtil routine.
        byte[] sourceData = context.getOfd().getOfdSignatures().getOfdSignature().$SignatureXml;
        byte[] signData = context.getOfd().getOfdSignatures().getOfdSignature().$SignedValueDat;

        boolean success = VerifyUtil.electronicSealSignatureDataVerify(sourceData, signData);

        log.info("verifySeal 签章验证 结果:{}", success);
        // A false result must become an exception, because the base verify reports failure only by
        // throwing.
        if (!success) {
            throw new RuntimeException("签章验证失败");
        }
    }

    private void verifySign(VoucherVerifyContext context) {

        byte[] sourceData = context.getOfd().getOfdSignatures().getOfdSignature().$SignatureXml;
        byte[] signData = context.getOfd().getOfdSignatures().getOfdSignature().$SignedValueDat;

        boolean success = VerifyUtil.encryptedSignatureMessageVerify(sourceData, signData);

        log.info("verifySign 签名验证结果:{}", success);
        if (!success) {
            throw new RuntimeException("签名验证失败");
        }
    }

    private boolean isSeal(VoucherVerifyContext context) {
        boolean isPkcs7 = SignUtil.isPkcs7SignedData(context.getOfd().getOfdSignatures().getOfdSignature().$SignedValueDat);

        // Anything not recognised as PKCS#7 signed data, including unknown formats, is routed to
        // the seal check.
        return !isPkcs7;
    }
}
