package com.galleto.voucher.verification;

/**
 * 电子凭证验签接口
 *
 */
public interface VoucherVerifier {

    /**
     * 对签名文件进行验签
     *
     * @param path    签名文件路径
     */
    boolean verify(String path);

}
