/*
 * Collects the five fields of a request and encodes them as one DER SEQUENCE. Constructors and
 * setters fill the fields in any combination, and toASN1Primitive reads them in the fixed order
 * version, messageImprint, reqPolicy, nonce, certReq. Only reqPolicy and nonce are left out when
 * null, so the constructor or setters used decide how many elements the sequence carries.
 */
package com.velberio.ca.sansec.restful;

import com.owca.asn1.ASN1Boolean;
import com.owca.asn1.ASN1EncodableVector;
import com.owca.asn1.ASN1Integer;
import com.owca.asn1.ASN1Object;
import com.owca.asn1.ASN1ObjectIdentifier;
import com.owca.asn1.ASN1Primitive;
import com.owca.asn1.ASN1Sequence;
import com.owca.asn1.DERSequence;

public class CreateTsRequest extends ASN1Object {
    private ASN1Integer version;
    private ASN1Sequence messageImprint;
    private ASN1ObjectIdentifier reqPolicy;
    private ASN1Integer nonce;
    private ASN1Boolean certReq;

    public ASN1Integer getVersion() {
        return version;
    }

    public void setVersion(ASN1Integer version) {
        this.version = version;
    }

    public ASN1Sequence getMessageImprint() {
        return messageImprint;
    }

    public void setMessageImprint(ASN1Sequence messageImprint) {
        this.messageImprint = messageImprint;
    }

    public ASN1ObjectIdentifier getReqPolicy() {
        return reqPolicy;
    }

    public void setReqPolicy(ASN1ObjectIdentifier reqPolicy) {
        this.reqPolicy = reqPolicy;
    }

    public ASN1Integer getNonce() {
        return nonce;
    }

    public void setNonce(ASN1Integer nonce) {
        this.nonce = nonce;
    }

    public ASN1Boolean getCertReq() {
        return certReq;
    }

    public void setCertReq(ASN1Boolean certReq) {
        this.certReq = certReq;
    }
    public CreateTsRequest(){}

    /**
     * Leaves version, reqPolicy and nonce null; the encoding skips reqPolicy and nonce but still
     * passes version to the vector as it is.
     */
    public CreateTsRequest(ASN1Sequence messageImprint, ASN1Boolean certReq){
        this.messageImprint = messageImprint;
        this.certReq=certReq;

    }
    /**
     * Without reqPolicy the nonce sits directly after messageImprint, giving four elements:
     * version, imprint, nonce, certReq.
     */
    public CreateTsRequest(ASN1Integer version, ASN1Sequence messageImprint, ASN1Integer nonce, ASN1Boolean certReq){
        this.version = version;
        this.messageImprint = messageImprint;
        this.nonce = nonce;
        this.certReq=certReq;

    }

    public CreateTsRequest(ASN1Integer version, ASN1Sequence messageImprint, ASN1ObjectIdentifier reqPolicy, ASN1Boolean certReq){
        this.version = version;
        this.messageImprint = messageImprint;
        this.reqPolicy = reqPolicy;
        this.certReq=certReq;
    }

    public CreateTsRequest(ASN1Integer version, ASN1Sequence messageImprint, ASN1Boolean certReq){
        this.version = version;
        this.messageImprint = messageImprint;
        this.certReq=certReq;
    }

    public CreateTsRequest(ASN1Integer version, ASN1Sequence messageImprint, ASN1ObjectIdentifier reqPolicy, ASN1Integer nonce, ASN1Boolean certReq){
        this.version = version;
        this.messageImprint = messageImprint;
        this.reqPolicy = reqPolicy;
        this.nonce = nonce;
        this.certReq=certReq;
    }

    /**
     * Element order is fixed because a sequence is positional. Optional members are dropped rather
     * than encoded, so a full request yields five elements and one with neither policy nor nonce
     * yields three.
     */
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(version);
        v.add(messageImprint);
        if (reqPolicy != null) v.add(reqPolicy);
        if (nonce != null) v.add(nonce);
        v.add(certReq);
        return new DERSequence(v);
    }

}
