package com.galleto.voucher.signature.seal;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * 电子印章图像数据
 */
public class SesEsPictureInfo extends ASN1Object {
    /**
     * 图像类型
     */
    private DERIA5String type;
    /**
     * 图像数据
     */
    private DEROctetString data;
    /**
     * 显示宽度
     */
    private ASN1Integer width;
    /**
     * 显示高度
     */
    private ASN1Integer height;

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(type);
        v.add(data);
        v.add(width);
        v.add(height);
        return new DERSequence(v);
    }
}
