/*
 * Parses and re-encodes a signature structure: a DER sequence of to-be-signed data, signer
 * certificate bytes, algorithm identifier, signature bits and an optional explicitly tagged
 * timestamp. getInstance builds one from an encodable through the constructor, and toASN1Primitive
 * writes the elements back in the same order.
 */
package com.galleto.voucher.signature.seal;

import lombok.Data;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

@Data
public class SesSignature extends ASN1Object {

    //签名原文
    private TbsSign toSign;

    /**
     * Raw first element, which toASN1Primitive writes back instead of rebuilding it from toSign,
     * so changing toSign alone leaves the encoding unchanged.
     */
    private ASN1Sequence toSignAsn1;

    //签名者证书
    private DEROctetString cert;

    //签名算法
    private ASN1ObjectIdentifier signatureAlgID;

    //签名值
    private DERBitString signature;

    //签名时间戳,可选
    private DERBitString timeStamp;

    private int timeStampTagNo;

    /**
     * Reads elements by fixed position with direct casts, so an element of the wrong type raises
     * ClassCastException.
     */
    public SesSignature(ASN1Sequence seq){
        this.toSign = TbsSign.getInstance(seq.getObjectAt(0));
        this.toSignAsn1 = (ASN1Sequence) seq.getObjectAt(0);
        this.cert = (DEROctetString) seq.getObjectAt(1) ;
        this.signatureAlgID =  (ASN1ObjectIdentifier) seq.getObjectAt(2);
        this.signature = (DERBitString) seq.getObjectAt(3);
        // Only an exactly five-element sequence gets a timestamp; otherwise timeStamp stays null
        // and nothing is appended when encoding.
        if (seq.size()==5){
            this.timeStamp = DERBitString.getInstance((ASN1TaggedObject) seq.getObjectAt(4), true);
            this.timeStampTagNo = ((ASN1TaggedObject) seq.getObjectAt(4)).getTagNo();
        }
    }

    public static SesSignature getInstance(Object o){
        if (o instanceof SesSignature){
            return (SesSignature)o;
        }else if (o != null){
            return new SesSignature(ASN1Sequence.getInstance(o));
        }else{
            return null;
        }
    }


    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(toSignAsn1);
        v.add(cert);
        v.add(signatureAlgID);
        v.add(signature);
        if (timeStamp != null) {
            // Reuses the tag number read while parsing.
            v.add(new DERTaggedObject(true, timeStampTagNo, timeStamp));
        }
        return new DERSequence(v);
    }

}
