/*
 * Holds the to-be-signed content of an electronic seal signature: version, seal data, signing
 * time, data hash, property string and optional extension sequence. The private constructor reads
 * them in that order from a sequence, and toASN1Primitive writes them back in the same order as a
 * DER sequence, adding extDatas only when it is present.
 */
package com.galleto.voucher.signature.seal;

import java.util.Enumeration;

import lombok.Data;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;

/**
 * 被签名数据,电子印章的签名数据
 */
@Data
public class TbsSign extends ASN1Object {

    //版本号
    private ASN1Integer version;

    //电子签章数据
    private SeSeal eseal;

    //签章时间
    private ASN1GeneralizedTime timeInfo;

    //原文的哈希值
    private DERBitString dataHash;

    //签章属性信息
    private DERIA5String propertyInfo;

    //具有特定公共信息的扩展数据
    private ASN1Sequence extDatas;

    private TbsSign(ASN1Sequence seq){

        // Elements are consumed one after another with casts, so fewer than five elements fails in
        // nextElement, and an element of an unexpected type raises ClassCastException.
        Enumeration e = seq.getObjects();

        this.version = (ASN1Integer)e.nextElement();

        //电子签章数据
        this.eseal = SeSeal.getInstance(e.nextElement());

        ASN1Encodable encodable2 = (ASN1Encodable) e.nextElement();
        this.timeInfo = (ASN1GeneralizedTime)encodable2;

        this.dataHash = (DERBitString)e.nextElement();

        this.propertyInfo = (DERIA5String)e.nextElement();

        // A sixth element is taken as the extensions; any elements after it are ignored.
        if (e.hasMoreElements()){
            this.extDatas = (ASN1Sequence)e.nextElement();
        }

    }

    /**
     * Null input yields null, and an existing TbsSign is returned as is.
     */
    public static TbsSign getInstance(ASN1Encodable encodable){
        if (encodable instanceof TbsSign){
            return (TbsSign)encodable;
        }else if (encodable != null){
            return new TbsSign(ASN1Sequence.getInstance(encodable));
        }else {
            return null;
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(this.version);
        v.add(this.eseal);
        v.add(this.timeInfo);
        v.add(this.dataHash);
        v.add(this.propertyInfo);
        if (this.extDatas != null) {
            v.add(this.extDatas);
        }
        return new DERSequence(v);
    }

}
