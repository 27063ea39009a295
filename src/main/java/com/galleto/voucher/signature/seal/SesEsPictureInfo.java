package com.galleto.voucher.signature.seal;

import org.bouncycastle.asn1.ASN1Object;

/**
 * 电子印章图像数据（SesSealInfo 不解析图像，只用到此类型）
 */
public abstract class SesEsPictureInfo extends ASN1Object {
}
