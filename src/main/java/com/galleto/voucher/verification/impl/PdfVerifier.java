/*
 * Verifies an SM2-signed PDF. It decodes the first signature dictionary's Contents as Base64 ASN.1
 * and takes the signer certificate and signature value from it. For every signature's byte range,
 * it SM3-hashes the covered bytes, appends the SM3 digest of another ASN.1 element, and checks the
 * SM2 signature over that concatenation. A false result or any exception ends in a
 * RuntimeException.
 */
package com.galleto.voucher.verification.impl;

import com.galleto.voucher.util.SignUtil;
import com.galleto.voucher.verification.VoucherVerifier;
import com.google.common.primitives.Bytes;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.COSFilterInputStream;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.DLTaggedObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfVerifier implements VoucherVerifier {
    private static final Logger log = LoggerFactory.getLogger(PdfVerifier.class);


    @Override
    public boolean verify(String pdfFile) {
        boolean pdfVerifyResult = false;

        try (PDDocument document = PDDocument.load(new File(pdfFile))) {
            //获取contents

            List<PDSignature> signatures = document.getSignatureDictionaries();

            // get(0) throws when the document has no signature dictionary; that surfaces through
            // the catch below as a RuntimeException.
            String contents = signatures.get(0).getCOSObject().getNameAsString("Contents");

            log.info("pdf verify contents={}", contents);

            //base64解码
            byte[] signedValueBytes = Base64.getDecoder().decode(contents);

            // Expected shape: element 0 is an OID and element 1 a tagged object wrapping the
            // signed-data sequence; any other shape fails on the casts.
            ASN1Sequence seq = ASN1Sequence.getInstance(signedValueBytes);

            ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) seq.getObjectAt(0);

            log.info("pdf verify oid={}", oid);

            ASN1TaggedObject signDataTag = (ASN1TaggedObject) seq.getObjectAt(1);

            ASN1Sequence signDataSequence = (ASN1Sequence) signDataTag.getObject().toASN1Primitive();

            // Element 1 of the signed-data sequence is read as a tagged certificate, whose content
            // is re-encoded and parsed as X.509.
            ASN1TaggedObject certTag = (ASN1TaggedObject) signDataSequence.getObjectAt(1);

            ASN1Sequence certSequence = (ASN1Sequence) certTag.getObject().toASN1Primitive();

            X509Certificate x509 = SignUtil.parseX509Certificate(certSequence.getEncoded());

            log.info("x509.version={}", x509);

            //signer info 计算摘要.
            byte[] sm2DigestBytes = signDataSequence.getObjectAt(5).toASN1Primitive().getEncoded();

            byte[] serverInfoBytes = signDataSequence.getObjectAt(4).toASN1Primitive().getEncoded();

            byte[] serverInfoSm3Digest = SignUtil.sm3Digest(serverInfoBytes);


            Path signedPath = Paths.get(pdfFile);
            byte[] pdfFileBytes = Files.readAllBytes(signedPath);
            // Every signature's byte range is hashed, but each is checked against the certificate
            // and signature value taken from the first signature only.
            for (PDSignature pdSignature : signatures) {

                log.info("Byte range : {}", Arrays.toString(pdSignature.getByteRange()));

                try (COSFilterInputStream fis = new COSFilterInputStream(pdfFileBytes, pdSignature.getByteRange())) {
                    byte[] bytes = fis.toByteArray();

                    //sm3 计算摘要 原文摘要信息 缺serverInfo摘要合并
                    byte[] originalBytes = SignUtil.sm3Digest(bytes);

                    // Example: two 32-byte SM3 digests give a 64-byte message, content digest
                    // first, which is what the SM2 check verifies.
                    byte[] combinedBytes = Bytes.concat(originalBytes, serverInfoSm3Digest);
                    //验证
                    pdfVerifyResult = SignUtil.verifySM2Signature(
                            combinedBytes, sm2DigestBytes, x509
                    );
                    // Breaking keeps the false result; without it a later success would overwrite
                    // an earlier failure.
                    if (!pdfVerifyResult) {
                        break;
                    }

                }

            }


        } catch (Exception ex) {
            log.error("pdf verify err={}", ex.getMessage(), ex);
            throw new RuntimeException("非税验签出错:" + ex.getMessage());
        }

        log.info("pdf verify result={}", pdfVerifyResult);


        // Because false throws here, the value returned below is always true.
        if (!pdfVerifyResult) {
            throw new RuntimeException("非税验签失败:pdfVerifyResult=" + pdfVerifyResult);
        }

        return pdfVerifyResult;
    }
}
