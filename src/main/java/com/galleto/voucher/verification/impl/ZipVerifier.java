/*
 * Verifies a VAT electronic invoice zip by reading the whole file into memory and passing the
 * bytes to VerifyUtil.vatZipVerify.
 */
package com.galleto.voucher.verification.impl;

import com.galleto.voucher.util.VerifyUtil;
import com.galleto.voucher.verification.VoucherVerifier;
import com.syrotro.abc.mapp.ygca.gwcw.util.IOUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 增值税电子发票 zip 凭证验签
 */
public class ZipVerifier implements VoucherVerifier {

    private static final Logger log = LoggerFactory.getLogger(ZipVerifier.class);

    @Override
    public boolean verify(String zipFile) {
        //增值税电子发票 zip 凭证验签
        byte[] sourceData = IOUtil.readFile(zipFile);

        boolean result = VerifyUtil.vatZipVerify(sourceData);

        log.info("增值税电子发票 zip 凭证验签:{}", result);

        // Here a false result is returned to the caller rather than turned into an exception.
        return result;
    }
}
