/*
 * ASN.1 certificate list: a sequence whose first element is a set of certificates. getInstance
 * returns an existing instance as is, maps null to null, and parses anything else as a sequence.
 * toASN1Primitive writes the set back inside a DER sequence.
 */
package com.galleto.voucher.signature.seal;

import java.util.Enumeration;

import lombok.Data;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSequence;

/**
 * 电子印章证书列表
 */
@Data
public class CertInfoList extends ASN1Object {
    private ASN1Set cert;

    /**
     * Only the first element is read, cast to ASN1Set; any later elements are ignored.
     */
    private CertInfoList(ASN1Sequence seq) {
        Enumeration objects = seq.getObjects();

        this.cert = (ASN1Set) objects.nextElement();
    }

    public static CertInfoList getInstance(Object obj) {
        //如果obj参数已经是实现类的对象了，就不解析了，直接返回这个对象
        if (obj instanceof CertInfoList) {
            return (CertInfoList) obj;
        }

        return obj != null ? new CertInfoList(ASN1Sequence.getInstance(obj)) : null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        //封装到一个容器中，然后创建为DERSequence 返回
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(cert);
        return new DERSequence(vector);
    }
}
