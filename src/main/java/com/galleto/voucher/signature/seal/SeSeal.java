/*
 * Models a seal as a four-element ASN.1 sequence: a SesSealInfo, an octet-string certificate, an
 * algorithm object identifier and a bit-string signature value. getInstance passes through an
 * existing instance or hands anything else to the private constructor, which reads the elements in
 * that fixed order and also keeps the encoded bytes of the first element. toASN1Primitive writes
 * the same four fields back in the same order. Setters replace fields independently, so the stored
 * bytes and the SesSealInfo can drift apart unless callers update both.
 */
package com.galleto.voucher.signature.seal;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * 电子印章
 */
public class SeSeal extends ASN1Object {
    /**
     * 有效信息
     */
    private SesSealInfo eSealInfo;

    /**
     * eSealInfo 字节
     */
    private byte[] sealInfoBytes;

    /**
     * 证书
     */
    private DEROctetString cert;

    /**
     * 算法
     */
    private ASN1ObjectIdentifier signAlgID;

    /**
     * 签名值
     */
    private DERBitString signedValue;

    /**
     * Reads exactly the first four elements in order; fewer raises NoSuchElementException, any
     * after the fourth are ignored, and an element of another type fails its cast with
     * ClassCastException.
     */
    private SeSeal(ASN1Sequence seq) {
        Enumeration objects = seq.getObjects();

        // The first element is used twice, once to build the SesSealInfo and once to capture its
        // encoding, so it is held in a local rather than read from the enumeration again.
        Object esealInfoObject = objects.nextElement();

        eSealInfo = SesSealInfo.getInstance(esealInfoObject);

        try {
            // Encodes the first element as a sequence on its own; if that throws IOException the
            // trace is printed, construction continues and sealInfoBytes stays null.
            sealInfoBytes = ASN1Sequence.getInstance(esealInfoObject).getEncoded();
        } catch (IOException e) {
            e.printStackTrace();
        }

        cert = (DEROctetString) objects.nextElement();

        signAlgID = (ASN1ObjectIdentifier) objects.nextElement();

        signedValue = (DERBitString) objects.nextElement();

    }

    /**
     * Returns the same object when given a SeSeal and null for null; otherwise it parses through
     * ASN1Sequence.getInstance, which throws IllegalArgumentException for input it cannot read as
     * a sequence.
     */
    public static SeSeal getInstance(Object obj) {
        if (obj instanceof SeSeal) {
            return (SeSeal) obj;
        } else {
            return ((obj != null) ? new SeSeal(ASN1Sequence.getInstance(obj)) : null);
        }
    }


    @Override
    public ASN1Primitive toASN1Primitive() {
        // Builds the output from eSealInfo, not from sealInfoBytes, so changing sealInfoBytes
        // alone never changes the encoding.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(eSealInfo);
        v.add(cert);
        v.add(signAlgID);
        v.add(signedValue);
        return new DERSequence(v);
    }

    public SesSealInfo getESealInfo() {
        return this.eSealInfo;
    }

    public byte[] getSealInfoBytes() {
        return this.sealInfoBytes;
    }

    public DEROctetString getCert() {
        return this.cert;
    }

    public ASN1ObjectIdentifier getSignAlgID() {
        return this.signAlgID;
    }

    public DERBitString getSignedValue() {
        return this.signedValue;
    }

    public void setESealInfo(SesSealInfo eSealInfo) {
        this.eSealInfo = eSealInfo;
    }

    public void setSealInfoBytes(byte[] sealInfoBytes) {
        this.sealInfoBytes = sealInfoBytes;
    }

    public void setCert(DEROctetString cert) {
        this.cert = cert;
    }

    public void setSignAlgID(ASN1ObjectIdentifier signAlgID) {
        this.signAlgID = signAlgID;
    }

    public void setSignedValue(DERBitString signedValue) {
        this.signedValue = signedValue;
    }



    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SeSeal)) return false;
        final SeSeal other = (SeSeal) o;
        if (!other.canEqual(this)) return false;
        final Object this$eSealInfo = this.getESealInfo();
        final Object other$eSealInfo = other.getESealInfo();
        if (this$eSealInfo == null ? other$eSealInfo != null : !this$eSealInfo.equals(other$eSealInfo)) return false;
        // The byte array is compared by content, so two seals parsed from the same input are equal
        // even though each holds its own array.
        if (!Arrays.equals(this.getSealInfoBytes(), other.getSealInfoBytes())) return false;
        final Object this$cert = this.getCert();
        final Object other$cert = other.getCert();
        if (this$cert == null ? other$cert != null : !this$cert.equals(other$cert)) return false;
        final Object this$signAlgID = this.getSignAlgID();
        final Object other$signAlgID = other.getSignAlgID();
        if (this$signAlgID == null ? other$signAlgID != null : !this$signAlgID.equals(other$signAlgID)) return false;
        final Object this$signedValue = this.getSignedValue();
        final Object other$signedValue = other.getSignedValue();
        if (this$signedValue == null ? other$signedValue != null : !this$signedValue.equals(other$signedValue))
            return false;
        return true;
    }

    /**
     * Each side checks the other, so a subclass that overrides this to narrow the type keeps
     * equals symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SeSeal;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $eSealInfo = this.getESealInfo();
        // Starts from 1 and folds in each field with multiplier 59, using 43 for a null field and
        // 0 from Arrays.hashCode for a null array; for example a null eSealInfo gives 1*59+43 =
        // 102 after the first step.
        result = result * PRIME + ($eSealInfo == null ? 43 : $eSealInfo.hashCode());
        result = result * PRIME + Arrays.hashCode(this.getSealInfoBytes());
        final Object $cert = this.getCert();
        result = result * PRIME + ($cert == null ? 43 : $cert.hashCode());
        final Object $signAlgID = this.getSignAlgID();
        result = result * PRIME + ($signAlgID == null ? 43 : $signAlgID.hashCode());
        final Object $signedValue = this.getSignedValue();
        result = result * PRIME + ($signedValue == null ? 43 : $signedValue.hashCode());
        return result;
    }

    public String toString() {
        return "SeSeal(eSealInfo=" + this.getESealInfo() + ", sealInfoBytes=" + Arrays.toString(this.getSealInfoBytes()) + ", cert=" + this.getCert() + ", signAlgID=" + this.getSignAlgID() + ", signedValue=" + this.getSignedValue() + ")";
    }
}
