/*
 * Holds the header of an electronic seal as an ASN.1 SEQUENCE of an IA5String identifier, an
 * INTEGER version and an IA5String vendor field. It is read by position from a parsed sequence and
 * written back in the same order by toASN1Primitive. getInstance is the only way to build one,
 * since the constructor is private; it returns null for null.
 */
package com.galleto.voucher.signature.seal;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;

/**
 * 电子印章头信息
 */
public class SesHeader extends ASN1Object {
    /**
     * 头标识 "ES"
     */
    private DERIA5String id;
    /**
     * 版本号
     */
    private ASN1Integer version;
    /**
     * 厂商标识
     */
    private DERIA5String vid;

    /**
     * Items are cast by index, so a sequence whose first three items have other types fails with a
     * ClassCastException.
     */
    private SesHeader(ASN1Sequence seq) {
        id = (DERIA5String) seq.getObjectAt(0);
        version = (ASN1Integer) seq.getObjectAt(1);
        vid = (DERIA5String) seq.getObjectAt(2);
    }

    public static SesHeader getInstance(Object obj) {
        if (obj instanceof SesHeader) {
            return (SesHeader) obj;
        } else {
            return ((obj != null) ? new SesHeader(ASN1Sequence.getInstance(obj)) : null);
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(id);
        v.add(version);
        v.add(vid);
        return new DERSequence(v);
    }
}
