/*
 * JAXB mapping for a Signatures root element in the OFD 2016 namespace, bound by field access. It
 * holds the highest signature ID and one signature item whose ID, BaseLoc and Type are XML
 * attributes, with Lombok generating the accessors.
 */
package com.galleto.voucher.ofd.pojo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import lombok.Data;

@Data
@XmlRootElement(namespace = "http://www.ofdspec.org/2016",name = "Signatures")
@XmlAccessorType(XmlAccessType.FIELD)
public class OFDSignatures {
    /**
     * Excluded from binding, so the marshaller neither reads nor writes it.
     */
    @XmlTransient
    public OFDSignature ofdSignature;
    public String MaxSignId;
    public OFDSignatureItem Signature;

    @Data
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class OFDSignatureItem{
        @XmlAttribute(name = "ID")
        public String ID;
        @XmlAttribute(name = "BaseLoc")
        public String BaseLoc;
        @XmlAttribute(name = "Type")
        public String Type;
    }
}
