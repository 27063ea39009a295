/*
 * Holds the state one verification passes between steps: the voucher path, its parsed OFD model
 * and a Signature.xml digest, with Lombok-generated accessors.
 */
package com.galleto.voucher.verification.context;

import com.galleto.voucher.ofd.pojo.OFD;

import lombok.Data;

@Data
public class VoucherVerifyContext {
    /**
     * 凭证文件路径
     */
    private String ofdFile;
    /**
     * ofd pojo
     */
    private OFD ofd;
    /**
     * Signature.xml sm3摘要
     */
    private String signatureXmlSM3Digest;
}
