/*
 * Models seal property data as a seven-element ASN.1 sequence: an integer type, a UTF-8 name, an
 * integer certListType, a sequence of certificates and three generalized times for creation, start
 * and end of validity. The private constructor reads those elements in that order and
 * toASN1Primitive writes them back in the same order, so a parsed instance re-encodes to the same
 * element layout. certificateList and certDigestList sit outside the encoding: parsing never fills
 * them and toASN1Primitive never writes them, yet equals and hashCode include them. getInstance is
 * the entry point, passing instances through and parsing anything else.
 */
package com.galleto.voucher.signature.seal;

import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.Certificate;

/**
 * 电子印章制章人属性数据
 */
public class SesEsPropertyInfo extends ASN1Object {
    /**
     * 类型
     */
    private ASN1Integer type;
    /**
     * 印章名称
     */
    private DERUTF8String name;

    /**
     * Read as the third element and written back in the same position; the constructor does not
     * use its value to decide how certs is read.
     */
    private ASN1Integer certListType;
    /**
     * 证书序列
     */
    private ASN1Sequence certs;

    /**
     * Assigned only through setCertificateList; it stays null after parsing and does not appear in
     * the encoded form.
     */
    private List<Certificate> certificateList;

    /**
     * 证书摘要列表
     */
    private ASN1Set certDigestList;
    /**
     * 创建时间
     */
    private ASN1GeneralizedTime createDate;
    /**
     * 生效时间
     */
    private ASN1GeneralizedTime validStart;
    /**
     * 失效时间
     */
    private ASN1GeneralizedTime validEnd;

    /**
     * Expects at least seven elements in the order type, name, certListType, certs, createDate,
     * validStart, validEnd; a shorter sequence raises NoSuchElementException, a wrongly typed
     * element a ClassCastException, and elements past the seventh are ignored.
     */
    private SesEsPropertyInfo(ASN1Sequence seq) {
        Enumeration objects = seq.getObjects();
        type = (ASN1Integer) objects.nextElement();
        name = (DERUTF8String) objects.nextElement();

        certListType = (ASN1Integer) objects.nextElement();
        // Unlike the other fields this one goes through ASN1Sequence.getInstance, so any element
        // that can be read as a sequence is accepted rather than only an exact cast.
        certs = ASN1Sequence.getInstance(objects.nextElement());

        // Only the first element of certs is inspected: if it exists it must be an octet string or
        // the cast throws, and an empty certs sequence passes with nothing checked. The value read
        // is not stored.
        Enumeration asn1OctetStringEnumeration = certs.getObjects();
        if (asn1OctetStringEnumeration.hasMoreElements()) {
            ASN1OctetString certObj = (ASN1OctetString) asn1OctetStringEnumeration.nextElement();
        }

        // These three reads continue from the outer enumeration, not from certs, so the
        // certificate inspection above does not shift their positions.
        createDate = (ASN1GeneralizedTime) objects.nextElement();
        validStart = (ASN1GeneralizedTime) objects.nextElement();
        validEnd = (ASN1GeneralizedTime) objects.nextElement();
    }

    /**
     * Returns the argument when it is already an instance and null for null; otherwise it parses
     * through ASN1Sequence.getInstance, which rejects input it cannot read as a sequence with
     * IllegalArgumentException.
     */
    public static SesEsPropertyInfo getInstance(Object obj) {
        if (obj instanceof SesEsPropertyInfo) {
            return (SesEsPropertyInfo) obj;
        } else {
            return ((obj != null) ? new SesEsPropertyInfo(ASN1Sequence.getInstance(obj)) : null);
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Writes the seven parsed fields in the order the constructor reads them; keeping both
        // orders identical is what lets an encoded instance be parsed back by getInstance.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(type);
        v.add(name);
        v.add(certListType);
        v.add(certs);
        v.add(createDate);
        v.add(validStart);
        v.add(validEnd);
        return new DERSequence(v);
    }

    public ASN1Integer getType() {
        return this.type;
    }

    public DERUTF8String getName() {
        return this.name;
    }

    public ASN1Integer getCertListType() {
        return this.certListType;
    }

    public ASN1Sequence getCerts() {
        return this.certs;
    }

    public List<Certificate> getCertificateList() {
        return this.certificateList;
    }

    public ASN1Set getCertDigestList() {
        return this.certDigestList;
    }

    public ASN1GeneralizedTime getCreateDate() {
        return this.createDate;
    }

    public ASN1GeneralizedTime getValidStart() {
        return this.validStart;
    }

    public ASN1GeneralizedTime getValidEnd() {
        return this.validEnd;
    }

    public void setType(ASN1Integer type) {
        this.type = type;
    }

    public void setName(DERUTF8String name) {
        this.name = name;
    }

    public void setCertListType(ASN1Integer certListType) {
        this.certListType = certListType;
    }

    public void setCerts(ASN1Sequence certs) {
        this.certs = certs;
    }

    public void setCertificateList(List<Certificate> certificateList) {
        this.certificateList = certificateList;
    }

    public void setCertDigestList(ASN1Set certDigestList) {
        this.certDigestList = certDigestList;
    }

    public void setCreateDate(ASN1GeneralizedTime createDate) {
        this.createDate = createDate;
    }

    public void setValidStart(ASN1GeneralizedTime validStart) {
        this.validStart = validStart;
    }

    public void setValidEnd(ASN1GeneralizedTime validEnd) {
        this.validEnd = validEnd;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SesEsPropertyInfo)) return false;
        final SesEsPropertyInfo other = (SesEsPropertyInfo) o;
        if (!other.canEqual(this)) return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$certListType = this.getCertListType();
        final Object other$certListType = other.getCertListType();
        if (this$certListType == null ? other$certListType != null : !this$certListType.equals(other$certListType))
            return false;
        final Object this$certs = this.getCerts();
        final Object other$certs = other.getCerts();
        if (this$certs == null ? other$certs != null : !this$certs.equals(other$certs)) return false;
        final Object this$certificateList = this.getCertificateList();
        final Object other$certificateList = other.getCertificateList();
        // Because certificateList and certDigestList are compared here but not encoded, two
        // instances with identical encodings can still be unequal once either list has been set
        // through its setter.
        if (this$certificateList == null ? other$certificateList != null : !this$certificateList.equals(other$certificateList))
            return false;
        final Object this$certDigestList = this.getCertDigestList();
        final Object other$certDigestList = other.getCertDigestList();
        if (this$certDigestList == null ? other$certDigestList != null : !this$certDigestList.equals(other$certDigestList))
            return false;
        final Object this$createDate = this.getCreateDate();
        final Object other$createDate = other.getCreateDate();
        if (this$createDate == null ? other$createDate != null : !this$createDate.equals(other$createDate))
            return false;
        final Object this$validStart = this.getValidStart();
        final Object other$validStart = other.getValidStart();
        if (this$validStart == null ? other$validStart != null : !this$validStart.equals(other$validStart))
            return false;
        final Object this$validEnd = this.getValidEnd();
        final Object other$validEnd = other.getValidEnd();
        if (this$validEnd == null ? other$validEnd != null : !this$validEnd.equals(other$validEnd)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SesEsPropertyInfo;
    }

    /**
     * Folds each of the nine fields in declaration order with multiplier 59 and 43 for null; for
     * example a null type then a null name gives (1*59+43)*59+43 = 6061.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $certListType = this.getCertListType();
        result = result * PRIME + ($certListType == null ? 43 : $certListType.hashCode());
        final Object $certs = this.getCerts();
        result = result * PRIME + ($certs == null ? 43 : $certs.hashCode());
        final Object $certificateList = this.getCertificateList();
        result = result * PRIME + ($certificateList == null ? 43 : $certificateList.hashCode());
        final Object $certDigestList = this.getCertDigestList();
        result = result * PRIME + ($certDigestList == null ? 43 : $certDigestList.hashCode());
        final Object $createDate = this.getCreateDate();
        result = result * PRIME + ($createDate == null ? 43 : $createDate.hashCode());
        final Object $validStart = this.getValidStart();
        result = result * PRIME + ($validStart == null ? 43 : $validStart.hashCode());
        final Object $validEnd = this.getValidEnd();
        result = result * PRIME + ($validEnd == null ? 43 : $validEnd.hashCode());
        return result;
    }

    public String toString() {
        return "SesEsPropertyInfo(type=" + this.getType() + ", name=" + this.getName() + ", certListType=" + this.getCertListType() + ", certs=" + this.getCerts() + ", certificateList=" + this.getCertificateList() + ", certDigestList=" + this.getCertDigestList() + ", createDate=" + this.getCreateDate() + ", validStart=" + this.getValidStart() + ", validEnd=" + this.getValidEnd() + ")";
    }
}
