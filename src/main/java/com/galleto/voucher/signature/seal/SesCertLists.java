/*
 * Wraps a certificate list as an ASN.1 object holding one set, certs, which toASN1Primitive emits
 * as the sole element of a sequence. getInstance passes instances through, maps null to null and
 * otherwise builds one from a sequence whose elements are not read into certs, so certs stays null
 * until setCerts is called.
 */
package com.galleto.voucher.signature.seal;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSequence;

/**
 * 电子印章证书列表
 */
public class SesCertLists extends ASN1Object {
    private ASN1Set certs;

    // 证书内容暂不解析
    private SesCertLists(ASN1Sequence seq) {
        seq.getObjects();

    }

    /**
     * certListType is accepted but plays no part in choosing or building the result.
     */
    public static SesCertLists getInstance(Object obj, ASN1Integer certListType) {
        if (obj instanceof SesCertLists) {
            return (SesCertLists) obj;
        } else {
            return ((obj != null) ? new SesCertLists(ASN1Sequence.getInstance(obj)) : null);
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(certs);
        return new DERSequence(v);
    }

    public ASN1Set getCerts() {
        return this.certs;
    }

    public void setCerts(ASN1Set certs) {
        this.certs = certs;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SesCertLists)) return false;
        final SesCertLists other = (SesCertLists) o;
        if (!other.canEqual(this)) return false;
        final Object this$certs = this.getCerts();
        final Object other$certs = other.getCerts();
        if (this$certs == null ? other$certs != null : !this$certs.equals(other$certs)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SesCertLists;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $certs = this.getCerts();
        // With certs null this gives 1*59+43 = 102; equals likewise treats two instances with null
        // sets as equal.
        result = result * PRIME + ($certs == null ? 43 : $certs.hashCode());
        return result;
    }

    public String toString() {
        return "SesCertLists(certs=" + this.getCerts() + ")";
    }
}
