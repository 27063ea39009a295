/*
 * ASN.1 wrapper for a set of extension entries, encoded as a DER sequence holding that set as its
 * only element.
 */
package com.galleto.voucher.signature.seal;

import lombok.Data;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSequence;

@Data
public class ExtensionDatas extends ASN1Object {
    /**
     * Set only through the Lombok setter; nothing here parses it from encoded input.
     */
    private ASN1Set extDatas;

    @Override
    public ASN1Primitive toASN1Primitive() {
        //封装到一个容器中，然后创建为DERSequence 返回
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(extDatas);
        return new DERSequence(vector);
    }
}
