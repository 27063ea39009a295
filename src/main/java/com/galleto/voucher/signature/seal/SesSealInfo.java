/*
 * Models the seal's information block as an ASN.1 sequence of header, esID, property, picture and
 * exDatas. Parsing through getInstance reads only the first three elements, delegating header and
 * property to their own getInstance methods, so picture and exDatas remain null until their
 * setters run. toASN1Primitive writes all five fields in that order, and equals, hashCode and
 * toString cover the same five.
 */
package com.galleto.voucher.signature.seal;

import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERSequence;

/**
 * 电子印章有效数据
 */
public class SesSealInfo extends ASN1Object {
    private SesHeader header;
    /**
     * 电子印章编号
     */
    private DERIA5String esID;
    /**
     * 印章属性数据
     */
    private SesEsPropertyInfo property;
    /**
     * 印章图像数据
     */
    private SesEsPictureInfo picture;
    /**
     * 扩展数据
     */
    private ExtensionDatas exDatas;

    /**
     * Reads the first three elements in order and ignores the rest; fewer than three raises
     * NoSuchElementException, and a second element that is not a DERIA5String fails the cast with
     * ClassCastException.
     */
    private SesSealInfo(ASN1Sequence seq) {
        Enumeration objects = seq.getObjects();
        // header and property are passed to their types' getInstance methods instead of being
        // cast, so each nested structure is built from its raw element.
        header = SesHeader.getInstance(objects.nextElement());
        esID = (DERIA5String) objects.nextElement();
        // SesEsPropertyInfo.getInstance parses the element as a seven-element sequence, so errors
        // in the property data surface here while this object is being built.
        property = SesEsPropertyInfo.getInstance(objects.nextElement());
    }

    /**
     * Passes instances through and maps null to null; anything else must be readable by
     * ASN1Sequence.getInstance or an IllegalArgumentException is thrown.
     */
    public static SesSealInfo getInstance(Object obj) {
        if (obj instanceof SesSealInfo) {
            return (SesSealInfo) obj;
        } else {
            return ((obj != null) ? new SesSealInfo(ASN1Sequence.getInstance(obj)) : null);
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The element order here matches the constructor's read order for the first three fields,
        // so header, esID and property keep their positions on a round trip.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(header);
        v.add(esID);
        v.add(property);
        v.add(picture);
        v.add(exDatas);
        return new DERSequence(v);
    }

    public SesHeader getHeader() {
        return this.header;
    }

    public DERIA5String getEsID() {
        return this.esID;
    }

    public SesEsPropertyInfo getProperty() {
        return this.property;
    }

    public SesEsPictureInfo getPicture() {
        return this.picture;
    }

    public ExtensionDatas getExDatas() {
        return this.exDatas;
    }

    public void setHeader(SesHeader header) {
        this.header = header;
    }

    public void setEsID(DERIA5String esID) {
        this.esID = esID;
    }

    public void setProperty(SesEsPropertyInfo property) {
        this.property = property;
    }

    public void setPicture(SesEsPictureInfo picture) {
        this.picture = picture;
    }

    public void setExDatas(ExtensionDatas exDatas) {
        this.exDatas = exDatas;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SesSealInfo)) return false;
        final SesSealInfo other = (SesSealInfo) o;
        if (!other.canEqual(this)) return false;
        final Object this$header = this.getHeader();
        final Object other$header = other.getHeader();
        if (this$header == null ? other$header != null : !this$header.equals(other$header)) return false;
        final Object this$esID = this.getEsID();
        final Object other$esID = other.getEsID();
        if (this$esID == null ? other$esID != null : !this$esID.equals(other$esID)) return false;
        final Object this$property = this.getProperty();
        final Object other$property = other.getProperty();
        if (this$property == null ? other$property != null : !this$property.equals(other$property)) return false;
        final Object this$picture = this.getPicture();
        final Object other$picture = other.getPicture();
        if (this$picture == null ? other$picture != null : !this$picture.equals(other$picture)) return false;
        final Object this$exDatas = this.getExDatas();
        final Object other$exDatas = other.getExDatas();
        if (this$exDatas == null ? other$exDatas != null : !this$exDatas.equals(other$exDatas)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SesSealInfo;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $header = this.getHeader();
        result = result * PRIME + ($header == null ? 43 : $header.hashCode());
        final Object $esID = this.getEsID();
        result = result * PRIME + ($esID == null ? 43 : $esID.hashCode());
        final Object $property = this.getProperty();
        result = result * PRIME + ($property == null ? 43 : $property.hashCode());
        final Object $picture = this.getPicture();
        // Uses multiplier 59 and 43 for null fields, so a freshly parsed instance, whose picture
        // and exDatas are null, contributes 43 for each of those two.
        result = result * PRIME + ($picture == null ? 43 : $picture.hashCode());
        final Object $exDatas = this.getExDatas();
        result = result * PRIME + ($exDatas == null ? 43 : $exDatas.hashCode());
        return result;
    }

    public String toString() {
        return "SesSealInfo(header=" + this.getHeader() + ", esID=" + this.getEsID() + ", property=" + this.getProperty() + ", picture=" + this.getPicture() + ", exDatas=" + this.getExDatas() + ")";
    }
}
