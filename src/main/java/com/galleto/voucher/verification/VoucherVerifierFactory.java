/*
 * Chooses a verifier from a file name after FileUtil.checkFileType runs: OFD and PDF names get
 * their own verifiers, XML names are rejected, and every other name is treated as a zip archive.
 */
package com.galleto.voucher.verification;

import com.galleto.voucher.common.utils.FileUtil;
import com.galleto.voucher.verification.impl.OfdVerifier;
import com.galleto.voucher.verification.impl.PdfVerifier;
import com.galleto.voucher.verification.impl.ZipVerifier;

/**
 * 验签实现类工厂，调用代码入口
 */
public class VoucherVerifierFactory {

    /**
     * 根据不同格式的文件执行相应的验签逻辑
     * @param fileName 文件名
     */
    public static VoucherVerifier getVerifierByFile(String fileName) {
        FileUtil.checkFileType(fileName);
        //ofd验签
        if (FileUtil.isOfd(fileName)) {
            return new OfdVerifier();
        }
        //pdf验签
        else if (FileUtil.isPdf(fileName)) {
            return new PdfVerifier();
        } else if (FileUtil.isXml(fileName)) {
            // XML invoices cannot be verified, so the call fails instead of returning a verifier.
            throw new RuntimeException("xml数电票不支持验签");
        }
        //其余格式按zip压缩包验签
        else {
            return new ZipVerifier();
        }
    }
}
