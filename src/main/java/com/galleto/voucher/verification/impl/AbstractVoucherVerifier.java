/*
 * Fixed verification sequence: verify calls init, then verifyFile, then verifySignature, in that
 * order. The single context that init builds is passed to both later steps. Steps report failure
 * only by throwing, and every exception is rethrown as a RuntimeException carrying just the
 * message.
 */
package com.galleto.voucher.verification.impl;

import com.galleto.voucher.verification.VoucherVerifier;
import com.galleto.voucher.verification.context.VoucherVerifyContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractVoucherVerifier implements VoucherVerifier {

    private static final Logger log = LoggerFactory.getLogger(AbstractVoucherVerifier.class);

    @Override
    public boolean verify(String file) {
        try {
            //初始化context
            VoucherVerifyContext context = init(file);
            //验证文件
            verifyFile(context);
            // 验证签章
            verifySignature(context);
            return true;
        } catch (Exception ex) {
            throw new RuntimeException("验签失败:err=" + ex.getMessage());
        }
    }


    protected abstract VoucherVerifyContext init(String file) throws Exception;

    /**
     * No-op by default, so subclasses that need no file checks go straight to the signature step.
     */
    protected void verifyFile(VoucherVerifyContext context) {
    }

    protected abstract void verifySignature(VoucherVerifyContext context);
}
